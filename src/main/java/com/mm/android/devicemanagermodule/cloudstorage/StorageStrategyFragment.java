/*
 * Shows one channel's cloud storage state and lets the user switch the service, buy storage, view
 * owned plans, start a trial or read the service terms. onCreate reads the channel identifiers
 * from the arguments and checks a cached ability flag. onViewCreated then loads an UpgradeInfo
 * through pauseChannel, keeps it in storageInfo and calls refreshViews, which sets the switch, the
 * texts and the colours from its platform status. The switch listener routes by that status to a
 * buy prompt, a confirm-to-close dialog or a direct switchCloudService call, and each successful
 * change updates storageInfo locally and redraws. OK results from the buy and trial screens
 * (request codes 100 and 101) reload the info and mark the hosting activity RESULT_OK.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ChannelInfo2.CsStatus;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.UpgradePackage;
import com.android.business.provider.ProviderManager;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class StorageStrategyFragment extends BaseFragment {
    private View rootView;
    /**
     * Row that holds the remaining-days text; updateLeftTimeVisibility shows or hides it depending
     * on the package state.
     */
    private View lefttimeLayout;
    private ImageView switchIcon;
    private TextView strategyTypeText;
    private TextView creatTimeText;
    private TextView overTimeText;
    private TextView leftTimeText;

    private TextView strategyTypeNameText;
    private TextView creatTimeNameText;
    private TextView overTimeNameText;
    private TextView leftTimeNameText;

    /**
     * Null until the first successful pauseChannel callback; the click paths that read it check
     * for null first, and switchCloudService is only reached from inside such a check.
     */
    private UpgradeInfo storageInfo;

    private LinearLayout buyLayout;
    private LinearLayout mineLayout;
    private LinearLayout trialLayout;

    private TextView serviceProvisionText;

    /**
     * Identifiers taken from the fragment arguments and forwarded to the buy, list and trial
     * screens.
     */
    private String channelUuid;
    private String deviceSnCode;
    private int channelIndex;

    /**
     * Stays false when the channel lookup throws; it decides whether the detail rows are enabled
     * and whether the name labels turn black while the service is in use.
     */
    private boolean hasCloudAbility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // When the key is absent, channelUuid stays null and that null is still passed to the
        // channel lookups and requests below.
        if (bundle.containsKey("CHANNEL_UUID")) {
            channelUuid = bundle.getString("CHANNEL_UUID");
        }

        // Index and serial are read only as a pair: if either key is missing, both keep their
        // defaults of 0 and null.
        if (bundle.containsKey("DEVICE_SNCODE")
            && bundle.containsKey("CHANNEL_INDEX")) {
            channelIndex = bundle.getInt("CHANNEL_INDEX");
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
        }

        // The ability check runs here, before onCreateView, because onCreateView already needs
        // hasCloudAbility to enable the rows; a BusinessException leaves it false.
        try {
            ChannelInfo2 ability = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            hasCloudAbility = UIUtils.hasAbility(ability, 128);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_storage, container, false);

        initTitle(rootView);
        switchIcon = (ImageView)rootView.findViewById(R.id.switch_icon);
        strategyTypeText = (TextView)rootView.findViewById(R.id.storage_strategy_type);
        strategyTypeNameText = (TextView)rootView.findViewById(R.id.storage_strategy_type_name);
        creatTimeText = (TextView)rootView.findViewById(R.id.storage_strategy_creattime);
        creatTimeNameText = (TextView)rootView.findViewById(R.id.storage_strategy_creattime_name);
        overTimeText = (TextView)rootView.findViewById(R.id.storage_strategy_overtime);
        overTimeNameText = (TextView)rootView.findViewById(R.id.storage_strategy_overtime_name);
        leftTimeText = (TextView)rootView.findViewById(R.id.storage_strategy_lefttime);
        leftTimeNameText = (TextView)rootView.findViewById(R.id.storage_strategy_lefttime_name);
        lefttimeLayout = rootView.findViewById(R.id.storage_lefttime_layout);
        buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy_storage_strategy);
        mineLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_storage_strategy);
        trialLayout = (LinearLayout) rootView.findViewById(R.id.ll_trial_storage_strategy);

        serviceProvisionText = (TextView) rootView.findViewById(R.id.tv_cloud_strategy_service_provision);
        // Underlines the service-terms text so it reads as a link; its click opens the provision
        // screen.
        serviceProvisionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceProvisionText.getPaint().setAntiAlias(true);
        // The same ability flag is applied to every row; click listeners are still bound later in
        // onViewCreated whatever the flag's value.
        UIUtils.setDevDetailItemEnable(hasCloudAbility,
                (LinearLayout)rootView.findViewById(R.id.device_no_overturn_layout), null);
        UIUtils.setDevDetailItemEnable(hasCloudAbility, buyLayout, null);
        UIUtils.setDevDetailItemEnable(hasCloudAbility, mineLayout, null);
        UIUtils.setDevDetailItemEnable(hasCloudAbility, trialLayout, null);
        return rootView;
    }

    private void initTitle(View view) {
        CommonTitle mTitle = (CommonTitle)view.findViewById(R.id.title);
        mTitle.initView(R.drawable.common_title_back, 0, R.string.dev_manager_storage_strategy);
        // The back button (id 0) sets RESULT_OK before finishing, so the previous screen gets
        // RESULT_OK whenever the user leaves through the title.
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts before the listeners are bound; until the callback arrives storageInfo is
        // null, and a tap on the switch does nothing.
        loadStorageInfo();

        bindClickListeners();
    }

    private void bindClickListeners() {
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "D01_device_DeviceDetail_CloudServiceSwitch",
                        "D01_device_DeviceDetail_CloudServiceSwitch");
                if (storageInfo != null) {
                    // NoneOpen and Fail lead to the buy prompt, Useing asks for confirmation
                    // before closing, and Stop switches at once; any other status is ignored.
                    if (storageInfo.getPlatform() == CsStatus.NoneOpen
                            || storageInfo.getPlatform() == CsStatus.Fail) {
                        showNonOpenDialog();
                    } else if (storageInfo.getPlatform() == CsStatus.Useing) {
                        // The value is the inverse of the switch's current selection: a selected
                        // switch, as set for Useing, gives false.
                        boolean enable = !switchIcon.isSelected() ? true : false;
                        showCloseDialog(enable);
                    } else if (storageInfo.getPlatform() == CsStatus.Stop) {
                        boolean enable = !switchIcon.isSelected() ? true : false;
                        switchCloudService(enable);
                    }
                }

            }
        });

        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "D02_device_enter_cloud_list_buy",
                        "D02_device_enter_cloud_list_buy");
                openBuyCloud();
            }
        });

        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "D11_device_enter_cloud_mine",
                        "D11_device_enter_cloud_mine");
                openStrategyList();
            }
        });

        trialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "D09_device_enter_cloud_trail",
                        "D09_device_enter_cloud_trail");
                openDefaultStrategy();
            }
        });

        serviceProvisionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_enter_cloud_server_provision",
                        "device_enter_cloud_server_provision");
                openServiceProvision();
            }
        });
    }

    /**
     * Shows a progress dialog and asks pauseChannel for this channel's storage info. The same call
     * runs again after an OK result from the buy or trial screen.
     */
    private void loadStorageInfo() {
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderManager.getChannelProvider().pauseChannel(channelUuid,
                new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The dialog is dismissed before the attachment check, so a detached
                        // fragment does not leave it showing.
                        dissmissProgressDialog();
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        // what == 1 means success, with msg.obj holding the UpgradeInfo; any other
                        // value turns msg.arg1 into an error tip.
                        if (msg.what == 1) {
                            storageInfo = (UpgradeInfo) msg.obj;
                            refreshViews();
                        } else {
                            toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                        }

                    }
                });
    }

    @SuppressLint("ResourceAsColor")
    private void refreshViews() {
        if (storageInfo != null) {
            if (storageInfo.getPlatform() == CsStatus.Useing) {
                switchIcon.setSelected(true);
                setValueTextColor(R.color.lc_no_device_text);

                updateDetailTexts();

                int color = hasCloudAbility ? R.color.common_text_black_lc : R.color.lc_no_device_text;
                setNameTextColor(color);
            } else if(storageInfo.getPlatform() == CsStatus.Stop || storageInfo.getPlatform() == CsStatus.Fail) {
                switchIcon.setSelected(false);
                setValueTextColor(R.color.lc_no_device_text);

                updateDetailTexts();
                setNameTextColor(R.color.lc_no_device_text);
            } else if (storageInfo.getPlatform() == CsStatus.NoneOpen){
                String nullText = getString(R.string.string_piece_double_verticalline);
                creatTimeText.setText(nullText);
                overTimeText.setText(nullText);
                leftTimeText.setText(nullText);
                strategyTypeText.setText(getString(R.string.common_none));
                setValueTextColor(R.color.lc_no_device_text);

                setNameTextColor(R.color.lc_no_device_text);
                switchIcon.setSelected(false);
            }
            // Runs after the detail texts are set, so its placeholder can overwrite the over-time
            // text that updateDetailTexts just wrote.
            updateLeftTimeVisibility();
            // The trial row is shown only when isForced is true, for every status.
            if (storageInfo.isForced()) {
                trialLayout.setVisibility(View.VISIBLE);
            } else {
                trialLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For any status but NoneOpen, the row shows when there is no package or the package reports
     * installed; otherwise it hides and the over-time text becomes the placeholder. For NoneOpen,
     * visibility is left as it was.
     */
    private void updateLeftTimeVisibility() {
        if (storageInfo.getPlatform() != CsStatus.NoneOpen) {
            if(storageInfo.getUpgradePackage()==null || storageInfo.getUpgradePackage().isInstalled()) {
                lefttimeLayout.setVisibility(View.VISIBLE);
            }else{
                lefttimeLayout.setVisibility(View.GONE);
                overTimeText.setText(getString(R.string.string_piece_double_verticalline));
            }
        }
    }

    private void updateDetailTexts() {
        // getEndTime fills the creation-time field and getSize fills the over-time field, both
        // formatted with TimeDataHelper.getDateYMD.
        creatTimeText.setText(TimeDataHelper.getDateYMD(storageInfo.getEndTime()));
        overTimeText.setText(TimeDataHelper.getDateYMD(storageInfo.getSize()));
        // getStartTime is divided by 86400 (3600 * 24) using integer division, so it is read as
        // seconds and truncated to whole days: 200000 gives 2 and 86399 gives 0.
        leftTimeText.setText(getString(
                R.string.storage_strategy_left_day,
                String.valueOf(storageInfo.getStartTime() / (3600 * 24))));
        strategyTypeText.setText(getStrategyName(storageInfo.getUpgradePackage()));
    }

    /**
     * Builds the plan label. A null package gives the "none" string; otherwise the label is the
     * format string filled with getVersionCode, using 3 when that is 0, and a non-empty getUrl
     * replaces that label entirely. For example, version code 0 with an empty url yields the
     * format filled with 3.
     */
    private String getStrategyName(UpgradePackage pack) {
        if (pack == null) {
            return getString(R.string.common_none);
        }
        String strategyName = getString(R.string.storage_strategy_type_with_data,
                pack.getVersionCode() == 0 ? 3 : pack.getVersionCode());

        String url = pack.getUrl();
        if (url != null) {
            if (url != null && !"".equals(url)) {
                strategyName = url;
            }
        }
        return strategyName;
    }

    /**
     * Resolves the colour resource once and applies it to the four value fields.
     */
    private void setValueTextColor(int id) {
        int color = getResources().getColor(id);
        creatTimeText.setTextColor(color);
        overTimeText.setTextColor(color);
        leftTimeText.setTextColor(color);
        strategyTypeText.setTextColor(color);
    }

    /**
     * Resolves the colour resource once and applies it to the four name labels, which keeps them
     * matched to the value fields.
     */
    private void setNameTextColor(int id) {
        int color = getResources().getColor(id);
        creatTimeNameText.setTextColor(color);
        overTimeNameText.setTextColor(color);
        leftTimeNameText.setTextColor(color);
        strategyTypeNameText.setTextColor(color);
    }

    /**
     * Forwards all three identifiers; request code 100 is matched in onActivityResult to trigger a
     * reload.
     */
    private void openBuyCloud() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("CHANNEL_INDEX", channelIndex);
        intent.putExtra("DEVICE_SNCODE", deviceSnCode);
        startActivityForResult(intent, 100);
    }

    /**
     * Started without a result request, so returning from the list never reloads this screen.
     */
    private void openStrategyList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StorageStrategyListActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        startActivity(intent);
    }

    /**
     * Acts only once storageInfo is loaded. It fetches an UpgradeInfo through resumeChannel, then
     * opens DefaultStrategyActivity with that result, the current storageInfo and the default
     * flag, under request code 101.
     */
    private void openDefaultStrategy() {
        if (storageInfo != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);

            LCBusinessHandler callback = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // This handler returns before cancelling the progress dialog when there is no
                    // activity or the fragment is not visible.
                    if ((getActivity() == null) || (!isVisible())) {
                        return;
                    }

                    cancleProgressDialog();

                    if (msg.what == 1) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DefaultStrategyActivity.class);
                        intent.putExtra("CHANNEL_UUID", channelUuid);
                        intent.putExtra("cloudStorageStrategy", (UpgradeInfo) msg.obj);
                        intent.putExtra("useing_stograge_info", storageInfo);
                        intent.putExtra("default", true);
                        startActivityForResult(intent, 101);
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            };

            ProviderManager.getChannelProvider().resumeChannel(channelUuid, callback);
        }
    }

    /**
     * The confirm button leads into the same buy flow as the buy row; cancel has no listener and
     * only closes the dialog.
     */
    private void showNonOpenDialog() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.storage_strategy_non_open);

        builder.setConfirmButton(R.string.storage_strategy_go_buy, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int whichButton, boolean isCheckboxChecked) {
                openBuyCloud();
            }
        });
        builder.setCancelButton(R.string.common_cancel, null);

        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The confirm button passes enable on to switchCloudService; cancel leaves the service and the
     * switch as they were.
     */
    private void showCloseDialog(final boolean enable) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.storage_close);

        builder.setConfirmButton(R.string.storage_close_right, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int whichButton, boolean isCheckboxChecked) {
                switchCloudService(enable);
            }
        });
        builder.setCancelButton(R.string.common_cancel, null);

        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The direction is chosen from storageInfo's current status. Any status other than Useing
     * calls setDeviceChannelName with getUpdateTime and, on success, becomes Useing; Useing calls
     * recordChannel and, on success, becomes Stop.
     */
    private void switchCloudService(final boolean enable) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        if (storageInfo.getPlatform() != CsStatus.Useing) {
            LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    if (msg.what == 1) {
                        // msg.obj is expected to be a Boolean. Success needs both what == 1 and
                        // true, and both failure paths show the same save-failed toast.
                        boolean res = (Boolean) msg.obj;
                        if (res) {
                            // The status is updated locally instead of reloaded, then the views
                            // are redrawn and the activity result is set so the caller sees a
                            // change.
                            storageInfo.setPlatform(CsStatus.Useing);
                            refreshViews();
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(R.string.storage_save_cfg_failed);
                        }
                    } else {
                        toast(R.string.storage_save_cfg_failed);
                    }
                }
            };

            ProviderManager.getChannelProvider().setDeviceChannelName(storageInfo.getUpdateTime(), channelUuid, handler);
        } else {
            LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    if (msg.what == 1) {
                        boolean res = (Boolean) msg.obj;
                        if (res) {
                            // Same local update as the enable path, here marking the service as
                            // stopped.
                            storageInfo.setPlatform(CsStatus.Stop);
                            refreshViews();
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(R.string.storage_save_cfg_failed);
                        }
                    } else {
                        toast(R.string.storage_save_cfg_failed);
                    }
                }
            };

            ProviderManager.getChannelProvider().recordChannel(channelUuid, handler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results from the buy (100) or trial (101) screens trigger a reload, because
        // those screens can change the storage state.
        if ((resultCode == Activity.RESULT_OK) &&
                ((requestCode == 100) || (requestCode == 101))) {
            loadStorageInfo();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Opens the service-provision terms screen, with no extras and no result request.
     */
    private void openServiceProvision() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CloudStorageServerProvisionActivity.class);
        startActivity(intent);
    }
}
