/*
 * Turns the camera cloud's error codes into messages. init fills the map once from a string array;
 * any code without an entry is formatted into the unknown-code pattern.
 */
package com.zalrevio.libyingshi.util;

import android.content.Context;
import android.util.SparseArray;

import com.zalrevio.libyingshi.R;

/**
 * Messages for the camera cloud's error codes (string-array ys_error_codes, items "code|message").
 */
public class ErrorInfoMap {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();
    private static String unknown = "播放失败，错误码：%d";

    public static synchronized void init(Context context) {
        // Only the first call loads; later calls do nothing, even when given another context.
        if (MESSAGES.size() > 0) {
            return;
        }
        for (String item : context.getResources().getStringArray(R.array.ys_error_codes)) {
            // The item "5|text" gives bar = 1, key 5 and message "text"; each item needs a '|'
            // with a whole number before it.
            int bar = item.indexOf('|');
            MESSAGES.put(Integer.parseInt(item.substring(0, bar)), item.substring(bar + 1));
        }
        unknown = context.getString(R.string.ys_error_unknown);
    }

    public static String getErrorMessage(int errorCode) {
        String msg = MESSAGES.get(errorCode);
        // Before init the map is empty, so every code is formatted with the built-in pattern.
        return msg != null ? msg : String.format(unknown, errorCode);
    }
}
