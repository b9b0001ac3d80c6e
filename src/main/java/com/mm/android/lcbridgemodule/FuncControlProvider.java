package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.common.FuncControlService;

/**
 * Feature switches of this app build, for the play, PTZ, cloud and display code of the modules.
 * This build has video encryption, eight-direction PTZ with diagonals, snapshots and cached
 * playback; it is not the simple-mode, private-cloud or icon-title build.
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class FuncControlProvider implements FuncControlService {

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isEncryptionEnabled() {
        return true;
    }

    @Override
    public boolean isSupportEightDirections() {
        return true;
    }

    @Override
    public boolean isSnapSupported() {
        return true;
    }

    @Override
    public boolean isCachePlaybackSupported() {
        return true;
    }

    @Override
    public boolean isPtzDiagonalSupported() {
        return true;
    }

    @Override
    public boolean isSimpleMode() {
        return false;
    }

    @Override
    public boolean isPrivateCloudEnabled() {
        return false;
    }

    @Override
    public boolean isIconTitleStyle() {
        return false;
    }
}
