/*
 * Formats and parses dates with SimpleDateFormat in fixed patterns, for display and for
 * scheduling. displayEventTime labels an event as today or yesterday relative to local midnight,
 * formatShareEndDate picks one of two patterns by year, and setOnceTime turns a clock time into
 * its next future occurrence using string2hhmm and strToDate. Each method builds its own formatter
 * on every call, so no formatter is shared between calls or threads.
 */
package com.example.dhcommonlib.util;

import android.content.Context;

import com.example.dhcommonlib.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeDataHelper {

    /**
     * 日期格式：精确到秒
     */
    public static final String longFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期格式：精确到秒
     */
    public static final String shortFormat = "HH:mm:ss";


    /**
     * 日期格式：精确到分
     */
    public static final String simpleFormat = "HH:mm";

    /**
     * 按指定格式将日期转换为字符串
     */
    public static String date2Str(Date date, String format) {
        // Uses the default locale; both format and date must be non-null for the formatter to
        // work.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String result = dateFormat.format(date);
        return result;
    }

    /**
     * @param eventTime 事件时间
     */
    public static String displayEventTime(long eventTime) {
        SimpleDateFormat sDateFormatYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sDateFormatDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sDateFormatSimple = new SimpleDateFormat("MM-dd HH:mm:ss");
        SimpleDateFormat sDateFormatShort = new SimpleDateFormat("HH:mm:ss");
        // curSystemTime serves only the year comparison further down; the today/yesterday split
        // uses local midnight instead.
        long curSystemTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        String curYear = String.valueOf(calendar.get(Calendar.YEAR));
        String curMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String curDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        curMonth = curMonth.length() == 1 ? "0" + curMonth : curMonth;
        curDay = curDay.length() == 1 ? "0" + curDay : curDay;
        // Builds today's local midnight as text; month and day were zero-padded above so the
        // string has the yyyy-mm-dd hh:mm:ss shape that Timestamp.valueOf parses in the default
        // time zone.
        String compareTargetTimeStr = curYear + "-" + curMonth + "-" + curDay + " " + "00:00:00";
        Timestamp compareTargetTimeStamp = Timestamp.valueOf(compareTargetTimeStr);
        long compareTime = compareTargetTimeStamp.getTime();

        // Seconds from the event back to today's midnight; integer division truncates toward zero,
        // so an event 500 ms before midnight gives 0 and counts as today. Events at or after
        // midnight, future ones included, give 0 or less.
        long compareResult = (compareTime - eventTime) / 1000;
        if (compareResult <= 0) {
            return "今天 " + sDateFormatShort.format(eventTime);
        } else if (compareResult > 0 && compareResult <= 24 * 60 * 60) {
            return "昨天 " + sDateFormatShort.format(eventTime);
        } else {
            // Older events show month-day-time when in the current year and the full date
            // otherwise; the years are compared as yyyy text parsed to int.
            int curYearData = Integer.parseInt(sDateFormatYear.format(curSystemTime));
            int yearData = Integer.parseInt(sDateFormatYear.format(eventTime));
            if (curYearData == yearData) {
                return sDateFormatSimple.format(eventTime);
            } else {
                return sDateFormatDetail.format(eventTime);
            }
        }
    }

    /**
     * Same classification as displayEventTime(long), but the today and yesterday prefixes come
     * from the dhcommonlib_today and dhcommonlib_yestoday string resources, so they follow the
     * app's language.
     */
    public static String displayEventTime(long eventTime, Context context) {
        SimpleDateFormat sDateFormatYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sDateFormatDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sDateFormatSimple = new SimpleDateFormat("MM-dd HH:mm:ss");
        SimpleDateFormat sDateFormatShort = new SimpleDateFormat("HH:mm:ss");
        long curSystemTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        String curYear = String.valueOf(calendar.get(Calendar.YEAR));
        String curMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String curDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        curMonth = curMonth.length() == 1 ? "0" + curMonth : curMonth;
        curDay = curDay.length() == 1 ? "0" + curDay : curDay;
        String compareTargetTimeStr = curYear + "-" + curMonth + "-" + curDay + " " + "00:00:00";
        Timestamp compareTargetTimeStamp = Timestamp.valueOf(compareTargetTimeStr);
        long compareTime = compareTargetTimeStamp.getTime();

        long compareResult = (compareTime - eventTime) / 1000;
        if (compareResult <= 0) {
            return context.getResources().getString(R.string.dhcommonlib_today) + " " + sDateFormatShort.format(eventTime);
        } else if (compareResult > 0 && compareResult <= 24 * 60 * 60) {
            return context.getResources().getString(R.string.dhcommonlib_yestoday) + " " + sDateFormatShort.format(eventTime);
        } else {
            int curYearData = Integer.parseInt(sDateFormatYear.format(curSystemTime));
            int yearData = Integer.parseInt(sDateFormatYear.format(eventTime));
            if (curYearData == yearData) {
                return sDateFormatSimple.format(eventTime);
            } else {
                return sDateFormatDetail.format(eventTime);
            }
        }
    }

    /**
     * Returns null if either pattern is null. dateFormat2 is used only when time falls in a later
     * year than the current one; the current or any earlier year gets dateFormat1.
     */
    public static String formatShareEndDate(long time, String dateFormat1, String dateFormat2) {
        if (dateFormat1 == null || dateFormat2 == null) return null;
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(dateFormat1, Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(dateFormat2, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // The current year must be read before setTimeInMillis, because the same Calendar is then
        // reused to hold the target time.
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        if (calendar.get(Calendar.YEAR) > currentYear) {
            return simpleDateFormat2.format(new Date(time));
        } else {
            return simpleDateFormat1.format(new Date(time));
        }
    }

    /**
     * @return 系统时间
     */
    public static String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * @return 系统时间
     */
    public static String getDateCN() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateEN() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateEN(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    public static String getDateHMS(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    public static String getDateYMD(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(time));
    }

    public static String getTime(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Expects yyyy-MM-dd HH:mm:ss; on a parse failure it prints the error and returns -1 instead
     * of throwing.
     */
    public static long getTimeStamp(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? -1 : date.getTime();
    }

    /**
     * Turns a time into its next occurrence as yyyy-MM-dd HH:mm:ss. A bare HH:mm:ss or HH:mm is
     * first placed on today's date. Example: "07:30" read at 09:00 becomes today 07:30:00, which
     * has passed, so 24 hours are added and tomorrow 07:30:00 is returned; "22:15" read at 09:00
     * comes back as today 22:15:00.
     */
    public static String setOnceTime(String oldTime) {
        Date olddate = string2hhmm(oldTime);
        // Reparsing with the full pattern tells whether string2hhmm matched only a time of day,
        // whose date part is then the epoch day rather than today, so only its time is kept.
        if (strToDate(oldTime, longFormat) == null) {
            olddate = strToDate(date2Str(new Date(), "yyyy-MM-dd ") + date2Str(olddate, shortFormat), longFormat);
        }
        if (olddate.before(new Date())) {
            long longTime = olddate.getTime();
            // Adds exactly 24 hours in milliseconds once; a full date-time lying more than a day
            // in the past is moved by just that one day.
            long timeStamp = longTime + 24 * 60 * 60 * 1000;
            return date2Str(new Date(timeStamp), longFormat);
        }else {
            return date2Str(olddate, longFormat);
        }
    }

    /**
     * Returns null on any parse failure, swallowing the exception; string2hhmm relies on that null
     * to try the next pattern.
     */
    public static Date strToDate(String sDate, String datePattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        Date date = null;
        try {
            date = sdf.parse(sDate);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Tries the longest pattern first because parse accepts a matching prefix: with HH:mm tried
     * first, "07:30:45" would parse as 07:30 and lose its seconds. Returns null if none of the
     * three patterns matches.
     */
    public static Date string2hhmm(String oldTime) {
        Date date = strToDate(oldTime, longFormat);
        if (date == null) {
            date = strToDate(oldTime, shortFormat);
        }
        if (date == null) {
            date = strToDate(oldTime, simpleFormat);
        }
        return date;
    }
}
