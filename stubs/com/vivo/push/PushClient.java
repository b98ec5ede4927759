// Stand-in for the vivo push SDK (not served; a push cloud): the push service is not on this device.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {

    /** The state reported to listeners: the system does not support vivo push. */
    public static final int NOT_SUPPORTED = 101;

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(NOT_SUPPORTED);
        }
    }
}
