/*
 * Holds a message-box reply for one kind of message: an int code, a message and data nested two
 * levels deep, data.data.content, where content is the list of messages. Each message has an id,
 * title, content text, creation date, a boolean read flag, a source and an extrasJson object with
 * one urlForApp string.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 消息盒子某一类的消息
 */
public class InfoTypeListEntity {
    private int code;
    private String msg;
    /**
     * The DataBeanX here wraps a second data object, so the list is reached as
     * getData().getData().getContent(), with a null check at each level.
     */
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * content stays in the order given; nothing here sorts it by date or read state.
             */
            private List<ContentBean> content;

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean {
                private String id;
                private String title;
                private String content;
                private String createDate;
                /**
                 * isRead is a boolean that starts false; its accessors isIsRead and setIsRead give
                 * the bean property the name isRead, matching the field.
                 */
                private boolean isRead;
                /**
                 * source is a plain string with no check of its values.
                 */
                private String source;
                /**
                 * Null until set; a message without extrasJson has no urlForApp to read.
                 */
                private ExtrasJsonBean extrasJson;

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

                public boolean isIsRead() {
                    return isRead;
                }

                public void setIsRead(boolean isRead) {
                    this.isRead = isRead;
                }

                public String getSource() {
                    return source;
                }

                public void setSource(String source) {
                    this.source = source;
                }

                public ExtrasJsonBean getExtrasJson() {
                    return extrasJson;
                }

                public void setExtrasJson(ExtrasJsonBean extrasJson) {
                    this.extrasJson = extrasJson;
                }

                /**
                 * Only urlForApp is held; any other keys the server sends under extrasJson are not
                 * kept here.
                 */
                public static class ExtrasJsonBean {
                    private String urlForApp;

                    public String getUrlForApp() {
                        return urlForApp;
                    }

                    public void setUrlForApp(String urlForApp) {
                        this.urlForApp = urlForApp;
                    }

                }
            }
        }
    }
}
