/*
 * Holds the process-wide switch that Statistics checks before every Umeng call, and applies the
 * SDK's startup options. The single instance is created lazily by the nested holder class on the
 * first getInstance call, and statistics start enabled.
 */
package com.example.dhcommonlib.util;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UmengStatisHelper {

    private boolean isOpenStatics = true;


    private UmengStatisHelper() {
    }

    public static UmengStatisHelper getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static UmengStatisHelper instance = new UmengStatisHelper();
    }

    /**
     * Applies the SDK settings only if statistics are on when it runs; calling closeStatics first
     * skips them, and a later openStatics does not reapply them.
     */
    public void initUmengStat() {
        if (isOpenStatics()) {
            MobclickAgent.setCatchUncaughtExceptions(true);
            MobclickAgent.setDebugMode(false);
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    public boolean isOpenStatics() {
        return isOpenStatics;
    }

    public void openStatics() {
        isOpenStatics = true;
    }

    public void closeStatics() {
        isOpenStatics = false;
    }
}
