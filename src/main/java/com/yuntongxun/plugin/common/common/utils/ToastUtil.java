/*
 * Every showMessage overload ends in showMessage(String, int). That method does nothing when the
 * application context is missing or the text is empty. Otherwise it calls show directly on the
 * main thread, or posts it to the main handler from any other thread. show cancels the toast held
 * in sToast before making a new one, so messages replace each other instead of queueing.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Shows a short toast on the main thread with the application context; a new message replaces
 * the one still showing.
 */
public class ToastUtil {

    private static Toast sToast;
    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(int resId) {
        showMessage(resId, Toast.LENGTH_SHORT);
    }

    /** The text for the time given (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static void showMessage(int resId, int duration) {
        // Checked before getString, which would fail on a null context.
        if (RongXinApplicationContext.getContext() == null) {
            return;
        }
        showMessage(RongXinApplicationContext.getContext().getString(resId), duration);
    }

    public static void showMessage(String text) {
        showMessage(text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final String text, final int duration) {
        if (RongXinApplicationContext.getContext() == null || TextUtil.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text, duration);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
        }
    }

    private static void show(String text, int duration) {
        // sToast is only touched inside show, which runs on the main thread, so no locking is
        // needed.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(RongXinApplicationContext.getContext(), text, duration);
        sToast.show();
    }
}
