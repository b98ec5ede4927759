// Stand-in for the vendor's IM SDK (not served): notice that speaking in the whole group was forbidden or allowed again.
package com.yuntongxun.ecsdk.im.group;

public class ECForbidChangeMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }
}
