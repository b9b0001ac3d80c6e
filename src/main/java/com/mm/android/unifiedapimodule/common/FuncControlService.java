package com.mm.android.unifiedapimodule.common;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Feature switches of the app build: which play, PTZ, cloud and display features are on.
 */
public interface FuncControlService extends BaseService {
    boolean isEncryptionEnabled();

    boolean isSupportEightDirections();

    boolean isSnapSupported();

    boolean isCachePlaybackSupported();

    boolean isPtzDiagonalSupported();

    boolean isSimpleMode();

    boolean isPrivateCloudEnabled();

    boolean isIconTitleStyle();
}
