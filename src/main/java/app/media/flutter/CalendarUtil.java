/*
 * Adds and removes events in the system calendar through the Android calendar content provider.
 * addCalendarEvent first resolves a calendar id with getOrCreateCalendarId, which queries existing
 * calendars and, only if none is found, inserts a local calendar as a sync adapter and queries
 * again. It then inserts the event and an alert reminder tied to it, returning the event id or -1
 * when a step fails. deleteCalendarEvent removes one event by id and reports only through MyLog.
 */
package app.media.flutter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarUtil {

    // 修改系统日历信息
    public static String calendarsUri = "content://com.android.calendar/calendars";
    public static String eventsUri = "content://com.android.calendar/events";
    public static String remindersUri = "content://com.android.calendar/reminders";

    public static String calendarName = "boohee";

    /**
     * The account name goes into ACCOUNT_NAME and OWNER_ACCOUNT and is repeated in the
     * sync-adapter query parameters, so these values have to agree.
     */
    public static String accountName = "Magic";
    public static String accountDisplayName = "Magic账户";

    public static final String TAG = "b";

    /**
     * Creates a visible, owner-access local calendar in the default time zone; returns the row id
     * parsed from the inserted URI, or -1 when the provider returns null.
     */
    public static long insertLocalCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();

        value.put(CalendarContract.Calendars.NAME, calendarName);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        // ACCOUNT_TYPE_LOCAL 常量应用于 Calendars.ACCOUNT_TYPE
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);  // 读写权限
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // Writing calendars needs the caller-is-sync-adapter flag together with the account name
        // and type, which match the values put above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * After a successful insert the id is looked up again with queryCalendarId instead of using
     * the returned long. With no calendars on the device, the first query gives -1, the insert
     * gives a row id of zero or more, and the second query finds the new calendar as its first
     * row.
     */
    public static int getOrCreateCalendarId(Context context) {
        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        } else {
            long createdCalendarId = insertLocalCalendar(context);
            if (createdCalendarId >= 0) {
                return queryCalendarId(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * Queries every calendar with no selection and returns the _ID of the first row, whichever
     * account owns it; -1 when the cursor is null or has no rows.
     */
    public static int queryCalendarId(Context context) {
        Uri cal = Uri.parse(calendarsUri);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(cal, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * dtStart and dtEnd are epoch milliseconds written as DTSTART and DTEND, and timeBefore is how
     * many minutes before the start the reminder fires. Returns -1 for a null context or when no
     * calendar id can be found.
     */
    public static long addCalendarEvent(Context context, String title, String description,
                                        long dtStart, long dtEnd, int timeBefore) {

        if(context == null) {
            return -1;
        }
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            Log.i(TAG, "add account fail calId < 0 ");
            return -1;
        }

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(dtStart);
        Date start = mCalendar.getTime();
        long startTime = start.getTime();
        mCalendar.setTimeInMillis(dtStart + 20 * 60 * 1000);
        Date end = mCalendar.getTime();
        long endTime = end.getTime();

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        // 插入账户的id
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, dtEnd);
        event.put(CalendarContract.Events.HAS_ALARM, 1);

        // The event time zone is fixed here and does not follow the device default used for the
        // local calendar.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        // 这个返回值是用来查询用的
        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
        if (newEvent == null) { // 添加日程不成功
            Log.i(TAG, "add calender fail");
            return -1;
        }

        // 提醒的设置
        ContentValues values = new ContentValues();
        // The reminder is linked by the id taken from the last segment of the event URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 设置提前提醒的时间 分钟为单位
        values.put(CalendarContract.Reminders.MINUTES, timeBefore);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);
        // A null reminder URI also returns -1; the event inserted above is not removed here.
        if (uri == null) { // 添加闹钟提醒不成功
            Log.i(TAG, "add calender reminder fail");
            return -1;
        }
        Log.i(TAG, "add calender success");
        return ContentUris.parseId(newEvent);
    }

    /**
     * @param id 要删除的日程id
     */
    public static void deleteCalendarEvent(Context context, long id) {
        if(context == null) {
            return;
        }
        // Any exception from the provider is caught and only logged, so callers get no signal of
        // failure.
        try {
            MyLog.i(TAG, "delete calendar id:" + id);
            Uri uri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
            // The count is the number of rows deleted, so an id with no matching event logs
            // success with 0.
            int deletedRows = context.getContentResolver().delete(uri, null, null);
            if (deletedRows == -1) {
                MyLog.i(TAG, "delete calendar err:" + deletedRows);
            } else {
                MyLog.i(TAG, "delete calendar success:" + deletedRows);
            }
        } catch (Exception e) {
            MyLog.i(TAG, "delete calendar err:");
        }

    }

}
