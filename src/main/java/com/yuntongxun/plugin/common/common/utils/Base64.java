package com.yuntongxun.plugin.common.common.utils;

/**
 * Standard Base64 (no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** The bytes of Base64 text given as bytes; null for bad input. */
    public static byte[] decode(byte[] data) {
        return data == null ? null : decode(new String(data, java.nio.charset.StandardCharsets.US_ASCII));
    }

    /** The bytes of Base64 text (line breaks and padding may be missing); null for bad input. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
