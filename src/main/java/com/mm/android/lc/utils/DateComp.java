package com.mm.android.lc.utils;

import java.util.Comparator;

/**
 * Orders DatePer objects by getV(), ascending.
 */
public class DateComp implements Comparator<DatePer> {
	@Override
	public int compare(DatePer first, DatePer second) {
		return first.getV() > second.getV() ? 1 : -1;
	}
}
