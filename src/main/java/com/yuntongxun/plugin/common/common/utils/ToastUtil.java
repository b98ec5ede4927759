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
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(int resId) {
        if (RongXinApplicationContext.getContext() == null) {
            return;
        }
        showMessage(RongXinApplicationContext.getContext().getString(resId));
    }

    public static void showMessage(final String text) {
        if (RongXinApplicationContext.getContext() == null || TextUtil.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    private static void show(String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(RongXinApplicationContext.getContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
