/*
 * Converts dp to pixels and reports the full display resolution as text.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸相关
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        // Rounds half up like DensityUtil.dp2px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕分辨率，格式 "宽x高"
     */
    public static String getResolutionRatio(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, system bars included, giving text such as
        // "1080x2340".
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
