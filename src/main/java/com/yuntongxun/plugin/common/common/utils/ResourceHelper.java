/*
 * Static lookups against the given context's resources: a dimension in pixels, a drawable through
 * ContextCompat, and the display height in pixels.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups.
 */
public class ResourceHelper {

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
