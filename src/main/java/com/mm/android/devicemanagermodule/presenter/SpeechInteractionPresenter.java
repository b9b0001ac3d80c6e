/*
 * Drives the speech interaction row. For an online device it asks the device provider
 * asynchronously for the audio state, writes the result as the row's name, and posts that text in
 * a set_speech_interaction_state event on the DATA_SYNC event engine. Tapping the row, which only
 * unshared devices allow, passes the current row text to openSpeechRecognition. That method pushes
 * SpeechInteractionFragment over the content area. The row name is therefore the state shared
 * between the query callback and the click path.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.speechinteraction.SpeechInteractionFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;

public class SpeechInteractionPresenter extends BasePresenter {

    public void initSpeechInteraction(DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }
        boolean online = deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online;

        if (!online) {
            commonItem.setOfflineState();
        } else {

            // A shared device keeps its weak look but still runs the query below. It just gets no
            // click handler.
            if (deviceInfo.isShared()) {
                commonItem.showWeakState();
            }

            commonItem.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().disableDeviceAudio(deviceInfo.getUuid(), "", new LCBusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {

                    // When the page is gone, the row is left untouched, including its loading
                    // indicator, and only the empty-state event goes out.
                    if (!isAdded() || getActivity() == null) {
                        // 页面已不可用时，仍发出空状态事件
                        Event event = Event.obtain(R.id.set_speech_interaction_state);
                        event.putString("speech_state", "");
                        EventEngine.getEventEngine("DATA_SYNC").post(event);
                        return;
                    }
                    commonItem.setLoadingVisible(false);
                    // On success msg.obj is read as an Integer: 1 names the row open and any other
                    // value names it closed. On failure, error arg1 4 on a shared device reads as
                    // no authority, and every other failure reads as failed.
                    if (msg.what == 1) {
                        if ((Integer) msg.obj ==1) {
                            commonItem.setName(R.string.dev_item_function_open);
                        } else {
                            commonItem.setName(R.string.dev_item_function_close);
                        }
                    } else {
                        if (deviceInfo.isShared() && msg.arg1 == 4) {
                            commonItem.setName(R.string.common_no_authority);
                        } else {
                            commonItem.setName(R.string.common_failed);
                        }
                    }

                    // The posted value is the localized text just set on the row, so subscribers
                    // receive display text rather than a code.
                    String speechState = commonItem.getName();
                    Event event = Event.obtain(R.id.set_speech_interaction_state);
                    event.putString("speech_state", speechState);
                    EventEngine.getEventEngine("DATA_SYNC").post(event);
                }
            });

            if (!deviceInfo.isShared()) {
                commonItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (UIUtils.isFastDoubleClick()) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        String speechState = commonItem != null ? commonItem.getName() : "";
                        openSpeechRecognition(speechState, deviceInfo);
                    }
                });
            }

        }

    }

    private void openSpeechRecognition(String speechState,DeviceInfo mDeviceInfo) {
        if (mDeviceInfo == null || mDeviceInfo.getOnlineState() == DeviceInfo.OnlineState.Offline)
            return;

        // An empty row name means no state text has been written yet. The fragment receives that
        // as is_query_finished=false, along with whatever text was there.
        boolean isQueryFinished = false;
        if (!TextUtils.isEmpty(speechState)) {
            isQueryFinished = true;
        }

        SpeechInteractionFragment speechInteractionFragment = new SpeechInteractionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_UUID",mDeviceInfo.getUuid());
        bundle.putString("speech_state",speechState);
        bundle.putBoolean("is_query_finished", isQueryFinished);
        speechInteractionFragment.setArguments(bundle);
        // The fragment is added on top of R.id.content_fragment and put on the back stack so Back
        // removes it. commitAllowingStateLoss lets the commit proceed even after the activity has
        // saved its state.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,  R.anim.slide_out_left, R.anim.slide_left_back_in,  R.anim.slide_right_back_out)
                .add(R.id.content_fragment, speechInteractionFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

}
