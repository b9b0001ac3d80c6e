package com.mm.android.lc.mediaplay.videoview.player;

import android.util.SparseArray;

import com.mm.Api.Time;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.playwindow.LCPlayWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the player of each window of one play window, by window index, and the controllers that
 * hear the player events of those windows.
 */
public class PlayerManager {
    private final SparseArray<PlayInfo> players = new SparseArray<PlayInfo>();
    private final List<Controller> controllers = new ArrayList<Controller>();
    private LCPlayWindow playWindow;

    public void setPlayWindow(LCPlayWindow playWindow) {
        this.playWindow = playWindow;
    }

    public LCPlayWindow getPlayWindow() {
        return playWindow;
    }

    /** Puts the player at its window index, in place of the one there before. */
    public void addPlayer(PlayInfo playInfo) {
        players.put(playInfo.getWindowIndex(), playInfo);
    }

    public boolean hasPlayer(int windowIndex) {
        return players.get(windowIndex) != null;
    }

    /** Takes the window's player out; the window then has none. */
    public void removePlayer(int windowIndex) {
        players.remove(windowIndex);
    }

    /** Every player, by window index. */
    public List<PlayInfo> getPlayers() {
        List<PlayInfo> list = new ArrayList<PlayInfo>();
        for (int i = 0; i < players.size(); i++) {
            list.add(players.valueAt(i));
        }
        return list;
    }

    /** The players whose window is on the page. */
    public List<PlayInfo> getPagePlayers(int pageIndex) {
        List<PlayInfo> list = new ArrayList<PlayInfo>();
        for (PlayInfo playInfo : getPlayers()) {
            if (playInfo.getPageIndex() == pageIndex) {
                list.add(playInfo);
            }
        }
        return list;
    }

    /** The player of the window, or null when the window has none. */
    public PlayInfo getPlayer(int windowIndex) {
        return players.get(windowIndex);
    }

    /** true when the window has a player whose video is showing. */
    public boolean isPlaying(int windowIndex) {
        PlayInfo playInfo = getPlayer(windowIndex);
        return playInfo != null && playInfo.isPlaying();
    }

    public void addController(Controller controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void onStreamPlayed(int windowIndex) {
        PlayInfo playInfo = getPlayer(windowIndex);
        if (playInfo != null) {
            for (Controller controller : new ArrayList<Controller>(controllers)) {
                controller.onStreamPlayed(playInfo);
            }
        }
    }

    public void onPlayerResult(int windowIndex, int msg, int code) {
        PlayInfo playInfo = getPlayer(windowIndex);
        if (playInfo != null) {
            for (Controller controller : new ArrayList<Controller>(controllers)) {
                controller.onPlayerResult(playInfo, msg, code);
            }
        }
    }

    public void onPlayStopped(int windowIndex) {
        PlayInfo playInfo = getPlayer(windowIndex);
        if (playInfo != null) {
            for (Controller controller : new ArrayList<Controller>(controllers)) {
                controller.onPlayStopped(playInfo);
            }
        }
    }

    public void onPlayFinished(int windowIndex) {
        PlayInfo playInfo = getPlayer(windowIndex);
        if (playInfo != null) {
            for (Controller controller : new ArrayList<Controller>(controllers)) {
                controller.onPlayFinished(playInfo);
            }
        }
    }

    public void onFileTime(int windowIndex, Time start, Time end) {
        PlayInfo playInfo = getPlayer(windowIndex);
        if (playInfo != null) {
            for (Controller controller : new ArrayList<Controller>(controllers)) {
                controller.onFileTime(playInfo, start, end);
            }
        }
    }

    public void onPlayerTime(int windowIndex, Time time) {
        PlayInfo playInfo = getPlayer(windowIndex);
        if (playInfo != null) {
            for (Controller controller : new ArrayList<Controller>(controllers)) {
                controller.onPlayerTime(playInfo, time);
            }
        }
    }
}
