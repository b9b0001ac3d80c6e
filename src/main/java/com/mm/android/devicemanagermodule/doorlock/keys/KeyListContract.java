/*
 * Pairs the view and presenter of the door-key list screen. The presenter loads the keys, groups
 * them by unlock type and pushes the groups, the loading and empty states, and any errors to the
 * view.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import android.content.Intent;

import com.android.business.entity.Attachment;
import com.mm.android.devicemanagermodule.callback.ValidCodeCallback;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroup;

import java.util.List;

public interface KeyListContract {

    interface KeyListView {

        void openRenameKeys(Intent intent);

        void showKeyGroups(List<KeyGroup> groups);

        void showEmptyView(boolean toShow);

        void showErrorCode(int code);

        void showError();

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

    interface KeyListPresenter extends ValidCodeCallback{
        void loadKeys();

        /**
         * Both arguments are positions in the grouped list: first the group index, then the key
         * index within that group.
         */
        void openKeyDetail(int parent, int child);

        void renameKey(Attachment key);
    }

}
