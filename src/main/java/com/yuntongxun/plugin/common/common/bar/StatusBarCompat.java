/*
 * Sets the status bar colour, then chooses dark or light icons from how bright that colour is.
 * From Android 6 it uses the system flag; below that it uses MeizuStatusBarCompat.
 */
package com.yuntongxun.plugin.common.common.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar; on a light colour the icons turn dark (Android 6+, and Flyme's own
 * flag).
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        // Below Android 5 nothing is changed.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar would ignore the colour, and the colour is only drawn with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        boolean light = isLightColor(statusColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        } else {
            MeizuStatusBarCompat.setStatusBarDarkIcon(activity, light);
        }
    }

    static boolean isLightColor(int color) {
        // Weighted brightness from 0 to 1: white gives 1.0 and pure yellow (255, 255, 0) gives
        // 0.886, both light. Alpha must exceed 0x80, so half-transparent colours count as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return Color.alpha(color) > 0x80 && luminance > 0.7;
    }
}
