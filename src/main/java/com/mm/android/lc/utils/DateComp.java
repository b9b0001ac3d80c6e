package com.mm.android.lc.utils;

import java.util.Comparator;

/**
 * Orders DatePer objects by getRank(), ascending.
 */
public class DateComp implements Comparator<DatePer> {
	@Override
	public int compare(DatePer first, DatePer second) {
		return Integer.compare(first.getRank(), second.getRank());
	}
}
