/*
 * Response model for a verification-code request, filled through its setters. type tells which
 * delivery channel was used, sms_notice_num carries the remaining notification count as a string,
 * and compInfoList holds ClientAuthMult entries. Each getter returns null until its matching
 * setter has run.
 */
package com.yuntongxun.plugin.login.net.model;

import java.util.List;

public class GetVerifyCodeResp {
    // type = 1 短信验证码
    // type = 2 管理员验证码短信通知
    // type = 3 微信验证码
    private String type;
    //剩余短信通知次数
    private String sms_notice_num;
    private List<ClientAuthMult> compInfoList;

    public String getSms_notice_num() {
        return sms_notice_num;
    }

    public void setSms_notice_num(String sms_notice_num) {
        this.sms_notice_num = sms_notice_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ClientAuthMult> getCompInfoList() {
        return compInfoList;
    }

    public void setCompInfoList(List<ClientAuthMult> compInfoList) {
        this.compInfoList = compInfoList;
    }
}
