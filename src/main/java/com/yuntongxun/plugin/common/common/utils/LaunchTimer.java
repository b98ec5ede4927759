package com.yuntongxun.plugin.common.common.utils;

import android.os.SystemClock;

/**
 * Measures how long opening a screen takes: startRecord, then endRecord logs the time passed.
 */
public class LaunchTimer {

    private static final String TAG = "RongXin.LaunchTimer";
    private static long sStart;

    public static void startRecord() {
        sStart = SystemClock.elapsedRealtime();
    }

    public static void endRecord(String msg) {
        LogUtil.d(TAG, msg + " cost " + (SystemClock.elapsedRealtime() - sStart) + "ms");
    }
}
