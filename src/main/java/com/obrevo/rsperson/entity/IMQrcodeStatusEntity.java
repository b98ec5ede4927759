/*
 * Holds the reply to a PC login QR status query: a head with a status code and message, and a body
 * with the code's uuid and its status, all strings.
 */
package com.obrevo.rsperson.entity;

/**
 * PC 登录二维码状态
 */
public class IMQrcodeStatusEntity {
    /**
     * Null until set, as are head and body; a caller reads the status through
     * getResponse().getBody().getStatus() after checking each step.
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
        private BodyBean body;

        public HeadBean getHead() {
            return head;
        }

        public void setHead(HeadBean head) {
            this.head = head;
        }

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public static class HeadBean {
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

        public static class BodyBean {
            /**
             * uuid is kept as given, with no check of its form.
             */
            private String uuid;
            /**
             * status is a string, so callers compare it as text; this class does not limit it to
             * any set of values.
             */
            private String status;

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

        }
    }
}
