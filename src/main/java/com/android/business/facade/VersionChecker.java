package com.android.business.facade;

import android.text.TextUtils;

import com.android.business.AppContextHolder;
import com.android.business.devicemap.ServiceLocator;
import com.mm.android.mobilecommon.entity.version.VersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class VersionChecker {
    private int currentVersion;
    private int serverVersion;
    private int forceVersion;

    public VersionChecker(VersionInfo info) {
        // An unparsable version becomes -1 and so compares as older than any parsed one.
        this.currentVersion = parseVersion(ServiceLocator.getInstance().getVersionName());
        this.serverVersion = parseVersion(info.getVersion());
        this.forceVersion = parseVersion(info.getForceVersion());
    }

    /**
     * Drops dots and v/V, then parses the rest, e.g. "v1.2.10" gives 1210. Null, empty or
     * non-numeric input gives -1.
     */
    private int parseVersion(String version) {
        try {
            String normalized = version.replace(".", "").replace("v", "").replace("V", "");
            if (!TextUtils.isEmpty(normalized)) {
                return Integer.parseInt(normalized);
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    public static void resetUpdateState() {
        AppPrefs.setAppVersionUpdate(false);
        PreferenceHelper.getInstance(AppContextHolder.appContext).putInt("APP_EXIT_COUNT", 0);
    }

    public static void incrementExitCount() {
        int count = PreferenceHelper.getInstance(AppContextHolder.appContext).getInt("APP_EXIT_COUNT");
        PreferenceHelper.getInstance(AppContextHolder.appContext).putInt("APP_EXIT_COUNT", count + 1);
    }

    public boolean isUpdateAvailable() {
        return this.currentVersion < this.serverVersion;
    }

    public boolean isForceUpdate() {
        return this.currentVersion < this.forceVersion;
    }

    // Prompts on first detection of a new version, on forced updates, or after five app exits.
    public boolean shouldShowUpdate() {
        // With no newer version the flag and count are cleared, so a later release is treated as
        // new again.
        if (!isUpdateAvailable()) {
            resetUpdateState();
            return false;
        }
        // The flag is read before it is set, so the first detection still prompts through
        // !hasUpdateFlag.
        boolean hasUpdateFlag = PreferenceHelper.getInstance(AppContextHolder.appContext).getBoolean("APP_VERSION_UPDATE");
        if (!hasUpdateFlag) {
            AppPrefs.setAppVersionUpdate(true);
        }
        if (isForceUpdate()) {
            // A forced update sets the count to 5, so the check below always prompts.
            PreferenceHelper.getInstance(AppContextHolder.appContext).putInt("APP_EXIT_COUNT", 5);
        }
        int exitCount = PreferenceHelper.getInstance(AppContextHolder.appContext).getInt("APP_EXIT_COUNT");
        if (exitCount >= 5 || !hasUpdateFlag) {
            // Prompting resets the count to 0. incrementExitCount then counts exits until the next
            // prompt at 5.
            PreferenceHelper.getInstance(AppContextHolder.appContext).putInt("APP_EXIT_COUNT", 0);
            return true;
        }
        return false;
    }
}
