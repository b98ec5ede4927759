/*
 * Carries the fields of a super-group application as a plain bean: each field has a getter and a
 * setter, and toString joins them all into one line.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of PBS /group/management/addGroup (apply for a super group).
 */
public class AddGroupRequest {

    private String account;
    private String applicant;
    /**
     * deptId is a primitive int, so it is 0 when never set, unlike the String fields, which stay
     * null.
     */
    private int deptId;
    private String groupId;
    private String groupName;
    private String groupReason;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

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

    public String getGroupReason() {
        return groupReason;
    }

    public void setGroupReason(String groupReason) {
        this.groupReason = groupReason;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and the names appear in the same order as the fields
        // are declared.
        return "AddGroupRequest{" + "account=" + account + ", " + "applicant=" + applicant + ", " + "deptId=" + deptId + ", " + "groupId=" + groupId + ", " + "groupName=" + groupName + ", " + "groupReason=" + groupReason + "}";
    }

}
