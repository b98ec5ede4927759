package com.obrevo.updatelibrary.util;

import android.util.Log;

/**
 * Log of the update library.
 */
public class LogUtil {
    private static final String TAG = "updatelibrary";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
