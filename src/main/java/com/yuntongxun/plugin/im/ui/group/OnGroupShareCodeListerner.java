/*
 * Receives the saved group QR card image path for sharing.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;

public interface OnGroupShareCodeListerner {
    void onGroupShareCode(Context context, String shareCodePath);
}
