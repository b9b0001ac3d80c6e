/*
 * Copies five theme colours from a view's AttributeSet into ColorTheme's static fields;
 * accentColor is not read here and keeps its value.
 */
package com.lorreno.videoview;

import android.util.AttributeSet;

public class ThemeAttrs {
	private static String readAttr(AttributeSet attrs, String attr_names,
								   String defaultValue) {
		// If the lookup returns null, the current value is used as the default, so an absent
		// attribute leaves that colour unchanged.
		String value = NullChecker.getAttributeValue(attrs, attr_names);
		if(null == value) {

			value = defaultValue;
		}

		return value;
	}

	public static void applyAttributes(AttributeSet attrs) {
		// With null attributes nothing changes. Because the fields are static, whatever one view
		// applies stays in place as the default for views created later.
		if(null != attrs) {
			ColorTheme.videoViewBgColor = readAttr(
					attrs, "video_view_bg_color",
					ColorTheme.videoViewBgColor);

			ColorTheme.selectedColor = readAttr(
					attrs, "selected_color",
					ColorTheme.selectedColor);

			ColorTheme.unselectedColor = readAttr(
					attrs, "unselected_color",
					ColorTheme.unselectedColor);

			ColorTheme.maxedColor = readAttr(
					attrs, "maxed_color",
					ColorTheme.maxedColor);

			ColorTheme.draggingSrcColor = readAttr(
			attrs, "dragging_src_color",
			ColorTheme.draggingSrcColor);
		}
	}
}
