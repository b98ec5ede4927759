/*
 * Names the share-location room and the user for a delete request.
 */
package com.yuntongxun.plugin.im.net.model;

public class LocSDeleteShareLocationRoomRequest {

    /**
     * The fields are public and also behind accessors, so both routes change the same values.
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
