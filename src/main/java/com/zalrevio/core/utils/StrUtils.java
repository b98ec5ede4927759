package com.zalrevio.core.utils;

public class StrUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The message of t for a reply: its message, else its class name. */
    public static String transformThrowable(Throwable t) {
        if (t == null) {
            return "";
        }
        String msg = t.getMessage();
        return isEmpty(msg) ? t.getClass().getSimpleName() : msg;
    }
}
