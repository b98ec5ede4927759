// Stand-in for the vendor's IM SDK (not served): one account listed in a group notice.
package com.yuntongxun.ecsdk.im.group;

public class ECInviteMember {

    private String member;
    private String nickName;

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }
}
