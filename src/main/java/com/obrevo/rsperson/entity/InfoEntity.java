/*
 * Holds a news-list reply: an int code, a message and a list of items, each with an id, title,
 * content, creation date, read flag and a params map. The params map keeps whatever keys the
 * server sends. getExtrasMap turns its extrasMap entry into a typed bean with fastjson's TypeUtils
 * when asked.
 */
package com.obrevo.rsperson.entity;

import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 资讯列表
 */
public class InfoEntity {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        /**
         * createDate and isRead are strings; isRead is text here, not the boolean used in
         * InfoTypeListEntity.
         */
        private String createDate;
        private String isRead;
        /**
         * Null until set; callers check it before calling getExtrasMap.
         */
        private ParamsBean params;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        public ParamsBean getParams() {
            return params;
        }

        public void setParams(ParamsBean params) {
            this.params = params;
        }

        /** The message's parameters as the server sends them (url, msgType, source, extrasMap), handed on whole. */
        public static class ParamsBean extends HashMap<String, Object> {

            /**
             * Converts the entry again on each call rather than caching it; a missing extrasMap
             * key gives null.
             */
            public ExtrasMapBean getExtrasMap() {
                return TypeUtils.castToJavaBean(get("extrasMap"), ExtrasMapBean.class);
            }

            /**
             * Only groupType is read from extrasMap; other keys in that entry are not mapped.
             */
            public static class ExtrasMapBean {
                private String groupType;

                public String getGroupType() {
                    return groupType;
                }

                public void setGroupType(String groupType) {
                    this.groupType = groupType;
                }

            }
        }
    }
}
