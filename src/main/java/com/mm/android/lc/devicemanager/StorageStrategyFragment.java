/*
 * Shows one channel's cloud storage strategy and lets the user turn it on or off. onCreate takes
 * the channel uuid and a StorageStrategyInfo from the arguments and finishes the activity when the
 * info is missing. onCreateView binds the views, and onViewCreated renders them through init; when
 * the status is NoneOpen it also loads the strategy list and adopts its first entry. A tap on the
 * switch opens a confirmation dialog, and confirming calls updateStor, which writes the new status
 * into the shared mChannelStorage and renders again through init. isNoneOpen decides whether init
 * reloads the strategy from the server or renders the local copy.
 */
package com.mm.android.lc.devicemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.common.LCBussinessHandler;

import java.util.List;

public class StorageStrategyFragment extends BaseFragment {

    private ImageView mSwitchImg;
    private LinearLayout mTip;
    private TextView mTip_text;

    private String mChanUuid;
    private StorageStrategyInfo mChannelStorage;

    private View cloudTimeLayout;
    private TextView strageType, strageCreatTime, strageOverTime, strageLeftTime;
    private View strageLeftTimeLayout;

    private View mView;

    /**
     * Set true in onViewCreated only when the initial status is NoneOpen. While it is true, init
     * fetches the strategy from the server instead of rendering mChannelStorage. It is cleared
     * after a successful switch.
     */
    private boolean isNoneOpen = false;

    /**
     * Builds the strategy label. A record storage limit of 0 is shown as 3. A null or "alarm"
     * stream interval picks the alarm text and any other value picks the always text. For example,
     * limit 7 with interval "alarm" gives the format arguments (7, alarm text).
     */
    private String getStrageType(StrategiesElement strageInfo) {
        return getString(R.string.storage_strategy_type_with_data, strageInfo.getRecordStorageTimeLimit() == 0 ? 3 : strageInfo.getRecordStorageTimeLimit(), (strageInfo.getStreamInterval() == null || strageInfo
                .getStreamInterval().equals("alarm")) ? getString(R.string.storage_strategy_alarm_text)
                : getString(R.string.storage_strategy_always_text));
    }

    /**
     * Makes the same two choices as getStrageType but formats them into the tip string resource.
     */
    private String getStrageTypeTip(StrategiesElement strageInfo) {
        return getString(R.string.storage_strategy_type_with_data_tip, strageInfo.getRecordStorageTimeLimit() == 0 ? 3 : strageInfo.getRecordStorageTimeLimit(),
                (strageInfo.getStreamInterval() == null || strageInfo.getStreamInterval().equals("alarm")) ? getString(R.string.storage_strategy_alarm_text)
                        : getString(R.string.storage_strategy_always_text));
    }

