/*
 * Holds the reply to confirming a PC QR login: a head with a status code and message, and a body
 * that is one string rather than an object.
 */
package com.obrevo.rsperson.entity;

/**
 * PC 扫码登录确认结果
 */
public class ConfirmIMPCQrcodeEntity {
    /**
     * Null until set; head and body below may also be null.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }

    public static class ResponseBean {
        private HeadBean head;
        private String body;

        public HeadBean getHead() {
            return head;
        }

        public void setHead(HeadBean head) {
            this.head = head;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public static class HeadBean {
            /**
             * Both head values are strings, so a status is checked by string comparison, not by
             * number.
             */
            private String statusCode;
            private String statusMsg;

            public String getStatusCode() {
                return statusCode;
            }

            public void setStatusCode(String statusCode) {
                this.statusCode = statusCode;
            }

            public String getStatusMsg() {
                return statusMsg;
            }

            public void setStatusMsg(String statusMsg) {
                this.statusMsg = statusMsg;
            }

        }
    }
}
