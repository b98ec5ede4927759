/*
 * Login request body whose constructor picks how the password is sent, and where the client
 * version data comes from, based on RXConfig.LOGIN_FACE. In face-login mode the password is
 * AES-encrypted and lowercased into userpasswd, and version, completeCode and appType come from
 * the application context. Otherwise the password is sent twice: encrypted with encryptAES in
 * aesPwd, and as a lowercase MD5 in userpasswd. In that mode the caller's version fields are used.
 */
package com.yuntongxun.plugin.login.net.model;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.EncryTest;
import com.yuntongxun.plugin.common.common.utils.MD5Util;

public class ClientAuth {

    // [必填]用户帐号
    private String compId;

    // [必填]帐号姓名
    private String loginName;

    // [必填]类型 0-#登录名为登录账号，初始密码为手机号 1-#登录名为手机号，初始密码为登录账号
    private String type;

    // [必填]密钥
    private String codeKey;

    // [非必填]验证码
    private String imgCode;

    // [必填]用户登陆密码
    private String userpasswd;

    // [必填]客户端版本号
    private String version;

    // [必填]客户端版本验证码
    private String completeCode;

    // [必填]APP类型
    private String appType;

    // [必填]AES加密之后的密码
    private String aesPwd;

    // [非必填]客户端人脸底片数据
    private String faceImgBase64;

    /**
     * 构造函数
     */
    public ClientAuth(String compId, String loginName, String type, String codeKey, String imgCode, String password, String faceImgBase64,
                      String version, String completeCode, String appType) {
        this.compId = compId;
        this.loginName = loginName;
        this.type = type;
        this.codeKey = codeKey;
        this.imgCode = imgCode;

        // On this branch the version, completeCode and appType arguments are ignored, and aesPwd
        // is never set.
        if (RXConfig.LOGIN_FACE) {
            //AES加密密码 小写
            if (!TextUtils.isEmpty(password)) {
                this.userpasswd = (EncryTest.aesToEncrypt(password)).toLowerCase();
            }
            this.version = RongXinApplicationContext.getVersion();
            this.completeCode = RongXinApplicationContext.getSHA1();
            this.appType = "0";
        } else {
            if (!TextUtils.isEmpty(password)) {
                this.aesPwd = EncryTest.encryptAES(password, "YOUR_AES_KEY");
                this.userpasswd = (MD5Util.md5(password)).toLowerCase();
            }

            this.version = version;
            this.completeCode = completeCode;
            this.appType = appType;
        }

        // Set in both modes, so a face image can go with either login style.
        this.faceImgBase64 = faceImgBase64;
    }
}
