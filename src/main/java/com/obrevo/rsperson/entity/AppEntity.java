/*
 * Holds an app-list reply: a head with a status code and message, and a body whose appList gives
 * one entry per app. Each entry has its id, name, logo, address, order, group name and group
 * order. Each entry also carries count, selected and addImage, which are plain settable fields
 * like the rest. The classes only hold values and do no sorting or grouping.
 */
package com.obrevo.rsperson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 应用列表
 */
public class AppEntity {
    /**
     * Null until set; every level below it (head, body, appList) can be null as well, so each step
     * needs its own check.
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
             * Kept in the order it is given; nothing here sorts it by appOrder or groupOrder.
             */
            private List<AppListBean> appList;

            public List<AppListBean> getAppList() {
                return appList;
            }

            public void setAppList(List<AppListBean> appList) {
                this.appList = appList;
            }

            /**
             * Serializable, and every field is a primitive or a String, so an entry can be put
             * whole into an Intent extra or Bundle; the outer beans are not Serializable.
             */
            public static class AppListBean implements Serializable {
                /**
                 * appId, appOrder and groupOrder are ints and stay 0 when never set, so 0 cannot
                 * be told apart from a missing value.
                 */
                private int appId;
                private String appName;
                private String appLogo;
                private String appAddr;
                private int appOrder;
                private String groupName;
                private int groupOrder;
                /**
                 * count is a string, not a number; turning it into a count is left to the caller,
                 * which has to handle null or non-numeric text.
                 */
                private String count;
                /**
                 * selected starts false and addImage starts 0 for a fresh entry.
                 */
                private boolean selected;
                private int addImage;

                public int getAppId() {
                    return appId;
                }

                public void setAppId(int appId) {
                    this.appId = appId;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getAppLogo() {
                    return appLogo;
                }

                public void setAppLogo(String appLogo) {
                    this.appLogo = appLogo;
                }

                public String getAppAddr() {
                    return appAddr;
                }

                public void setAppAddr(String appAddr) {
                    this.appAddr = appAddr;
                }

                public int getAppOrder() {
                    return appOrder;
                }

                public void setAppOrder(int appOrder) {
                    this.appOrder = appOrder;
                }

                public String getGroupName() {
                    return groupName;
                }

                public void setGroupName(String groupName) {
                    this.groupName = groupName;
                }

                public int getGroupOrder() {
                    return groupOrder;
                }

                public void setGroupOrder(int groupOrder) {
                    this.groupOrder = groupOrder;
                }

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

                public int getAddImage() {
                    return addImage;
                }

                public void setAddImage(int addImage) {
                    this.addImage = addImage;
                }

            }
        }
    }
}
