/*
 * Shows one cloud-storage package in detail and lets the user apply it to a device channel.
 * onCreate reads the arguments into fields. onCreateView finds the views and works out whether the
 * confirm button is enabled. onViewCreated fills the texts, picks the title and tip for the
 * default (trial) case, and last lays an error page over the content if a network error or a
 * missing trial package was flagged. Pressing confirm logs a statistics event and sends the
 * package's update time, with the channel and card values from the arguments, to the channel
 * provider; on success the reply handler reports back to the calling activity and finishes it.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.UpgradePackage;
import com.android.business.provider.ProviderManager;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class StrategyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    //已经存在的套餐信息
    private UpgradeInfo usingStrategy = null;
    /**
     * True when the arguments mark this as the default (trial) package; it changes the status
     * label, the confirm rule, the title and the tip.
     */
    private boolean isDefault;
    /**
     * Stays false unless the arguments carry the key.
     */
    private boolean networkError;
    private boolean noTrailStrategy; //无试用套餐

    private CommonTitle title;
    private TextView storageType;
    private TextView storageTip;
    private TextView storageTimeCount;
    private TextView storageTimeForever;
    private TextView freeTrailTip;
    private TextView confirmButton;
    private TextView errorTip;

    /**
     * The package being shown, read from "cloudStorageStrategy"; it can stay null, and
     * bindStrategyInfo then leaves the texts unset.
     */
    private UpgradeInfo strategy;
    // 获取包名
    private String getStrategyName(UpgradePackage info) {
        // Same naming rule as the list row: a non-empty name wins, else the default text, in which
        // zero storage days reads as 3.
        String string1 = getString(R.string.storage_strategy_type_with_data, new Object[]{Integer.valueOf(info.getStorageDays() == 0?3:info.getStorageDays())});
        return info.getName() != null && !"".equals(info.getName())?info.getName():string1;
    }

    /**
     * Must run before the views are built, because bindViews and updateConfirmButton read these
     * fields; a flag whose key is absent stays false.
     */
    private void loadArguments() {
        if(this.getArguments() != null) {
            this.strategy = (UpgradeInfo) this.getArguments().getSerializable("cloudStorageStrategy");
            this.isDefault = this.getArguments().getBoolean("default", false);
            if(this.getArguments().containsKey("useing_stograge_info")) {
                this.usingStrategy = (UpgradeInfo)this.getArguments().getSerializable("useing_stograge_info");
            }
            if (this.getArguments().containsKey("IS_NETWORK_ERROR")) {
                this.networkError = this.getArguments().getBoolean("IS_NETWORK_ERROR", false);
            }
            if (this.getArguments().containsKey("IS_NO_TRAIL_STAREGY")) {
                this.noTrailStrategy = this.getArguments().getBoolean("IS_NO_TRAIL_STAREGY", false);
            }
        }
    }

    private void showErrorView(View view) {
        // Either flag hides the content, the trial tip and the confirm button; when both are set,
        // the network error decides both the message and the top icon.
        if (this.networkError || this.noTrailStrategy) {
            view.findViewById(R.id.content_layout).setVisibility(View.GONE);
            this.freeTrailTip.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.GONE);

            this.errorTip.setVisibility(View.VISIBLE);
            this.errorTip.setText(this.networkError?R.string.cloud_storage_network_error:R.string.cloud_storage_combo_null_tip);
            this.errorTip.setCompoundDrawablesWithIntrinsicBounds(0, this.networkError?R.drawable.common_defaultpage_nonetwork:R.drawable.cloudstorage_defaultpage_noticket, 0, 0);
        }
    }

    private void bindStrategyInfo() {
        if (this.strategy != null && this.strategy.getUpgradePackage() != null) {
            UpgradePackage strategyInfo = this.strategy.getUpgradePackage();
            String strategyStatus = "";
            // Fail and Stop are both labelled as used and Useing as in use; every other status
            // gets no suffix.
            switch(this.strategy.getPlatform()) {
                case Fail:
                case Stop:
                    strategyStatus = this.getString(R.string.cloud_storage_used);
                    break;
                case Useing:
                    strategyStatus = this.getString(R.string.cloud_storage_using);
                    break;
                default:
                    break;
            }

            // For the default package the label is checked again against the package in use. With
            // none in use it is cleared. A stopped package whose update time matches the one in
            // use is labelled in use, and a stopped one with a different update time is cleared.
            // Every other case keeps the label from the switch.
            if(this.isDefault) {
                if(this.usingStrategy != null) {
                    if(this.strategy.getUpdateTime() != this.usingStrategy.getUpdateTime() && this.strategy.getPlatform() == ChannelInfo2.CsStatus.Stop) {
                        strategyStatus = "";
                    } else if(this.strategy.getUpdateTime() == this.usingStrategy.getUpdateTime() && this.strategy.getPlatform() == ChannelInfo2.CsStatus.Stop) {
                        strategyStatus = this.getString(R.string.cloud_storage_using);
                    }
                } else {
                    strategyStatus = "";
                }

                this.storageType.setText(getStrategyName(strategyInfo) + strategyStatus);
            } else {
                this.storageType.setText(getStrategyName(strategyInfo) + strategyStatus);
            }

            String tipText;
            String timeText;
            String leftText;
            // Inactive: fixed trial texts. Active: the validity period, the end date and the date
            // formatted from getSize put into cloud_storage_time_to, and a days-left count.
            if(!strategyInfo.isActivated()) {
                tipText = this.getString(R.string.cloud_storage_free_trial);
                timeText = this.getString(R.string.cloud_storage_effective_immediately);
                leftText = this.getString(R.string.cloud_storage_trial_package);
            } else {
                tipText = this.getString(R.string.cloud_storage_validity_period, new Object[]{Integer.valueOf(strategyInfo.getValidityPeriod())});
                String tiem = TimeDataHelper.getDateYMD(this.strategy.getEndTime());
                String size = TimeDataHelper.getDateYMD(this.strategy.getSize());
                timeText = this.getString(R.string.cloud_storage_time_to, tiem, size);
                // Start time is taken as seconds and cut to whole days, e.g. 259200 gives 3.
                leftText = this.getString(R.string.storage_strategy_left_day, String.valueOf(this.strategy.getStartTime()/3600L/24L));
            }

            this.storageTip.setText(tipText);
            this.storageTimeCount.setText(timeText);
            this.storageTimeForever.setText(leftText);
        }
    }
    // Whether this strategy may be applied, given the one currently in use
    private boolean isUseEnabled() {
        boolean enabled = false;
        // For a default, opened package: with nothing in use it is enabled unless it failed; with
        // a package in use, only when the update times differ, the one in use failed and this one
        // did not. For example, this one Useing and the one in use Fail with a different time
        // gives enabled.
        if(this.isDefault && this.strategy != null && this.strategy.getPlatform() != ChannelInfo2.CsStatus.NoneOpen) {
            if(this.usingStrategy == null) {
                if(this.strategy.getPlatform() != ChannelInfo2.CsStatus.Fail) {
                    enabled = true;
                }
            } else if(this.strategy.getUpdateTime() != this.usingStrategy.getUpdateTime() && this.usingStrategy.getPlatform() == ChannelInfo2.CsStatus.Fail && this.strategy.getPlatform() != ChannelInfo2.CsStatus.Fail) {
                enabled = true;
            }
        } else if(!(this.isDefault && this.strategy != null && this.strategy.getPlatform() == ChannelInfo2.CsStatus.NoneOpen && this.usingStrategy != null && this.strategy.getUpdateTime() != this.usingStrategy.getUpdateTime() && (this.usingStrategy.getPlatform() == ChannelInfo2.CsStatus.Useing || this.usingStrategy.getPlatform() == ChannelInfo2.CsStatus.Stop))) {
            enabled = true;
        }

        return enabled;
    }
    private void updateConfirmButton() {
        // Guards against a call before the button has been found.
        if(this.confirmButton != null) {
            boolean enabled = this.isUseEnabled();
            this.confirmButton.setEnabled(enabled);
        }
    }

    private void bindViews(View view) {
        this.storageType = (TextView)view.findViewById(R.id.storage_type);
        this.storageTip = (TextView)view.findViewById(R.id.storage_tip);
        this.storageTimeCount = (TextView)view.findViewById(R.id.storage_time_count);
        this.storageTimeForever = (TextView)view.findViewById(R.id.storage_time_forever);
        this.freeTrailTip = (TextView) view.findViewById(R.id.tv_free_trail_tip);
        this.confirmButton = (TextView)view.findViewById(R.id.btn_use_confirm);
        this.confirmButton.setOnClickListener(this);
        // Depends on loadArguments having run in onCreate, so the rule sees the real arguments.
        this.updateConfirmButton();
        this.errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        if (this.strategy != null) {
            // A failed package greys out the content layout, as the list row does.
            view.findViewById(R.id.content_layout).setEnabled(this.strategy.getPlatform() != ChannelInfo2.CsStatus.Fail);
        }
    }

    private void initTitle(View view) {
        this.title = (CommonTitle)view.findViewById(R.id.title);
        this.title.initView(R.drawable.common_title_back, 0, R.string.storage_strategy_type);
        this.title.setOnTitleClickListener(this);
    }

    private void initViews(View view) {
        this.initTitle(view);
        this.bindViews(view);
    }

    private void useStrategy() {
        // Without arguments nothing happens: no dialog and no request.
        if(this.getArguments() != null) {
            this.showProgressDialog(R.layout.common_progressdialog_layout);
            String channelId = this.getArguments().getString("CHANNEL_UUID");
            String cardNo = this.getArguments().getString("cardNo");
            LCBusinessHandler handler = new LCBusinessHandler() {
                public void handleBusiness(Message message) {
                    // The reply can arrive after the fragment is detached or hidden, so UI work
                    // only runs while it is attached and visible.
                    if(StrategyDetailFragment.this.getActivity() != null && StrategyDetailFragment.this.isVisible()) {
                        StrategyDetailFragment.this.cancleProgressDialog();
                        // what 1 means success: result -1 (RESULT_OK) carries this fragment's own
                        // arguments back and the activity closes. Any other value only shows an
                        // error toast and leaves the page open.
                        if(message.what == 1) {
                            StrategyDetailFragment.this.toast(R.string.storage_strategy_use_success);
                            Intent intent = new Intent();
                            intent.putExtras(StrategyDetailFragment.this.getArguments());
                            StrategyDetailFragment.this.getActivity().setResult(-1, intent);
                            StrategyDetailFragment.this.getActivity().finish();
                        } else {
                            StrategyDetailFragment.this.toast(R.string.bec_device_cloud_storage_error_tip);
                        }

                    }
                }
            };
            // The update time identifies which package to apply; channelId and cardNo are null if
            // their keys are missing.
            ProviderManager.getChannelProvider().setDeviceChannelInfo(this.strategy.getUpdateTime(), channelId, cardNo, handler);
        }
    }

    public void onClick(View button) {
        if(button.getId() == R.id.btn_use_confirm) {
            ProviderFactory.getStatisticsProvider().onEvent(this.getActivity(), "device_use_cloud_storageStrategy", "device_use_cloud_storageStrategy");
            this.useStrategy();
        }
    }

    private void goBack() {
        // Does nothing while the activity is finishing. Otherwise it pops a back-stack fragment
        // first, and only with an empty back stack returns result 0 (RESULT_CANCELED) and
        // finishes.
        if(!this.getActivity().isFinishing()) {
            if(this.getFragmentManager().getBackStackEntryCount() > 0) {
                this.getFragmentManager().popBackStack();
            } else {
                this.getActivity().setResult(0);
                this.getActivity().finish();
            }
        }
    }

    public void onCommonTitleClick(int id) {
        // Id 0 goes back; 1 and every other id are ignored.
        switch(id) {
            case 0:
                this.goBack();
                break;
            case 1:
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_strategy_detial, container, false);
        this.initViews(view);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound here because the views already exist from onCreateView.
        this.bindStrategyInfo();
        if(this.isDefault) {
            this.freeTrailTip.setVisibility(View.VISIBLE);
            this.title.setTitleCenter(R.string.cloud_storage_trial_package);
        } else {
            // INVISIBLE keeps the tip's space in the layout, which GONE would not.
            this.freeTrailTip.setVisibility(View.INVISIBLE);
            this.title.setTitleCenter(R.string.storage_strategy_type);
        }
        // Runs last so the error page also hides the trial tip, even when isDefault made it
        // visible.
        showErrorView(view);
    }
}
