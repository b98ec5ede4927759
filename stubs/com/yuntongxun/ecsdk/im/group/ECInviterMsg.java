// Stand-in for the vendor's IM SDK (not served): notice to an invited account (declared "fromQRCode" for a QR join).
package com.yuntongxun.ecsdk.im.group;

public class ECInviterMsg extends ECGroupNoticeMessage {

    private String admin;
    private String declared;
    private String nickName;

    public String getAdmin() {
        return admin;
    }

    public String getDeclared() {
        return declared;
    }

    public String getNickName() {
        return nickName;
    }
}
