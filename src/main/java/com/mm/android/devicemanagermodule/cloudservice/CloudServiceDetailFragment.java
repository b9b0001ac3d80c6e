/*
 * Shows and toggles a channel's cloud-storage plan and its "nice day" plan, and links to buying,
 * purchased and free plans. onCreateView must run initParameters, then bindView, then
 * finishCreateView, because the view setup needs both deviceInfo and the bound items.
 * loadStorageConfigs fetches the plans asynchronously and caches one StorageInfo per mode in
 * storageConfig and niceDayConfig; updateItems then draws the switches and date rows from that
 * cache. Switch taps go through dialogs to setStorageEnabled or setNiceDayEnabled. On success
 * these update the cached open state and the switch locally, without fetching again. Returning
 * from the buy or free-plan screens with RESULT_OK reloads the plans.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.CloudStorageServerProvisionActivity;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.entity.EventListInfo;
import com.mm.android.mobilecommon.entity.StorageInfo;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Date;
import java.util.List;

public class CloudServiceDetailFragment extends BaseFragment {

    private CommonTitle titleBar;
    private CommonItem storageItem;
    private CommonItem storageTimeItem;
    private CommonItem niceDayItem;
    private CommonItem niceDayTimeItem;
    private CommonItem buyItem;
    private CommonItem mineItem;
    private CommonItem trialItem;
    private TextView provisionText;

    private ChannelInfo2 deviceInfo;
    /**
     * Set from channel ability 128 in initParameters. It stays false when the channel lookup
     * throws, so updateItemsEnabled then greys out every item.
     */
    private boolean itemsEnabled;

    // 云存储、节日祝福套餐配置及是否已添加亲友的缓存
    private StorageInfo storageConfig;
    private StorageInfo niceDayConfig;
    /**
     * Null means the family list has not been queried yet. queryFamily fills it, and it is never
     * reset afterwards.
     */
    private Boolean hasFamilyMembers;

    public static Fragment newInstance() {
        return new CloudServiceDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: bindView needs nothing from initParameters, but
        // finishCreateView uses both the bound items and deviceInfo.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        initParameters();
        bindView(rootView);
        finishCreateView(savedInstanceState);
        return rootView;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_cloud_service;
    }

    /**
     * 格式化为 yyyy.MM.dd，空日期返回 "--"
     *
     * @param date 日期
     * @return 格式化后的日期
     */
    private String formatDate(String date) {
        // "--" is the sentinel for a missing date, and formatServicePeriod compares against it.
        // For example, a null or empty date gives "--", while a value in the yyyyMMddTHHmmssZ form
        // is re-rendered as yyyy.MM.dd.
        if (TextUtils.isEmpty(date)) {
            return "--";
        } else {
            long time = TimeUtils.stringToDate(date, "yyyyMMdd'T'HHmmss'Z'").getTime();
            return TimeUtils.date2String(new Date(time), "yyyy.MM.dd");
        }
    }

    /**
     * 显示云存储套餐有效期
     *
     * @param beginDate 开始日期
     * @param endDate   结束日期
     */
    private void updateStorageTime(String beginDate, String endDate) {
        storageTimeItem.setName(formatServicePeriod(beginDate, endDate));
    }

    private void updateStorageSwitch(boolean isOpen) {
        // The time row's enabled look follows the switch, so an off plan shows its dates greyed.
        storageItem.setSwitchSelected(isOpen);
        storageTimeItem.setItemEnableWithoutClickEnable(isOpen);
    }

    private void updateNiceDayTime(String beginDate, String endDate) {
        niceDayTimeItem.setName(formatServicePeriod(beginDate, endDate));
    }

    private void updateNiceDaySwitch(boolean isOpen) {
        niceDayItem.setSwitchSelected(isOpen);
        niceDayTimeItem.setItemEnableWithoutClickEnable(isOpen);
    }

    /**
     * 生成套餐有效期文字，日期格式为 yyyy.MM.dd
     *
     * @param beginDate 开始日期
     * @param endDate   结束日期
     * @return 有效期文字
     */
    private String formatServicePeriod(String beginDate, String endDate) {
        beginDate = formatDate(beginDate);
        endDate = formatDate(endDate);
        // Picks the full-period string only when both ends parsed. If either side is "--", the
        // no-time string is used, and both values are still passed to it.
        if (!TextUtils.equals(beginDate, "--") && !TextUtils.equals(endDate, "--")) {
            return getResources().getString(R.string.cloud_service_time, beginDate, endDate);
        } else {
            return getResources().getString(R.string.cloud_service_no_time, beginDate, endDate);
        }
    }

    //===================================> listeners <========================================
    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle
            .OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int clickPosition) {
            // Position 0 closes the host activity; any other title position is ignored.
            switch (clickPosition) {
                case 0:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };


    private CommonItem.OnCommonTitleClickListener switchClickListener = new CommonItem
            .OnCommonTitleClickListener() {
        @Override
        public void onCommonTitleClick(View view) {
            // The ids compared here are the ones registered with setOnSwitchClickListener in
            // initStorageItem and initNiceDayItem, so both switches share this listener.
            int i = view.getId();
            if (i == R.id.cloud_storage_switch) {
                onStorageSwitchClick();
            } else if (i == R.id.nice_day_switch) {
                onNiceDaySwitchClick();
            }
        }

    };


    private View.OnClickListener serverProvisionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openServerProvision();
        }
    };

    private View.OnClickListener strategyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the item's view id, which is the same id bindView used to look up
            // buyItem, mineItem and trialItem.
            int i = v.getId();
            if (i == R.id.item_strategy_buy) {
                // 购买
                openBuyCloud();
            } else if (i == R.id.item_strategy_mine) {
                // 打开已有策略
                openPurchasedStrategy();
            } else if (i == R.id.item_strategy_trial) {
                // 免费策略
                openFreeStrategy();
            }
        }
    };

    private void openServerProvision() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CloudStorageServerProvisionActivity.class);
        startActivity(intent);
    }

    private void updateItemsEnabled() {
        // The same flag is applied to all seven items. This runs once in finishCreateView, before
        // the plans load; updateStorageSwitch and updateNiceDaySwitch later re-set the two time
        // rows from the plan state.
        storageItem.setItemEnableWithoutClickEnable(itemsEnabled);
        storageTimeItem.setItemEnableWithoutClickEnable(itemsEnabled);
        niceDayItem.setItemEnableWithoutClickEnable(itemsEnabled);
        niceDayTimeItem.setItemEnableWithoutClickEnable(itemsEnabled);
        buyItem.setItemEnableWithoutClickEnable(itemsEnabled);
        mineItem.setItemEnableWithoutClickEnable(itemsEnabled);
        trialItem.setItemEnableWithoutClickEnable(itemsEnabled);
    }

    /**
     * 初始化TitleBar属性
     */
    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.dev_manager_storage_strategy);
        titleBar.setOnTitleClickListener(titleClickListener);
    }

    private void initStorageItem() {
        storageItem.setTitle(R.string.storage_strategy_service);
        storageItem.setSubVisible(false);
        // The loading indicator is turned on here at setup, before loadStorageConfigs has
        // returned.
        storageItem.setLoadingVisible(true);

        storageTimeItem.setTitle(R.string.recommend_cloud_storage_title);
        storageTimeItem.setSubVisible(false);

        storageItem.setOnSwitchClickListener(switchClickListener, R.id.cloud_storage_switch);
    }

    private void initNiceDayItem() {
        niceDayItem.setTitle(R.string.nice_day_title);
        niceDayItem.setSubVisible(false);
        niceDayItem.setLoadingVisible(true);

        niceDayTimeItem.setTitle(R.string.nice_day_title);
        niceDayTimeItem.setSubVisible(false);

        niceDayItem.setOnSwitchClickListener(switchClickListener, R.id.nice_day_switch);
    }

    private void initStrategyItems() {
        buyItem.setTitle(R.string.cloud_service_buy_package);
        mineItem.setTitle(R.string.cloud_service_mine_package);
        trialItem.setTitle(R.string.cloud_service_tryout_package);

        buyItem.setOnClickListener(strategyClickListener);
        mineItem.setOnClickListener(strategyClickListener);
        trialItem.setOnClickListener(strategyClickListener);
    }

    private void initProvision() {
        provisionText.setOnClickListener(serverProvisionClickListener);
    }

    private boolean isStorageOn() {
        // A plan that has not loaded yet (null) counts as off, and so does any state other than
        // Useing.
        return storageConfig != null && storageConfig.getOpenState() == StorageInfo.OpenState.Useing;
    }

    private boolean isNiceDayOn() {
        return niceDayConfig != null && niceDayConfig.getOpenState() == StorageInfo.OpenState.Useing;
    }

    private void onStorageSwitchClick() {
        // Taps before the first successful load are ignored, because there is no state to decide
        // from.
        if (storageConfig == null) {
            return;
        }
        boolean opened = isStorageOn();
        // Turning storage off always goes through a confirmation. The dialog that warns about a
        // running nice-day plan is shown only when that plan is on; both dialogs end in
        // setStorageEnabled(false).
        if (opened) {
//      关掉存储套餐得时候，判断下是否存在运行的节日套餐
            boolean niceDayOpened = isNiceDayOn();
            if (niceDayOpened) {
                showCloseStorageDialog();
            } else {
                showCloseStorageConfirm();
            }
        } else {
/**
 * 开启存储套餐
 */
            if (storageConfig.getOpenState() == StorageInfo.OpenState.NoneOpen || storageConfig.getOpenState() == StorageInfo.OpenState.Fail) {
                // NoneOpen and Fail mean there is no usable plan, so the user is sent to buy one.
                // Any other non-Useing state, such as Stop, is switched on directly.
                showBuyStorageDialog();
            } else {
                setStorageEnabled(true);
            }
        }
    }

    private void onNiceDaySwitchClick() {
        if (niceDayConfig == null) {
            return;
        }
        boolean opened = isNiceDayOn();
        // The requested state is the opposite of the current one; turning off skips every check
        // below.
        boolean enabled = !opened;
        if (!opened) {
        /// 没有开启存储不能开启节日祝福
            if (!isStorageOn()) {
                // Nice day can only be turned on while cloud storage is on, as isStorageOn reports
                // from the cached state.
                showNoStorageTip();
                return;
            } else if (niceDayConfig.getOpenState() == StorageInfo.OpenState.NoneOpen
                    || niceDayConfig.getOpenState() == StorageInfo.OpenState.Fail) {
                showNoNiceDayDialog();
                return;
            } else {
        /// 检查是否已添加亲友
                if (hasFamilyMembers == null) {
                    // The first tap only starts the family query and returns. If members exist,
                    // the user has to tap again to reach setNiceDayEnabled; if none exist,
                    // queryFamily shows the no-family dialog itself.
                    queryFamily();
                    return;
                } else if (!hasFamilyMembers) {
                    showNoFamilyDialog();
                }
            }
        }
        // Reached when turning off, or when turning on with storage on, an openable nice-day state
        // and a known family flag.
        setNiceDayEnabled(enabled);
    }

    private void showCloseStorageDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.cloud_service_close_cloud_storage_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        // Confirming turns off storage only; the nice-day plan's cached state and
                        // switch are left as they are.
                        setStorageEnabled(false);
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void showNoStorageTip() {
        toast(R.string.cloud_service_no_open_cloud_storage_tip);
    }

    private void showNoNiceDayDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.cloud_service_no_open_nice_day_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_read, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        // Confirming leads to the free-plan screen instead of enabling anything
                        // here.
                        openFreeStrategy();
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void showNoFamilyDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.common_title)
                .setMessage(R.string.cloud_service_no_entering_family_tip)
                .setConfirmButton(R.string.lc_fingerprint_got_it, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        // Confirming enables nice day even though no family members exist.
                        setNiceDayEnabled(true);
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void showBuyStorageDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.storage_strategy_non_open)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.storage_strategy_go_buy, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        openBuyCloud();
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void showCloseStorageConfirm() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.storage_close)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.storage_close_right, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        setStorageEnabled(false);
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void openFreeStrategy() {
        // CHANNEL_INDEX goes in as a String here, while openBuyCloud and openPurchasedStrategy
        // pass the int index.
        Intent intent = new Intent(getActivity(), FreeStrategyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", deviceInfo.getDeviceSnCode());
        bundle.putString("CHANNEL_INDEX", String.valueOf(deviceInfo.getChannelIndex()));
        intent.putExtras(bundle);
        // Started from the host activity rather than the fragment. Request code 4096 is one of the
        // two codes onActivityResult reloads on.
        getActivity().startActivityForResult(intent, 4096);
    }

    private void openBuyCloud() {
        Intent intent = new Intent(getActivity(), BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID", deviceInfo.getUuid());
        intent.putExtra("CHANNEL_INDEX", deviceInfo.getChannelIndex());
        intent.putExtra("DEVICE_SNCODE", deviceInfo.getDeviceSnCode());
        // Started from the fragment with request code 100, so a RESULT_OK return reaches
        // onActivityResult and reloads the plans.
        startActivityForResult(intent, 100);
    }

    private void openPurchasedStrategy() {
        Intent intent = new Intent(getActivity(), StrategyPurchasedActivity.class);
        intent.putExtra("CHANNEL_INDEX", deviceInfo.getChannelIndex());
        intent.putExtra("DEVICE_SNCODE", deviceInfo.getDeviceSnCode());
        // No result is expected from this screen, so nothing reloads when it closes.
        startActivity(intent);
    }

    private void setNiceDayEnabled(final boolean enabled) {
        // niceDayConfig is non-null here, because every path to this method starts from
        // onNiceDaySwitchClick after its null check.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getStrategyProvider().setStorageStrategyEnabled(deviceInfo.getDeviceSnCode(), String.valueOf(deviceInfo.getChannelIndex()), enabled, StorageInfo.StorageMode.wonderful, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has been detached. Returning early
                // avoids touching views and resources that no longer belong to a screen, and it
                // also leaves the progress dialog call unmade.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // what == 1 is success. On success the cached state becomes Useing or Stop to
                // match the request, with no reload. On failure the switch keeps its earlier state
                // and a toast is shown.
                if (msg.what == 1) {
                    niceDayConfig.setOpenState(enabled ? StorageInfo.OpenState.Useing : StorageInfo.OpenState.Stop);
                    updateNiceDaySwitch(enabled);
                } else {
                    toast(R.string.storage_save_cfg_failed);
                }
            }
        });
    }


    private void setStorageEnabled(final boolean enabled) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Same flow as setNiceDayEnabled but with StorageMode.Storage, and it updates
        // storageConfig instead.
        ProviderFactory.getStrategyProvider().setStorageStrategyEnabled(deviceInfo.getDeviceSnCode(), String.valueOf(deviceInfo.getChannelIndex()), enabled, StorageInfo.StorageMode.Storage, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // Only the storage plan is updated locally; niceDayConfig is not changed, even
                    // when storage is turned off while nice day is on.
                    storageConfig.setOpenState(enabled ? StorageInfo.OpenState.Useing : StorageInfo.OpenState.Stop);
                    updateStorageSwitch(enabled);
                } else {
                    toast(R.string.storage_save_cfg_failed);
                }
            }
        });
    }


    protected void bindView(View v) {
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        storageItem = (CommonItem) v.findViewById(R.id.item_cloud_storage);
        storageTimeItem = (CommonItem) v.findViewById(R.id.item_cloud_storage_time);
        niceDayItem = (CommonItem) v.findViewById(R.id.item_nice_day);
        niceDayTimeItem = (CommonItem) v.findViewById(R.id.item_nice_day_time);
        buyItem = (CommonItem) v.findViewById(R.id.item_strategy_buy);
        mineItem = (CommonItem) v.findViewById(R.id.item_strategy_mine);
        trialItem = (CommonItem) v.findViewById(R.id.item_strategy_trial);
        provisionText = (TextView) v.findViewById(R.id.cloud_service_provision);

    }

    protected void initParameters() {
        Bundle bundle = getArguments();
        // A missing CHANNEL_UUID key falls back to an empty id for the cache lookup.
        String uuId = bundle.containsKey("CHANNEL_UUID") ? bundle.getString("CHANNEL_UUID") : "";
        try {
            // If findChannel throws, deviceInfo stays null, which makes loadStorageConfigs return
            // early, and itemsEnabled stays false.
            deviceInfo = ProviderManager.getChannelCacheProvider().findChannel(uuId);
            itemsEnabled = UIUtils.hasAbility(deviceInfo, 128);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    protected void finishCreateView(Bundle savedInstanceState) {
        initTitle();
        initStorageItem();
        initNiceDayItem();
        initStrategyItems();
        initProvision();
        // savedInstanceState is not used; every creation rebuilds the items from the arguments and
        // then reloads.
        updateItemsEnabled();// 置灰不可点击
        refreshViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored. For codes 100 (buy) and 4096 (free plan), the
        // plans are fetched again so the switches reflect a new purchase or trial.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 100:
            case 4096:
                loadStorageConfigs();
                break;
            default:
                break;
        }
    }

    private void updateItems() {
        if (storageConfig == null) {
            // An unloaded plan is drawn as off. Its empty dates become "--" in formatDate, so
            // formatServicePeriod picks the no-time string.
            updateStorageSwitch(false);
            updateStorageTime("", "");
        } else {
            boolean opened = storageConfig.getOpenState() == StorageInfo.OpenState.Useing;
            updateStorageSwitch(opened);
            updateStorageTime(storageConfig.getBeginTime(), storageConfig.getEndTime());
        }
        if (niceDayConfig == null) {
            updateNiceDaySwitch(false);
            updateNiceDayTime("", "");
        } else {
            boolean opened1 = niceDayConfig.getOpenState() == StorageInfo.OpenState.Useing;
            updateNiceDaySwitch(opened1);
            updateNiceDayTime(niceDayConfig.getBeginTime(), niceDayConfig.getEndTime());
        }
    }

    private void refreshViews() {
        // Draws the cached state first, which is all-off on first entry, and then starts the fetch
        // that redraws the items when it returns.
        updateItems();
        loadStorageConfigs();
    }

    private void queryFamily() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getUserProvider().getFamilyList(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // what == 1 is success, with obj holding an EventListInfo. An empty list caches
                // false and immediately shows the no-family dialog; a non-empty list caches true
                // and shows nothing.
                if (msg.what == 1) {
                    EventListInfo event = (EventListInfo) msg.obj;
                    hasFamilyMembers = event.getList().size() == 0 ? false : true;
                    if (!hasFamilyMembers) {
                        showNoFamilyDialog();
                    }
                } else {
                    // On failure, arg1 carries the error code, which ErrorMessages turns into the
                    // toast text, and hasFamilyMembers stays null so the next tap queries again.
                    toast(ErrorMessages.getMessage(msg.arg1));
                }
            }
        });
    }

    public void loadStorageConfigs() {
        // Nothing to load when the channel lookup failed; the items keep their current state.
        if (deviceInfo == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getStrategyProvider().getStorageStrategies(deviceInfo.getDeviceSnCode(), String.valueOf(deviceInfo.getChannelIndex()), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    List<StorageInfo> cloudServers = (List<StorageInfo>) msg.obj;
                    // If several entries share a mode, the last one wins; entries of other modes
                    // are ignored. A mode missing from the response keeps its previously cached
                    // config.
                    for (StorageInfo storageInfo : cloudServers) {
                        if (storageInfo.getStorageMode() == StorageInfo.StorageMode.Storage) {
                            storageConfig = storageInfo;
                        } else if (storageInfo.getStorageMode() == StorageInfo.StorageMode.wonderful) {
                            niceDayConfig = storageInfo;
                        }
                    }
                    updateItems();
                } else {
                    toast(ErrorMessages.getMessage(msg.arg1));
                }
            }
        });
    }
}
