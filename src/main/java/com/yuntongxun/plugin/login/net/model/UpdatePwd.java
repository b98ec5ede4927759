package com.yuntongxun.plugin.login.net.model;

import com.yuntongxun.plugin.common.common.utils.MD5Util;

public class UpdatePwd {
    // [必填]租户号
    private String compId;

    // [必填]用户号码
    private String mobilenum;

    // [必填] type=0 时，auth为验证码 type=1时，auth为MD5小写后的密码
    private String type;

    // [必填] 具体值。当type=0时，auth为验证码，对auth不做md5加密。 当type=1时，auth为md5加密后的密码，md5加密使用小写
    private String auth;

    // [必填] 新密码md5后的值，加密使用小写
    private String new_pwd;

    // [必填] 原密码md5后的值，加密使用小写
    private String oldPwd;

    /**
     * @param compId  租户号
     * @param mobile  用户手机号码
     * @param type    类型
     * @param auth    具体值。当type=0时，auth为验证码，不做md5加密。 当type不为0时，auth为密码，在此做md5加密
     * @param newPwd  新密码
     * @param oldPwd  旧密码
     */
    public UpdatePwd(String compId, String mobile, String type, String auth, String newPwd, String oldPwd) {
        this.compId = compId;
        this.mobilenum = mobile;
        this.type = type;
        if ("0".equals(type)) {
            this.auth = auth;
        } else {
            this.auth = MD5Util.md5(auth);
        }
        this.new_pwd = (MD5Util.md5(newPwd)).toLowerCase();
        this.oldPwd = (MD5Util.md5(oldPwd)).toLowerCase();
    }
}
