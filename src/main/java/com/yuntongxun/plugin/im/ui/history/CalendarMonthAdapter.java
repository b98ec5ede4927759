/*
 * Binds each MessageCalendar to a CalendarMonthView row of a recycler list and keeps one selected
 * date shared by every row. A tap on a day in any month replaces that date and redraws all rows,
 * so the old highlight clears. The date is then passed to the listener set from outside.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.im.R;

import java.util.Calendar;
import java.util.List;

public class CalendarMonthAdapter extends CommonAdapter<MessageCalendar> {

    /**
     * Starts at the moment the adapter is built, so today shows as selected until a day is tapped.
     * Each row compares against it by year, month and day only.
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    private CalendarMonthView.OnDateSelectedListener onDateSelectedListener;

    public CalendarMonthAdapter(Context context, int layoutId, List<MessageCalendar> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MessageCalendar messageCalendar, int position) {
        CalendarMonthView calendarMonthView = holder.getView(R.id.calendarMonthView);
        if (messageCalendar != null) {
            calendarMonthView.setMonthCalendar(messageCalendar, selectedCalendar);
            calendarMonthView.setOnDateSelectedListener(new CalendarMonthView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    selectedCalendar = calendar;
                    notifyDataSetChanged();
                    if (onDateSelectedListener != null) {
                        onDateSelectedListener.onDateSelected(selectedCalendar);
                    }
                }
            });
        }
    }

    public void setOnDateSelectedListener(CalendarMonthView.OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }
}
