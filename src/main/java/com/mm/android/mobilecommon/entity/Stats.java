package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.version.AppVersionInfo;

/**
 * Summaries the business service reports. Summary: the app version summary.
 */
public class Stats {

    public static class Summary extends AppVersionInfo {
        private static final long serialVersionUID = 1L;
    }
}
