package com.yuntongxun.plugin.common.common;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Turns a translucent activity (as swipe-back makes it) opaque again, so the activities behind
 * it stop being drawn.
 */
public class SwipTranslucentMethodUtils {

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(false);
                return;
            }
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            // not supported on this system
        }
    }
}
