/*
 * Registers three I/O handlers on this GlobalDispatcher, each wrapped in a ProxyHandler, that
 * serve the timed-cruise screen's requests through the channel provider. One loads a channel's
 * plan list by device id, one sends an edited plan list for mode, stay-time and schedule changes,
 * and one switches the cruise on or off. Results go back as the action's value, and a
 * BusinessException code goes into its count, which the presenter's interceptors test with
 * hasCounter before reading the value. Every handle call returns true, also after a failure.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceConfig;
import com.android.business.provider.ProviderManager;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.dispatch.IoHandler;
import com.lorreno.controller.GlobalDispatcher;
import com.mm.android.commonlib.handler.ProxyHandler;

import java.util.List;

public class TimedCruiseActionHandler extends GlobalDispatcher {
    public TimedCruiseActionHandler() {

        addHandler(new ProxyHandler(new IoHandler(){
            @Override
            public boolean canHandle(Action action){
                return "lc.devicemanager.timedcruise.ACTION_GET_DATA".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action){
                // Argument 0 is the device id, the same serial the presenter posts from onReady.
                String deviceId = action.getString(0);
                try {
                    List<DeviceConfig> deviceConfigList = ProviderManager.getChannelProvider().getChannelPermissions(deviceId);
                    // On success the provider's list becomes the value, and the presenter takes
                    // entry 0 of it as the current plan.
                    action.setValue(deviceConfigList);
                } catch (BusinessException e){
                    int errorCode = e.code;
                    // The error code is stored as the count instead of a value, so hasCounter
                    // becomes true and the presenter keeps its cached state.
                    action.setCount(errorCode);
                }
                return true;
            }
        }));

        addHandler(new ProxyHandler(new IoHandler(){
            @Override
            public boolean canHandle(Action action){
                // Mode, stay time and the weekly schedule all send a full plan list, so one
                // handler serves all three actions.
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(action.getAction())
                        || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(action.getAction())
                        || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action){
                Object param = action.getParam(0);
                // A missing plan list is reported as count 9 and the provider is not called.
                if (param == null) {
                    action.setCount(9);
                } else {
                    // Argument 0 is the edited list and argument 1 the device id, matching
                    // withArgs(plans, deviceSerial) in the presenter.
                    List<DeviceConfig> plan = (List<DeviceConfig>) action.getParam(0);
                    String deviceId = action.getString(1);
                    try {
                        boolean result = ProviderManager.getChannelProvider().checkChannelPermissions(deviceId, plan);
                        // When the provider returns false, neither a value nor a count is set.
                        if (result) {
                            action.setValue(plan);
                        }
                    } catch (BusinessException e) {
                        int errorCode = e.code;
                        action.setCount(errorCode);
                    }
                }

                return true;
            }
        }));

        addHandler(new ProxyHandler(new IoHandler(){
            @Override
            public boolean canHandle(Action action){
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action){
                Object param = action.getParam(0);
                if (param == null) {
                    action.setCount(9);
                } else {
                    boolean enable = (boolean) action.getParam(0);
                    String deviceId = action.getString(1);
                    try {
                        boolean result = ProviderManager.getChannelProvider().setChannelActive(deviceId, enable);
                        // The value is the requested state when the provider reports success and
                        // its opposite otherwise; for example, enable true with a false result
                        // leaves the value false.
                        if (result) {
                            action.setValue(enable);
                        } else {
                            action.setValue(!enable);
                        }
                    } catch (BusinessException e) {
                        int errorCode = e.code;
                        action.setCount(errorCode);
                    }
                }

                return true;
            }
        }));

    }
}
