package com.yuntongxun.plugin.location.ui;

import android.graphics.Bitmap;

/**
 * Hands the map snapshot of a sent location back to the chat that opened the map.
 */
public class LocationPlugin {

    /** Set by the chat before it opens the map; the map screens clear it when they close. */
    public static OnLocationCallback mOnLocationCallback;

    public interface OnLocationCallback {
        void onUpdateMapShot(String msgId, String address, Bitmap bitmap);
    }
}
