/*
 * Declares what the unlock record screen must show (loading, errors, empty state, records), and
 * the latest and more loads its presenter offers on top of ValidCodeCallback.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import com.mm.android.devicemanagermodule.callback.ValidCodeCallback;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordInfo;

import java.util.List;

public interface UnkeyContract {
    interface View2 {
        void showError(int errorCode);

        void showLoading();

        void hideLoading();

        void showEmpty(boolean isEmpty);

        void showItems(List<UnlockRecordInfo> records);

        boolean isActive();
    }

    interface Presenter extends ValidCodeCallback {
        void loadLatest();

        void loadMore();
    }
}
