/*
 * Runs PlayWindow relayouts on the handler's thread: what 0 relays out at the measured size unless
 * a drag is active, what 1 relays out and repaints cells, what 2 uses Intent extras.
 */
package com.mm.uc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler{
    final PlayWindow playWindow;
    RefreshHandler(PlayWindow playWindow) {
        this.playWindow = playWindow;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (!playWindow.mEventManager.isDraging()) {
                playWindow.refreshLayout(playWindow.getMeasuredWidth(), playWindow.getMeasuredHeight());
            }
        } else if (msg.what == 1) {
            playWindow.refreshView(playWindow.getMeasuredWidth(), playWindow.getMeasuredHeight());
        } else if (msg.what == 2) {
            Intent intent = (Intent)msg.obj;
            // Missing extras default to 0, which gives zero-size cells.
            int width = intent.getIntExtra("width", 0);
            int height = intent.getIntExtra("height", 0);
            playWindow.refreshLayout(width, height);
        }
    }
}
