/*
 * Holds the reply to a file-list query: a status code and message, the download prefix, and the
 * list of file messages as ResultBean rows. The outer toString includes the list, so it calls each
 * row's toString in turn. Every field is filled through its setter or by whatever populates the
 * bean, and nothing is checked or derived here.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * Reply of the file server's HistoryFileList (a reply, despite the name); downloadUrl prefixes msgFileUrl.
 */
public class GetFileListRequest {

    /**
     * statusCode is text, so callers compare it as a String, not as a number.
     */
    private String statusCode;
    private String statusMsg;
    /**
     * The prefix is kept once per reply rather than once per row, and the bean never joins it with
     * any row's URL.
     */
    private String downloadUrl;
    /**
     * The list stays null until set, so a missing list reaches callers as null rather than as an
     * empty list.
     */
    private List<ResultBean> result;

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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One file message.
     */
    public static class ResultBean {

        private String id;
        private String msgId;
        private String groupId;
        private String msgSender;
        private String msgReceiver;
        /**
         * msgTime and createTime are longs and msgDateCreated is a String; the bean keeps all
         * three as given and converts none of them.
         */
        private long msgTime;
        /**
         * msgFileSize is a long, so sizes above 2147483647 bytes still fit.
         */
        private long msgFileSize;
        private String msgFileName;
        private String msgFileUrl;
        private String msgDateCreated;
        private long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getMsgSender() {
            return msgSender;
        }

        public void setMsgSender(String msgSender) {
            this.msgSender = msgSender;
        }

        public String getMsgReceiver() {
            return msgReceiver;
        }

        public void setMsgReceiver(String msgReceiver) {
            this.msgReceiver = msgReceiver;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public long getMsgFileSize() {
            return msgFileSize;
        }

        public void setMsgFileSize(long msgFileSize) {
            this.msgFileSize = msgFileSize;
        }

        public String getMsgFileName() {
            return msgFileName;
        }

        public void setMsgFileName(String msgFileName) {
            this.msgFileName = msgFileName;
        }

        public String getMsgFileUrl() {
            return msgFileUrl;
        }

        public void setMsgFileUrl(String msgFileUrl) {
            this.msgFileUrl = msgFileUrl;
        }

        public String getMsgDateCreated() {
            return msgDateCreated;
        }

        public void setMsgDateCreated(String msgDateCreated) {
            this.msgDateCreated = msgDateCreated;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        @Override
        public String toString() {
            // Prints all eleven fields: longs as numbers and null Strings as null.
            return "ResultBean{" + "id=" + id + ", " + "msgId=" + msgId + ", " + "groupId=" + groupId + ", " + "msgSender=" + msgSender + ", " + "msgReceiver=" + msgReceiver + ", " + "msgTime=" + msgTime + ", " + "msgFileSize=" + msgFileSize + ", " + "msgFileName=" + msgFileName + ", " + "msgFileUrl=" + msgFileUrl + ", " + "msgDateCreated=" + msgDateCreated + ", " + "createTime=" + createTime + "}";
        }

    }

    @Override
    public String toString() {
        // The list prints through List.toString, which brackets the rows and calls each
        // ResultBean.toString; a null list prints as null.
        return "GetFileListRequest{" + "statusCode=" + statusCode + ", " + "statusMsg=" + statusMsg + ", " + "downloadUrl=" + downloadUrl + ", " + "result=" + result + "}";
    }

}
