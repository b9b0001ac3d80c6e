/*
 * Shows a device's debug-log state on a CommonItem row and opens DeviceLogCatActivity when the row
 * is clicked. initDeviceLog hides the row unless the device is online. Otherwise it sets the click
 * listener, turns on loading and asks the device provider, via exportDevice with "LogDebug", for
 * the state. The callback writes opened, closed or failed into the row name and posts that name on
 * the "deviceLog" event engine. A click passes whatever name the row holds; an empty name marks
 * the query as unfinished.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.DeviceLogCatActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 设备log数据
 */
public class DeviceLogPresenter extends BasePresenter {

    /**
     * 将log状态的查询结果通过"deviceLog"事件引擎发送出去，查询失败或页面已不可用时发送null
     */
    private void sendEventToActivity(final String deviceLogState) {
        // The event goes only to the engine named "deviceLog", under id
        // device_get_log_permission_finished, with the state string under "deviceLogState".
        Event event = Event.obtain(R.id.device_get_log_permission_finished);
        event.putString("deviceLogState", deviceLogState);
        EventEngine.getEventEngine("deviceLog").post(event);
    }

    /**
     * @brief : 跳入Log调试列表页面
     * @param deviceLog :当前的log状态文字，为空表示尚未查询完成
     * @param info ：传入设备
     */
    private void openDeviceLog(String deviceLog, DeviceInfo info) {
        // A null or offline device opens nothing, even though the listener was set while the
        // device was online.
        if (info == null || info.getOnlineState() == DeviceInfo.OnlineState.Offline) {
            return;
        }
        // Example: a null or "" name gives false, so the log page learns the state query has not
        // finished.
        boolean isQueryFinished = !TextUtils.isEmpty(deviceLog);
        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceLogCatActivity.class);
        intent.putExtra("DEVICE_SNCODE", info.getUid());
        intent.putExtra("deviceLogState", deviceLog);
        intent.putExtra("is_query_finished", isQueryFinished);
        // Request code 123 marks results coming back from the log page.
        startActivityForResult(intent, 123);
    }

    /**
     * @brief : Log调试区域初始化
     * @param info : 设备
     * @param deviceLog ：设备log
     */
    public void initDeviceLog(final DeviceInfo info, final CommonItem deviceLog) {
        if(info == null || deviceLog == null){
            return;
        }

        // Only Online counts. Any other state hides the row and skips both the listener and the
        // query.
        boolean isLineState = info.getOnlineState() == DeviceInfo.OnlineState.Online? true : false;
        if(!isLineState){
            deviceLog.hide();
        }else{
            deviceLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E11_device_debuglog_switch", "E11_device_debuglog_switch");

                    String deviceLogState = deviceLog != null ? deviceLog.getName() : null;
                    openDeviceLog(deviceLogState, info);
                }
            });
            // Loading stays on until the callback, which turns it off first, even when the page is
            // gone.
            deviceLog.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().exportDevice(info.getUid(), "LogDebug", new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    deviceLog.setLoadingVisible(false);
                    // When the page is gone, null is still posted so a listener waiting on the
                    // engine gets an answer.
                    if (!isAdded() || getActivity() == null) {
                        sendEventToActivity(null);
                        return;
                    }

                    if (msg.what == 1) {
                        // On success msg.obj must hold a Boolean; true selects the opened label
                        // and false the closed label.
                        boolean state = (Boolean) msg.obj;
                        if (state) {
                            deviceLog.setName(R.string.dev_log_opened);
                        } else {
                            deviceLog.setName(R.string.dev_log_closed);
                        }
                    } else {
                        deviceLog.setName(R.string.common_failed);
                    }

                    // The posted string is the label just set, such as the opened, closed or
                    // failed text.
                    String deviceLogStr = deviceLog.getName();
                    sendEventToActivity(deviceLogStr);
                }
            });
        }
    }
}
