/*
 * Shows a device's speech interaction setting, lets the user switch it, and opens weather and
 * video message screens from it. The arguments bundle supplies the device serial, whether the
 * state query has already finished, and a state text. initData either renders that state at once
 * or shows a loading bar until a set_speech_interaction_state event arrives on the "DATA_SYNC"
 * engine. The state is kept as a localized string in mStateText (open, close or failed) and
 * compared with resource strings instead of a boolean. On exit the current text is posted back on
 * the same engine as sync_dev_speech_interaction_state.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ErrorMessages;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.LayoutUtils;

public class SpeechInteractionFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {
    /**
     * Key for the state text, used both in the arguments bundle and in event payloads in both
     * directions.
     */
    public static final String SPEECH_STATE = "speech_state";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_speech_interaction, container, false);
        initCommontTitle(view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true from onTouch consumes every touch on the root, so taps don't fall through
        // to the fragment this one was added over.
        view.setOnTouchListener(this);
        initEventHandler();
    }

    private EventHandler mEventHandler;

    /**
     * The handler is kept in a field so onDestroy can unregister it from the same named engine.
     */
    private void initEventHandler() {
        mEventEngine = EventEngine.getEventEngine("DATA_SYNC");
        mEventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event msg) {
                switch (msg.getEventId()) {
                    case R.id.set_speech_interaction_state:
                        // Replaces the state text with the value from the event and renders it the
                        // same way as initData does.
                        mStateText = msg.getString(SPEECH_STATE);
                        deviceGetSpeechStateFinished();
                        break;

                    default:
                        break;
                }
                // The base handler is still called for every event, handled or not.
                super.handleEventOnUiThread(msg);
            }
        };
        mEventEngine.register(mEventHandler);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //kill touch event
        return true;
    }

    private TextView mFailedTipTv;
    private LinearLayout mFuncLl;
    private EventEngine mEventEngine;
    ProgressBar mLoadingBar;
    RelativeLayout mWeatherRl;
    TextView mWeatherSubTv;
    RelativeLayout mVideoMessageRl;
    TextView mVideoMessageSubTv;
    private TextView mTip;
    TextView mSpeechInteractionToggleTv;

    private void initCommontTitle(View view) {
        CommonTitle title = view.findViewById(R.id.title);
        title.setTitleInfo(R.drawable.common_title_back, 0, R.string.dev_speech_interaction);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    // Id 0 sends the title click down the same exit path as the back key.
                    case 0:
                        exit();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        exit();
        return super.onBackPressed();
    }

    /**
     * popBackStack is asynchronous, so the second check still sees the old count. With 2 entries
     * the pop is queued, the state is posted and the activity stays. With exactly 1 entry nothing
     * is popped or posted and the activity finishes. With 0 entries neither branch runs.
     */
    final void exit() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
            syncSpeechStateData();
        }
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    /**
     * mStateText can still be null here if no state was ever received, and it is posted as is.
     */
    private void syncSpeechStateData() {
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        Event msg = Event.obtain(R.id.sync_dev_speech_interaction_state);
        msg.putString(SPEECH_STATE, mStateText);
        eventEngine.post(msg);
    }

    private void initView(View view) {
        mSpeechInteractionToggleTv = view.findViewById(R.id.tv_speech_interaction_toggle);
        mFailedTipTv = view.findViewById(R.id.tv_failed_tip);
        mWeatherRl = view.findViewById(R.id.rl_weather_layout);
        mWeatherSubTv = view.findViewById(R.id.cam_weather_set_sub);
        mVideoMessageRl = view.findViewById(R.id.rl_video_message);
        mVideoMessageSubTv = view.findViewById(R.id.cam_video_message_sub);
        mLoadingBar = view.findViewById(R.id.pb_speech_interaction_state);
        mFuncLl = view.findViewById(R.id.function_layout);
        mTip = view.findViewById(R.id.tip);

        mSpeechInteractionToggleTv.setOnClickListener(this);
        mWeatherRl.setOnClickListener(this);
        mVideoMessageRl.setOnClickListener(this);
        // The weather and video message rows start hidden and are only shown once the state is
        // known to be open.
        LayoutUtils.setViewsVisible(false, mWeatherRl, mWeatherSubTv);
        LayoutUtils.setViewsVisible(false, mVideoMessageRl, mVideoMessageSubTv);
        mFuncLl.setVisibility(View.VISIBLE);
    }

    private String mDeviceSnCode;
    private DeviceInfo mDeviceInfo;
    private boolean mIsQueryFinished;
    String mStateText;

    /**
     * Must run after initView, since it renders into the views found there. getArguments() must be
     * non-null, or the first containsKey throws.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("DEVICE_SNCODE")) {
            mDeviceSnCode = bundle.getString("DEVICE_SNCODE");

            try {
                mDeviceInfo = DeviceManager.getInstance().getDeviceInfo(mDeviceSnCode);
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

        // When the caller reports the query finished, the passed-in text is rendered at once.
        // Otherwise the loading bar stays up until the sync event delivers a state.
        if (mIsQueryFinished) {
            deviceGetSpeechStateFinished();
        } else {
            mLoadingBar.setVisibility(View.VISIBLE);
            mSpeechInteractionToggleTv.setVisibility(View.GONE);
        }

        // The rendering above has already run even when the device lookup failed; only then is the
        // activity finished.
        if (mDeviceInfo == null) {
            getActivity().finish();
        } else {
            mTip.setText(R.string.dev_speech_interaction_tip);

            // Shared devices never show the toggle.
            if (mDeviceInfo.isShared()) {
                LayoutUtils.setViewsVisible(false, mSpeechInteractionToggleTv);
            }
        }
    }

    /**
     * Open selects the toggle, and shows the weather and video rows only for a non-shared device
     * that is not offline. Close deselects it. In both cases the toggle is hidden for shared
     * devices. Failed starts a fresh query if the caller said querying was finished, and otherwise
     * shows the failure tip. Any other text, including null, only hides the loading bar.
     */
    final void deviceGetSpeechStateFinished() {
        mLoadingBar.setVisibility(View.GONE);
        if (getStringByResId(R.string.dev_item_function_open).equals(mStateText)) {
            mSpeechInteractionToggleTv.setSelected(true);
            mSpeechInteractionToggleTv.setVisibility(null != mDeviceInfo && mDeviceInfo.isShared() ? View.GONE : View.VISIBLE);
            if (null != mDeviceInfo && mDeviceInfo.getStatus() != DeviceInfo.DeviceStatus.Offline && !mDeviceInfo.isShared()) {
                LayoutUtils.setViewsVisible(true, mWeatherRl, mWeatherSubTv);
                LayoutUtils.setViewsVisible(true, mVideoMessageRl, mVideoMessageSubTv);
            }
        } else if (getStringByResId(R.string.dev_item_function_close).equals(mStateText)) {
            mSpeechInteractionToggleTv.setSelected(false);
            mSpeechInteractionToggleTv.setVisibility(null != mDeviceInfo && mDeviceInfo.isShared() ? View.GONE : View.VISIBLE);
        } else if (getStringByResId(R.string.common_tip_failed).equals(mStateText)) {
            if (mIsQueryFinished) {
                initSpeechState();
            } else {
                mSpeechInteractionToggleTv.setVisibility(View.GONE);
                mFailedTipTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private BusinessHandler mAsynLcBussinessHandler = null;

    /**
     * Any pending toggle request is cancelled before querying. The query's own handler is passed
     * directly and is not kept in mAsynLcBussinessHandler. msg.what == 1 marks success.
     */
    private void initSpeechState() {
        mLoadingBar.setVisibility(View.VISIBLE);
        mSpeechInteractionToggleTv.setVisibility(View.GONE);
        cancelTheHandler();
        DeviceManager.getInstance().querySpeechInteractionState(mDeviceSnCode, "",
                new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        mLoadingBar.setVisibility(View.GONE);
                        if (msg.what == 1) {
                            getStateSuccess(msg);
                        } else {
                            getStateFailed();
                        }
                    }
                });
    }

    final void getStateFailed() {
        // Storing the failed text means a later exit posts "failed" to the sync listeners.
        mStateText = getStringByResId(R.string.common_tip_failed);
        mSpeechInteractionToggleTv.setVisibility(View.GONE);
        mFailedTipTv.setVisibility(View.VISIBLE);
    }

    final void getStateSuccess(Message msg) {
        // msg.obj holds the device state as an Integer: 1 means open, and any other value is
        // treated as close.
        if (1 == (int) msg.obj) {
            mSpeechInteractionToggleTv.setVisibility(null != mDeviceInfo && mDeviceInfo.isShared() ? View.GONE : View.VISIBLE);
            mStateText = getStringByResId(R.string.dev_item_function_open);
            mSpeechInteractionToggleTv.setSelected(true);
            if (null != mDeviceInfo && mDeviceInfo.getStatus() != DeviceInfo.DeviceStatus.Offline && !mDeviceInfo.isShared()) {
                LayoutUtils.setViewsVisible(true, mWeatherRl, mWeatherSubTv);
                LayoutUtils.setViewsVisible(true, mVideoMessageRl, mVideoMessageSubTv);
            }
        } else {
            mSpeechInteractionToggleTv.setVisibility(null != mDeviceInfo && mDeviceInfo.isShared() ? View.GONE : View.VISIBLE);
            mStateText = getStringByResId(R.string.dev_item_function_close);
            mSpeechInteractionToggleTv.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_speech_interaction_toggle:
                processSpeechInteractionState();
                break;
            case R.id.rl_weather_layout:
                goWeatherSetFragment();
                break;
            case R.id.rl_video_message:
                goVideoMessageFragment();
                break;
        }
    }

    private void processSpeechInteractionState() {
        // Clicks are ignored while the loading bar is visible, that is, while the state is still
        // unknown.
        if (!mLoadingBar.isShown()) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // The selection is captured before the request so the callback flips from the value
            // the request was based on. For example, when unselected it sends 1, and on success
            // the toggle becomes selected, the text becomes open and both rows appear.
            final boolean selected = mSpeechInteractionToggleTv.isSelected();
            cancelTheHandler();
            mAsynLcBussinessHandler = new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        mSpeechInteractionToggleTv.setSelected(selected ? false : true);
                        mStateText = mSpeechInteractionToggleTv.isSelected() ? getStringByResId(R.string.dev_item_function_open) : getStringByResId(R.string.dev_item_function_close);
                        // Here the rows follow the new selection directly, without the shared or
                        // offline checks used when rendering a queried state.
                        LayoutUtils.setViewsVisible(mSpeechInteractionToggleTv.isSelected(), mWeatherRl, mWeatherSubTv);
                        LayoutUtils.setViewsVisible(mSpeechInteractionToggleTv.isSelected(), mVideoMessageRl, mVideoMessageSubTv);
                    } else {
                        // On failure arg1 carries the error code, which ErrorMessages maps to
                        // text.
                        toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    }
                }
            };

            DeviceManager.getInstance().setSpeechInteractionState(mDeviceSnCode, "", !selected ? 1 : 0, mAsynLcBussinessHandler);
        }
    }

    private void goVideoMessageFragment() {
        // isFastDoubleClick filters repeated taps that would stack duplicate fragments.
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved.
        if (!ActivityUtils.isFastDoubleClick() && getActivity() != null) {
            VideoMessageFragment fragment = new VideoMessageFragment();
            // The video screen gets this fragment's whole argument bundle, while the weather
            // screen below gets only the serial.
            fragment.setArguments(getArguments());
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                    .add(R.id.content_fragment, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void goWeatherSetFragment() {
        if (!ActivityUtils.isFastDoubleClick()
                && getActivity() != null) {
            WeatherSettingFragment fragment = new WeatherSettingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_SNCODE", mDeviceSnCode);
            fragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                    .add(R.id.content_fragment, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        unregisterEventHandler();
        super.onDestroy();
    }

    private void cancelTheHandler() {
        // Cancels only a live handler and then clears the field, so a second call does nothing.
        if (null != mAsynLcBussinessHandler && !mAsynLcBussinessHandler.isCanceled()) {
            mAsynLcBussinessHandler.cancle();
            mAsynLcBussinessHandler = null;
        }
    }

    private void unregisterEventHandler() {
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        if ((null != eventEngine)
                && (null != mEventHandler)) {
            eventEngine.unregister(mEventHandler);
        }
    }

    /**
     * Resolves the string through the application's resources, so it does not depend on the
     * fragment being attached when an async callback runs.
     */
    final String getStringByResId(int id) {
        return App.getInstance().getResources().getString(id);
    }
}
