/*
 * Holds the reply to scanning a login code as Response with a head of string status code and
 * message and a body with one uuid. Each level is null until set, so callers walk Response, then
 * head or body, checking for null at each step.
 */
package com.obrevo.rsperson.entity;

/**
 * 手机扫 PC 登录二维码的结果
 */
public class ScanIMPCQrCodeEntity {
    /**
     * The only top-level field; its capitalised name differs from the others, so it stays as it
     * stands.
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

        /**
         * The status code is a String, unlike the int code of the code and msg envelopes, so
         * compare it as text.
         */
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

        /**
         * Carries only the uuid, echoing the value that the scanned code held.
         */
        public static class BodyBean {
            private String uuid;

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

        }
    }
}
