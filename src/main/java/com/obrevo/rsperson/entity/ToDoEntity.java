/*
 * Holds a to-do list response as Response with a head of string status code and message and a body
 * giving a total count and a page of entries. Each entry carries an app id, a url, the applicant,
 * the time of the request as text, and the request and workflow names. All levels are null until
 * set, so a reader walks Response, body and list with a null check at each step.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 待办列表
 */
public class ToDoEntity {
    /**
     * The only top-level field; its capitalised name differs from the other fields, so it stays as
     * it stands.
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
         * The status code is a String, so compare it as text rather than as a number.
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

        public static class BodyBean {
            /**
             * Set on its own, separately from the list, so it may be larger than the list size;
             * nothing here keeps them in step.
             */
            private int total;
            /**
             * Null until set, which differs from an empty page.
             */
            private List<ListBean> list;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One to-do entry; every value is a string and none is checked.
             */
            public static class ListBean {
                private String appId;
                /**
                 * Spelled with a lower-case u, unlike appId; accessor names follow that spelling.
                 */
                private String appurl;
                private String applicant;
                /**
                 * Kept as text, so any sorting or date handling must parse it first.
                 */
                private String applicantTime;
                private String requestname;
                private String workflowname;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }

                public String getAppurl() {
                    return appurl;
                }

                public void setAppurl(String appurl) {
                    this.appurl = appurl;
                }

                public String getApplicant() {
                    return applicant;
                }

                public void setApplicant(String applicant) {
                    this.applicant = applicant;
                }

                public String getApplicantTime() {
                    return applicantTime;
                }

                public void setApplicantTime(String applicantTime) {
                    this.applicantTime = applicantTime;
                }

                public String getRequestname() {
                    return requestname;
                }

                public void setRequestname(String requestname) {
                    this.requestname = requestname;
                }

                public String getWorkflowname() {
                    return workflowname;
                }

                public void setWorkflowname(String workflowname) {
                    this.workflowname = workflowname;
                }

            }
        }
    }
}
