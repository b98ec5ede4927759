package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Last-refresh time of the pull-to-refresh header: the given text (with %s for the time) holding
 * the clock time today, month-day and time this year, else the full date.
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String mFormat;

    public DynamicTimeFormat(String format, Context context) {
        super("HH:mm", Locale.getDefault());
        this.mFormat = format == null ? "%s" : format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        String time = new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        String text = mFormat.contains("%s") ? String.format(mFormat, time) : mFormat + " " + time;
        return toAppendTo.append(text);
    }
}
