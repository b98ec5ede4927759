// Stand-in for the vendor's IM SDK (not served): notice of the admin's answer to a join request (confirm 2 = agreed, 1 = refused).
package com.yuntongxun.ecsdk.im.group;

public class ECReplyJoinGroupMsg extends ECGroupNoticeMessage {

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
