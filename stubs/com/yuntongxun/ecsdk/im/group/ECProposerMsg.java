// Stand-in for the vendor's IM SDK (not served): notice to the admins that an account asks to join.
package com.yuntongxun.ecsdk.im.group;

public class ECProposerMsg extends ECGroupNoticeMessage {

    private String proposer;
    private String nickName;

    public String getProposer() {
        return proposer;
    }

    public String getNickName() {
        return nickName;
    }
}
