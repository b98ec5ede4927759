/*
 * Checks connectivity through ConnectivityManager; a missing manager or no active network both
 * count as offline.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    /** True when a network connection is up. */
    public static boolean hasActiveNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
