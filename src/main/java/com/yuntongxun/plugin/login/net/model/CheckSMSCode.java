/*
 * Request body set once in the constructor, pairing an account and its bound mobile number with
 * the SMS code the user entered, so the server can verify it.
 */
package com.yuntongxun.plugin.login.net.model;

public class CheckSMSCode {

    // [必填] 用户帐号
    private String account;

    // [必填] 绑定的帐号手机号码
    private String mobilenum;

    // [必填]点击申请发送的验证码
    private String code;

    /**
     * 构造方法
     */
    public CheckSMSCode(String account, String mobilenum, String code) {
        this.account = account;
        this.mobilenum = mobilenum;
        this.code = code;
    }

}
