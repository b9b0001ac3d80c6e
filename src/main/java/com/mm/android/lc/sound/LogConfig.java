/*
 * Reads the "IsIpVisable" preference and uses it to set logging in several libraries at once. When
 * it is true, logging is enabled at verbose level. When it is false, the libraries log only
 * warnings and above. ARouter logging and debug mode are only ever turned on here, never off.
 * App.getContext() must already be available when this runs.
 */
package com.mm.android.lc.sound;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telberen.client.BaseLogger;
import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.common.rest.utils.BaseLogger_inside;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.videoview.VideoViewLogger;
import com.mm.android.lc.common.App;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class LogConfig {

	public static void applyLogConfig() {
		boolean vipDeveloper = PreferenceHelper.getInstance(App.getContext()).getBoolean("IsIpVisable");
		Logger2.setEnable(vipDeveloper);
		VideoViewLogger.setEnable(vipDeveloper);
		LCSDK_Utils.setLogLevel(vipDeveloper ? BaseLogger_inside.LOGLEVEL.VERBOSE.getLevel() : BaseLogger_inside.LOGLEVEL.WARN.getLevel());
		TelberenClientEnvironment.setLoglevel(vipDeveloper ? BaseLogger.LOGLEVEL.VERBOSE : BaseLogger.LOGLEVEL.WARN);
		if (vipDeveloper) {
			ARouter.openLog();     // 打印日志
			ARouter.openDebug();   // 开启调试模式
		}
	}
}
