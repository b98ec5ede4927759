// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; input goes nowhere.
package com.brivatia.sunlogin.plugin.remotedesktop;

/** A user signed in on the remote host. */
public class UserItem {

    public int id;
    public String name;

    public UserItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
