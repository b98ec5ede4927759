// Stand-in for the vendor's IM SDK (not served): notice that a group meeting started with these members.
package com.yuntongxun.ecsdk.im.group;

import java.util.List;

public class ECCreateMeetMsg extends ECGroupNoticeMessage {

    private List<ECInviteMember> list;

    public List<ECInviteMember> getList() {
        return list;
    }
}
