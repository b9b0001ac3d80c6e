/*
 * Keeps the snap key list for one device and drives it through dispatched actions. onReady posts a
 * request for the latest list, and the interceptors registered in the constructor react as each
 * key action finishes. Finished list, obtain and reset actions change the raw TransferTask list,
 * and rebuildItems mirrors it into SnapKeyWrapper items at the same indexes before the action goes
 * on to the handlers. Click handlers turn user clicks into follow-up actions or a result Intent.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import android.content.Intent;
import android.text.TextUtils;

import com.android.business.entity.TransferTask;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.NoOpListener;
import com.lorreno.controller.dispatch.DirectHandler;
import com.lorreno.controller.router.Dispatcher;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyWrapper;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyController extends Dispatcher {
    private static final String logTag = "28140-" + SnapKeyController.class.getSimpleName();
    /**
     * Device identifier, sent as the first argument of the list fetch and reset actions.
     */
    private String apUuid;
    /**
     * View-facing copy of keyInfos: after each rebuildItems, entry i wraps keyInfos entry i, so
     * positions from either list are interchangeable.
     */
    private List<SnapKeyInfo> items;
    private List<TransferTask> keyInfos;

    public SnapKeyController(String apUuid) {
        this.apUuid = apUuid;

        items = new ArrayList<>();
        keyInfos = new ArrayList<>();

        // Both registrations run here, so the first fetch, which is posted only from onReady,
        // already finds its interceptor in place.
        registerTaskHandlers();
        registerHandlers();
    }

    /**
     * Returns null for any position outside 0..size-1 instead of throwing.
     */
    public SnapKeyInfo getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onReady() {
        // The argument is a built action, not a TransferTask, so this goes to the inherited
        // posting method and not to the private list insert below.
        postAction(new ActionBuilder()
                .withAction("lc.devicemanager.doorlock.ACTION_GET_LATEST_SNAP_KEY_LIST")
                .withArgs(apUuid)
                .build()) ;
        super.onReady();
    }

    /**
     * Returns the live list, not a copy, so a caller holding it sees it cleared and refilled by
     * each rebuild.
     */
    public List<SnapKeyInfo> getItems() {
        return items;
    }

    /**
     * Matches keys by file size and marks every match, not just the first. With tasks of sizes 5,
     * 9 and 5, expireKey(5) expires the first and third tasks.
     */
    private void expireKey(long fileSize) {
        if (keyInfos != null) {
            for (final TransferTask info : keyInfos) {
                if (info != null && info.getFileSize() == fileSize) {
                    info.setStatus(TransferTask.Status.Expired);
                    // Stores the current time in milliseconds in the downloaded-bytes field of the
                    // expired task.
                    info.setDownloadedBytes(System.currentTimeMillis());
                }
            }
            rebuildItems();
        }
    }

    /**
     * Overload for a TransferTask: inserts at the head, so older keys shift one place. With [A,
     * B], adding C gives [C, A, B], and position 0 now means C.
     */
    private void postAction(TransferTask info){
        if (keyInfos != null && info != null) {
            keyInfos.add(0, info);
            rebuildItems();
        }
    }

    /**
     * Replaces the whole list; a null reply leaves the current keys and items unchanged.
     */
    private void updateKeys(ArrayList<TransferTask> infos){
        if (keyInfos != null && infos != null) {
            keyInfos.clear();
            keyInfos.addAll(infos);
            rebuildItems();
        }
    }

    private void registerHandlers() {
        addHandler(new DirectHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_SNAP_KEY_OBTAIN_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // Prefers the account's phone number and falls back to its email; the chosen value
                // is sent as the identifier for the valid code request.
                UserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();

                String phoneNum = null;
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
                    phoneNum = userInfo.getPhone();
                } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
                    phoneNum = userInfo.getEmail();
                }

                // isPhone is true only when a phone number exists. An account with only an email
                // sends that email with isPhone false.
                boolean isPhone = (userInfo != null) && !TextUtils.isEmpty(userInfo.getPhone());
                // With no usable phone or email, no request is posted, yet the click still counts
                // as handled.
                if (!TextUtils.isEmpty(phoneNum)) {
                    SnapKeyController.this.postAction(new ActionBuilder()
                            .withAction("lc.devicemanager.doorlock.ACTION_GET_VALIDCODE_SNAP_KEY")
                            .withArgs(phoneNum, isPhone)
                            .build());
                }
                return true;
            }
        });

        addHandler(new DirectHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_SNAP_KEY_RESET_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // The clicked position indexes keyInfos directly, which works because items and
                // keyInfos share positions.
                int position = action.getIntParam(0);
                if (keyInfos != null && position >= 0 && position < keyInfos.size() && keyInfos.get(position) != null) {
                    TransferTask info = keyInfos.get(position);
                    // Argument order matters: the reset interceptor reads the file size back from
                    // index 2 and uses it to expire the matching keys.
                    SnapKeyController.this.postAction(new ActionBuilder()
                            .withAction("lc.devicemanager.doorlock.ACTION_RESET_SNAP_KEY")
                            .withArgs(apUuid, info.getFileName(), info.getFileSize())
                            .build());

                }
                return true;
            }
        });

        addHandler(new DirectHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_SNAP_KEY_ITEM_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // The position goes into the Intent without a bounds check; the receiving screen
                // gets it as is.
                int position = action.getIntParam(0);
                Intent startIntent = new Intent();
                startIntent.putExtra("ap_uuid", apUuid);
                startIntent.putExtra("SNAP_KEYS_POSITION", position);
                // Hands the Intent back as the action's result instead of starting a screen here.
                action.setResult(startIntent);

                return true;
            }
        });
    }

    private void registerTaskHandlers() {
        // Each interceptor updates local state first and calls dispatchToHandlers last, so
        // handlers that receive the action already see the rebuilt items.
        addInterceptor(new NoOpListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_LATEST_SNAP_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError()) {
                    ArrayList<TransferTask> responses =  (ArrayList<TransferTask>) action.getResult();
                    Logger2.log(logTag, "onHandled：" + responses);
                    // On error the key list is kept as it was; only the error code is logged.
                    updateKeys(responses);
                } else {
                    Logger2.log(logTag, "Error Code：" + action.getErrorCode());
                }
                SnapKeyController.this.dispatchToHandlers(action);
                return true;
            }
        });

        addInterceptor(new NoOpListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_MORE_SNAP_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError()) {
                    ArrayList<TransferTask> responses = (ArrayList<TransferTask>) action.getResult();
                    Logger2.log(logTag, "onHandled：" + responses);
                    // Like the latest fetch, this replaces the list rather than appending the new
                    // page.
                    updateKeys(responses);
                } else {
                    Logger2.log(logTag, "Error Code：" + action.getErrorCode());
                }
                SnapKeyController.this.dispatchToHandlers(action);
                return true;
            }
        });

        addInterceptor(new NoOpListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_OBTAIN_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError()) {
                    TransferTask info = (TransferTask)action.getResult();
                    Logger2.log(logTag, "onHandled：" + info);
                    // The obtained key goes to the head of the list.
                    postAction(info);
                    // The result is swapped for true, so handlers that run later get a flag, not
                    // the TransferTask.
                    action.setResult(true);
                } else {
                    Logger2.log(logTag, "Error Code：" + action.getErrorCode());
                    action.setErrorCode(action.getErrorCode());
                }
                SnapKeyController.this.dispatchToHandlers(action);
                return true;
            }
        });

        addInterceptor(new NoOpListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_RESET_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError()) {
                    // The reset result is a boolean; when false the list is left untouched, though
                    // the action is still dispatched.
                    boolean b = (boolean)action.getResult();
                    if (b) {
                        // Index 2 is the file size that the reset click handler put in the action
                        // arguments.
                        long fileSize = action.getLongParam(2);
                        Logger2.log(logTag, "onHandled：" + fileSize);
                        expireKey(fileSize);
                    }
                } else {
                    Logger2.log(logTag, "Error Code：" + action.getErrorCode());
                }
                SnapKeyController.this.dispatchToHandlers(action);
                return true;
            }
        });
    }

    /**
     * Wraps every task, nulls included, in order; skipping any entry would break the shared
     * indexes with keyInfos.
     */
    private void rebuildItems() {
        if (this.keyInfos != null) {
            items.clear();
            for (final TransferTask info : keyInfos) {
                SnapKeyWrapper wrapper = new SnapKeyWrapper(info);
                items.add(wrapper);
            }
        }
    }
}
