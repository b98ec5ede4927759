/*
 * Holds an app-list reply in the code/msg/data form: data wraps appApplicationList, where each
 * entry has an id, image, name and count, all strings.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 旧版应用列表
 */
public class FunctionEntity {
    private int code;
    private String msg;
    /**
     * Null until set, as is appApplicationList inside it, so getData().getAppApplicationList()
     * needs two null checks.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AppApplicationListBean> appApplicationList;

        public List<AppApplicationListBean> getAppApplicationList() {
            return appApplicationList;
        }

        public void setAppApplicationList(List<AppApplicationListBean> appApplicationList) {
            this.appApplicationList = appApplicationList;
        }

        /**
         * Not Serializable, unlike AppEntity's AppListBean, so an entry can't be put into an
         * Intent as a Serializable extra.
         */
        public static class AppApplicationListBean {
            /**
             * id is a string here, where AppEntity uses an int appId.
             */
            private String id;
            private String image;
            private String name;
            /**
             * count is text; any numeric use needs parsing and a plan for null or non-numeric
             * values.
             */
            private String count;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

        }
    }
}