    /**
     * Renders the current strategy. In NoneOpen mode it first fetches a fresh StorageStrategyInfo,
     * replaces mChannelStorage with it and renders in the callback.
     */
    private void init() {
        if (isNoneOpen) {
            ChannelModuleProxy.getInstance().getStorageStrategy(mChanUuid, new LCBussinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The callback can arrive after the fragment has left its activity, when
                    // getString and the view calls would fail, so it stops here.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // Only what == 1 is treated as success; any other value leaves the current
                    // data and UI unchanged.
                    if (msg.what == 1) {
                        mChannelStorage = (StorageStrategyInfo) msg.obj;
                        setChannelStorageUI();
                    }

                }
            });

        } else {
            setChannelStorageUI();
        }
    }

    private void initTitle(View titleLayout) {
        CommonTitle title = ((CommonTitle) titleLayout.findViewById(R.id.title));
        title.initView(R.drawable.common_title_back, 0, R.string.storage_strategy);

        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int flag) {
                // Flag 0 sets RESULT_OK before finishing, so the activity returns OK even when
                // nothing was changed.
                switch (flag) {
                    case 0:// 左侧按钮
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;

                }
            }
        });
    }

    /**
     * Works in two independent parts: the strategy details come from mChannelStorage, then the
     * switch is greyed out if the channel is offline.
     */
    private void setChannelStorageUI() {
        if (mChannelStorage != null) {
            if (ChannelInfo.CloudStorageState.Useing == mChannelStorage.getStatus()) {
                strageCreatTime.setText(TimeDataHelper.getDateYMD(mChannelStorage.getBeginTime()));
                strageOverTime.setText(TimeDataHelper.getDateYMD(mChannelStorage.getEndTime()));
                // Integer division turns milliseconds into whole days and truncates. For example,
                // 172800000 gives 2, and 129600000 (1.5 days) gives 1.
                strageLeftTime.setText(getString(R.string.storage_strategy_leftday, String.valueOf(mChannelStorage.getTimeLeft() / 1000 / 3600 / 24)));
                if (mChannelStorage.getStrategiesElement() != null) {
                    strageType.setText(getStrageType(mChannelStorage.getStrategiesElement()));
                }
                mSwitchImg.setSelected(true);
                mTip.setVisibility(View.GONE);
                cloudTimeLayout.setVisibility(View.VISIBLE);
                
                // A strategy without a time limit hides the remaining-days row, overwrites the end
                // date set above with the free text and shows the copy tip.
                if(mChannelStorage.getStrategiesElement()!=null&&!mChannelStorage.getStrategiesElement().isHasTimeLimit()){
                    strageLeftTimeLayout.setVisibility(View.GONE);
                    strageOverTime.setText(R.string.storage_strategy_free_tip);
                    mTip_text.setText(R.string.storage_strategy_copy_tip);
                    mTip.setVisibility(View.VISIBLE);
                }
            } else {
                // Every status other than Useing, for example NoneOpen or Stop, shows the switch
                // off with the free-service tip.
                mSwitchImg.setSelected(false);
                mTip.setVisibility(View.VISIBLE);
                cloudTimeLayout.setVisibility(View.GONE);
                mTip_text.setText(R.string.storage_strategy_service_tip_free);
            }
        }
        // This part runs even when mChannelStorage is null, so an offline channel is always shown
        // disabled.
        if (mChanUuid != null) {
            ChannelInfo channelInfo;
            try {
                channelInfo = ChannelModuleProxy.getInstance().getChannel(mChanUuid);
                if (channelInfo != null && channelInfo.getState() == ChannelInfo.ChannelState.Offline) {
                    ((TextView) mView.findViewById(R.id.tv_storage_strategy_name)).setTextColor(getResources().getColor(R.color.lc_no_device_text));
                    mSwitchImg.setEnabled(false);
                    // Only an on switch gets the disabled-on image; an off switch keeps its image
                    // but stops taking clicks.
                    if (mSwitchImg.isSelected()) {
                        mSwitchImg.setImageResource(R.drawable.switch_on_disable);
                    }
                }
            } catch (BusinessException e) {
                // A failed channel lookup is only logged, and the switch stays enabled.
                e.printStackTrace();
            }
        }
    }

    /**
     * select is the state the user asks for. The open dialog has a title and a message, while the
     * close dialog has only a title. Both confirm buttons call updateStor(select), and cancel just
     * closes the dialog.
     */
    private void showDialog(final boolean select) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        if (select) {
            builder.setTitle(R.string.open_storage);
            builder.setMessage(R.string.open_storage_tip);
            builder.setConfirmButton(R.string.open_storage_right, new LCAlertDialog.OnClickListener() {

                @Override
                public void onClick(LCAlertDialog lcAlertDialog, int which, boolean validate) {
                    updateStor(select);
                }
            });
        } else {
            builder.setTitle(R.string.close_storage);
            builder.setConfirmButton(R.string.close_storage_right, new LCAlertDialog.OnClickListener() {

                @Override
                public void onClick(LCAlertDialog lcAlertDialog, int which, boolean validate) {
                    updateStor(select);
                }
            });
        }
        builder.setCancelButton(R.string.common_cancel, null);
        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The branch follows the current status, not select: any status other than Useing calls
     * setStorageStrategy with the stored strategy id, and Useing cancels it. For a NoneOpen
     * channel that id is the first list entry adopted in onViewCreated.
     */
    private void updateStor(final boolean select) {

        showProgressDialog(R.layout.common_progressdialog_layout);
        if (mChannelStorage.getStatus() != ChannelInfo.CloudStorageState.Useing) {
            ChannelModuleProxy.getInstance().setStorageStrategy(mChannelStorage.getStrategyId(), mChanUuid, new LCBussinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The progress dialog is dismissed before the attach check, so it closes on
                    // every outcome.
                    dissmissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        // msg.obj carries the server's Boolean answer. A false answer and a non-1
                        // what both show the same save-failed toast.
                        if (((Boolean) msg.obj)) {
                            mChannelStorage.setStatus(ChannelInfo.CloudStorageState.Useing);
                            // init runs before isNoneOpen is cleared. A channel that started as
                            // NoneOpen is therefore reloaded from the server, while any other
                            // channel re-renders the locally updated status.
                            init();
                            isNoneOpen = false;
                            // RESULT_OK tells the calling activity that the strategy changed.
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(R.string.common_msg_save_cfg_failed);

                        }

                    } else {
                        toast(R.string.common_msg_save_cfg_failed);
                    }

                }
            });
        } else {
            ChannelModuleProxy.getInstance().cancleStorageStrategy(mChanUuid, new LCBussinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        if (((Boolean) msg.obj)) {
                            // Setting the status to Stop makes setChannelStorageUI show the switch
                            // off with the free-service tip.
                            mChannelStorage.setStatus(ChannelInfo.CloudStorageState.Stop);
                            init();
                            isNoneOpen = false;
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(R.string.common_msg_save_cfg_failed);
                        }

                    } else {
                        toast(R.string.common_msg_save_cfg_failed);
                    }

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both keys are required. If either is missing, mChannelStorage stays null and the
        // activity is finished just below.
        if (args.containsKey("CHANNEL_UUID") && args.containsKey("STROAGE_INFO")) {
            mChanUuid = args.getString("CHANNEL_UUID");
            mChannelStorage = (StorageStrategyInfo) (args.getSerializable("STROAGE_INFO"));
        }
        if (mChannelStorage == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_device_storage, container, false);
        initTitle(mView);

        mSwitchImg = (ImageView) mView.findViewById(R.id.switch_icon);
        mTip = (LinearLayout) mView.findViewById(R.id.device_warn);
        mTip_text = (TextView) mView.findViewById(R.id.device_warn_tip);
        
        
        cloudTimeLayout = mView.findViewById(R.id.cloud_time_layout);
        strageType = (TextView) mView.findViewById(R.id.storage_strategy_type);
        strageCreatTime = (TextView) mView.findViewById(R.id.storage_strategy_creattime);
        strageOverTime = (TextView) mView.findViewById(R.id.storage_strategy_overtime);
        strageLeftTime = (TextView) mView.findViewById(R.id.storage_strategy_lefttime);
        strageLeftTimeLayout = mView.findViewById(R.id.storage_lefttime_layout);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();

        // For a channel with no strategy yet, the first entry of the server's strategy list
        // becomes the one displayed and later enabled by updateStor.
        if (mChannelStorage.getStatus() == ChannelInfo.CloudStorageState.NoneOpen) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            isNoneOpen = true;
            // 10000 is passed through as given; the callback receives the list in msg.obj when
            // what is 1.
            ChannelModuleProxy.getInstance().getStorageStrategyList(mChanUuid, 10000, new LCBussinessHandler() {

                @SuppressWarnings("unchecked")
                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        List<StrategiesElement> list = (List<StrategiesElement>) msg.obj;
                        // With an empty list, no strategy id or element is set and the switch
                        // stays off.
                        if (list.isEmpty()) {
                            return;
                        }
                        mChannelStorage.setStrategyId(list.get(0).getStrategyId());
                        // The fields of the first entry are copied one by one into a new element
                        // instead of storing the list item itself.
                        StrategiesElement strategiesElement = new StrategiesElement();
                        strategiesElement.setAlarmStorageTimeLimit(list.get(0).getAlarmStorageTimeLimit());
                        strategiesElement.setFee(list.get(0).getFee());
                        strategiesElement.setName(list.get(0).getName());
                        strategiesElement.setRecordStorageTimeLimit(list.get(0).getRecordStorageTimeLimit());
                        strategiesElement.setSnapInterval(list.get(0).getSnapInterval());
                        strategiesElement.setStrategyId(list.get(0).getStrategyId());
                        strategiesElement.setStreamInterval(list.get(0).getStreamInterval());
                        strategiesElement.setTimeLimit(list.get(0).getTimeLimit());
                        strategiesElement.setHasTimeLimit(list.get(0).isHasTimeLimit());
                        mChannelStorage.setStrategiesElement(strategiesElement);
                        setChannelStorageUI();
                    }

                }
            });
        }

        // Inverting the current selection gives the requested state. The switch itself does not
        // change here; it changes only when a successful update re-renders it.
        mSwitchImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean selected = !mSwitchImg.isSelected();
                showDialog(selected);
            }
        });
    }

}
