package com.mm.android.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text of the screens. Times given as long are milliseconds since the epoch.
 */
public class TimeUtils {
    private static final String STICKY_HEADER_FORMAT = "yyyy-MM-dd";

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String long2String(long millis, String pattern) {
        return date2String(new Date(millis), pattern);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Reformats a report time from one pattern to another; text that does not match comes back as
     * it is.
     */
    public static String string2StringForReport(String text, String inPattern, String outPattern) {
        Date date = stringToDate(text, inPattern);
        return date == null ? text : date2String(date, outPattern);
    }

    /**
     * A time of today in the today pattern, of yesterday in the yesterday pattern, anything else in
     * the other pattern. A null yesterday pattern uses the other one.
     */
    public static String displayTime(long millis, String todayPattern, String yesterdayPattern, String otherPattern) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long todayStart = midnight.getTimeInMillis();
        long yesterdayStart = todayStart - 24L * 3600 * 1000;
        String pattern;
        if (millis >= todayStart) {
            pattern = todayPattern;
        } else if (millis >= yesterdayStart && yesterdayPattern != null) {
            pattern = yesterdayPattern;
        } else {
            pattern = otherPattern;
        }
        return long2String(millis, pattern);
    }

    public static boolean isToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True for any day before today; today and later days give false.
     */
    public static boolean isBeforeToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return calendar.get(Calendar.YEAR) < now.get(Calendar.YEAR);
        }
        return calendar.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The day header under which a recording of that time is listed.
     */
    public static String getStickyHeader(long millis) {
        return long2String(millis, STICKY_HEADER_FORMAT);
    }
}
