package com.ralnebex.redpacketsdk.utils;

import android.util.Log;

/**
 * SDK logging, written only while debugMode is on.
 */
public class LogUtils {
    public static boolean debugMode = false;

    public static void log(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
