/*
 * Request body carrying only the account name for a face-registration check.
 */
package com.yuntongxun.plugin.login.net.model;

public class CheckRegFace {

    // [必填] 用户帐号
    private String loginName;

    public CheckRegFace(String loginName) {
        this.loginName = loginName;
    }
}
