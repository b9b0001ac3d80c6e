package com.mm.Api;

import java.util.Calendar;

/**
 * A point in time as the player reports and takes it: a local calendar time to the second.
 */
public class Time {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public Time() {
	}

	/** The local time of seconds since 1970. */
	public Time(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	/** Seconds since 1970 of this local time. */
	public long toSeconds() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis() / 1000;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
}
