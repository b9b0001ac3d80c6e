/*
 * Contract for renaming: the presenter loads a target and saves a new name, and the view shows the
 * name, progress, toasts and errors, then finishes with a result.
 */
package com.mm.android.devicemanagermodule.msg;

import com.mm.android.devicemanagermodule.callback.ValidCodeCallback;

public interface MsgContract {
    interface MsgView {
        void showDeviceName(String name);

        void showToast(int resId);

        void showError(int errorCode);

        void finishWithResult(boolean success);

        void showProgress();

        void hideProgress();
    }

    interface MsgPresenter extends ValidCodeCallback {
        void saveName(String name);
    }
}
