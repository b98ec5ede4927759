// Stand-in for the vendor's IM SDK (not served): notice to the members that accounts were invited in.
package com.yuntongxun.ecsdk.im.group;

import java.util.List;

public class ECBatchInviterMsg extends ECGroupNoticeMessage {

    private String admin;
    private String declared;
    private List<ECInviteMember> list;

    public String getAdmin() {
        return admin;
    }

    public String getDeclared() {
        return declared;
    }

    public List<ECInviteMember> getList() {
        return list;
    }
}
