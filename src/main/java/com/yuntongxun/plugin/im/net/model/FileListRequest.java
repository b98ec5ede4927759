/*
 * Holds the query for one page of the file list: application id, type, page size, start time,
 * order, user name and keyword. Each has a getter and a setter, and toString covers all of them.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of the file server's HistoryFileList; type 0 is all files, time the page start, keyword the file name filter.
 */
public class FileListRequest {

    private String appId;
    /**
     * type, pageSize and order are ints, so they are 0 when unset; for type, 0 means all files.
     */
    private int type;
    private int pageSize;
    /**
     * time is text, not a number, and stays null until it is set.
     */
    private String time;
    private int order;
    private String userName;
    private String keyword;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order, printing null Strings as null.
        return "FileListRequest{" + "appId=" + appId + ", " + "type=" + type + ", " + "pageSize=" + pageSize + ", " + "time=" + time + ", " + "order=" + order + ", " + "userName=" + userName + ", " + "keyword=" + keyword + "}";
    }

}
