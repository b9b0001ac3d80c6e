/*
 * Decides whether to prompt for an app update by comparing the installed version name with the
 * latest and forced versions in a VersionInfo. shouldShowUpdate works with two global preference
 * values: the "APP_VERSION_UPDATE" flag that AppPrefs also reads, and the "APP_EXIT_COUNT"
 * counter, which incrementExitCount raises and AppPrefs.resetExitCount sets to 10.
 */
package com.android.business.facade;

import android.text.TextUtils;

import com.android.business.AppContextHolder;
import com.android.business.devicemap.ServiceLocator;
import com.mm.android.mobilecommon.entity.version.VersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class VersionChecker {
    private String currentName;
    private String serverName;
    private String forceName;

    public VersionChecker(VersionInfo info) {
        // All three names are captured once at construction, so newer versions need a new checker.
        this.currentName = ServiceLocator.getInstance().getVersionName();
        this.serverName = info.getVersion();
        this.forceName = info.getForceVersion();
    }

    // Compares dot-separated parts numerically, one by one; a missing part counts as 0, and an
    // unparsable part becomes -1 and so compares as older than any parsed one.
    private int compareVersions(String a, String b) {
        String[] pa = (a == null ? "" : a).split("\\.");
        String[] pb = (b == null ? "" : b).split("\\.");
        // Example: "1.2" against "1.10" compares 1 with 1, then 2 with 10, giving -1; "1.2"
        // against "1.2.0" pads the missing part with 0 and gives 0.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseVersion(pa[i]) : 0;
            int vb = i < pb.length ? parseVersion(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Drops dots and v/V, then parses the rest, e.g. the part "v1" gives 1. Null, empty or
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
        // True only when the installed version is strictly older; equal versions give false.
        return compareVersions(this.currentName, this.serverName) < 0;
    }

    public boolean isForceUpdate() {
        return compareVersions(this.currentName, this.forceName) < 0;
    }

    // Prompts on first detection of a new version, on forced updates, or after five app exits.
    public boolean shouldShowUpdate() {
        // With no update available, both the flag and the exit count are reset, so a later new
        // version counts as a first detection again.
        if (!isUpdateAvailable()) {
            resetUpdateState();
            return false;
        }
        boolean hasUpdateFlag = PreferenceHelper.getInstance(AppContextHolder.appContext).getBoolean("APP_VERSION_UPDATE");
        if (!hasUpdateFlag) {
            AppPrefs.setAppVersionUpdate(true);
        }
        // A forced update sets the count to 5, so the test below always passes and then resets it
        // to 0.
        if (isForceUpdate()) {
            PreferenceHelper.getInstance(AppContextHolder.appContext).putInt("APP_EXIT_COUNT", 5);
        }
        int exitCount = PreferenceHelper.getInstance(AppContextHolder.appContext).getInt("APP_EXIT_COUNT");
        // Example: with the flag already set, a count of 3 gives false; a count of 5 or a first
        // detection gives true and zeroes the count, so the next prompt needs five more increments
        // unless the update is forced.
        if (exitCount >= 5 || !hasUpdateFlag) {
            PreferenceHelper.getInstance(AppContextHolder.appContext).putInt("APP_EXIT_COUNT", 0);
            return true;
        }
        return false;
    }
}
