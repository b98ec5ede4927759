/*
 * A mutable bean naming the poster, the room and the position; every field is a string and stays
 * null until set.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST PostShareLocationData; location is a LocLocationLatLonBean as JSON.
 */
public class LocSPostShareLocationDataRequest {

    private String userName;
    private String locationRoomNo;
    /**
     * A JSON string rather than a nested object, so the coordinates must be serialized before
     * setting it and parsed after reading it.
     */
    private String location;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLocationRoomNo() {
        return locationRoomNo;
    }

    public void setLocationRoomNo(String locationRoomNo) {
        this.locationRoomNo = locationRoomNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "LocSPostShareLocationDataRequest{" + "userName=" + userName + ", " + "locationRoomNo=" + locationRoomNo + ", " + "location=" + location + "}";
    }

}
