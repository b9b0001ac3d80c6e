package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time text as the server exchanges it ("yyyy-MM-dd HH:mm:ss", local time), seconds, day checks.
 */
public class TimeUtils2 {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(millis);
    }

    /** The time in the given SimpleDateFormat pattern, local time. */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(millis);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text, or 0 when it is empty or in another form. */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            Logger2.error("TimeUtils2", "bad time: " + time);
            return 0;
        }
    }

    /** Same as parseTime; the server's local times use the same form. */
    public static long parseLocalTime(String time) {
        return parseTime(time);
    }

    /** Same as parseTime, for message times. */
    public static long parseMessageTime(String time) {
        return parseTime(time);
    }

    /** Same as parseTime. */
    public static long parseTimeMillis(String time) {
        return parseTime(time);
    }

    /** The time as the server's text, to the second ("yyyy-MM-dd HH:mm:ss", local time); parseTime reads it back. */
    public static String toSeconds(long millis) {
        return formatTime(millis);
    }

    /** Now, in seconds since 1970. */
    public static int getTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Offset of the device time zone from UTC now, in seconds (28800 for UTC+8). */
    public static long getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The device time zone offset in seconds, as push subscriptions send it. */
    public static int getInterval() {
        return (int) getTimeZoneOffset();
    }

    public static boolean isToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** True when the calendar's day is before today. */
    public static boolean isBeforeToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            return calendar.get(Calendar.YEAR) < today.get(Calendar.YEAR);
        }
        return calendar.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR);
    }

    /** True when the calendar's month is before the current month. */
    public static boolean isBeforeCurrentMonth(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return calendar.get(Calendar.YEAR) < now.get(Calendar.YEAR);
        }
        return calendar.get(Calendar.MONTH) < now.get(Calendar.MONTH);
    }
}
