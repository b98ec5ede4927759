/*
 * Holds one history-page query as a bean: who asks (userName, appId), whose history is wanted
 * (talker), where the page starts (time, order), how many rows to return (pageSize) and
 * msgDecompression, each with a getter, a setter and a place in toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST IM/GetIMHistoryMsg: one page (pageSize) of the history of talker before or after time (order).
 */
public class GetClientHistroyMsgRequest {

    private String appId;
    /**
     * The int fields default to 0 when not set, so a request built without setPageSize sends a
     * pageSize of 0.
     */
    private int pageSize;
    private String userName;
    private String talker;
    private int order;
    /**
     * time is a String, so the caller formats the page boundary itself; it stays null until set.
     */
    private String time;
    /**
     * msgDecompression is also an int and is 0 unless set.
     */
    private int msgDecompression;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTalker() {
        return talker;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMsgDecompression() {
        return msgDecompression;
    }

    public void setMsgDecompression(int msgDecompression) {
        this.msgDecompression = msgDecompression;
    }

    @Override
    public String toString() {
        return "GetClientHistroyMsgRequest{" + "appId=" + appId + ", " + "pageSize=" + pageSize + ", " + "userName=" + userName + ", " + "talker=" + talker + ", " + "order=" + order + ", " + "time=" + time + ", " + "msgDecompression=" + msgDecompression + "}";
    }

}
