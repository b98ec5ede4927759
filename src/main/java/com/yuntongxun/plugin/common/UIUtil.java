package com.yuntongxun.plugin.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Works around Android 8.0, which refuses a fixed orientation on translucent or floating
 * activities ("Only fullscreen opaque activities can request orientation").
 */
public class UIUtil {

    /** Whether the activity's theme makes its window translucent or floating. */
    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }

    /** Clears the activity's requested orientation; true when that was done. */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
