/*
 * Holds the reply to a document-space list: a status, a cursor, and the page of documents as
 * DataBean rows. Each row is a bean with guid, title, type, creator, rx_id and two timestamps. The
 * class has only getters, setters and toString, and nothing is parsed or checked.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * Reply of the document-space list (a reply, despite the name); status is "200" on success.
 */
public class GetFileSpaceListRequest {

    /**
     * The status is compared as text with "200" for success; it is not a number field.
     */
    private String status;
    /**
     * The cursor is kept as an opaque String, and the bean neither reads nor advances it.
     */
    private String cursor;
    /**
     * The list stays null until set, so a missing list is null rather than empty.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One document.
     */
    public static class DataBean {

        private String guid;
        private String title;
        private String type;
        private String creator;
        private String rx_id;
        /**
         * createTime and update_time are longs, while the other row fields are Strings. Because of
         * the mixed name styles, the getters are named getRx_id and getUpdate_time.
         */
        private long createTime;
        private long update_time;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getRx_id() {
            return rx_id;
        }

        public void setRx_id(String rx_id) {
            this.rx_id = rx_id;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        @Override
        public String toString() {
            // Prints all seven row fields in declaration order.
            return "DataBean{" + "guid=" + guid + ", " + "title=" + title + ", " + "type=" + type + ", " + "creator=" + creator + ", " + "rx_id=" + rx_id + ", " + "createTime=" + createTime + ", " + "update_time=" + update_time + "}";
        }

    }

    @Override
    public String toString() {
        // List.toString brackets the rows and calls each DataBean.toString.
        return "GetFileSpaceListRequest{" + "status=" + status + ", " + "cursor=" + cursor + ", " + "data=" + data + "}";
    }

}
