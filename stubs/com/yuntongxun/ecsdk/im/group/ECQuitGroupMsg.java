// Stand-in for the vendor's IM SDK (not served): notice that a member quit the group.
package com.yuntongxun.ecsdk.im.group;

public class ECQuitGroupMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }
}
