/*
 * Defines the view and presenter of the snap-key screen. They cover the key list with its count
 * and load-more paging, fetching a key, saving a key from a transfer task, and requesting and
 * verifying a validation code.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import android.content.Intent;

import com.android.business.entity.TransferTask;
import com.mm.android.devicemanagermodule.callback.ValidCodeCallback;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;

import java.util.List;

public interface SnapKeyContract {

    interface SnapKeyView {

        void startActivityForResult2(Intent intent, Class cls, int requestCode);

        void showSnapKeys(List<SnapKeyInfo> keys);

        void showSnapKeyCount(int numberOfKeys);

        void showEmptyView(boolean toShow);

        void showErrorCode(int code);

        void showError();

        /**
         * Passing false turns off further loading once no more keys are available.
         */
        void setLoadMoreEnabled(boolean isMoreDataAvailable);

        boolean isActive();

        /**
         * 显示loading页面
         */
        void showLoading();

        /**
         * 隐藏loading页面
         */
        void hideLoading();
    }

    interface SnapKeyPresenter2 extends ValidCodeCallback{
        void loadSnapKeys();

        void loadMoreSnapKeys(int to);

        void obtainSnapKey(long position);

        void saveSnapKey(TransferTask task);

        void requestValidCode();

        void verifyValidCode();
    }

}
