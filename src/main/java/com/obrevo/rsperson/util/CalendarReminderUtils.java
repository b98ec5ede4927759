/*
 * Adds events to the system calendar and deletes them through the CalendarContract provider,
 * reporting each outcome to a caller listener that is called without a null check. Adding first
 * finds a calendar id, creating a local calendar when the query yields none. It then inserts an
 * event and its alert reminder, in that order, since the reminder needs the new event id. Deleting
 * removes events by exact title. Exceptions are caught, printed and turned into the fail callback.
 */
package com.obrevo.rsperson.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历提醒：添加与按标题删除
 */
public class CalendarReminderUtils {
    private static final String ACCOUNT_NAME = "rsperson";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String DISPLAY_NAME = "RS Person";

    public interface OnCalendarEventCreateListener {
        void onCreateSuccess();

        void onCreateFail();
    }

    public interface OnCalendarEventDeleteListener {
        void onDeleteSuccess();

        void onDeleteFail();
    }

    /**
     * 已有日历账户的 id；没有时新建本地账户，失败返回 -1
     */
    private static long checkAndAddCalendarAccount(Context context) {
        // Takes the first calendar row of any account, not only the local one created below.
        // try-with-resources accepts a null cursor and then skips close; a failed query falls
        // through to creating a calendar.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Calendars can only be inserted as a sync adapter, so the URI carries the caller flag
        // plus an account name and type that match the values.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        try {
            Uri result = context.getContentResolver().insert(uri, values);
            // parseId reads the new row id from the end of the returned URI.
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 添加日程，并在开始前 previousMinute 分钟提醒
     */
    public static void addCalendarEvent(Context context, String title, String description, long reminderTime,
                                        int previousMinute, OnCalendarEventCreateListener listener) {
        try {
            long calendarId = checkAndAddCalendarAccount(context);
            if (calendarId < 0) {
                // An id of -1 means both the lookup and the creation failed.
                listener.onCreateFail();
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, reminderTime);
            // Each event lasts one hour: DTEND is 60*60*1000 = 3,600,000 ms after the start, both
            // in epoch milliseconds.
            event.put(CalendarContract.Events.DTEND, reminderTime + 60 * 60 * 1000L);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                listener.onCreateFail();
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // The alert fires previousMinute minutes before DTSTART, e.g. 15 with a 09:00 start
            // alerts at 08:45.
            reminder.put(CalendarContract.Reminders.MINUTES, previousMinute);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri reminderUri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            if (reminderUri == null) {
                // The event inserted above stays in the calendar even though failure is reported.
                listener.onCreateFail();
            } else {
                listener.onCreateSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers any provider error, such as a SecurityException when calendar permission is
            // not granted.
            listener.onCreateFail();
        }
    }

    /**
     * 删除标题相同的日程
     */
    public static void deleteCalendarEvent(Context context, String title, OnCalendarEventDeleteListener listener) {
        try {
            // Matches the exact title in every calendar, so all events with that title are
            // removed, including those of other accounts.
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
            if (rows > 0) {
                listener.onDeleteSuccess();
            } else {
                // Zero matched rows is reported as failure too.
                listener.onDeleteFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDeleteFail();
        }
    }
}
