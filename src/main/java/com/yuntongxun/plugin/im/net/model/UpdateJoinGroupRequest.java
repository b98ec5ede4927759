/*
 * A mutable bean of a group id, the inviter and the answer. The answer is a primitive int, so it
 * reads 0 until set and 0 cannot signal that no answer was given.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of PBS group/updateJoinGroup: the answer (inviterResult) to an invitation.
 */
public class UpdateJoinGroupRequest {

    private String groupId;
    private String inviter;
    /**
     * Sent as whatever int the caller sets; nothing here checks its range.
     */
    private int inviterResult;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public int getInviterResult() {
        return inviterResult;
    }

    public void setInviterResult(int inviterResult) {
        this.inviterResult = inviterResult;
    }

    @Override
    public String toString() {
        return "UpdateJoinGroupRequest{" + "groupId=" + groupId + ", " + "inviter=" + inviter + ", " + "inviterResult=" + inviterResult + "}";
    }

}
