/*
 * Carries only the id of the group whose join flag is requested, with a getter, a setter and
 * toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST Group/GetJoinGroupTimeFlag.
 */
public class GroupLinkShareRequest {

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "GroupLinkShareRequest{" + "groupId=" + groupId + "}";
    }

}
