// Stand-in for the vendor's IM SDK (not served): notice that the group's details changed (modifyDoc: JSON of the changed fields).
package com.yuntongxun.ecsdk.im.group;

public class ECModifyGroupMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;
    private String modifyDoc;

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }

    public String getModifyDoc() {
        return modifyDoc;
    }
}
