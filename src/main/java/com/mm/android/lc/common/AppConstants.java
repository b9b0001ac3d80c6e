/*
 * Static app-wide settings: a vendor name, two mobile-data prompt flags that start as true, and
 * configuration steps.
 */
package com.mm.android.lc.common;

public class AppConstants {

	public static String vendorName = "examplevendor";
	
	public static boolean askBeforeMobileDataShare = true;
	public static boolean askBeforeMobileDataDownload = true;

	public static enum ConfigStep
	{
		QUERY_STATUS, INITING, MODEFY_IP, ENABLE_DHCP, CONFIG
	}
	
}
