// Stand-in for the vendor's IM SDK (not served): notice that a group meeting ended.
package com.yuntongxun.ecsdk.im.group;

public class ECDelMeetMsg extends ECGroupNoticeMessage {

    private String adminNickName;
    private String member;

    public String getAdminNickName() {
        return adminNickName;
    }

    public String getMember() {
        return member;
    }
}
