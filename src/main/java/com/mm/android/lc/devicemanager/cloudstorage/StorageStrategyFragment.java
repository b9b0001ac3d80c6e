/*
 * Shows and controls the cloud-storage strategy in use on one channel. onCreate reads the channel
 * uuid, index and serial code from the arguments and computes hasFlag. onCreateView uses hasFlag
 * to adjust four layouts, and onViewCreated then fetches the strategy asynchronously and binds the
 * click handlers. Each server reply lands in strategyInfo, which every handler shares, and
 * refreshStrategyView redraws the switch, the value and label colors, the left-time row and the
 * trial entry from it. Turning storage on or off, starting a trial, or coming back from the
 * purchase screen with RESULT_OK changes or re-fetches the strategy and sets RESULT_OK on the host
 * activity.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.callback.LocalMessageCallback;
import com.android.business.callback.OnGetCloudUsingStorageInfoCallback;
import com.android.business.callback.OnStopCloudStorageCallback;
import com.android.business.callback.OnUseCloudStorageCallback;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.CloudComboInfo;
import com.android.business.entity.CloudStorageInfo;
import com.android.business.entity.LCMessage;
import com.android.business.exception.BaseException;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.TimeFormatter;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.buycloud.BuyCloudActivity;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.LayoutUtils;
import com.mm.android.lc.utils.ToastUtil;

public class StorageStrategyFragment extends BaseFragment {

    /**
     * Channel key read from the CHANNEL_UUID argument. It stays null if the key is absent and is
     * then passed as null to every ChannelManager call.
     */
    String channelUuid;

    /**
     * Its selected state mirrors whether the loaded strategy is Useing. The click handler reads it
     * to choose between turning storage on and asking to stop it.
     */
    ImageView switchIcon;
    private TextView strategyType;
    private TextView strategyTypeName;
    private TextView strategyCreateTime;
    private TextView strategyCreateTimeName;
    private TextView strategyOverTime;
    private TextView strategyOverTimeName;
    private TextView strategyLeftTime;
    private TextView strategyLeftTimeName;
    private View leftTimeLayout;
    private LinearLayout buyStrategyLayout;
    private LinearLayout mineStrategyLayout;
    private LinearLayout trialStrategyLayout;
    private View rootView;
    private TextView serviceProvision;
    /**
     * channelIndex and deviceSncode are only read when both DEVICE_SNCODE and CHANNEL_INDEX are
     * present. Otherwise they stay 0 and null and are forwarded that way to the purchase screen.
     */
    private int channelIndex;
    private String deviceSncode;
    /**
     * Last strategy received from the server, null until the first successful fetch. The switch
     * and trial handlers return early while it is null, and the use and stop callbacks change its
     * state in place instead of re-fetching.
     */
    CloudStorageInfo strategyInfo;
    /**
     * Result of ActivityUtils.checkFlag on the channel with mask 0x80. It stays false when the
     * channel lookup throws, and it decides both the layout adjustment and the label color used
     * while storage is in use.
     */
    private boolean hasFlag= false;

    public StorageStrategyFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set before the fragment is created, since they are read here
        // without a null check.
        Bundle arguments = getArguments();
        if(arguments.containsKey("CHANNEL_UUID")) {
            channelUuid = arguments.getString("CHANNEL_UUID");
        }
        if(arguments.containsKey("DEVICE_SNCODE") && arguments.containsKey("CHANNEL_INDEX")) {
            channelIndex = arguments.getInt("CHANNEL_INDEX");
            deviceSncode = arguments.getString("DEVICE_SNCODE");
        }
        // The channel is looked up synchronously, before any view exists, so hasFlag is ready for
        // onCreateView. A BusinessException is only printed, and hasFlag stays false.
        try {
            ChannelInfo channelInfo = ChannelManager.getInstance().getChannel(channelUuid);
            hasFlag = ActivityUtils.checkFlag(channelInfo,0x80);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_storage, container, false);
        initTitle(rootView);
        switchIcon = (ImageView) rootView.findViewById(R.id.switch_icon);
        strategyType = (TextView) rootView.findViewById(R.id.storage_strategy_type);
        strategyTypeName = (TextView) rootView.findViewById(R.id.storage_strategy_type_name);

        strategyCreateTime = (TextView) rootView.findViewById(R.id.storage_strategy_creattime);
        strategyCreateTimeName = (TextView) rootView.findViewById(R.id.storage_strategy_creattime_name);

        strategyOverTime = (TextView) rootView.findViewById(R.id.storage_strategy_overtime);
        strategyOverTimeName = (TextView) rootView.findViewById(R.id.storage_strategy_overtime_name);
        strategyLeftTime = (TextView) rootView.findViewById(R.id.storage_strategy_lefttime);
        strategyLeftTimeName = (TextView) rootView.findViewById(R.id.storage_strategy_lefttime_name);
        leftTimeLayout = rootView.findViewById(R.id.storage_lefttime_layout);
        buyStrategyLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy_storage_strategy);
        mineStrategyLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_storage_strategy);
        trialStrategyLayout = (LinearLayout) rootView.findViewById(R.id.ll_trial_storage_strategy);
        serviceProvision = (TextView) rootView.findViewById(R.id.tv_cloud_strategy_service_provision);
        // Underlines the service-provision text, which opens the provision screen when tapped.
        serviceProvision.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceProvision.getPaint().setAntiAlias(true);

        LayoutUtils.adjustLayout(hasFlag, (LinearLayout) rootView.findViewById(R.id.device_no_overturn_layout), null);
        LayoutUtils.adjustLayout(hasFlag, buyStrategyLayout, null);
        LayoutUtils.adjustLayout(hasFlag, mineStrategyLayout, null);
        LayoutUtils.adjustLayout(hasFlag, trialStrategyLayout, null);
        return rootView;
    }

    private void initTitle(View rootView) {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.storage_strategy);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                // Title id 0 is handled as the back action and finishes the host activity; other
                // ids are ignored.
                switch (id) {
                    case 0:
                        getActivity().finish();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts before the listeners are bound. Taps made before the reply arrives are
        // ignored because strategyInfo is still null.
        requestStrategy();
        bindListeners();
    }

    private void bindListeners() {
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected switch means the strategy is shown as in use. Switching on a channel
                // in NoneOpen offers the purchase dialog instead of sending a request. Switching
                // off always asks for confirmation first. Taps do nothing until a strategy has
                // arrived.
                if(strategyInfo == null) {
                    return;
                }
                if(!switchIcon.isSelected()) {
                    // Any state other than NoneOpen goes straight to switchStrategy, which picks
                    // useCloudStorage because the state is not Useing.
                    if(strategyInfo != null && strategyInfo.getState() == ChannelInfo2.CloudStorageState.NoneOpen) {
                        showNonOpenDialog();
                    }else {
                        switchStrategy(false);
                    }
                }else {
                    showCloseDialog(false);
                }
            }
        });
        buyStrategyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openBuyCloud();
            }
        });
        mineStrategyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStrategyList();
            }
        });
        trialStrategyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestTrialStrategy();
            }
        });
        serviceProvision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServerProvision();
            }
        });

    }

    final void openServerProvision() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CloudStorageServerProvisionActivity.class);
        startActivity(intent);
    }

    /**
     * Falls back to the placeholder text when there is no combo. A channel count of 0 is shown as
     * 3, so a combo with count 0 and an empty name yields storage_strategy_type_with_data
     * formatted with 3. Any non-empty name is returned as it is, and the formatted text is
     * discarded.
     */
    private String getStrategyTypeText(CloudComboInfo comboInfo) {
        if (comboInfo == null) {
            return "无";
        }
        int channelCount = comboInfo.getChannelCount() == 0 ? 3 : comboInfo.getChannelCount();
        String personName = getString(R.string.storage_strategy_type_with_data, channelCount);
        return (comboInfo.getName() == null || "".equals(comboInfo.getName())) ? personName : comboInfo.getName();
    }

    /**
     * Confirmation before stopping storage. Only the positive button sends the request; cancel
     * just dismisses the dialog.
     */
    private void showCloseDialog(final boolean isChecked) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.close_storage);
        builder.setPositiveButton(R.string.close_storage_right,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchStrategy(isChecked);
                    }

                });
        builder.setNegativeButton(R.string.common_cancel, null);
        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Shows the progress dialog, which every callback outcome closes, then asks for the strategy
     * currently bound to the channel. Also used to reload after a trial or a purchase.
     */
    private void requestStrategy() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        OnStrategyCallback callback = new OnStrategyCallback();
        ChannelManager.getInstance().getUsingCloudStorage(channelUuid, callback);
    }

    private class OnStrategyCallback implements OnGetCloudUsingStorageInfoCallback {

        @Override
        public void onException(BusinessException e) {
            closeProgressDialog();
            ToastUtil.showToast(App.getContext(), R.string.common_tip_net_error);
        }

        @Override
        public void onSucess(CloudStorageInfo info) {
            closeProgressDialog();
            // A null result closes the progress dialog but leaves the previous strategy and the
            // view untouched.
            if(info != null) {
                strategyInfo = info;
                refreshStrategyView();
            }
        }

    }

    @SuppressLint("ResourceAsColor")
    final void refreshStrategyView() {
        if(strategyInfo != null){
            if(strategyInfo.getState() == ChannelInfo2.CloudStorageState.Useing) {
                switchIcon.setSelected(true);
                setValueTextColor(R.color.lc_no_device_text);
                fillStrategyInfo();
                // Only the in-use case lets hasFlag pick a different label color; the other states
                // always use the dimmed one.
                setNameTextColor(hasFlag?R.color.common_text_black_lc:R.color.lc_no_device_text);
            }else if(strategyInfo.getState() == ChannelInfo2.CloudStorageState.Stop
                    || strategyInfo.getState() == ChannelInfo2.CloudStorageState.Fail) {
                switchIcon.setSelected(false);
                setValueTextColor(R.color.lc_no_device_text);
                fillStrategyInfo();
                setNameTextColor(R.color.lc_no_device_text);
            }else if(strategyInfo.getState() == ChannelInfo2.CloudStorageState.NoneOpen) {
                strategyCreateTime.setText("--");
                strategyOverTime.setText("--");
                strategyLeftTime.setText("--");
                strategyType.setText("无");
                setValueTextColor(R.color.lc_no_device_text);
                setNameTextColor(R.color.lc_no_device_text);
                switchIcon.setSelected(false);
            }
            // Must run after fillStrategyInfo, because for an unpaid combo it overwrites the end
            // time that was just written.
            updateLeftTimeLayout();
            // The trial entry is visible only when the strategy reports a trial; tapping it calls
            // requestTrialStrategy.
            if(strategyInfo.hasTrial() == true) {
                trialStrategyLayout.setVisibility(View.VISIBLE);
            } else {
                trialStrategyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it before applying it to the four
     * label views.
     */
    private void setNameTextColor(int lc_no_device_text) {
        int color = getResources().getColor(lc_no_device_text);
        strategyCreateTimeName.setTextColor(color);
        strategyOverTimeName.setTextColor(color);
        strategyLeftTimeName.setTextColor(color);
        strategyTypeName.setTextColor(color);
    }

    /**
     * Same resolution as setNameTextColor, applied to the four value views instead.
     */
    private void setValueTextColor(int color) {
        color = getResources().getColor(color);
        strategyCreateTime.setTextColor(color);
        strategyOverTime.setTextColor(color);
        strategyLeftTime.setTextColor(color);
        strategyType.setTextColor(color);
    }

    private void fillStrategyInfo() {
        strategyCreateTime.setText(TimeFormatter.formatDateTime(strategyInfo.getStartTime()));
        strategyOverTime.setText(TimeFormatter.formatDateTime(strategyInfo.getEndTime()));
        // The left time is divided by 60, 60 and 24 with integer division, so it is treated as
        // seconds and rounded down to whole days: 200000 gives 2.
        strategyLeftTime.setText(getString(R.string.storage_strategy_leftday,
                String.valueOf(strategyInfo.getLeftTime() / 60 / 60 / 24)));
        strategyType.setText(getStrategyTypeText(strategyInfo.getComboInfo()));
    }

    /**
     * Skipped entirely for NoneOpen, which already shows placeholders. An unpaid combo hides the
     * left-time row and shows -- as the end time; a paid combo, or a missing combo, shows the row.
     */
    private void updateLeftTimeLayout() {
        if(strategyInfo.getState() != ChannelInfo2.CloudStorageState.NoneOpen){
            if(strategyInfo.getComboInfo() != null && strategyInfo.getComboInfo().isPaid() == false) {
                leftTimeLayout.setVisibility(View.GONE);
                strategyOverTime.setText("--");
            } else {
                leftTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The direction comes from the current strategy state. Anything other than Useing applies the
     * strategy by its id, and Useing stops storage on the channel.
     */
    private void switchStrategy(boolean isChecked) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        if(strategyInfo.getState() != ChannelInfo2.CloudStorageState.Useing) {
            OnUseStorageCallback callback = new OnUseStorageCallback();
            ChannelManager.getInstance().useCloudStorage(strategyInfo.getStrategyId(), channelUuid, callback );
        }else {
            StopStorageCallback callback = new StopStorageCallback();
            ChannelManager.getInstance().stopCloudStorage(channelUuid, callback );
        }
    }

    private class OnUseStorageCallback implements OnUseCloudStorageCallback {

        @Override
        public void onException(BusinessException e) {
            closeProgressDialog();
            ToastUtil.showToast(App.getContext(), R.string.common_tip_net_error);
        }

        @Override
        public void onSucess(int result) {
            closeProgressDialog();
            // The new state is set locally instead of re-fetching, so the other fields keep their
            // values from the last fetch.
            strategyInfo.setState(ChannelInfo2.CloudStorageState.Useing);
            refreshStrategyView();
            // Sets RESULT_OK on the host activity so the screen that started it can tell that the
            // storage changed.
            getActivity().setResult(Activity.RESULT_OK);
        }

    }

    private class StopStorageCallback implements OnStopCloudStorageCallback {

        @Override
        public void onException(BusinessException e) {
            closeProgressDialog();
            ToastUtil.showToast(App.getContext(), R.string.common_tip_net_error);
        }

        @Override
        public void onSucess(int result) {
            closeProgressDialog();
            // Mirrors OnUseStorageCallback with state Stop, which unselects the switch on redraw.
            strategyInfo.setState(ChannelInfo2.CloudStorageState.Stop);
            refreshStrategyView();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Forwards the channel identifiers to the purchase screen with request code 100.
     * onActivityResult answers that code by re-fetching the strategy.
     */
    final void openBuyCloud() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("CHANNEL_INDEX", channelIndex);
        intent.putExtra("DEVICE_SNCODE", deviceSncode);
        startActivityForResult(intent, 100);
    }

    final void openStrategyList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StorageStrategyListActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        startActivity(intent);
    }

    /**
     * Does nothing until a strategy has been loaded.
     */
    final void requestTrialStrategy() {
        if(strategyInfo != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);

            OnUseTrialStrategyCallback callback = new OnUseTrialStrategyCallback();
            ChannelManager.getInstance().useTrialCloudStorage(channelUuid, callback);
        }
    }


    private class OnUseTrialStrategyCallback implements LocalMessageCallback {

        @Override
        public void onSuccess(LCMessage info) {
            closeProgressDialog();
            // Re-fetches the strategy instead of patching strategyInfo, so the state, the times
            // and the trial visibility all come from the server.
            requestStrategy();
            getActivity().setResult(Activity.RESULT_OK);
        }

        @Override
        public void onFailed(LCMessage msg) {
            closeProgressDialog();
            // Shows the error code taken from the failure message.
            ToastUtil.showToast(getActivity(), BaseException.getErrorCode(msg));
        }

        @Override
        public void onException(BusinessException e) {
            closeProgressDialog();
            ToastUtil.showToast(App.getContext(),R.string.common_tip_net_error);
        }
    }

    /**
     * Offered instead of a request when storage was never opened. The positive button goes to the
     * purchase screen.
     */
    final void showNonOpenDialog() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.storage_strategy_non_open);
        builder.setPositiveButton(R.string.storage_strategy_gobuy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBuyCloud();
            }

        });
        builder.setNegativeButton(R.string.common_cancel, null);
        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return matters. Codes 100 and 101 both re-fetch the strategy and pass
        // RESULT_OK on to the host activity's result.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 101:
                    requestStrategy();
                    getActivity().setResult(Activity.RESULT_OK);
                    break;

                default:
                    break;
            }
        }
    }
}
