/*
 * Picks a greeting from the hour of the device's current local time.
 */
package com.obrevo.rsperson.util;

import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按当前时段问候
     */
    public static String getCurrentHi() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Each branch takes the hours below its bound that earlier branches left, e.g. 13 gives
        // 中午好 and 14 gives 下午好; hours 18 to 23 fall through to the last line.
        if (hour < 6) {
            return "凌晨好";
        } else if (hour < 9) {
            return "早上好";
        } else if (hour < 12) {
            return "上午好";
        } else if (hour < 14) {
            return "中午好";
        } else if (hour < 18) {
            return "下午好";
        }
        return "晚上好";
    }
}
