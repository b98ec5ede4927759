// Stand-in for the remote-desktop SDK (not served; a remote-control service): a pretend host that accepts any
// non-empty address and session, walks the connection statuses and shows a blank desktop; input goes nowhere.
package com.brivatia.sunlogin.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.PluginParam;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class JavaPlugin {

    public interface IConnectorListener {
        void onStatusChanged(int status, int detail);
    }

    protected static final int STATUS_FORWARD = 1;
    protected static final int STATUS_LOGIN = 2;
    protected static final int STATUS_CONNECTED = 3;
    protected static final int STATUS_DISCONNECTED = 4;
    protected static final int STATUS_FIRSTFRAME = 5;
    protected static final int STATUS_FWD_CONNECTED = 8;
    protected static final int STATUS_FWD_SHAKEHANDLE = 9;

    private static final long STEP_MS = 100;

    protected final Handler main = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<IConnectorListener> connectorListeners = new CopyOnWriteArrayList<>();
    protected boolean connected;

    public void addConnectorListener(IConnectorListener listener) {
        if (listener != null && !connectorListeners.contains(listener)) {
            connectorListeners.add(listener);
        }
    }

    public void removeConnectorListener(IConnectorListener listener) {
        connectorListeners.remove(listener);
    }

    /**
     * Reports forward, handshake, forward connected, login and connected one after another on the main thread, then
     * calls onConnected; an empty address or session is reported as disconnected. False when refused at once.
     */
    public boolean ConnectPlugin(PluginParam param) {
        main.removeCallbacksAndMessages(null);
        if (param == null || TextUtils.isEmpty(param.getAddress()) || TextUtils.isEmpty(param.getSession())) {
            report(STATUS_DISCONNECTED, 0, 0);
            return false;
        }
        int step = 0;
        for (int status : new int[]{STATUS_FORWARD, STATUS_FWD_SHAKEHANDLE, STATUS_FWD_CONNECTED, STATUS_LOGIN,
                STATUS_CONNECTED}) {
            report(status, 0, ++step);
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                connected = true;
                onConnected();
            }
        }, ++step * STEP_MS);
        return true;
    }

    /** Ends the connection without a status report (the caller knows). */
    public void CancelPlugin() {
        main.removeCallbacksAndMessages(null);
        connected = false;
    }

    protected void report(final int status, final int detail, int step) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IConnectorListener listener : connectorListeners) {
                    listener.onStatusChanged(status, detail);
                }
            }
        }, step * STEP_MS);
    }

    protected void onConnected() {
    }
}
