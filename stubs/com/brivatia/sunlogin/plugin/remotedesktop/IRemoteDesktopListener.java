// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; input goes nowhere.
package com.brivatia.sunlogin.plugin.remotedesktop;

public interface IRemoteDesktopListener {

    void onEnumScreen(int count);

    void OnScreenResolutionListReceived();

    void onNewFrame(int frameIndex);

    int onSwitchScreenEvent(int switchId);

    int onDisplayChanged(int dispWidth, int dispHeight, int dispBPP);

    void onKickUser(int userId);
}
