// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; input goes nowhere.
package com.brivatia.sunlogin.plugin.remotesoundchat;

public interface IRemoteSoundChatListener {
    void onStatusChanged(int status, int err);
}
