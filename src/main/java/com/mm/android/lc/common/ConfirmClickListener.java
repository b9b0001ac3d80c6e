package com.mm.android.lc.common;

import android.view.View;
import android.widget.Toast;

import com.mm.android.lc.R;

/**
 * Confirm button of LocalFileRenameDialog. A blank name keeps the dialog open with a hint.
 * Otherwise the entered name (untrimmed) goes to the dialog's handler as a RENAME message, the
 * same message the common rename dialog sends, and the dialog closes. Without a handler it only
 * closes.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final LocalFileRenameDialog dialog;

    ConfirmClickListener(LocalFileRenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.handler != null) {
            String name = dialog.inputField.getText().toString();
            if (name.trim().isEmpty()) {
                Toast.makeText(v.getContext(), R.string.my_local_file_rename_invalid_null, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.handler.obtainMessage(com.mm.android.commonlib.dialog.LocalFileRenameDialog.RENAME, name)
                    .sendToTarget();
        }
        dialog.dismiss();
    }
}
