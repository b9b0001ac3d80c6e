package com.mm.android.lc.localfile;

import android.os.Handler;

import java.util.ArrayList;

/**
 * What the local file grids ask of their host screen: open a photo, play a video, delete files.
 * After a confirmed delete the host sends message 11 to deleteFinish.
 */
public interface FileOperationHandler {
    void openPhoto(int position);

    void playVideo(String path);

    void deleteFiles(ArrayList<String> paths, Handler deleteFinish);
}
