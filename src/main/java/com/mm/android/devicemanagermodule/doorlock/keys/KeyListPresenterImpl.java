/*
 * Presenter of the door-key list screen. It holds the same key cache and grouping as the
 * controller but works through direct calls and a view instead of actions. loadKeys and onRequest
 * both start an asynchronous load. While the view is active, the load's callback replaces the
 * cache, rebuilds the groups and pushes them to the view. openKeyDetail hands the view an Intent
 * carrying a copy of the chosen key. renameKey takes the key back with its new title, updates the
 * cache and refreshes the view.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.android.business.entity.Attachment;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.model.DoorKeyInfo;
import com.mm.android.devicemanagermodule.doorlock.model.DoorKeyWrapper;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroup;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroupImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 门锁密钥界面的主控制器 </p>
 *
 */

public class KeyListPresenterImpl implements KeyListContract.KeyListPresenter {

    private static final String TAG = "28140-" + KeyListPresenterImpl.class.getSimpleName();


    private KeyListContract.KeyListView view;
    private Context context;
    private String apUuid;
    private List<KeyGroup> items;
    private List<Attachment> keys;

    public KeyListPresenterImpl(Context context, String apUuid, KeyListContract.KeyListView view) {
        super();
        this.context = context;
        this.apUuid = apUuid;
        this.view = view;
        this.items = new ArrayList<>();
        this.keys = new ArrayList<>();
        setupViews();
        setupListeners();
    }

    /**
     * A null list leaves the previous keys and groups in place.
     */
    private void replaceKeys(ArrayList<Attachment> values) {
        if (null != values) {
            keys.clear();
            keys.addAll(values);
            rebuildGroups();
        }
    }

    /**
     * Returns a new Attachment built from the grouped entry, so the caller can edit it without
     * touching the cache. Returns null when the group or key entry is null.
     */
    private Attachment getKeyAt(int groupPos, int childPos) {
        Attachment key = null;
        if (null != items && null != items.get(groupPos) && null != items.get(groupPos).getKey(childPos)) {
            DoorKeyInfo keyInfo = items.get(groupPos).getKey(childPos);
            key = new Attachment();
            key.setTitle(keyInfo.getName());
            key.setUrl(keyInfo.getValue());
            key.setType(keyInfo.getType());
        }
        return key;
    }

    /**
     * Keys are matched on URL and type, so every cached key sharing both takes the new title; the
     * groups are then rebuilt.
     */
    private void updateKey(Attachment k) {
        if (null == k || null == keys) {
            return;
        }

        for (Attachment key : keys) {
            if (null != key && k.getUrl().equals(key.getUrl()) && k.getType() == key.getType()) {
                key.setTitle(k.getTitle());
            }
        }
        rebuildGroups();
    }

    private void setupViews() {
    }

    private void setupListeners() {
    }

    /**
     * Rebuilds items from keys with one group per unlock type, created in first-seen order, and
     * appends later keys of that type to it. Keys of other types are dropped.
     */
    private void rebuildGroups() {
        this.items.clear();
        if (null != keys) {
            int passwordIndex = -1;
            int cardIndex = -1;
            int fingerprintIndex = -1;
            for (Attachment key : keys) {
                DoorKeyWrapper keyWrapper = new DoorKeyWrapper(key);
                if (key.getType() == DeviceInfo.UnlockMethod.password) {
                    if (-1 == passwordIndex) {
                        KeyGroup group = new KeyGroupImpl();
                        group.setTitle(context.getString(R.string.dev_manager_key_type_password));
                        group.addKey(keyWrapper);
                        items.add(group);
                        passwordIndex = items.size() - 1;
                    } else {
                        items.get(passwordIndex).addKey(keyWrapper);
                    }
                } else if (key.getType() == DeviceInfo.UnlockMethod.card) {
                    if (-1 == cardIndex) {
                        KeyGroupImpl group = new KeyGroupImpl();
                        group.setTitle(context.getString(R.string.dev_manager_key_type_card));
                        group.addKey(keyWrapper);
                        items.add(group);
                        cardIndex = items.size() - 1;
                    } else {
                        items.get(cardIndex).addKey(keyWrapper);
                    }
                } else if (key.getType() == DeviceInfo.UnlockMethod.fingerPrint) {
                    if (-1 == fingerprintIndex) {
                        KeyGroupImpl group = new KeyGroupImpl();
                        group.setTitle(context.getString(R.string.dev_manager_key_type_fingerprint));
                        group.addKey(keyWrapper);
                        items.add(group);
                        fingerprintIndex = items.size() - 1;
                    } else {
                        items.get(fingerprintIndex).addKey(keyWrapper);
                    }
                }
            }
        }
    }

    private void loadKeyList() {
        view.showLoading();
        // The result arrives as a handler message whose what, arg1 and obj carry the status, the
        // error code and the key list.
        ProviderManager.getSecondDoorKeyProvider().openDoor(apUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // If the view is no longer active, the reply is dropped, and the loading indicator
                // and the cache stay as they were.
                if (view.isActive()) {
                    view.hideLoading();
                    // what == 1 carries the loaded key list
                    if (msg.what != 1) {
                        view.showError();
                        view.showErrorCode(msg.arg1);
                    } else {
                        ArrayList<Attachment> keys = (ArrayList<Attachment>) msg.obj;
                        // If obj is null, replaceKeys keeps the old keys, so the previous groups
                        // are shown again.
                        replaceKeys(keys);

                        view.showKeyGroups(getGroups());
                        // The empty view follows the group count, so a list holding only keys of
                        // unknown types also shows as empty.
                        view.showEmptyView(getGroups().isEmpty());
                    }

                }

            }
        });
    }

    @Override
    public void loadKeys() {
        loadKeyList();
    }

    @Override
    public void openKeyDetail(int pos, int gid) {
        Intent intent = new Intent();
        intent.putExtra("ap_uuid", apUuid);
        Attachment key = null;
        key = getKeyAt(pos, gid);
        // The key may be null when the positions resolve to no entry; it goes into the intent
        // either way.
        intent.putExtra("KEYS_KEY_INFO", key);
        view.openRenameKeys(intent);
    }

    @Override
    public void renameKey(Attachment k) {
        // Only the local cache changes here; no request is sent.
        updateKey(k);
        view.showKeyGroups(getGroups());
        view.showEmptyView(getGroups().isEmpty());
    }

    public List<KeyGroup> getGroups() {
        return items;
    }

    @Override
    public void onRequest() {
        loadKeyList();
    }

}
