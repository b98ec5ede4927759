// Stand-in for the vendor's IM SDK (not served): notice that an account joined the group.
package com.yuntongxun.ecsdk.im.group;

public class ECJoinGroupMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }
}
