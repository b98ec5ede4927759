// Stand-in for the vendor's IM SDK (not served): notice that a member's card changed.
package com.yuntongxun.ecsdk.im.group;

public class ECModifyGroupMemberMsg extends ECGroupNoticeMessage {

    private String member;

    public String getMember() {
        return member;
    }
}
