/*
 * Holds an account, department id, level and isBig flag, all as strings, fixed by the constructor
 * with no accessors.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class GetUserInfo {
    private String account;
    private String deptId;
    private String level;
    private String isBig;

    public GetUserInfo(String account, String deptId, String level, String isBig) {
        this.account = account;
        this.deptId = deptId;
        this.level = level;
        this.isBig = isBig;
    }
}
