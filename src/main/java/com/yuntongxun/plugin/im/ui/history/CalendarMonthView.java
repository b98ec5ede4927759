/*
 * Draws one month as a grid of day cells in a flow layout, seven cells per screen width, and
 * reports taps on days that have messages. The owner calls setMonthCalendar with the month data
 * and the currently selected date. That call clears and rebuilds every cell, so it can be called
 * again to redraw. Each day cell carries its midnight Calendar as a view tag, which the click
 * handler hands to the listener set by setOnDateSelectedListener.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.view.FlowLayout;
import com.yuntongxun.plugin.im.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarMonthView extends LinearLayout {

    private FlowLayout flowLayout;
    private Context context;
    private TextView monthTv;
    private OnDateSelectedListener onDateSelectedListener;
    private int width;

    public CalendarMonthView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Cell size is a seventh of the screen width so a row holds one week. The context must be
        // an Activity, since it is cast for the screen measure.
        width = DemoUtils.getScreenWidth((Activity) context) / 7;
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_month, this, true);
        flowLayout = findViewById(R.id.flow_layout);
        monthTv = findViewById(R.id.month_tv);
    }

    public void setMonthCalendar(final MessageCalendar messageCalendar, Calendar selectedCalender) {
        flowLayout.removeAllViews();
        Calendar date = messageCalendar.getCalendar();
        Date monthDate = date.getTime();
        List<Integer> days = messageCalendar.getDayList();
        Calendar firstDayOfMonth = getStartDayOfMonth(monthDate);
        // MONTH is zero-based, so March 2024 shows as 2024.3.
        monthTv.setText(firstDayOfMonth.get(Calendar.YEAR) + "." + (firstDayOfMonth.get(Calendar.MONTH) + 1));
        int dayOfWeek = firstDayOfMonth.get(Calendar.DAY_OF_WEEK);
        // One blank square cell fills each weekday before the 1st. DAY_OF_WEEK runs from SUNDAY=1,
        // so a month starting on Wednesday (4) gets blanks for 1 to 3, three in all, and a Sunday
        // start gets none.
        if (dayOfWeek > Calendar.SUNDAY) {
            for (int i = Calendar.SUNDAY; i <= dayOfWeek - 1; i++) {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, width);
                TextView emptyView = new TextView(context);
                flowLayout.addView(emptyView, lp);
            }
        }
        // In the current month only days up to today are drawn; other months get all their days.
        int lastDay = getLastDay(monthDate);
        for (int i = 1; i <= lastDay; i++) {
            // Each day gets its own Calendar at midnight, set field by field and kept as the
            // cell's tag, so a click reports that exact date.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, i);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // A null day list means no day has messages, so every cell is drawn light and none is
            // clickable.
            boolean hasMsg = days != null && days.contains(i);

            boolean isSelected = selectedCalender.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    selectedCalender.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                    && selectedCalender.get(Calendar.DAY_OF_MONTH) == i;

            Calendar todayCalendar = Calendar.getInstance();

            boolean isToday = todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    todayCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                    && todayCalendar.get(Calendar.DAY_OF_MONTH) == i;

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            View dayView = View.inflate(context, R.layout.layout_day_of_month, null);
            dayView.setTag(calendar);
            TextView dayTv = dayView.findViewById(R.id.day_tv);
            TextView todayTv = dayView.findViewById(R.id.today_tv);
            dayTv.setText(i + "");
            // Days with messages use the dark text colour and the rest the light one. A selected
            // day then overrides this with white text on a dot background whose style again
            // depends on hasMsg.
            dayTv.setTextColor(getResources().getColor(hasMsg ? R.color.base_text_dark_color : R.color.base_text_light_color));
            // INVISIBLE rather than GONE keeps the label's space in every cell.
            todayTv.setVisibility(isToday ? View.VISIBLE : View.INVISIBLE);

            if (isSelected) {
                dayTv.setTextColor(getResources().getColor(R.color.white));
                dayTv.setBackgroundResource(hasMsg ? R.drawable.selected_day_dot_shape : R.drawable.un_selected_day_dot_shape);
                todayTv.setTextColor(hasMsg ? Color.parseColor("#367EE8") : getResources().getColor(R.color.base_text_light_color));
            }

            // Only days with messages get a click listener, so empty days cannot be selected from
            // here.
            if (hasMsg) {
                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = (Calendar) v.getTag();
                        if (onDateSelectedListener != null) {
                            onDateSelectedListener.onDateSelected(calendar);
                        }
                    }
                });
            }
            flowLayout.addView(dayView, layoutParams);
        }
    }

    /**
     * Returns the first day of the given date's month at midnight. The caller uses it for the
     * title and for the weekday of the 1st.
     */
    private Calendar getStartDayOfMonth(Date date) {
        long millis = date.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private Calendar getEndDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    /**
     * Returns the number of the last day to draw. roll changes DAY_OF_MONTH without carrying into
     * the month, so rolling the 1st back by one wraps to the last day of the same month, for
     * example 29 for February 2024 and 31 for March.
     */
    private int getLastDay(Date date) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(date);

        if (todayCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && todayCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)) {
            return todayCalendar.get(Calendar.DAY_OF_MONTH);
        }

        nowCalendar.set(Calendar.DAY_OF_MONTH, 1);
        nowCalendar.roll(Calendar.DAY_OF_MONTH, -1);
        return nowCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar selectedDate);
    }
}
