package com.yuntongxun.plugin.im.ui.history;

import java.util.Calendar;
import java.util.List;

/**
 * One month of the message calendar: the month and the days in it that have messages.
 */
public class MessageCalendar {

    private Calendar calendar;
    private List<Integer> dayList;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public List<Integer> getDayList() {
        return dayList;
    }

    public void setDayList(List<Integer> dayList) {
        this.dayList = dayList;
    }

    @Override
    public String toString() {
        return "MessageCalendar{" + "calendar=" + calendar + ", " + "dayList=" + dayList + "}";
    }

}
