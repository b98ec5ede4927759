/*
 * A mutable bean of three strings, each null until its setter runs and read back unchanged by its
 * getter; toString prints all three in declaration order.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST CreateShareLocationRoom.
 */
public class LocSCreateShareLocationRoomRequest {

    private String creator;
    private String userName;
    private String groupId;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // String concatenation turns an unset field into the text null, so this never throws on a
        // partly filled bean.
        return "LocSCreateShareLocationRoomRequest{" + "creator=" + creator + ", " + "userName=" + userName + ", " + "groupId=" + groupId + "}";
    }

}
