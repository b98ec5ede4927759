/*
 * Holds the data shared through a group link: group id, a join-time flag, name, a count, the
 * inviter and a message type string.
 */
package com.yuntongxun.plugin.im.net.model;

import com.google.gson.annotations.SerializedName;

public class GroupLinkShareData {

    @SerializedName("groupId")
    private String groupId;
    @SerializedName("joinGroupTimeFlag")
    private String joinGroupTimeFlag;
    @SerializedName("name")
    private String name;
    /**
     * The only int field, so a missing key leaves it at 0.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("inviter")
    private String inviter;
    @SerializedName("sMsgType")
    private String sMsgType;

    /**
     * The accessors are named getsMsgType and setsMsgType, after the field sMsgType.
     */
    public String getsMsgType() {
        return sMsgType;
    }

    public void setsMsgType(String sMsgType) {
        this.sMsgType = sMsgType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getJoinGroupTimeFlag() {
        return joinGroupTimeFlag;
    }

    public void setJoinGroupTimeFlag(String joinGroupTimeFlag) {
        this.joinGroupTimeFlag = joinGroupTimeFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }
}
