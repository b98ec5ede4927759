// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses; a forwarded port gets a local address on this machine (a channel number,
// nothing is carried).
package com.brivatia.sunlogin.plugin.portforward;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.HashMap;
import java.util.Map;

public class PortForwardJni extends JavaPlugin {

    private static PortForwardJni instance;

    public static synchronized PortForwardJni getInstance() {
        if (instance == null) {
            instance = new PortForwardJni();
        }
        return instance;
    }

    /** Remote port -> local port of the open channels. */
    private final Map<String, Integer> channels = new HashMap<>();
    private int nextLocalPort = 30000;

    /** The local address of a new channel to the remote port; null while not connected. */
    public synchronized String newChannel(String remotePort) {
        if (!connected) {
            return null;
        }
        Integer local = channels.get(remotePort);
        if (local == null) {
            local = nextLocalPort++;
            channels.put(remotePort, local);
        }
        return "127.0.0.1:" + local;
    }

    public synchronized void deleteChannel(String remotePort) {
        channels.remove(remotePort);
    }

    public synchronized void deleteAllChannel() {
        channels.clear();
    }
}
