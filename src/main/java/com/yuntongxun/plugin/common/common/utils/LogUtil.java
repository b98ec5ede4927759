/*
 * Wraps android.util.Log. Each level has three forms: message only with DEFAULT_TAG, tag plus
 * message, and tag plus format plus args routed through format. String.valueOf turns a null
 * message into "null". getLogUtilsTag builds per-class tags with the shared prefix.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.util.Log;

/**
 * Log helper of the plug-ins: tags get a common prefix, messages may be format strings.
 */
public class LogUtil {

    private static final String TAG_PREFIX = "RongXin.";
    private static final String DEFAULT_TAG = "RongXin";

    /**
     * MediaPlayTools.class gives "RongXin.MediaPlayTools"; a null class gives just "RongXin.".
     */
    public static String getLogUtilsTag(Class<?> clazz) {
        return TAG_PREFIX + (clazz == null ? "" : clazz.getSimpleName());
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        // With no args the text is returned untouched, so a literal "%" in a plain message
        // survives.
        if (args == null || args.length == 0) {
            return msg;
        }
        // A bad pattern, such as "%d" given a String, falls back to the raw text, so logging never
        // throws here.
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    /**
     * A call with exactly two strings picks this overload over the varargs one, so the message is
     * never parsed as a format.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        // The throwable goes to Log.e, so its stack trace is printed under the formatted message.
        Log.e(tag, format(format, args), tr);
    }
}
