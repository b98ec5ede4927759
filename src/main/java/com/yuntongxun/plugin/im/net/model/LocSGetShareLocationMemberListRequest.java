/*
 * Names the user and the share-location room whose member list is asked for.
 */
package com.yuntongxun.plugin.im.net.model;

public class LocSGetShareLocationMemberListRequest {

    /**
     * Public fields and accessors both reach these same two values.
     */
    public String userName;
    public String locationRoomNo;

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
