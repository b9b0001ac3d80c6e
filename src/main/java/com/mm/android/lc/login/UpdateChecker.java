package com.mm.android.lc.login;

import com.android.business.facade.VersionChecker;
import com.mm.android.mobilecommon.entity.version.VersionInfo;

/**
 * The version check of the login screen: a newer published version, and whether this app is
 * below the lowest version still allowed.
 */
class UpdateChecker extends VersionChecker {

    UpdateChecker(VersionInfo info) {
        super(info);
    }

    boolean hasNewVersion() {
        return isUpdateAvailable();
    }

    boolean isForcedUpdate() {
        return isForceUpdate();
    }

    /** Forgets the remembered update prompt state. */
    static void reset() {
        resetUpdateState();
    }
}
