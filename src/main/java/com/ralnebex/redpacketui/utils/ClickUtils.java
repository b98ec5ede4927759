package com.ralnebex.redpacketui.utils;

import android.os.SystemClock;

/**
 * Drops a second tap that follows the previous accepted one too closely.
 */
public class ClickUtils {
    private static long lastClick;

    /** True when the last accepted tap was less than 800 ms ago. */
    public static boolean isFastClick() {
        return tooSoon(800);
    }

    /** True when the last accepted tap was less than 500 ms ago. */
    public static boolean isFastDoubleClick() {
        return tooSoon(500);
    }

    private static synchronized boolean tooSoon(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
