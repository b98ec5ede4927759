// Stand-in for the vendor's IM SDK (not served): notice that the group was dismissed.
package com.yuntongxun.ecsdk.im.group;

public class ECDismissGroupMsg extends ECGroupNoticeMessage {

    private String groupType;

    public String getGroupType() {
        return groupType;
    }
}
