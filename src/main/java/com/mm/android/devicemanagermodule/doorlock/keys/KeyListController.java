/*
 * Keeps the door-key list of one device and drives it through dispatched actions rather than
 * direct calls. onReady posts the key-list request, and an interceptor takes the finished result,
 * replaces the cached keys and regroups them before passing the action on to the handlers. Clicks
 * arrive as actions that carry a group and a child position. An item click yields an Intent
 * holding those positions. A rename click builds a renamed copy of the key and posts the rename
 * action, and that action's interceptor writes the new title back into the cache on success. Every
 * change to the raw keys ends in rebuildGroups, which keeps the grouped view in step with them.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import android.content.Context;
import android.content.Intent;

import com.android.business.entity.Attachment;
import com.android.business.model.DeviceInfo;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.NoOpListener;
import com.lorreno.controller.dispatch.DirectHandler;
import com.lorreno.controller.router.Dispatcher;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.model.DoorKeyWrapper;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroup;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroupImpl;
import com.mm.android.devicemanagermodule.doorlock.model.DoorKeyInfo;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 门锁密钥界面的主控制器 </p>
 *
 */

public class KeyListController extends Dispatcher{

    private static final String TAG = "28140-" + KeyListController.class.getSimpleName();


    private Context context;
    private String apUuid;
    /**
     * Groups handed to the view and derived from keys; they are rebuilt wholesale after every
     * change and returned as they are by getGroups.
     */
    private List<KeyGroup> items;
    /**
     * Raw attachments from the last successful load, and the source from which items is rebuilt.
     */
    private List<Attachment> keys;

    public KeyListController(Context context, String apUuid) {
        super();
        this.context = context;
        this.apUuid = apUuid;
        this.items = new ArrayList<>();
        this.keys = new ArrayList<>();

        registerKeyHandlers();
        registerQueryHandlers();
    }

    /**
     * Matches cached keys by URL and type, not by title, because the title is what changes. Every
     * match gets the new title, and then the groups are rebuilt so the view sees it.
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

    /**
     * A null result keeps the previous keys and groups rather than clearing the list.
     */
    private void replaceKeys(ArrayList<Attachment> values) {
        if (null != values) {
            keys.clear();
            keys.addAll(values);
            rebuildGroups();
        }
    }

    /**
     * Builds a fresh Attachment from the grouped entry, so editing it leaves the cache alone until
     * updateKey runs. Positions must be in range, since List.get throws otherwise; a null group or
     * key yields null.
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

    private void registerKeyHandlers() {
        addHandler(new DirectHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_KEYS_ITEM_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the group position and argument 1 the child position, and both are
                // passed on as intent extras.
                final int pos = action.getIntParam(0);
                final int gid = action.getIntParam(1);
                Intent intent = new Intent();
                intent.putExtra("ap_uuid", apUuid);
                intent.putExtra("KEYS_GROUP_POSITION", pos);
                intent.putExtra("KEYS_CHILD_POSITION", gid);
                // The Intent goes back to the caller through the action's value, for the caller to
                // start.
                action.setValue(intent);
                return true;
            }
        });
        addHandler(new DirectHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_KEYS_RENAME_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                final int pos = action.getIntParam(0);
                final int gid = action.getIntParam(1);
                final String newName = action.getString(2);
                // If the positions resolve to no key, nothing is posted, yet the action still
                // counts as handled.
                Attachment key = getKeyAt(pos, gid);
                if (null != key) {
                    key.setTitle(newName);
                    // The order apUuid then key matches the order in which KeyHandlers reads the
                    // rename arguments.
                    postAction(new ActionBuilder().withAction("lc.devicemanager.doorlock.ACTION_RENAME_KEYS")
                            .withArgs(apUuid, key).build());
                }
                return true;
            }
        });
    }

    private void registerQueryHandlers() {
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                // hasCounter marks a failure, because KeyHandlers stores the BusinessException
                // code in the count.
                if (!action.hasCounter()) {
                    ArrayList<Attachment> values = (ArrayList<Attachment>) action.getValue();
                    Logger2.log(TAG, "onHandled：" + values);
                    replaceKeys(values);
                } else {
                    Logger2.log(TAG, "Error Code：" + action.getCount());
                }

                // Dispatch happens on success and failure alike, so downstream handlers see every
                // finished request and can check the count themselves.
                dispatchToHandlers(action);
                return true;
            }
        });
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_RENAME_KEYS".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasCounter()) {
                    boolean value = (Boolean) action.getValue();
                    Logger2.log(TAG, "onHandled：" + value);
                    // The key at argument 1 is the renamed copy posted by the rename click, so its
                    // title carries the new name.
                    Attachment key = (Attachment) action.getSerializableParam(1);
                    if (value) {
                        updateKey(key);
                    }
                    action.setValue(value);
                } else {
                    Logger2.log(TAG, "Error Code：" + action.getCount());
                }

                dispatchToHandlers(action);
                return true;
            }
        });
    }

    /**
     * Groups appear in the order their type is first met. For example, the keys [card A, password
     * B, card C] give [card (A, C), password (B)]. The three index variables record where each
     * type's group sits, and -1 means that group is not yet created. Keys of any other type are
     * left out.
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

    /**
     * Returns an empty string when the group or key entry is null; positions outside the list
     * throw instead.
     */
    public String getKeyName(int pos, int gid) {
        return null != items && null != items.get(pos)
                && null != items.get(pos).getKey(gid) ? items.get(pos).getKey(gid).getName() : "";
    }

    @Override
    public void onReady() {
        // The load is requested only once the dispatcher is ready, by which time the constructor
        // has registered the interceptors that receive the result.
        postAction(new ActionBuilder().withAction("lc.devicemanager.doorlock.ACTION_GET_KEY_LIST").withArgs(apUuid).build());
        super.onReady();
    }

    public List<KeyGroup> getGroups() {
        return items;
    }

}
