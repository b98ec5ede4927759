package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.plugin.common.entity.SetMsgRuleByTimeRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and the no-disturb checks.
 */
public class DateUtil {

    /** Time stamp of REST signatures and request heads. */
    public static final SimpleDateFormat sequenceFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat sdf_minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat sdf_disturb = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getDateFormat(long time, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(new Date(time));
        }
    }

    /** The request time of PBS request heads. */
    public static String getDefaultFormat() {
        return getDateFormat(System.currentTimeMillis(), sequenceFormat);
    }

    /** The time in RFC 1123 form (GMT), as HTTP Date headers carry it. */
    public static String toGMTString(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Milliseconds given as text, as "yyyy-MM-dd HH:mm:ss"; "" when not a number. */
    public static String getCurrentTime(String millis) {
        try {
            return new SimpleDateFormat(FULL_PATTERN, Locale.getDefault()).format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentTimeYMD(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    private static Calendar parseFull(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FULL_PATTERN, Locale.getDefault()).parse(time));
        } catch (Exception e) {
            // leaves now
        }
        return calendar;
    }

    /** Month (1-12) of a "yyyy-MM-dd HH:mm:ss" time. */
    public static int getMonth(String time) {
        return parseFull(time).get(Calendar.MONTH) + 1;
    }

    public static int getDay(String time) {
        return parseFull(time).get(Calendar.DAY_OF_MONTH);
    }

    /** Two-digit hour of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String getHour(String time) {
        return String.format(Locale.US, "%02d", parseFull(time).get(Calendar.HOUR_OF_DAY));
    }

    public static int getMinute(String time) {
        return parseFull(time).get(Calendar.MINUTE);
    }

    /** Weekday name of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String toWeek(String time) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(parseFull(time).getTime());
    }

    public static Date StringToDate(String date, DateStyle style) {
        if (date == null || style == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(style.getValue(), Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String DateToString(Date date, DateStyle style) {
        if (date == null || style == null) {
            return null;
        }
        return new SimpleDateFormat(style.getValue(), Locale.getDefault()).format(date);
    }

    public static long dateToStamp(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
    }

    public static String sFormatNowDate(Date date) {
        return new SimpleDateFormat(FULL_PATTERN, Locale.getDefault()).format(date);
    }

    /** Whole calendar days from the first date to the second. */
    public static int differentDays(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
    }

    /** A call length in seconds as "mm:ss" or "h:mm:ss". */
    public static String formatCallTime(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The month a message belongs to, as the header of history grids ("yyyy/MM"). */
    public static String getHistoryVideoTime(Context context, long time) {
        return new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Time of a moment/comment relative to now ("5 minutes ago", "yesterday"); with detail the
     * clock time of older dates is shown as well.
     */
    public static String getCircleTime(Context context, long time, boolean detail) {
        long now = System.currentTimeMillis();
        if (now - time < DateUtils.WEEK_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | (detail ? DateUtils.FORMAT_SHOW_TIME : 0);
        return DateUtils.formatDateTime(context, time, flags);
    }

    /** When a message was read: the clock time today, else date and time. */
    public static String getReadTime(Context context, long time) {
        int flags = DateUtils.isToday(time) ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime(context, time, flags);
    }

    private static SetMsgRuleByTimeRequest getMsgRule() {
        SharedPreferences sp = ECPreferences.getSharedPreferences();
        if (sp == null) {
            return null;
        }
        String json = sp.getString(ECPreferenceSettings.SET_MSG_Rule_By_Time.getId(), "");
        if (TextUtil.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, SetMsgRuleByTimeRequest.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether now lies in the no-disturb period of the stored rule (state "1", start and end as
     * "HH:mm"; an end before the start runs past midnight).
     */
    public static boolean checkIsInNoDisturbPeriod() {
        SetMsgRuleByTimeRequest rule = getMsgRule();
        if (rule == null || !"1".equals(rule.getState())) {
            return false;
        }
        int start = minutesOfDay(rule.getStartTime());
        int end = minutesOfDay(rule.getEndTime());
        if (start < 0 || end < 0 || start == end) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return start < end ? current >= start && current < end : current >= start || current < end;
    }

    /** Whether the stored rule mutes all day (state "1" with the same start and end). */
    public static boolean isAllDisturbTime() {
        SetMsgRuleByTimeRequest rule = getMsgRule();
        if (rule == null || !"1".equals(rule.getState())) {
            return false;
        }
        int start = minutesOfDay(rule.getStartTime());
        return start >= 0 && start == minutesOfDay(rule.getEndTime());
    }

    private static int minutesOfDay(String hhmm) {
        if (TextUtil.isEmpty(hhmm)) {
            return -1;
        }
        try {
            Date date;
            synchronized (sdf_disturb) {
                date = sdf_disturb.parse(hhmm.trim());
            }
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        } catch (ParseException e) {
            return -1;
        }
    }
}
