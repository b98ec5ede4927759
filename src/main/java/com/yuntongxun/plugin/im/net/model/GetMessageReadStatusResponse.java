/*
 * Holds a read-receipt query as a bean: message id, version, whether to return the list, page size
 * and number, list type and user name. Each has a getter and a setter, and all appear in toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST MessageReceipt (a request, despite the name): one page of who read msgId; type chooses the read or unread list.
 */
public class GetMessageReadStatusResponse {

    private String msgId;
    private String version;
    /**
     * isReturnList is a String, not a boolean, so its value is passed on as text.
     */
    private String isReturnList;
    /**
     * pageSize, type and pageNo are ints and default to 0 when not set, so type and pageNo must be
     * set explicitly whenever 0 is not the intended value.
     */
    private int pageSize;
    private int type;
    private int pageNo;
    private String userName;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsReturnList() {
        return isReturnList;
    }

    public void setIsReturnList(String isReturnList) {
        this.isReturnList = isReturnList;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "GetMessageReadStatusResponse{" + "msgId=" + msgId + ", " + "version=" + version + ", " + "isReturnList=" + isReturnList + ", " + "pageSize=" + pageSize + ", " + "type=" + type + ", " + "pageNo=" + pageNo + ", " + "userName=" + userName + "}";
    }

}
