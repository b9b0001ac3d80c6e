package com.mm.android.lc.utils;

/**
 * Pairs a date string with an int v, which DateComp sorts on.
 */
public class DatePer {

	private int v;
	private String date;

	public String getDate() {
		return date;
	}

	public int getV() {
		return v;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public void setV(int v) {
		this.v = v;
	}
}
