/*
 * A mutable bean of a user name and a session, both null until set; toString lists them in that
 * order.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST GetLocationRoomByUser.
 */
public class LocSGetLocationRoomByUserRequest {

    private String userName;
    private String session;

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

    @Override
    public String toString() {
        // Unset fields print as the text null.
        return "LocSGetLocationRoomByUserRequest{" + "userName=" + userName + ", " + "session=" + session + "}";
    }

}
