package com.yuntongxun.plugin.login.net.model;

public class VerifyCode {

    // [必填] 用户帐号
    private String compId;

    // [必填] 0-登录获取验证码，1-忘记密码
    private String flag;

    // [必填] 类型1-短信验证码(默认) 2-短信通知验证码 3-微信验证码
    private String type;

    // [必填] app3.0接口只有flag为0的时候才有值，1的时候此字段为空字符串。
    private String mobilenum;

    // [非必填] 密钥
    private String codeKey;

    // [非必填] 验证码Base64字符串
    private String imgCode;

    /**
     * 构造函数
     */
    public VerifyCode(String compId, String flag, String type, String mobilenum, String codeKey, String imgCode) {
        this.compId = compId;
        this.flag = flag;
        this.type = type;
        this.mobilenum = mobilenum;
        this.codeKey = codeKey;
        this.imgCode = imgCode;
    }
}
