// Stand-in for the vendor's IM SDK (not served): the caller details shown on voice/video calls.
package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {

    private String nickName;
    private String phoneNumber;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
