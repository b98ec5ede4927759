// Stand-in for the vendor's IM SDK (not served): notice that a member was removed from the group.
package com.yuntongxun.ecsdk.im.group;

public class ECRemoveMemberMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }
}
