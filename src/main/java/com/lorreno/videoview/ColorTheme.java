/*
 * Default hex colour strings for the video view, kept in static fields that
 * ThemeAttrs.applyAttributes overwrites from layout attributes.
 */
package com.lorreno.videoview;

public class ColorTheme {
	static String videoViewBgColor ="#373840";
	static String selectedColor ="#ff7f38";
	static String unselectedColor ="#ffffff";
	static String maxedColor ="#ffffff";
	static String accentColor ="#ff7f38";
	static String draggingSrcColor ="#ffffff";
}
