/*
 * Holds a reply with a string status code and message and a list of account strings; each field
 * stays null when the reply lacks it.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * Reply of REST GetShareLocationMemberList: the accounts in the room.
 */
public class LocSGetShareLocationMemberListResponse {

    private String statusCode;
    private String statusMsg;
    /**
     * Has no initializer, so it is null, not an empty list, until set or filled; check before
     * iterating.
     */
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LocSGetShareLocationMemberListResponse{" + "statusCode=" + statusCode + ", " + "statusMsg=" + statusMsg + ", " + "data=" + data + "}";
    }

}
