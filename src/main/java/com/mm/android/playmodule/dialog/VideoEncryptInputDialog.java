package com.mm.android.playmodule.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * The play module's password prompt: the common dialog, tied to one channel (or task, or image
 * position) id, reporting to a {@link PasswordInputCallback}. The texts can be changed while it is
 * shown, and a forced title replaces the normal one when the view is created.
 */
@SuppressLint("ValidFragment")
public class VideoEncryptInputDialog extends com.mm.android.commonlib.dialog.VideoEncryptInputDialog {

    private PasswordInputCallback callback;
    private int forcedTitle;

    public VideoEncryptInputDialog() {
    }

    @SuppressLint("ValidFragment")
    public VideoEncryptInputDialog(final PasswordInputCallback callback, int title, int content, int channelId) {
        super(new DialogClickListener() {
            @Override
            public void confirm(int winIndex, String password) {
                if (callback != null) {
                    callback.onPasswordInput(winIndex, password);
                }
            }

            @Override
            public void cancel() {
                if (callback != null) {
                    callback.onPasswordCancel();
                }
            }
        }, title, content, channelId);
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (forcedTitle != 0) {
            setTitleContent(forcedTitle);
        }
    }

    public int getChannelId() {
        return getWinIndex();
    }

    public void setRtsp(boolean isRtsp) {
        switchToRTSPAuthPassword(isRtsp);
    }

    public void setTitleRes(int resId) {
        setTitleContent(resId);
    }

    public void setContentRes(int resId) {
        setMessageContent(resId);
    }

    public void setForcedTitle(int resId) {
        forcedTitle = resId;
        setTitleContent(resId);
    }

    public void setErrorTip(int resId) {
        if (isVisible()) {
            showErrorTip(resId);
        } else {
            showInitedErrorTip(resId);
        }
    }

    /**
     * Tells the callback that the input was given up, as the cancel button does.
     */
    public void cancelInput() {
        hideSoftInputFromWindow();
        if (callback != null) {
            callback.onPasswordCancel();
        }
    }

    @Override
    public void dismiss() {
        // A mode switch before the dialog is shown has nothing to close.
        if (getFragmentManager() == null) {
            return;
        }
        super.dismiss();
    }

    public interface PasswordInputCallback {
        void onPasswordInput(int channelId, String password);

        void onPasswordCancel();
    }
}
