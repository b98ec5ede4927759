// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; input goes nowhere.
package com.brivatia.sunlogin.plugin.remotesoundchat;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.concurrent.CopyOnWriteArrayList;

/** Sound chat: its connection statuses go to the sound listeners; no sound is captured or played. */
public class RemoteSoundChatJni extends JavaPlugin {

    private final CopyOnWriteArrayList<IRemoteSoundChatListener> soundListeners = new CopyOnWriteArrayList<>();

    public RemoteSoundChatJni() {
        addConnectorListener(new IConnectorListener() {
            @Override
            public void onStatusChanged(int status, int detail) {
                for (IRemoteSoundChatListener listener : soundListeners) {
                    listener.onStatusChanged(status, detail);
                }
            }
        });
    }

    public void addRemoteSoundChatListener(IRemoteSoundChatListener listener) {
        if (listener != null && !soundListeners.contains(listener)) {
            soundListeners.add(listener);
        }
    }

    public void removeRemoteSoundChatListener(IRemoteSoundChatListener listener) {
        soundListeners.remove(listener);
    }

    public void startCapture() {
    }

    public void stopCapture() {
    }
}
