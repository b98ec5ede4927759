// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; input goes nowhere.
package com.brivatia.sunlogin.bean;

public class PluginParam {

    private String address;
    private String session;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
