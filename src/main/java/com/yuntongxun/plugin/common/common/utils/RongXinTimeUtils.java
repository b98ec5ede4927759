package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Times of chat list rows and message items: the clock time today, "yesterday", the weekday
 * within a week, else the date.
 */
public class RongXinTimeUtils {

    /** With detail the clock time is added to days before today. */
    public static String getChattingItemTime(Context context, long time, boolean detail) {
        return getChattingItemTime(context, time, detail, true);
    }

    /** As above; without withTime days before today never show the clock time. */
    public static String getChattingItemTime(Context context, long time, boolean detail, boolean withTime) {
        if (time <= 0) {
            return "";
        }
        if (DateUtils.isToday(time)) {
            return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        detail = detail && withTime;
        int timeFlag = detail ? DateUtils.FORMAT_SHOW_TIME : 0;
        if (System.currentTimeMillis() - time < 7 * DateUtils.DAY_IN_MILLIS && time < System.currentTimeMillis()) {
            if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
                String yesterday = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                        DateUtils.DAY_IN_MILLIS).toString();
                return detail ? yesterday + " " + DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME) : yesterday;
            }
            return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_WEEKDAY | timeFlag);
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | timeFlag;
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            flags |= DateUtils.FORMAT_NO_YEAR;
        } else {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, time, flags);
    }
}
