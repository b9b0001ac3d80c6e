/*
 * Stops playback in a window when the command targets that window's player and the player is not
 * already stopped. execute checks three things in order: that the window wraps an SDK play window,
 * that the command id equals the player id, and that PLAY_STATE is set and not STOPPED. It returns
 * false at the first failed check. Otherwise it stops the SDK window, rewrites the player's
 * properties, dispatches PLAYER_STOPPED and returns true.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.EventType2;
import com.lorreno.videoview.IdEvent;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.NullChecker;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.StopMarker;

public class StopCommand extends IdEvent implements StopMarker {
    /**
     * Copied into STOP_BY_USER on a stop. It stays false unless the two-argument constructor sets
     * it.
     */
    private boolean stopByUser = false;

    public StopCommand(int id) {
        super(id);
    }

    public StopCommand(int id, boolean stopByUser) {
        super(id);
        this.stopByUser = stopByUser;
    }

    @Override
    public boolean execute(Player player, PlayWindow window) {
        boolean result;
        if (NullChecker.isNull(window.getPlayWindow())) {
            Logger2.log("StopRecordCommand", "play cellWindow.getPlayWindow() == null");
            result = false;
        } else if (getId() != player.getPlayerId()) {
            result = false;
        } else {
            LCSDK_PlayWindow cellPlayWindow = (LCSDK_PlayWindow) window.getPlayWindow();
            if (player.getSerializableProperty("lc.player.property.PLAY_STATE") == PlayState.STOPPED ||
                    player.getSerializableProperty("lc.player.property.PLAY_STATE") == null) {
                result = false;
            } else {
                Logger2.log("video_view.StopCommand", "processStopCommand:  stop");
                cellPlayWindow.stop();
                // Properties are written before the dispatch, so a PLAYER_STOPPED handler reads
                // the stopped state, a cleared EPTZ flag and the stop origin.
                player.setBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
                player.setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                player.setBooleanProperty("lc.player.property.STOP_BY_USER", stopByUser);
                window.dispatchEvent(new PlayerEvent(EventType2.PLAYER_STOPPED, player.getPlayerId(), window.getWinID()));
                result = true;
            }
        }
        return result;
    }
}
