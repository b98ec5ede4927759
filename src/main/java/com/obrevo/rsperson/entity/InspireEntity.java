/*
 * Holds the home page's inspire reply: a head with a status code and message, and a body whose
 * inspList gives the lines, each one inspire string.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 首页激励语
 */
public class InspireEntity {
    /**
     * Null until set, as are head, body and inspList; each level needs a check before use.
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
            /**
             * statusCode is a string, compared as text, not an int.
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

        public static class BodyBean {
            /**
             * Kept in the order given; choosing a line to show is left to the caller, and an empty
             * list is possible.
             */
            private List<InspListBean> inspList;

            public List<InspListBean> getInspList() {
                return inspList;
            }

            public void setInspList(List<InspListBean> inspList) {
                this.inspList = inspList;
            }

            /**
             * Each entry wraps a single string; a null inspire is not filtered out here.
             */
            public static class InspListBean {
                private String inspire;

                public String getInspire() {
                    return inspire;
                }

                public void setInspire(String inspire) {
                    this.inspire = inspire;
                }

            }
        }
    }
}
