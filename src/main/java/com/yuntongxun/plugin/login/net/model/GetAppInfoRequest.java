/*
 * Request body naming the system and the user account whose app information is wanted. Both values
 * are set by the constructor and can be replaced later through the setters. sysId is a string, so
 * the numeric choices are passed as text such as "2".
 */
package com.yuntongxun.plugin.login.net.model;

public class GetAppInfoRequest {

    // [必填] （1）会议（2）OA（3）关康通
    private String sysId;

    // [必填] 用户账号
    private String user_code;

    public GetAppInfoRequest(String sysId, String user_code) {
        this.sysId = sysId;
        this.user_code = user_code;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }
}
