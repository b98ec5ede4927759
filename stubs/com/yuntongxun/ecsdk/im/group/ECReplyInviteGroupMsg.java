// Stand-in for the vendor's IM SDK (not served): notice that an invited account answered (confirm 2 = agreed, 1 = refused).
package com.yuntongxun.ecsdk.im.group;

public class ECReplyInviteGroupMsg extends ECGroupNoticeMessage {

    private String admin;
    private String member;
    private int confirm;

    public String getAdmin() {
        return admin;
    }

    public String getMember() {
        return member;
    }

    public int getConfirm() {
        return confirm;
    }
}
