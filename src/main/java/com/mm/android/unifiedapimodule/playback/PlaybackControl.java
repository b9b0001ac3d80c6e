package com.mm.android.unifiedapimodule.playback;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;

/**
 * All three operations take a Handler and return void.
 */
public interface PlaybackControl extends BaseView {

    /**
     * Argument order is long, String, int, then Handler. The names do not describe the types.
     */
    void startPlayback(long message, String extraData, int extra, final Handler handler);

    void queryPlayback(String deviceId, String channelId, final Handler handler);

    void stopPlayback(String deviceId, String channelId, String content, final Handler handler);
}
