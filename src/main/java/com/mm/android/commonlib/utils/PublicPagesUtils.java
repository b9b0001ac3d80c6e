/*
 * Reads stored strings from app preferences, each kept under the current host address followed by
 * a fixed $-suffix, so each server host has its own value.
 */
package com.mm.android.commonlib.utils;

import android.content.Context;

import com.android.business.facade.BusinessFacade;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class PublicPagesUtils {
	public static String getLcNewsUrl(Context context){
		// The key follows BusinessFacade's current host address; values saved under an earlier
		// host are not found.
		String key = BusinessFacade.getInstance().getHostAddress() + "$lcnews";
		PreferenceHelper prefHelper = PreferenceHelper.getInstance(context);
		return prefHelper.getString(key);
	}
	
	public static String getLccloudstorge(Context context){
		String key = BusinessFacade.getInstance().getHostAddress() + "$lccloudstorage";
		PreferenceHelper prefHelper = PreferenceHelper.getInstance(context);
		return prefHelper.getString(key);
	}
	
	public static String getLcdeviceshare(Context context){
		String key = BusinessFacade.getInstance().getHostAddress() + "$lcdeviceshare";
		PreferenceHelper prefHelper = PreferenceHelper.getInstance(context);
		return prefHelper.getString(key);
	}

}
