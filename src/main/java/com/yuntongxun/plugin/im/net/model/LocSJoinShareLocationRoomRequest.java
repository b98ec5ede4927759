/*
 * Names the share-location room to join and the joining user.
 */
package com.yuntongxun.plugin.im.net.model;

public class LocSJoinShareLocationRoomRequest {

    /**
     * Both fields can be set directly or through the setters, with the same effect.
     */
    public String locationRoomNo;
    public String userName;

    public String getLocationRoomNo() {
        return locationRoomNo;
    }

    public void setLocationRoomNo(String locationRoomNo) {
        this.locationRoomNo = locationRoomNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
