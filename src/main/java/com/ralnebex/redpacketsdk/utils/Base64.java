/*
 * Base64 text without line breaks; null input gives an empty string.
 */
package com.ralnebex.redpacketsdk.utils;

public class Base64 {
    public static String encode(byte[] data) {
        return data == null ? "" : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
