/*
 * Two independent helpers: a connectivity check that returns false for a null context, a missing
 * service or no active network, and a speed formatter using 1024-based units.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Network state and transfer speed text.
 */
public class NetWorkUtils {

    /** Whether a network is connected. */
    public static boolean IsNetWorkEnable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Bytes per second as text ("12.3KB/s"). */
    public static String formatSizeBySecond(long bytes) {
        // Below 1024 the value stays whole bytes: 500 gives "500B/s".
        if (bytes < 1024) {
            return bytes + "B/s";
        }
        // 12595 gives "12.3KB/s"; 2097152 falls through to "2.0MB/s".
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB/s", bytes / 1024.0 / 1024.0);
    }
}
