/*
 * Converts dp to pixels with the display density.
 */
package com.obrevo.rsperson.util;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to nearest: 10 dp at 2.75 is 27.5, plus 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
