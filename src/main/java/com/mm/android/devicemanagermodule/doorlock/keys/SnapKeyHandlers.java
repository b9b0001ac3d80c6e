/*
 * Registers six I/O handlers for the snap-key actions on a global dispatcher. Each handler answers
 * one action string with a synchronous call to the door key provider or to the business facade.
 * All six share one shape: read string arguments by position and store the call's result as the
 * action's value. On a BusinessException they store the error code in the action's count instead.
 * Every matched handler returns true, so success and failure are both reported as handled, and
 * callers must check the count to tell them apart. Nothing is kept between calls.
 */
package com.mm.android.devicemanagermodule.doorlock.keys;

import com.android.business.i.BusinessException;
import com.android.business.facade.BusinessFacade;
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

public class SnapKeyHandlers extends GlobalDispatcher {
    private static final String TAG = "28140-" + SnapKeyHandlers.class.getSimpleName();

    public SnapKeyHandlers() {
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_LATEST_SNAP_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the uuid for both list requests; the latest list comes from
                // getDoorKeyGroups and the further list from getDoorKeyUsers.
                String uuid = action.getString(0);
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_GET_LATEST_SNAP_KEY_LIST");
                try {
                    action.setValue(ProviderManager.getDoorKeyProvider().getDoorKeyGroups(uuid));//上次快照密钥列表
                } catch (BusinessException e) {
                    // On failure the value is left unset, and the count carries the code.
                    action.setCount(e.code);
                }
                return true;
            }
        }));
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_MORE_SNAP_KEY_LIST".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_GET_MORE_SNAP_KEY_LIST");
                try {
                    action.setValue(ProviderManager.getDoorKeyProvider().getDoorKeyUsers(uuid));//更多快照密钥列表
                } catch (BusinessException e) {
                    action.setCount(e.code);
                }
                return true;
            }
        }));
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_OBTAIN_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                // The arguments arrive as uuid, key id, key name, but getDoorKey takes them in the
                // order key id, key name, uuid.
                String keyId = action.getString(1);
                String keyName = action.getString(2);
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_OBTAIN_SNAP_KEY");
                try {
                    action.setValue(ProviderManager.getDoorKeyProvider().getDoorKey(keyId, keyName, uuid));
                } catch (BusinessException e) {
                    action.setCount(e.code);
                }
                return true;
            }
        }));
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_RESET_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                // The reset action is answered by hasDoorKey with the uuid and argument 1, and its
                // boolean answer becomes the value.
                String channelId = action.getString(1);
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_RESET_SNAP_KEY");
                try {
                    boolean ret = ProviderManager.getDoorKeyProvider().hasDoorKey(uuid, channelId);
                    action.setValue(ret);
                } catch (BusinessException e) {
                    action.setCount(e.code);
                }
                return true;
            }
        }));
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_GET_VALIDCODE_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_GET_VALIDCODE_SNAP_KEY");
                try {
                    // The validation-code request is answered by the facade's removeByName on the
                    // uuid, and its boolean return becomes the value.
                    boolean ret = BusinessFacade.getInstance().removeByName(uuid);
                    action.setValue(ret);
                } catch (BusinessException e) {
                    action.setCount(e.code);
                }
                return true;
            }
        }));
        addHandler(new ProxyHandler(new IoHandler() {

            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.doorlock.ACTION_VERIFY_VALIDCODE_SNAP_KEY".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                String uuid = action.getString(0);
                // Argument 1 is the code, which verifyCredentials checks together with the uuid.
                // Its true or false answer comes back as the value, while a BusinessException sets
                // the count instead.
                String code = action.getString(1);
                Logger2.log(TAG, "lc.devicemanager.doorlock.ACTION_VERIFY_VALIDCODE_SNAP_KEY");
                try {
                    boolean ret = BusinessFacade.getInstance().verifyCredentials(uuid, code);
                    action.setValue(ret);
                } catch (BusinessException e) {
                    action.setCount(e.code);
                }
                return true;
            }
        }));
    }
}
