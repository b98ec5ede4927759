/*
 * A mutable bean of two strings, the group id and the combined account, both null until set;
 * toString prints them in that order.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST IM/Group/ModifyGroupAndMemberRole; useracc is appId#account.
 */
public class ModifyGroupRequest {

    private String groupId;
    /**
     * Built by the caller; nothing here joins or splits its two parts.
     */
    private String useracc;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUseracc() {
        return useracc;
    }

    public void setUseracc(String useracc) {
        this.useracc = useracc;
    }

    @Override
    public String toString() {
        return "ModifyGroupRequest{" + "groupId=" + groupId + ", " + "useracc=" + useracc + "}";
    }

}
