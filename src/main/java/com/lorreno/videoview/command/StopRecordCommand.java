/*
 * Stops recording in a window whose player id matches the command's own, then signals
 * PLAYER_RECORD_STATE_CHANGED. It returns false without dispatching when the SDK window is missing
 * or the id differs, and true otherwise.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.EventType2;
import com.lorreno.videoview.IdEvent;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.NullChecker;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.PlayerEvent;

public class StopRecordCommand extends IdEvent {
    public StopRecordCommand(int id) {
        super(id);
    }

    @Override
    public boolean execute(Player player, PlayWindow window) {
        boolean result = false;
        if (NullChecker.isNull(window.getPlayWindow())) {
            Logger2.log("StopRecordCommand", "play cellWindow.getPlayWindow() == null");
        } else if (getId() != player.getPlayerId()) {
            result = false;
        } else {
            LCSDK_PlayWindow cellPlayWindow = (LCSDK_PlayWindow) window.getPlayWindow();
            // PLAYER_RECORD is cleared when stopRecord returns 0, or when it returns anything else
            // but the window no longer reports recording; isRecording is never called after a 0
            // return. The event and the true result follow either way.
            if (cellPlayWindow.stopRecord() == 0 || !cellPlayWindow.isRecording()) {
                player.setBooleanProperty("lc.player.property.PLAYER_RECORD", false);
            }
            window.dispatchEvent(new PlayerEvent(EventType2.PLAYER_RECORD_STATE_CHANGED, player.getPlayerId(), window.getWinID()));
            result = true;
        }
        return result;
    }
}
