/*
 * Shows and changes a device's speech interaction setting as a full-screen fragment. The arguments
 * supply the device UUID, a query-finished flag and a state string. deviceGetSpeechStateFinished
 * draws that string by matching it against the localized open, close and failed texts, and unlocks
 * the weather and video message rows when it is open. Tapping the toggle sends a request through
 * the device provider and flips the view on success. The state string is shared over the DATA_SYNC
 * event engine: incoming set events redraw it, and leaving posts it back out.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;

public class SpeechInteractionFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Key for the state text in both the fragment arguments and the DATA_SYNC event payloads.
     */
    public static final String SPEECH_STATE = "speech_state";
    private TextView mSpeechInteractionToggleTv;
    private TextView mFailedTipTv;
    private RelativeLayout mWeatherRl;
    private TextView mWeatherSubTv;
    private RelativeLayout mVideoMessageRl;
    private TextView mVideoMessageSubTv;
    private String mDeviceUuid;
    private ProgressBar mLoadingBar;
    /**
     * Handler of the pending toggle request, kept so cancelTheHandler can cancel it before another
     * toggle request is sent.
     */
    private LCBusinessHandler mAsynLcBusinessHandler = null;
    private LinearLayout mFuncLl;
    private EventHandler mEventHandler;
    private EventEngine mEventEngine;
    private DeviceInfo mDeviceInfo;
    /**
     * True when the caller had already finished querying the state. It decides whether the passed
     * state is drawn at once, and whether a failed state starts a fresh request.
     */
    private boolean mIsQueryFinished;
    private TextView mTip;

    /**
     * Current state held as display text (the open, close or failed string), not as a flag. Every
     * branch compares it with getStringByResId results, so a value matching none of them leaves
     * the view as it was.
     */
    private String mStateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_speech_interaction, container, false);
        initCommontTitle(rootView);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        // Registration here is paired with the unregister in onDestroy, so the handler lives as
        // long as the fragment.
        initEventHandler();
    }

    private void initEventHandler() {
        mEventEngine = EventEngine.getEventEngine("DATA_SYNC");
        mEventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // Only the set event is handled: its state text replaces the current one and the
                // view is redrawn from it.
                if (event.getEventId() == R.id.set_speech_interaction_state) {
                    mStateText = event.getString(SPEECH_STATE);
                    deviceGetSpeechStateFinished();
                }
                super.handleEventOnUiThread(event);
            }

        };
        mEventEngine.register(mEventHandler);
    }

    @Override
    public boolean onBackPressed() {
        exit();
        return super.onBackPressed();
    }

    /**
     * With more than one back stack entry, the fragment above is popped and the current state text
     * is posted so listeners stay in step. When a single entry remains, the hosting activity is
     * closed instead.
     */
    private void exit() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
            syncSpeechStateData();
        }
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    private void initCommontTitle(View rootView) {
        CommonTitle title = rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_speech_interaction);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Only id 0 is handled, and it runs the same exit path as the back key.
                switch (id) {
                    case 0:
                        exit();
                        break;
                }
            }
        });
    }

    private void initView(View rootView) {
        mSpeechInteractionToggleTv = rootView.findViewById(R.id.tv_speech_interaction_toggle);
        mFailedTipTv = rootView.findViewById(R.id.tv_failed_tip);
        mWeatherRl = rootView.findViewById(R.id.rl_weather_layout);
        mWeatherSubTv = rootView.findViewById(R.id.cam_weather_set_sub);
        mVideoMessageRl = rootView.findViewById(R.id.rl_video_message);
        mVideoMessageSubTv = rootView.findViewById(R.id.cam_video_message_sub);
        mLoadingBar = rootView.findViewById(R.id.pb_speech_interaction_state);
        mFuncLl = rootView.findViewById(R.id.function_layout);
        mTip = rootView.findViewById(R.id.tip);

        mSpeechInteractionToggleTv.setOnClickListener(this);
        mWeatherRl.setOnClickListener(this);
        mVideoMessageRl.setOnClickListener(this);
        // The weather and video message rows start disabled and are enabled only once the state is
        // known to be open.
        UIUtils.setDevDetailItemEnable(false, mWeatherRl, mWeatherSubTv);
        UIUtils.setDevDetailItemEnable(false, mVideoMessageRl, mVideoMessageSubTv);
        mFuncLl.setVisibility(View.VISIBLE);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("DEVICE_UUID")) {
            mDeviceUuid = bundle.getString("DEVICE_UUID");
            try {
                mDeviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(mDeviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        if (bundle.containsKey("is_query_finished")) {
            mIsQueryFinished = bundle.getBoolean("is_query_finished");
        }

        if (bundle.containsKey(SPEECH_STATE)) {
            mStateText = bundle.getString(SPEECH_STATE);
        }
        // With a finished query and a cached device, the passed state is drawn at once. Otherwise
        // the loading bar replaces the toggle until a set event arrives and calls
        // deviceGetSpeechStateFinished.
        if (mIsQueryFinished && mDeviceInfo != null) {
            deviceGetSpeechStateFinished();
        } else {
            mLoadingBar.setVisibility(View.VISIBLE);
            mSpeechInteractionToggleTv.setVisibility(View.GONE);
        }
        // Without a cached device there is nothing to control, so the activity closes. For a
        // shared device the toggle stays disabled.
        if (mDeviceInfo == null) {
            getActivity().finish();
            return;
        } else {
            mTip.setText(R.string.dev_speech_interaction_tip);
            if (mDeviceInfo.isShared()) {
                UIUtils.setEnabled(false, mSpeechInteractionToggleTv);
            }
        }
    }

    private void deviceGetSpeechStateFinished() {
        mLoadingBar.setVisibility(View.GONE);
        // Example: when mStateText equals the open string, the toggle is selected, and the
        // sub-rows unlock only if the device is not offline and not shared.
        if (TextUtils.equals(getStringByResId(R.string.dev_item_function_open), mStateText)) {
            mSpeechInteractionToggleTv.setSelected(true);
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
            if (mDeviceInfo != null && (mDeviceInfo.getOnlineState() != DeviceInfo.OnlineState.Offline && !mDeviceInfo.isShared())) {
                UIUtils.setDevDetailItemEnable(true, mWeatherRl, mWeatherSubTv);
                UIUtils.setDevDetailItemEnable(true, mVideoMessageRl, mVideoMessageSubTv);
            }
        } else if (getStringByResId(R.string.dev_item_function_close).equals(mStateText)) {
            mSpeechInteractionToggleTv.setSelected(false);
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
        } else if (getStringByResId(R.string.common_failed).equals(mStateText)) {
            if (mIsQueryFinished) {
                initSpeechState();
            } else {
                mSpeechInteractionToggleTv.setVisibility(View.GONE);
                mFailedTipTv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows loading and calls disableDeviceAudio with the device UUID. The reply handler hides
     * loading, then sends msg.what 1 to getStateSuccess and any other value to getStateFailed.
     */
    private void initSpeechState() {
        mLoadingBar.setVisibility(View.VISIBLE);
        mSpeechInteractionToggleTv.setVisibility(View.GONE);
        cancelTheHandler();
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mLoadingBar.setVisibility(View.GONE);
                if (msg.what == 1) {
                    getStateSuccess(msg);
                } else {
                    getStateFailed();
                }
            }
        };
        ProviderManager.getDeviceProvider().disableDeviceAudio(mDeviceInfo.getUuid(), "", businessHandler);
    }

    /**
     * Cancels and clears only a handler that is still live; a null or already cancelled handler is
     * left alone.
     */
    private void cancelTheHandler() {
        if (mAsynLcBusinessHandler != null && !mAsynLcBusinessHandler.isCanceled()) {
            mAsynLcBusinessHandler.cancle();
            mAsynLcBusinessHandler = null;
        }
    }

    private void getStateFailed() {
        mStateText = getStringByResId(R.string.common_failed);
        mSpeechInteractionToggleTv.setVisibility(View.GONE);
        mFailedTipTv.setVisibility(View.VISIBLE);
    }

    private String getStringByResId(int strId) {
        return AppContextHolder.context.getResources().getString(strId);
    }

    private void getStateSuccess(Message msg) {
        // msg.obj carries an int: 1 maps to the open state, and any other value maps to close.
        if ((int) msg.obj == 1) {
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
            mStateText = getStringByResId(R.string.dev_item_function_open);
            mSpeechInteractionToggleTv.setSelected(true);
            // As in deviceGetSpeechStateFinished, sub-items are enabled only for an online,
            // non-shared device.
            if (mDeviceInfo != null && (mDeviceInfo.getOnlineState() != DeviceInfo.OnlineState.Offline && !mDeviceInfo.isShared())) {
                UIUtils.setDevDetailItemEnable(true, mWeatherRl, mWeatherSubTv);
                UIUtils.setDevDetailItemEnable(true, mVideoMessageRl, mVideoMessageSubTv);
            }
        } else {
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
            mStateText = getStringByResId(R.string.dev_item_function_close);
            mSpeechInteractionToggleTv.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_speech_interaction_toggle) {
            processSpeechInteractionState();
        } else if (id == R.id.rl_weather_layout) {
            goWeatherSetFragment();
        } else if (id == R.id.rl_video_message) {
            goVideoMessageFragment();
        }
    }

    private void goVideoMessageFragment() {
        if (UIUtils.isFastDoubleClick() || getActivity() == null) {
            return;
        }
        BaseFragment fragment = new VideoMessageFragment();
        // The video message page receives this fragment's own arguments unchanged.
        fragment.setArguments(getArguments());
        // The page is added on top of this fragment rather than replacing it, and it goes on the
        // back stack, which is why exit checks for more than one entry.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .add(R.id.content_fragment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void goWeatherSetFragment() {
        if (UIUtils.isFastDoubleClick() || getActivity() == null) {
            return;
        }
        WeatherSettingFragment weatherSettingFragment = new WeatherSettingFragment();
        Bundle bundle = new Bundle();
        // The weather page gets only the device UUID, not the full argument bundle.
        bundle.putString("DEVICE_UUID", mDeviceUuid);
        weatherSettingFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .add(R.id.content_fragment, weatherSettingFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void processSpeechInteractionState() {
        // Taps are ignored while the state is still loading.
        if (mLoadingBar.isShown()) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The state before the request is captured, so the reply flips from it rather than from
        // whatever the view shows later.
        final boolean selectState = mSpeechInteractionToggleTv.isSelected();
        cancelTheHandler();
        mAsynLcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == 1) {
                    mSpeechInteractionToggleTv.setSelected(!selectState);
                    mStateText = mSpeechInteractionToggleTv.isSelected() ? getStringByResId(R.string.dev_item_function_open) : getStringByResId(R.string.dev_item_function_close);
                    // On success the rows follow the new selection alone: turning on enables both
                    // rows and turning off disables both.
                    UIUtils.setDevDetailItemEnable(mSpeechInteractionToggleTv.isSelected(), mWeatherRl, mWeatherSubTv);
                    UIUtils.setDevDetailItemEnable(mSpeechInteractionToggleTv.isSelected(), mVideoMessageRl, mVideoMessageSubTv);
                } else {
                    // On failure the toggle keeps its state and a toast shows the error tip looked
                    // up from msg.arg1.
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }
        };
        // Sends the target state: a currently selected toggle sends 0 and an unselected one sends
        // 1.
        ProviderManager.getDeviceProvider().setDeviceTimeout(mDeviceInfo.getUuid(), "", !selectState ? 1 : 0, mAsynLcBusinessHandler);
    }

    // Consume all touches so they do not reach the fragment underneath.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Posts the current state text under the sync event id for other DATA_SYNC listeners.
     * mStateText is null here if no state was ever set.
     */
    private void syncSpeechStateData() {
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        Event event = Event.obtain(R.id.sync_dev_speech_interaction_state);
        event.putString(SPEECH_STATE, mStateText);
        eventEngine.post(event);
    }

    @Override
    public void onDestroy() {
        unregisterEventHandler();
        super.onDestroy();
    }

    private void unregisterEventHandler() {
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        // Skips unregistering when no engine exists or the handler was never created, for example
        // when the view was never built.
        if (eventEngine == null || mEventHandler == null) {
            return;
        }
        eventEngine.unregister(mEventHandler);
    }
}
