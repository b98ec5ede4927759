/*
 * Holds a group invitation: the group id and name, the inviter, and the invited accounts in two
 * arrays, levelHigh and levelLow, with getters, setters and toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of PBS group/inviteJoinGroup: the invited accounts split by level (levelHigh ones must confirm).
 */
public class InviteoinGroupRequest {

    /**
     * groupName is carried alongside groupId rather than looked up here.
     */
    private String groupId;
    private String groupName;
    private String inviter;
    /**
     * Both arrays are stored and returned as the same reference rather than copied, so a caller's
     * later changes reach this request.
     */
    private String[] levelHigh;
    private String[] levelLow;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String[] getLevelHigh() {
        return levelHigh;
    }

    public void setLevelHigh(String[] levelHigh) {
        this.levelHigh = levelHigh;
    }

    public String[] getLevelLow() {
        return levelLow;
    }

    public void setLevelLow(String[] levelLow) {
        this.levelLow = levelLow;
    }

    @Override
    public String toString() {
        return "InviteoinGroupRequest{" + "groupId=" + groupId + ", " + "groupName=" + groupName + ", " + "inviter=" + inviter + ", " + "levelHigh=" + levelHigh + ", " + "levelLow=" + levelLow + "}";
    }

}
