package com.mm.uc;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers the delayed single click on the selected cell of a PlayWindow (message 5, arg1 the
 * cell position), once the finger has been lifted.
 */
class ClickHandler extends Handler {
    final PlayWindow playWindow;

    ClickHandler(PlayWindow playWindow) {
        this.playWindow = playWindow;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5 && playWindow.bClickUp && playWindow.getListener() != null
                && playWindow.getPageHandle() != null) {
            int winIndex = playWindow.getPageHandle().getWinIndexByPostion(msg.arg1);
            playWindow.getListener().onWindowSelected(winIndex);
        }
    }
}
