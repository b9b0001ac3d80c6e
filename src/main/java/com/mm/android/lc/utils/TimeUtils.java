/*
 * Converts between dates, strings and fractions of a day, and formats times for display. Most
 * helpers build a new SimpleDateFormat per call. When parsing fails they print the stack trace and
 * return null, or the input unchanged. string2hhmm and stringToDate feed setOnceTime, which
 * anchors a bare time to today or tomorrow. The video-file helpers read a timestamp and a length
 * from a recording's path through LocalFileManager.
 */
package com.mm.android.lc.utils;

import com.mm.android.lc.localfile.LocalFileManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    
    private static SimpleDateFormat FORMAT_SAVE = new SimpleDateFormat("yyyyMMddHHmmss");
    private static SimpleDateFormat FORMAT_DISPLAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    public static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SHORT_FORMAT = "HH:mm:ss";
    public static final String SIMPLE_FORMAT = "HH:mm";
    
    /**
     * There are 86400 seconds in a day; this is the denominator of the progress conversions.
     */
    public static final int TOTAL_SECONDS = 3600 * 24;
    
    /**
     * Progress is the fraction of the day elapsed at the calendar's time of day, ignoring the
     * date: 12:00:00 gives 43200 / 86400 = 0.5.
     */
    public static float Calendar2Progress(Calendar cal) {
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);

        int sum = h * 3600 + m * 60 + s;
        return sum / (float) TOTAL_SECONDS;
    }
    
    /**
     * This is the inverse of Calendar2Progress, truncated to whole seconds: 0.75 gives 64800 s, so
     * 18:00:00. Only hour, minute and second carry meaning; the date fields are set to 0 and left
     * to Calendar's normalisation.
     */
    public static Calendar Progress2Calendar(float progress) {
        int sum = (int) (progress * TOTAL_SECONDS);
        int h = sum / 3600;
        int m = (sum / 60) % 60;
        int s = sum % 60;
        
        Calendar cal = Calendar.getInstance();
        cal.set(0, 0, 0, h, m, s);
        
        return cal;
    }
    
    /**
     * Tries a full date-time, then HH:mm:ss, then HH:mm, and returns the first result that parses,
     * or null if none does.
     */
    public static Date string2hhmm(final String hhmmss) {
        Date date = stringToDate(hhmmss, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            date = stringToDate(hhmmss, "HH:mm:ss");
            if (date == null) {
                date = stringToDate(hhmmss, "HH:mm");
            }
        }

        return date;
    }
    
    // Moves a time already in the past to the next day
    public static String setOnceTime(String hhmmss) {
        Date date = string2hhmm(hhmmss);
        // Only input without a date part is re-anchored, by joining today's date with the parsed
        // time. At 15:00, "08:00" becomes today at 08:00, which has passed, so tomorrow at 08:00
        // is returned; "18:00" stays today.
        if (stringToDate(hhmmss, LONG_FORMAT) == null) {
            date = stringToDate(date2String(new Date(), "yyyy-MM-dd ") + date2String(date, "HH:mm:ss"), LONG_FORMAT);
        }
            if (date.before(new Date())) {
                long before = date.getTime();
                // Adds exactly 24 hours in milliseconds, so a full date-time far in the past moves
                // forward by one day only.
                before+=(24*60*60*1000);
                Date dateBefore = new Date(before);
                return date2String(dateBefore, LONG_FORMAT);
            }
        return date2String(date, LONG_FORMAT);
    }
    
    public static Date String2DateEx(final String yyyymmdd, final String FORMAT_PATTERN) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_PATTERN);
        try {
            date = sdf.parse(yyyymmdd);
            // The deprecated Date setters clear the time of day, leaving midnight in the default
            // time zone; on a parse failure null is returned.
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    public static String date2String(Date date, final String FORMAT_PATTERN) {
        SimpleDateFormat formatAndToNow = new SimpleDateFormat(FORMAT_PATTERN);  
        return formatAndToNow.format(date);
    }
    
    /**
     * millis is milliseconds since the epoch, as Date(long) expects.
     */
    public static String long2String(long millis, final String FORMAT_PATTERN) {
        Date date = new Date(millis);
        // Locale.US keeps month names and digits independent of the device locale, unlike
        // date2String.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_PATTERN, Locale.US);
        return sdf.format(date);
    }

    public static String string2String(final String inStr, final String INPUT_FORMAT, final String OUTPUT_FORMAT) {
        SimpleDateFormat sdf = new SimpleDateFormat(INPUT_FORMAT, Locale.US);
        // If parsing fails, inStr is returned unchanged rather than null.
        String outStr = inStr;
        
        try {
            Date mDate = sdf.parse(inStr);
            sdf = new SimpleDateFormat(OUTPUT_FORMAT, Locale.US);
            outStr = sdf.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return outStr;
    }
    
    public static String displayTime(String beginTime, String strToday, String strYesterday, String strOther) {

        SimpleDateFormat todayFormat = strToday == null ? null : new SimpleDateFormat(strToday);
        SimpleDateFormat yesterdayFormat = strYesterday == null ? null : new SimpleDateFormat(strYesterday);
        SimpleDateFormat otherFormat = strOther == null ? null : new SimpleDateFormat(strOther);

        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }

        // Midnight today is built as a zero-padded JDBC timestamp string so Timestamp.valueOf
        // accepts it. beginTime must use the same yyyy-mm-dd hh:mm:ss form, or valueOf throws
        // IllegalArgumentException.
        Timestamp today = Timestamp.valueOf(year + "-" + month + "-" + day + " 00:00:00");
        long todayTime = today.getTime();

        Timestamp beginTimeStamp = Timestamp.valueOf(beginTime);
        long beginTimeTime = beginTimeStamp.getTime();

        long badge_time = todayTime - beginTimeTime;
        long over_time = badge_time / 1000;
        // A time at or after today's midnight counts as today, and one up to 86400 s before it
        // counts as yesterday: yesterday at 23:00 is 3600 s back. A null pattern falls back to a
        // fixed label, or to the raw milliseconds for older times.
        if (over_time <= 0) {
            return todayFormat == null ? "今天  " : todayFormat.format(beginTimeTime);
        } else if (over_time > 0 && over_time <= 3600 * 24) {
            return yesterdayFormat == null ? "昨天  " : yesterdayFormat.format(beginTimeTime);
        }

        return otherFormat == null ? String.valueOf(beginTimeTime) : otherFormat.format(beginTimeTime);
    }
    
    public static String getDateFromVideoFile(String filePathName){
        
        // The path must start with the user video directory. The text before the first underscore
        // is parsed as yyyyMMddHHmmssSSS and reformatted; if parsing fails, that text is returned
        // unchanged.
        String fileNameTemp =filePathName.substring(LocalFileManager.getUserVideoDir().length());
        String fileFiledate = fileNameTemp.split("_")[0];
        return TimeUtils.string2String(fileFiledate,"yyyyMMddHHmmssSSS","yyyy/MM/dd HH:mm:ss");
    }
    
    public static String getRecordTimeFromVideoFile(String filePathName){
        
        int length = LocalFileManager.getRecordLengthFromVideoFilePath(filePathName);
        // 125 seconds gives min 2 and seconds 5, each zero-padded to two digits; under a minute,
        // only the seconds are shown.
        int min = length / 60;
        int seconds = length % 60;
        String res = "";
        if (min > 0) {
            res = String.format("%02d分%02d秒", min, seconds);
        } else {
            res = String.format("%02d秒", seconds);
        }

        return res;
    }
    
    public static Date stringToDate(final String date, final String FORMAT_PATTERN) {
        Date mDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_PATTERN);

        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return mDate;
    }
    
    /**
     * month is Calendar's zero-based month. The time of day is kept from now, so today's date
     * gives an equal instant and returns false; only later days return true.
     */
    public static boolean compareDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis();

        calendar.set(year, month, day);
        long createTiem = calendar.getTimeInMillis();

        Date now = new Date(nowTime);
        Date create = new Date(createTiem);
        return create.after(now);
    }
}
