// Stand-in for the vendor's IM SDK (not served): runs work on the main looper or on a worker thread.
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ECHandlerHelper {

    private static Handler sUiHandler;
    private static Handler sThreadHandler;

    private static synchronized Handler ui() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    public static void postRunnOnUI(Runnable r) {
        ui().post(r);
    }

    public static void postDelayedRunnOnUI(Runnable r, long delayMillis) {
        ui().postDelayed(r, delayMillis);
    }

    public Handler getTheadHandler() {
        synchronized (ECHandlerHelper.class) {
            if (sThreadHandler == null) {
                HandlerThread thread = new HandlerThread("ECHandlerHelper");
                thread.start();
                sThreadHandler = new Handler(thread.getLooper());
            }
            return sThreadHandler;
        }
    }

    public void postRunnOnThead(Runnable r) {
        getTheadHandler().post(r);
    }
}
