/*
 * Holds an invitation made from a scanned group code: confirm and declared flags as Strings, the
 * group, the inviting user and the invited members, with getters, setters and toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST Group/InviteJoinGroup sent when a group QR code is scanned: userName (the inviter) invites members into groupId.
 */
public class GetSweepCodeResponse {

    /**
     * confirm and declared are plain Strings, and no value is checked here.
     */
    private String confirm;
    private String declared;
    private String groupId;
    private String userName;
    /**
     * The members array is stored and returned as the same reference, so a change made through
     * either side is shared.
     */
    private String[] members;

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getDeclared() {
        return declared;
    }

    public void setDeclared(String declared) {
        this.declared = declared;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String[] getMembers() {
        return members;
    }

    public void setMembers(String[] members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "GetSweepCodeResponse{" + "confirm=" + confirm + ", " + "declared=" + declared + ", " + "groupId=" + groupId + ", " + "userName=" + userName + ", " + "members=" + members + "}";
    }

}
