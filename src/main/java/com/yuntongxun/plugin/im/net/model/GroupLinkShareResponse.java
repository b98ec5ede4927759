/*
 * Holds the reply's status code, status message and join flag, all as Strings, with getters,
 * setters and toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Reply of REST Group/GetJoinGroupTimeFlag: the flag that a group QR code or link carries.
 */
public class GroupLinkShareResponse {

    private String statusCode;
    private String statusMsg;
    /**
     * The flag is kept as received; the bean attaches it to no code or link and does not check
     * statusCode first.
     */
    private String joinGroupTimeFlag;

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

    public String getJoinGroupTimeFlag() {
        return joinGroupTimeFlag;
    }

    public void setJoinGroupTimeFlag(String joinGroupTimeFlag) {
        this.joinGroupTimeFlag = joinGroupTimeFlag;
    }

    @Override
    public String toString() {
        return "GroupLinkShareResponse{" + "statusCode=" + statusCode + ", " + "statusMsg=" + statusMsg + ", " + "joinGroupTimeFlag=" + joinGroupTimeFlag + "}";
    }

}
