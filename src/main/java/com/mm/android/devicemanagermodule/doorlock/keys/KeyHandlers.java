/*
 * Answers the door-key list and rename actions on a global dispatcher, using I/O handlers wrapped
 * in ProxyHandler that call the door key provider synchronously. Each handler claims an action by
 * an exact match on its action string and reads its arguments by position. It writes the
 * provider's result into the action's value. A BusinessException instead leaves its error code in
 * the action's count, which the key list controller tests through hasCounter.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import com.android.business.entity.Attachment;
import com.android.business.i.BusinessException;
import com.android.business.provider.ProviderManager;
import com.lorreno.controller.GlobalDispatcher;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.dispatch.IoHandler;
import com.mm.android.commonlib.handler.ProxyHandler;
import com.mm.android.mobilecommon.utils.Logger2;

/**
 * <p>Description: 门锁密钥管理脚本 </p>
 *
 */

public class KeyHandlers extends GlobalDispatcher {
    private static final String TAG = "28140-" + KeyHandlers.class.getSimpleName();
    public KeyHandlers() {
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_GET_KEY_LIST");
                try {
                    action.setValue(ProviderManager.getDoorKeyProvider().getDoorKeys(uuid));
                } catch (BusinessException e) {
                    // The error code goes into the count rather than the value, so on failure the
                    // value stays unset.
                    action.setCount(e.code);
                }
                // Returns true even after an exception, so a failed lookup still counts as handled
                // and the caller learns of the failure only through the count.
                return true;
            }
        }));
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_RENAME_KEYS".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                Attachment key = (Attachment) action.getSerializableParam(1);
                if (null == key) {
                    // Without an attachment at argument 1 nothing reaches the provider, and the
                    // action is reported as not handled.
                    return false;
                }
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_RENAME_KEYS");
                try {
                    // addDoorKey receives the renamed attachment, and its boolean result becomes
                    // the value that the controller's rename listener casts to Boolean.
                    boolean result = ProviderManager.getDoorKeyProvider().addDoorKey(uuid, key);
                    action.setValue(result);
                } catch (BusinessException e) {
                    action.setCount(e.code);
                }
                return true;
            }
        }));
    }

}
