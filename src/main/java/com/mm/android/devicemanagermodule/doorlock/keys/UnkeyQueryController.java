/*
 * Answers the two unlock record fetch actions that UnkeyController posts. Each handler is an
 * IoHandler wrapped in a ProxyHandler and registered on this global dispatcher. It reads the
 * device id from argument 0 and stores the provider's records as the action result. A
 * BusinessException code is stored as the error code instead, which UnkeyController's interceptors
 * then check with hasError.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import com.android.business.i.BusinessException;
import com.android.business.provider.ProviderManager;
import com.lorreno.controller.GlobalDispatcher;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.dispatch.IoHandler;
import com.mm.android.commonlib.handler.ProxyHandler;
import com.mm.android.mobilecommon.utils.Logger2;

public class UnkeyQueryController extends GlobalDispatcher {
    private static final String logTag = "28140-" + UnkeyQueryController.class.getSimpleName();

    public UnkeyQueryController() {

        addHandler(new ProxyHandler(new IoHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_LATEST_UNKEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the apUuid that UnkeyController.onReady supplies.
                String uuid = action.getString(0);
                Logger2.log(logTag, "lc.devicemanager.doorlock.ACTION_GET_LATEST_UNKEY_LIST");

                try {
                    action.setResult(ProviderManager.getDoorKeyProvider().getDoorKeyRecords(uuid));
                } catch (BusinessException e) {
                    // Only BusinessException is caught; its code becomes the error UnkeyController
                    // logs.
                    action.setErrorCode(e.code);
                }

                // Reports the action as handled whether the fetch succeeded or failed.
                return true;
            }
        }));

        addHandler(new ProxyHandler(new IoHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_MORE_UNKEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                Logger2.log(logTag, "lc.devicemanager.doorlock.ACTION_GET_MORE_UNKEY_LIST");

                try {
                    // The more list comes from getDoorKeyLogs, while the latest list uses
                    // getDoorKeyRecords.
                    action.setResult(ProviderManager.getDoorKeyProvider().getDoorKeyLogs(uuid));
                } catch (BusinessException e) {
                    action.setErrorCode(e.code);
                }

                return true;
            }
        }));
    }

}
