/*
 * Declares the operations for a view holding several play windows addressed by index. It covers
 * per-window actions such as start, stop, pause, resume, mute, capture, zoom, rotate and seek,
 * along with focus, selection and layout mode. It also covers fullscreen and talk toggles, and
 * queries of window, channel and recording state. It extends ChildDispatcher and exposes the
 * PlayWindow items and their PlaySource or Player bindings.
 */
package com.lorreno.videoview;

import java.util.List;

public interface WindowController extends ChildDispatcher {
    void stopWindow(int index);
    void startWindow(int index);
    void refreshWindows();
    void closeWindow(int index);
    void closeAll();
    void muteWindow(int index);
    void captureWindow(int index);
    void resumeWindow(int index);
    void zoomWindow(int index);
    void rotateWindow(int index);
    void pauseWindow(int windowIndex);
    void showControls();
    void hideControls(int index);
    void enterFullscreen();
    void exitFullscreen();
    void unmuteWindow(int index);
    void seekWindow(int index);
    void enableTalk();
    void disableTalk(int index);
    boolean isFullscreen();
    boolean isSplitMode();
    boolean isRecording();
    boolean isPlaying();
    boolean isPaused();
    boolean isWindowOpen(int index);
    boolean isWindowPlaying(int index);
    boolean isWindowMuted(int index);
    /**
     * These two queries take a channel number rather than a window index.
     */
    boolean isChannelOpened(int channel);
    boolean isChannelRecording(int channel);
    int getWindowState(int index);
    int getWindowStatus(int index);
    int getLayoutMode();
    void setLayoutMode(int mode);
    int getActiveCount();
    int getFocusIndex();
    int getWindowTotal();
    int getWindowCount();
    /**
     * Both moveWindow and swapWindows take a source position and a target position.
     */
    void moveWindow(int from, int to);
    void swapWindows(int from, int to);
    void setWindowFocus(int index);
    int indexOfPlayer(PlaySource player);
    PlaySource getPlayer(int index);
    PlayState getWindowInfo(int index);
    Player getWindowSource(int index);
    void setWindowEnabled(int index, boolean enabled);
    void setWindowSource(int index, Player player);
    void setWindowStream(int index, Player player);
    void setWindowMode(int index, UrlPlaySource source);
    void setPlayer(int index, PlaySource source);
    void selectWindow(int index);
    PlayWindow getItem(int index);
    PlayWindow getFocusedItem();
    PlayWindow getSelectedItem();
    void setListener(CoverViewAdapter listener);
    void setAutoPlay(boolean autoPlay);
    List<PlayWindow> getItems();
    PlayWindow getWindowItem(int index);
    void clearWindows();
    void resetLayout();
}
