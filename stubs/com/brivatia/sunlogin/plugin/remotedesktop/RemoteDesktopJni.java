// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; each input sent to the host is written to the log
// (tag RemoteDesktopJni), as the host would receive it.
package com.brivatia.sunlogin.plugin.remotedesktop;

import android.util.Log;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteDesktopJni extends JavaPlugin {

    /** The pretend host's one screen. */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final int BPP = 32;

    private static final String TAG = "RemoteDesktopJni";
    private static RemoteDesktopJni instance;

    private final CopyOnWriteArrayList<IRemoteDesktopListener> desktopListeners = new CopyOnWriteArrayList<>();
    private boolean controlEnabled;
    private int frame;

    public static synchronized RemoteDesktopJni getInstance() {
        if (instance == null) {
            instance = new RemoteDesktopJni();
        }
        return instance;
    }

    public void addRemoteDesktopListener(IRemoteDesktopListener listener) {
        if (listener != null && !desktopListeners.contains(listener)) {
            desktopListeners.add(listener);
        }
    }

    public void removeRemoteDesktopListener(IRemoteDesktopListener listener) {
        desktopListeners.remove(listener);
    }

    /** Connected: the first frame arrives. */
    @Override
    protected void onConnected() {
        report(STATUS_FIRSTFRAME, 0, 0);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IRemoteDesktopListener listener : desktopListeners) {
                    listener.onDisplayChanged(WIDTH, HEIGHT, BPP);
                    listener.onEnumScreen(GetScreenCount());
                    listener.onNewFrame(++frame);
                }
            }
        });
    }

    public void EnableControl(boolean enable) {
        controlEnabled = enable;
    }

    public int GetDisplaySizeWidth() {
        return connected ? WIDTH : 0;
    }

    public int GetDisplaySizeHeight() {
        return connected ? HEIGHT : 0;
    }

    public int GetScreenCount() {
        return connected ? 1 : 0;
    }

    public int getScreenIndex() {
        return 0;
    }

    /** The host has only screen 0. */
    public void SwitchScreen(int index) {
        received("SwitchScreen " + index);
    }

    /** The pretend host's two signed-in sessions. */
    public UserItem[] EnumUsers() {
        return connected ? new UserItem[]{new UserItem(1, "Administrator"), new UserItem(2, "engineer")} : new UserItem[0];
    }

    public void SwitchUser(String name, int userId) {
        received("SwitchUser " + name + " " + userId);
    }

    public void SendKeyDown(String key, int flag) {
        received("KeyDown " + key + " " + flag);
    }

    public void SendKeyUp(String key, int flag) {
        received("KeyUp " + key + " " + flag);
    }

    public void SendHotKeyMessage(String key, String modifier) {
        received("HotKey " + key + " " + modifier);
    }

    public void SendMouseMove(String button, int x, int y, boolean absolute) {
        received("MouseMove " + x + " " + y);
    }

    public void SendMouseHover(String button, int x, int y, boolean absolute) {
        received("MouseHover " + x + " " + y);
    }

    public void SendMouseWheel(String button, int x, int y, int delta, boolean absolute) {
        received("MouseWheel " + delta);
    }

    public void SendMouseLBDown(String button, int x, int y, boolean absolute) {
        received("MouseLBDown " + x + " " + y);
    }

    public void SendMouseLBUp(String button, int x, int y, boolean absolute) {
        received("MouseLBUp " + x + " " + y);
    }

    public void SendMouseRBDown(String button, int x, int y, boolean absolute) {
        received("MouseRBDown " + x + " " + y);
    }

    public void SendMouseRBUp(String button, int x, int y, boolean absolute) {
        received("MouseRBUp " + x + " " + y);
    }

    public void SendWinL() {
        received("WinL");
    }

    public void RestartRemote() {
        received("Restart");
    }

    public void ShutdownRemote() {
        received("Shutdown");
    }

    /** What the pretend host received; nothing while not connected. */
    private void received(String input) {
        if (connected) {
            Log.i(TAG, input);
        }
    }
}
