/*
 * Handles a dialog's key events: releasing Back calls the page's releaseAndFinish and consumes the
 * key, and every other event returns false so the dialog handles it itself.
 */
package com.mm.android.lc.socialshare;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The share page's loading dialog: Back leaves the page while it loads. */
class LoadingKeyListener implements DialogInterface.OnKeyListener {
    private final VideoShareWebActivity page;

    LoadingKeyListener(VideoShareWebActivity page) {
        this.page = page;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release is acted on, so one press triggers once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            page.releaseAndFinish();
            return true;
        }
        return false;
    }
}
