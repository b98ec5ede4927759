/*
 * Holds the two lookup values for meeting info, groupId and userName, with getters, setters and
 * toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST GetMeetingInfo (by groupId) and GetMeetingInfoByUser (by userName).
 */
public class GetMeetInfoRequest {

    /**
     * Set the one value the chosen call uses; the other can stay null.
     */
    private String groupId;
    private String userName;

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

    @Override
    public String toString() {
        return "GetMeetInfoRequest{" + "groupId=" + groupId + ", " + "userName=" + userName + "}";
    }

}
