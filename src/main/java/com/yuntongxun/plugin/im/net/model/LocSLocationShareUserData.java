/*
 * A mutable bean for the user data of a location-share message: an int type, the sender's name and
 * session, the location text and the room number. type is a primitive, so it reads 0 until set,
 * which is none of the three codes the class comment lists; the string fields read null.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * User data of a location-share message: type 1 starts, 2 ends, 3 moves; location is a LocLocationLatLonBean as JSON.
 */
public class LocSLocationShareUserData {

    private int type;
    private String userName;
    private String session;
    /**
     * Holds already serialized JSON text, not an object, so callers convert the position to and
     * from this string themselves.
     */
    private String location;
    private String locationRoomNo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationRoomNo() {
        return locationRoomNo;
    }

    public void setLocationRoomNo(String locationRoomNo) {
        this.locationRoomNo = locationRoomNo;
    }

    @Override
    public String toString() {
        return "LocSLocationShareUserData{" + "type=" + type + ", " + "userName=" + userName + ", " + "session=" + session + ", " + "location=" + location + ", " + "locationRoomNo=" + locationRoomNo + "}";
    }

}
