/*
 * Abstract base for the player views. Its constructor builds the view through four subclass hooks
 * in a fixed order, then attaches window and player-event listeners to the play window the hooks
 * return. Window callbacks are overridable methods with empty or false defaults. release detaches
 * the listeners and uninitializes the window.
 */
package com.mm.android.lc.mediaplay.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.lc.mediaplay.videoview.playback.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.playwindow.LCPlayWindow;
import com.mm.android.lc.mediaplay.videoview.playwindow.PlayWindowEventListener;
import com.mm.android.lc.mediaplay.videoview.playwindow.PlayWindowListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

public abstract class VideoView extends RelativeLayout {
    /**
     * Set once in the constructor from findPlayWindow; every accessor and release dereference it.
     */
    private LCPlayWindow playWindow;
    private PlayWindowEventListener playerEventListener;
    private PlayWindowListener windowListener;
    /**
     * Null until setPlayerManager is called. A subclass that calls getPlayerManager in a touch
     * callback needs it set first.
     */
    private PlayerManager playerManager;

    /**
     * inflates the content layout into the given parent
     * @param inflater
     * @param parent
     * @return root view
     */
    public abstract View inflateContent(LayoutInflater inflater, ViewGroup parent);

    /**
     * finds the play window inside the root view
     * @param rootView
     * @return LCPlayWindow
     */
    public abstract LCPlayWindow findPlayWindow(View rootView);

    /**
     * initializes the play window
     * @param playWindow
     */
    public abstract void initPlayWindow(PlayWindow playWindow);

    /**
     * findViews and set clickListeners here
     */
    public abstract void bindViews();

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hooks run before the subclass's field initializers and constructor body. Their order
        // matters: findPlayWindow needs the inflated root, initPlayWindow needs that window, and
        // bindViews can use both.
        View rootView = inflateContent(LayoutInflater.from(context), this);
        playWindow = this.findPlayWindow(rootView);
        this.initPlayWindow(playWindow);

        this.bindViews();

        //listener
        playerEventListener = new PlayWindowEventListener(this);
        windowListener = new PlayWindowListener(this);

        playWindow.setWindowListener(windowListener);
        playWindow.setPlayerEventListener(playerEventListener);
    }

    public int getSelectedWinIndex() {
        return playWindow.getSelectedWindowIndex();
    }

    public LCPlayWindow getPlayWindow() {
        return playWindow;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setPlayerManager(PlayerManager playerManager) {
        // Hands the play window to the manager; a null argument throws here.
        this.playerManager = playerManager;
        this.playerManager.setPlayWindow(playWindow);
    }

    public void onWindowSelected(int index) {

    }

    public void onWindowPlaying(int index) {

    }

    public void onWindowStopped(int index) {

    }

    public void onWindowRecording(int index) {

    }

    public void onWindowError(int index) {

    }

    public void onWindowClosed(int index) {

    }

    /**
     * Touch-down and drag-end default to false; MutilVideoView overrides them for drag-to-delete.
     */
    public boolean onWindowTouchDown(int index) {
        return false;
    }

    public void onWindowDragging(int index, float x, float y) {

    }

    public boolean onWindowDragEnd(int index, float x, float y) {
        return false;
    }

    public void onWindowMoved(int index, IWindowListener.Direction direction) {

    }

    public void onWindowZoomed(int index, IWindowListener.ZoomType zoomType) {

    }

    public void onWindowChanged(int firstVisibleItemIndex, int pageCount,
            int visibleItemCount) {
    }

    public void onWindowSwapped(int startIndex, int startPage, int endPage) {
    }

    public void onWindowTalkChanged(int index, int startSelectedIndex,
            int oldSelectedIndex) {
    }

    public boolean onWindowTouch(int index, int motionType) {
        return false;
    }

    public int getWindowPosition(int channelId) {
        return playWindow.getWinPosition(channelId);
    }

    public int getCurPageIndex() {
        return playWindow.getCurrentPage();
    }

    public void release() {
        LogHelper.log("Vidcam.VideoView", "uninit-----");
        // Both listeners set in the constructor are cleared before uninit, and nothing here
        // reattaches them.
        playWindow.setWindowListener(null);
        playWindow.setPlayerEventListener(null);
        playWindow.uninit();
    }
}
