/*
 * Converts between epoch milliseconds, Date objects and formatted strings. It also labels times
 * relative to the current day, parses schedule times given in several patterns, reads timestamps
 * and record lengths out of video file paths, and stores a long preference. parseTime and
 * formatScheduleTime build on parseDate and formatDate. Every method creates its own
 * SimpleDateFormat for each call, so no formatter is shared between calls. Some methods fix
 * Locale.US, while others use the device's default locale.
 */
package com.mm.android.lc.sound;

import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.common.App;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	/**
	 * Format a date to the specific feature.
	 * @param date
	 * 			the date time
	 * @param dteStr
	 * 			the string of date format
	 * @return
	 * 			the formatted time
	 */
	public static String formatTimestamp(long date, String dteStr) {
		Date time = new Date(date);
		// Locale.US keeps digits and month names the same whatever the device locale is.
		SimpleDateFormat dateformat = new SimpleDateFormat(dteStr, Locale.US);
		return dateformat.format(time);
	}
	
	/**
	 * Format the time stamp (yyyyMMddHHmmssSSS) in a video file path to "yyyy/MM/dd HH:mm:ss" format.
	 * @param dateStr
	 * 			the video file path to convert
	 * @return
	 * 			the formatted time
	 */
	public static String formatVideoFileTime(String dateStr) {
		// dateStr must begin with the user video directory path, because that many characters are
		// cut off. A shorter string throws StringIndexOutOfBoundsException. The timestamp is the
		// text before the first underscore.
		String getDate = dateStr.substring(LocalFileManager.getUserVideoDir().length());
		String subStr = getDate.split("_")[0];
		return reformatDate(subStr, "yyyyMMddHHmmssSSS", "yyyy/MM/dd HH:mm:ss");
	}
	
	/**
	 * Format a string to other date format.
	 * @param dateStr
	 * 			the date string to convert
	 * @param oldFormat
	 * 			the specifically date string to format the date string
	 * @param newFormat
	 * 			the format which new date follow
	 * @return
	 * 			the formatted date string
	 */
	public static String reformatDate(String dateStr, String oldFormat, String newFormat) {
		SimpleDateFormat format = new SimpleDateFormat(oldFormat, Locale.US);
		String dateString = dateStr;
		try {
			Date date = format.parse(dateString);
			SimpleDateFormat newDataformat = new SimpleDateFormat(newFormat, Locale.US);
			dateString = newDataformat.format(date);
		} catch (ParseException e) {
			// When parsing fails, the caller gets the input string back unchanged.
			e.printStackTrace();
		}
		
		return dateString;
	}
	
    public static String formatDate(Date d, String dteStr) {
        // A null date gives an empty string. formatScheduleTime depends on this.
        if (d == null) {
            return "";
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat(dteStr);
        
        return sdf.format(d);
    }
    
    public static Date parseDate(String d, String dteStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(dteStr);
        
        Date date = null;
        try {
            date = sdf.parse(d);
        }
        catch (ParseException e) {
            // Parse failures return null, and parseTime uses that null to try the next pattern.
            e.printStackTrace();
        }
        
        return date;
    }
    
    public static void saveLong(String key, long l) {
    	PreferenceHelper.getInstance(App.getInstance()).putLong(key, l);
    }
    
    /**
	 * Format the record length stored in a video file path.
	 * @param recordFilePath
	 * 			the record file path
	 * @return
	 * 			the record time formatted
	 */
	public static String formatRecordLength(String recordFilePath) {
		// The starting value is always overwritten below. For example, 125 seconds gives minuteInt
		// 2 and secondInt 5, so the result is 02'05". For 45 seconds the result is 45", with no
		// minute part.
		String recordTime = "00\"";
		int recordTimeInt = LocalFileManager.getRecordLengthFromVideoFilePath(recordFilePath);
		int minuteInt = recordTimeInt / 60;
		int secondInt = recordTimeInt % 60;
		if (minuteInt > 0) {
			recordTime = String.format("%02d'%02d\"", minuteInt, secondInt);
		}
		else {
			recordTime = String.format("%02d\"", secondInt);
		}
		
		return recordTime;
	}
    
    /*
     * 修改能接受几种时间格式
     */
    public static Date parseTime(String myDate) {
    	Date date = null;
    	// The patterns are tried from most to least complete, and null means none matched. A
    	// time-only match falls on the epoch day, which is why formatScheduleTime moves it to
    	// today.
    	date = parseDate(myDate, "yyyy-MM-dd HH:mm:ss");
    	if (date == null) {
    		date = parseDate(myDate, "HH:mm:ss");
    	}
    	if (date == null) {
    		date = parseDate(myDate, "HH:mm");
    	}
    	
    	return date;
    }
    
    public static String formatScheduleTime(String myDate) {
        String output = null;
        Date mDate = parseTime(myDate);
        Date nDate = new Date();
        // A time-only input is taken as that time today.
        if (parseDate(myDate, "yyyy-MM-dd HH:mm:ss") == null) {
            // If nothing parsed, mDate is null and formatDate returns "". The rebuilt string then
            // fails the full pattern, so mDate stays null and the method returns "".
            mDate = parseDate(formatDate(nDate, "yyyy-MM-dd ") + formatDate(mDate, "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        }
        
        // A time before now is pushed one day, 86,400,000 ms, ahead.
        if (mDate != null && mDate.before(nDate)) {
        	long outputDate = mDate.getTime();
            outputDate += (1000 * 60 * 60 * 24);
            output = formatDate(new Date(outputDate), "yyyy-MM-dd HH:mm:ss");
        }
        else {
        	// Reached with a null mDate for unparseable input, which gives "".
        	output = formatDate(mDate,"yyyy-MM-dd HH:mm:ss");
        }
        
        return output;
    }
    
    public static String formatRelativeTime(long time, String defaultCurrentDayFormat,
    		String defaultYesterdayFormat, String defaultBeforeFormat) {
    	SimpleDateFormat sdf = null;
    	SimpleDateFormat sdf1 = null;
    	SimpleDateFormat sdf2 = null;
    	
    	// Each format is optional. A missing one falls back to a fixed label, or to the raw
    	// milliseconds for older times.
    	if (defaultCurrentDayFormat != null) {
    		sdf = new SimpleDateFormat(defaultCurrentDayFormat);
    	}
    	if (defaultYesterdayFormat != null) {
    		sdf1 = new SimpleDateFormat(defaultYesterdayFormat);
    	}
    	if (defaultBeforeFormat != null) {
    		sdf2 = new SimpleDateFormat(defaultBeforeFormat);
    	}
    	
    	String s1 = "";
    	String yearStr = "";
    	String monthStr = "";
    	String dayStr = "";
    	Calendar calendar = Calendar.getInstance();
    	yearStr = String.valueOf(calendar.get(Calendar.YEAR));
    	monthStr = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    	dayStr = String.valueOf(calendar.get(Calendar.DATE));
    	if (monthStr.length() == 1) {
    		monthStr = "0" + monthStr;
    	}
    	if (dayStr.length() == 1) {
    		dayStr = "0" + dayStr;
    	}
    	s1 = yearStr + "-" + monthStr + "-" + dayStr;
    	
    	// ts is midnight at the start of today in local time, built from the current calendar
    	// fields.
    	Timestamp ts = Timestamp.valueOf(s1 + " 00:00:00");
		
		long deltaTime = ts.getTime() - time;
		// Despite its name, numDays holds seconds before today's midnight. A time at or after
		// midnight, including a future time, gives zero or less and counts as today.
		long numDays = deltaTime / 1000;
		String timeStr = String.valueOf(time);
    	if (numDays <= 0) {
    		timeStr = "今天  ";
    		if (sdf != null) {
    			timeStr = sdf.format(time);
    		}
    		return timeStr;
    	}
    	
    	numDays = deltaTime / 1000;
    	// Up to 86400 seconds before midnight counts as yesterday. For example, a time one hour
    	// before midnight gives a delta of 3,600,000 ms, which is 3600 seconds.
    	if (numDays > 0 && numDays <= 86400) {
    		timeStr = "昨天  ";
    		if (sdf1 != null) {
    			timeStr = sdf1.format(time);
    		}
    		return timeStr;
    	}
    	
    	// Anything earlier uses defaultBeforeFormat. Without it, the result is the millisecond
    	// value as text.
    	timeStr = String.valueOf(time);
    	if (sdf2 != null) {
    		timeStr = sdf2.format(time);
    	}
    	return timeStr;
    }
    
    /*
     * 时间轴根据日期判断显示今天、昨天、MM/dd或yy/MM/dd
     */
    public static String formatDayLabel(String myDate) {
    	SimpleDateFormat sdf1 = new SimpleDateFormat("yy/MM/dd");
    	SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
    	SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
    	String s1 = "";
    	String yearStr = "";
    	String monthStr = "";
    	String dayStr = "";
    	Calendar calendar = Calendar.getInstance();
    	yearStr = String.valueOf(calendar.get(Calendar.YEAR));
    	monthStr = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    	dayStr = String.valueOf(calendar.get(Calendar.DATE));
    	if (monthStr.length() == 1) {
    		monthStr = "0" + monthStr;
    	}
    	if (dayStr.length() == 1) {
    		dayStr = "0" + dayStr;
    	}
    	s1 = yearStr + "-" + monthStr + "-" + dayStr;
    	
    	Timestamp ts1 = Timestamp.valueOf(s1 + " 00:00:00");
    	// myDate must follow the Timestamp.valueOf pattern yyyy-[m]m-[d]d hh:mm:ss[.f…], or this
    	// throws IllegalArgumentException.
    	Timestamp ts2 = Timestamp.valueOf(myDate);
    	long deltaTime = ts1.getTime() - ts2.getTime();
    	long numDays = deltaTime / 1000;
    	if (numDays <= 0) {
    		return "今天  ";
    	}
    	
    	numDays = deltaTime / 1000;
    	if (numDays > 0 && numDays <= 86400) {
    		return "昨天  ";
    	}
    	
    	long timeInMillis = ts2.getTime();
    	String lastYear = sdf3.format(timeInMillis);
    	// Older dates in the current year drop the year and show MM/dd. Dates from other years
    	// show yy/MM/dd.
    	if (lastYear.equals(String.valueOf(yearStr))) {
    		return sdf2.format(timeInMillis);
    	}
    	
    	return sdf1.format(timeInMillis);
    }
}
