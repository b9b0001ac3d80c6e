/*
 * Keeps the unlock record list for one device and drives it through dispatched actions. onReady
 * posts the latest list request with the device id. Two interceptors, one for the latest list and
 * one for the more list, replace the raw Subscription2 list when their action finishes without
 * error. rebuildItems then rewraps that list as UnlockRecordWrapper items. Only after that is the
 * action passed to the handlers, so they see the new items. The requests themselves are answered
 * elsewhere, by handlers that fill the action's result.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import com.android.business.entity.Subscription2;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.NoOpListener;
import com.lorreno.controller.router.Dispatcher;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordInfo;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordWrapper;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UnkeyController extends Dispatcher {
    private static final String logTag = "28140-" + UnkeyController.class.getSimpleName();
    private String apUuid;
    private List<UnlockRecordInfo> items;
    /**
     * Raw records from the last successful fetch; items is rebuilt from it.
     */
    private List<Subscription2> unkeys;

    public UnkeyController(String apUuid) {
        this.apUuid = apUuid;

        items = new ArrayList<>();
        unkeys = new ArrayList<>();

        registerHandlers();
    }

    @Override
    public void onReady() {
        // The device id goes in argument 0, where the query handler reads it.
        postAction(new ActionBuilder()
                .withAction("lc.devicemanager.doorlock.ACTION_GET_LATEST_UNKEY_LIST")
                .withArgs(apUuid)
                .build()) ;
        super.onReady();
    }

    /**
     * Returns the live list, so a caller holding it sees each rebuild.
     */
    public List<UnlockRecordInfo> getItems() {
        return items;
    }

    /**
     * Replaces the whole list; a null reply keeps the previous records.
     */
    private void updateUnkeys(ArrayList<Subscription2> subscription2List){
        if (subscription2List != null) {
            unkeys.clear();
            unkeys.addAll(subscription2List);
            rebuildItems();
        }
    }

    private void registerHandlers() {
        addInterceptor(new NoOpListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_LATEST_UNKEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError()) {
                    ArrayList<Subscription2> responses=(ArrayList<Subscription2>) action.getResult();

                    Logger2.log(logTag, "onHandled：" + responses);
                    updateUnkeys(responses);
                } else {
                    Logger2.log(logTag, "Error Code：" + action.getErrorCode());
                }

                // Runs after the update on success and failure alike, so handlers always get the
                // finished action.
                UnkeyController.this.dispatchToHandlers(action);
                return true;
            }
        });

        addInterceptor(new NoOpListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_MORE_UNKEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError()) {
                    ArrayList<Subscription2> responses=(ArrayList<Subscription2>) action.getResult();

                    Logger2.log(logTag, "onHandled：" + responses);
                    // A more reply replaces the records instead of appending to them.
                    updateUnkeys(responses);

                } else {
                    Logger2.log(logTag, "Error Code：" + action.getErrorCode());
                }

                UnkeyController.this.dispatchToHandlers(action);
                return true;
            }
        });
    }

    private void rebuildItems() {
        // The list is cleared before the null check, so items stays in step with unkeys.
        items.clear();
        if (this.unkeys != null) {
            for (final Subscription2 subscription2 : unkeys) {
                UnlockRecordWrapper wrapper = new UnlockRecordWrapper(subscription2);
                items.add(wrapper);
            }
        }
    }
}
