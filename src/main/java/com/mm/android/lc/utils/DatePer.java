package com.mm.android.lc.utils;

/**
 * Pairs a date string with an int rank, which DateComp sorts on.
 */
public class DatePer {

	private int rank;
	private String date;

	public String getDate() {
		return date;
	}

	public int getRank() {
		return rank;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
}
