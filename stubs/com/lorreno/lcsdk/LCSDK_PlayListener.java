// Stand-in for the LC play SDK's native player (not served by any registry): the callbacks the
// native play window reports, each with the index of the stream it plays.
package com.lorreno.lcsdk;

public interface LCSDK_PlayListener {
    void onPlayBegan(int index);

    void onPlayFinished(int index);

    /** code: the result code as a string; type: which request it answers (0 play, 1 seek, 99 stream). */
    void onPlayerResult(int index, String code, int type);

    void onPlayerTime(int index, long time);

    void onFileTime(int index, long beginTime, long endTime);

    void onBadFile(int index);

    void onFrameLost(int index);

    void onNetworkDisconnected(int index);

    void onReceiveData(int index, int bytes);

    void onRecordStop(int index, int error);

    void onResolutionChanged(int index, int width, int height);
}
