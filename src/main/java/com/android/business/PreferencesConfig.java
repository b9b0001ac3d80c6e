/*
 * Defines the key names for stored preferences: last login time, account name, password and host
 * address.
 */
package com.android.business;

public class PreferencesConfig {
	// ~~~~~~~~~~~~~保存~~~~~~~~~~~~~~~~
	
	// 上次登录时间
	public static final String USER_LAST_LOGINTIME_HELP = "USER_LAST_LOGINTIME_HELP";
	// 帐号及密码
	public static final String USER_NAME_HELP = "USER_NAME_HELP";
	public static final String USER_PSW_HELP = "USER_PSW_HELP";
	// 地址
	public static final String HOST_HELP = "HOST_HELP";
	

}
