// Stand-in for the vendor's IM SDK (not served): notice that a member's role changed (roleMsg: {"role":"1|2|3"} = owner/manager/member).
package com.yuntongxun.ecsdk.im.group;

public class ECChangeMemberRoleMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;
    private String roleMsg;
    private String modifyDoc;

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoleMsg() {
        return roleMsg;
    }

    public String getModifyDoc() {
        return modifyDoc;
    }
}
