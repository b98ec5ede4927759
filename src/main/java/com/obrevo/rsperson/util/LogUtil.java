/*
 * Writes error and debug messages to Logcat under one fixed tag; String.valueOf turns a null
 * message into the text null.
 */
package com.obrevo.rsperson.util;

import android.util.Log;

/**
 * 日志工具：统一的 TAG 输出
 */
public class LogUtil {
    private static final String TAG = "rsperson";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
