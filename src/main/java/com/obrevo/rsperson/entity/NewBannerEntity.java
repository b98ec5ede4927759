/*
 * Holds banner data as Response with a head of string status code and message and a body listing
 * image and url pairs. Every level is null until set, so reading a banner means walking Response,
 * body and banList with a null check at each step.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 工作台轮播图
 */
public class NewBannerEntity {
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
         * The status code is a String here, unlike the int code of the code and msg envelopes, so
         * it must be compared as text.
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
             * No order or size is enforced; an absent list stays null rather than empty.
             */
            private List<BanListBean> banList;

            public List<BanListBean> getBanList() {
                return banList;
            }

            public void setBanList(List<BanListBean> banList) {
                this.banList = banList;
            }

            /**
             * Each entry pairs an image string with a url string; neither is checked for format.
             */
            public static class BanListBean {
                private String image;
                private String url;

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

            }
        }
    }
}
