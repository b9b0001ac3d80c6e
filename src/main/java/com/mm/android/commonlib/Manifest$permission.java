/*
 * Declares a constant holding the permission name for receiving push messages.
 */
package com.mm.android.commonlib;

public final class Manifest$permission {
	/**
	 * 小米推送，消息接收权限
	 */
	public static final String MIPUSH_RECEIVE = "com.mm.android.lc.permission.MIPUSH_RECEIVE";

}
