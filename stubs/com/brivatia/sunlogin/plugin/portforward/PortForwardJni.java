// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; input goes nowhere.
package com.brivatia.sunlogin.plugin.portforward;

import com.brivatia.sunlogin.plugin.JavaPlugin;

public class PortForwardJni extends JavaPlugin {

    private static PortForwardJni instance;

    public static synchronized PortForwardJni getInstance() {
        if (instance == null) {
            instance = new PortForwardJni();
        }
        return instance;
    }

    /** The pretend host has no ports to forward: no channel, so null. */
    public String newChannel(String remotePort) {
        return null;
    }

    public void deleteChannel(String remotePort) {
    }

    public void deleteAllChannel() {
    }
}
