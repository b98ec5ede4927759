/*
 * Converts between dp and pixels using the display metrics of a context's resources, and reads
 * screen width and height from the same metrics. dip2px and px2dip add 0.5 and truncate, which
 * rounds half up for positive values. fromDPToPix and getDisplayMetrics use Math.round instead.
 * The one-argument dip2px uses the app-wide context.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * dp/px conversions and screen metrics.
 */
public class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dpValue) {
        return dip2px(RongXinApplicationContext.getContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * getDensity(context) + 0.5F);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / getDensity(context) + 0.5F);
    }

    public static int fromDPToPix(Context context, int dp) {
        return Math.round(getDensity(context) * dp);
    }

    public static int getMetricsDensity(Context context, float height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline density, so 48 at 480 dpi gives 48 × 480 / 160 = 144.
        return Math.round(height * metrics.densityDpi / 160.0F);
    }

    public static int getDisplayMetrics(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
