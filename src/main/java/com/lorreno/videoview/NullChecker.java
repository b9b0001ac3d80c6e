package com.lorreno.videoview;

import android.util.AttributeSet;

public class NullChecker {
	public static boolean isNull(Object o) {
		return o == null;
	}

	/**
	 * The value of the named attribute in any namespace, or null when attrs is null or has none.
	 */
	public static String getAttributeValue(AttributeSet attrs, String name) {
		if (attrs == null) {
			return null;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (name.equals(attrs.getAttributeName(i))) {
				return attrs.getAttributeValue(i);
			}
		}
		return null;
	}
}
