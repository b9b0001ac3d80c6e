package com.mm.android.lc.common;

import android.view.View;

/**
 * Cancel button of LocalFileRenameDialog: closes it and sends nothing.
 */
class CancelClickListener implements View.OnClickListener {
    private final LocalFileRenameDialog dialog;

    CancelClickListener(LocalFileRenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
