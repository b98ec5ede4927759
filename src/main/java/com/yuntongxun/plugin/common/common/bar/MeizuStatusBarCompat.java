package com.yuntongxun.plugin.common.common.bar;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status bar icons on Meizu (Flyme) systems, which use their own window flag; elsewhere
 * nothing happens.
 */
public class MeizuStatusBarCompat {

    /** @return whether the Flyme flag was set */
    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = dark ? value | bit : value & ~bit;
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
