package com.yuntongxun.plugin.common.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard copy.
 */
public class ClipboardUtils {

    /** Puts the text on the clipboard under the label. */
    public static void copyFromEdit(Context context, String label, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
