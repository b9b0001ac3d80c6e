/*
 * Builds the home screen's list of devices and channels from the device and channel caches and
 * drives the per-item actions: playback, record lookup, live sharing, remind toggling,
 * cloud-storage pages and removal of shared devices. The list has two layouts chosen by the
 * persisted mode field: 0 builds rows device by device, and 1 lists cached channels. Startup in
 * onActivityCreated ends in refreshDeviceListFromCache, whose reply chains into refreshAllDevices.
 * That reply, pull-to-refresh and the DEVICE_LIST_CHANGED broadcast all end in refreshDeviceList,
 * which rereads the caches and redraws the empty text, footer, title buttons and adapter. Network
 * calls take LCBusinessHandler or ToastMessageHandler callbacks, and most of them close the
 * progress dialog and stop early once the fragment has lost its activity.
 */
package com.mm.android.lc.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.BaseModel;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.UpgradeInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telberen.client.TelberenClientEnvironment;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.popupwindow.HomePageStatusPopWindow;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.alarmset.GatewayActivity;
import com.mm.android.devicemanagermodule.encryption.VideoEncryptionActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.common.WeakDrawableImageSpan;
import com.mm.android.lc.fittingmanager.PlugListActivity;
import com.mm.android.lc.fittingmanager.SensorPagerActivity;
import com.mm.android.lc.main.AdManager;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.entity.NoteEntry;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.entity.message.ClientPushConfig;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.playmodule.dialog.EndTimeSettingNoDaysDialog;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.popupwindow.SharePopupWindow;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for its own title bar, pull-to-refresh list and adapter rows, so every
 * click enters through onCommonTitleClick, onRefresh, onItemClick or onItemTitleClick.
 */
public class MyHomeFragment extends BaseFragment
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, CommonTitle.OnTitleClickListener, HomeDeviceListAdapter.IItemClickListener, HomeDeviceListAdapter.IItemTitleClickListener {
    private static final String TAG = MyHomeFragment.class.getSimpleName();
    private CommonTitle titleBar;
    /**
     * Display mode, either 0 or 1. It is read from "key_mode" in initPreferences and written back
     * in toggleDisplayMode. Any other value makes refreshDeviceList load neither list and makes
     * updateDeviceList hand the adapter an empty list.
     */
    private int mode = 0;
    /**
     * Push-disturb flag. loadPushState sets it from the server, setDoNotDisturb sets it after a
     * confirmed change, and onResume sets it from the provider; the flag drives title icon 3.
     */
    private Boolean doNotDisturb = false;
    private TextView emptyText;
    private View footerView;
    private View headerView;
    private ImageView thumbImage;
    private ImageView closeImage;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Reloaded from the device cache by updateLeftButtonVisibility on every refreshDeviceList,
     * whatever the mode.
     */
    private ArrayList<DeviceInfo> deviceList;
    /**
     * Only reloaded while mode is 1, so in mode 0 it keeps whatever the last channel-mode refresh
     * stored.
     */
    private ArrayList<ChannelInfo2> channelList;
    /**
     * Each of these handlers is cancelled and replaced before a new request, so a reply is only
     * acted on by the latest handler.
     */
    private LCBusinessHandler refreshHandler;
    private LCBusinessHandler cacheRefreshHandler;
    private LCBusinessHandler messageHandler;
    private HomeDeviceListAdapter adapter;
    private PreferenceHelper preferences;
    /**
     * Makes onResume skip the list rebuild the first time, because onActivityCreated already
     * starts the cache and network loads.
     */
    private boolean firstResume = true;
    /**
     * Replaced on every requestWithProgress call; its only job is to close the progress dialog
     * when the advert request answers.
     */
    private LCBusinessHandler progressHandler;
    /**
     * Created on first use in showSharePopup and then reused, with its title and content
     * overwritten on each later share.
     */
    private SharePopupWindow sharePopup;
    /**
     * These three engines all share one handler, registered in registerEventEngines and
     * unregistered in onDestroy.
     */
    private EventEngine eventEngine;
    private EventEngine csInfoEngine;
    private EventEngine advertiseEngine;
    private EventHandler eventHandler;

    /**
     * Opens the detail page for a row. A null item opens nothing. Every other item navigates, even
     * when no uuid could be put into the bundle.
     */
    private void openDeviceDetail(int shareState, BaseModel item) {
        if (null == item) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("SHARE_STATE", shareState);

        if (item instanceof ChannelInfo2) {
            bundle.putString("CHANNEL_UUID", item.getUuid());
        } else if (item instanceof DeviceInfo) {
            DeviceInfo clickedDeviceInfo = (DeviceInfo) item;
            // A wifi-enabled device, or one without channels, is opened by its own uuid. Any other
            // device is opened through its channel at index 0. For example, a non-wifi camera with
            // one channel opens by that channel's uuid.
            if (clickedDeviceInfo.isWifiEnabled() || clickedDeviceInfo.getChannelCount() <= 0) {
                bundle.putString("DEVICE_UUID", item.getUuid());
            } else {
                // If the channel lookup throws or returns null, the bundle carries only
                // SHARE_STATE and IS_NOT_FROM_DEVICELIST, and the detail page is still opened.
                try {
                    ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().getChannelByIndex(clickedDeviceInfo.getUuid(), 0);
                    if (channelInfo != null) {
                        bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        bundle.putBoolean("IS_NOT_FROM_DEVICELIST", true);

        ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity").with(bundle)
                .navigation();
    }

    /**
     * Wires the "more" dialog's five actions to this fragment's flows, logging a statistics event
     * for each one. showDeviceMoreDialog then decides which actions are enabled and shows the
     * dialog.
     */
    private void showDeviceMenu(final int shareState, final DeviceInfo device, final ChannelInfo2 channel, final boolean isChannelForMulti) {
        DialogHomeDeviceMore dialogHomeDeviceMore = new DialogHomeDeviceMore();
        dialogHomeDeviceMore.setActionListener(new DialogHomeDeviceMore.OnMoreActionListener() {
            @Override
            public void onLiveShare() {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E03_homepage_liveShare", "E03_homepage_liveShare");
                // An active owning device sends the user to the encryption prompt first. Otherwise
                // the live-share query in showChannelShareOptions starts straight away.
                if (device != null && device.isActive()) {
                    showEncryptionShareDialog(channel);
                } else {
                    startLiveShare(channel);
                }
            }

            @Override
            public void onDetail() {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E05_homepage_deviceDetail", "E05_homepage_deviceDetail");
                // Rows shown as a channel of a multi-channel device open the channel's detail
                // page, and the rest open the device's detail page.
                openDeviceDetail(shareState, isChannelForMulti ? channel : device);
            }

            @Override
            public void onAlarmVideo() {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E01_homepage_alarmRecordQuery", "E01_homepage_alarmRecordQuery");
                openRecordManager(channel, device);
            }

            @Override
            public void onAlarmPlan() {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E08_homepage_motionDetect_switch", "E08_homepage_motionDetect_switch");
                switchLiveState(channel);
            }

            @Override
            public void onDeleteShare() {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_sharedevice_delete", "homepage_sharedevice_delete");
                showRemoveDeviceMenu(channel);
            }
        });

        showDeviceMoreDialog(shareState, device, channel, isChannelForMulti, dialogHomeDeviceMore);

    }

    /**
     * Turns the device and channel into argument flags for the dialog. When either of them is
     * null, the IHG, shared and pinned flags stay false; with a null device, for example, live
     * sharing stays enabled and delete-share stays hidden.
     */
    private void showDeviceMoreDialog(final int shareState, final DeviceInfo device, final ChannelInfo2 channel, final boolean isChannelForMulti, final DialogHomeDeviceMore dialogHomeDeviceMore) {
        boolean isIhg = false;
        boolean isLiveShared = false;
        boolean isPaasFlag = false;
        if (device != null && channel != null) {
            isIhg = (device.getDeviceType() == DeviceInfo.DeviceType.IHG);
            isLiveShared = channel.isShared() || device.isShared();
            isPaasFlag = device.isPinned();
        }
        // Each ability is tested by passing the channel and a fixed number to UIUtils.hasAbility.
        // The alarm-video entry is enabled when any one of the three record abilities is present.
        boolean isEnableAlarmPlan = UIUtils.hasAbility(channel, 128);
        boolean hasLocalRecordAuthority = UIUtils.hasAbility(channel, 32);
        boolean hasVideoRecordAuthority = UIUtils.hasAbility(channel, 8);
        boolean hasCloudRecordAuthority = UIUtils.hasAbility(channel, 64);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEnableLiveShare", !isLiveShared);
        bundle.putBoolean("isEnableAlarmPlan", isEnableAlarmPlan);
        bundle.putBoolean("isEnableAlarmVideo", hasLocalRecordAuthority || hasVideoRecordAuthority || hasCloudRecordAuthority);
        // The delete-share entry appears only for a shared channel or device whose caller passed
        // shareState 1.
        bundle.putBoolean("isVisibleDeleteShare", isLiveShared && shareState == 1);

        // For IHG devices these puts overwrite the values written just above, so alarm video and
        // live share end up disabled whatever the abilities say.
        if (isIhg) {
            bundle.putBoolean("isEnableAlarmVideo", false);
            bundle.putBoolean("isEnableLiveShare", false);
        }
        if (channel != null) {
            long shareEnd = channel.getShareEndTime();
            // The isLiveShared key is written only when the channel has a positive share end time
            // and is not itself shared. Otherwise the key is absent and the dialog falls back to
            // its own default.
            if (shareEnd > 0 && !isLiveShared) {
                bundle.putBoolean("isLiveShared", true);
            }
            if (channel.getRemindStatus() == ChannelInfo2.RemindStatus.On) {
                bundle.putBoolean("isRemindOn", true);
            }
        }

        bundle.putBoolean("isChannelForMulti", isChannelForMulti);
        bundle.putBoolean("isPaasFlag", isPaasFlag);

        dialogHomeDeviceMore.setArguments(bundle);
        dialogHomeDeviceMore.show(getFragmentManager(), dialogHomeDeviceMore.getClass().getSimpleName());
    }

    /**
     * Asks the advertise provider for the advert with this id. The reply, whatever its result,
     * only closes the progress dialog.
     */
    private void requestWithProgress(long advertId, final boolean showProgress) {
        progressHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
            }
        };
        ProviderFactory.getAdvertiseProvider().requestAdvertise(advertId, showProgress, progressHandler);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger2.info(TAG, "onViewCreated... time:" + System.currentTimeMillis());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run from onCreateView before anything else touches titleBar, listView or the header and
     * footer views. The second left icon (mode switch) starts hidden until
     * updateLeftButtonVisibility finds a qualifying device.
     */
    private void initViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.initView(R.drawable.home_icon_playall, R.drawable.home_icon_adddevice, R.string.main_home);

        titleBar.setIconRight2(R.drawable.home_icon_message_selector);
        titleBar.setIconLeft2(R.drawable.home_icon_mode_selector);
        titleBar.setVisibleLeft2(View.INVISIBLE);

        updateTitleText();

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_home_dev_list);
        listView = refreshListView.getRefreshableView();
        emptyText = (TextView) view.findViewById(R.id.tv_home_device_null);
        // The add-device icon replaces the single character at index 10 of the empty-list text
        // (span 10 to 11). The string resource therefore needs at least 11 characters, or setSpan
        // throws IndexOutOfBoundsException.
        SpannableString sppanableString = new SpannableString(getText(R.string.home_device_null).toString());
        int addCommand_start = 10;
        int addCommand_end = addCommand_start + 1;
        WeakDrawableImageSpan addDeviceImageSpan = new WeakDrawableImageSpan(getActivity(), R.drawable.home_icon_adddevice, ImageSpan.ALIGN_BASELINE);
        sppanableString.setSpan(addDeviceImageSpan, addCommand_start, addCommand_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyText.setText(sppanableString);

        // Both views are inflated without a parent and attached later. The footer is attached only
        // by updateFooterView, and the header only by updateHeaderVisibility.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.home_lc_family, null);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.home_lc_header, null);

        thumbImage = (ImageView) headerView.findViewById(R.id.iv_thumb);
        closeImage = (ImageView) headerView.findViewById(R.id.iv_close);

        Logger2.info(TAG, "initViews:" + AdManager.getInstance().hasHomeListAdvert() + " :" + listView.getHeaderViewsCount());

        // Attaches the advert header now if AdManager already holds a home-list advert. Otherwise
        // the home_list_advertise event attaches it later.
        updateHeaderVisibility();
    }

    /**
     * Does nothing unless both channel and device are known. Abilities are passed as separate
     * booleans, and CHANNEL_INDEX is sent as a string, so index 2 becomes "2".
     */
    private void openRecordManager(ChannelInfo2 channelInfo, DeviceInfo deviceInfo) {
        if (channelInfo != null && deviceInfo != null) {
            boolean isShowAdvert = false;
            // The cloud-storage advert flag is set only for devices with the CloudStorage
            // capability whose channel storage status is NoneOpen or Fail.
            if (deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage)) {
                if (channelInfo.getCsStatus() == ChannelInfo2.CsStatus.NoneOpen || channelInfo.getCsStatus() == ChannelInfo2.CsStatus.Fail) {
                    isShowAdvert = true;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_SNCODE", channelInfo.getSncode());
            bundle.putString("CHANNEL_INDEX", channelInfo.getChannelIndex() + "");
            bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
            bundle.putBoolean("issharefrom", channelInfo.isShared());
            bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", UIUtils.hasAbility(channelInfo, 32));
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", UIUtils.hasAbility(channelInfo, 8));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", UIUtils.hasAbility(channelInfo, 64));
            bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasCapability(DeviceInfo.Capability.HeaderDetect));
            bundle.putBoolean("cloud_storage_not_open", isShowAdvert);
            ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle)
                    .navigation();
        }
    }

    /**
     * Sets a new end time on an existing live share. On success with a titled entry, it shows the
     * share popup, updates the channel in place and redraws the list.
     */
    private void setLiveShareEndTime(final ChannelInfo2 channel, final EndTimeSettingNoDaysDialog dialog, final long seconds) {
        if (channel == null) {
            return;
        }

        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderFactory.getChannelProvider().setLiveShareEndTime(channel.getUuid(), channel.getChannelIndex(), seconds, new ToastMessageHandler() {

            @Override
            public void handleMessage(Message msg) {
                dissmissProgressDialog();
                if (getActivity() == null) {
                    return;
                }

                // A successful reply always closes the end-time dialog, even when the entry has no
                // title and a failure toast is shown instead.
                if (1 == msg.what) {
                    NoteEntry entry = (NoteEntry) msg.obj;
                    if (entry != null && entry.getTitle() != null) {
                        showSharePopup(entry.getTitle(), channel.getShareContent(), seconds);
                        updateChannelShare(channel, entry.getDescription(), entry.getTime());
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(R.string.live_share_set_end_time_failed);
                    }
                    dialog.dismiss();
                } else {
                    // Error code 2 leaves the end-time dialog open and shows the share-failed
                    // toast. Any other code closes the dialog and shows that code's tip.
                    if (2 == msg.arg1) {
                        toast(R.string.share_video_failed);
                    } else {
                        dialog.dismiss();
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            }
        });

    }

    /**
     * Sends the pauseChannel request, then always routes to Routing_Path. A success reply passes
     * the channel identifiers and the returned UpgradeInfo under STROAGE_INFO. A failure reply
     * passes only IS_NETWORK_ERROR and shows an error toast.
     */
    private void openStoragePage(final ChannelInfo2 channel, final String Routing_Path) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().pauseChannel(channel.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is closed before the attachment check, so it does not stay on screen
                // when the fragment has gone.
                dissmissProgressDialog();
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                if (msg.what == 1) {
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    bundle.putString("CHANNEL_UUID", channel.getUuid());
                    bundle.putString("DEVICE_SNCODE", channel.getSncode());
                    bundle.putInt("CHANNEL_INDEX", channel.getChannelIndex());
                    bundle.putSerializable("STROAGE_INFO", upgradeInfo);

                } else {
                    bundle.putBoolean("IS_NETWORK_ERROR", true);
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
                ARouter.getInstance().build(Routing_Path).with(bundle)
                        .navigation();
            }
        });

    }

    /**
     * Mutates the given channel object. A non-null description replaces its name through setName,
     * and the end time is always written, so passing 0 clears the share time.
     */
    private void updateChannelShare(ChannelInfo2 channel, String shareUrl, long endTime) {
        if (channel != null) {
            if (shareUrl != null) {
                channel.setName(shareUrl);
            }
            channel.setShareEndTime(endTime);
        }
    }

    private void handleMotionDetect(DeviceInfo device) {
    }

    /**
     * 刷新header
     *
     * @param showProgress 是否显示小圆圈
     */
    private void refreshHeader(boolean showProgress) {
        // Detaches the advert header if any header is attached, then asks for the advert again.
        // Re-attaching happens in updateHeaderVisibility when the home_list_advertise event
        // arrives.
        if (null != headerView && listView.getHeaderViewsCount() != 0) {
            listView.removeHeaderView(headerView);
        }
        requestWithProgress(AdManager.getInstance().getHomeListAdvertId(), showProgress);
    }

    /**
     * Adds the header without checking whether it is already attached, which relies on
     * refreshHeader having removed it before each new advert request.
     */
    private void updateHeaderVisibility() {
        if (AdManager.getInstance().hasHomeListAdvert()) {
            listView.addHeaderView(headerView);

            AdManager.getInstance().displayHomeAd(thumbImage);
        }
    }

    /**
     * Creates a live share with an end time for a channel reached from the share menu. Unlike
     * setLiveShareEndTime, a reply without a title clears the channel's share (end time 0) and
     * shows the invalid-URL toast.
     */
    private void setLiveShareEndTimeForChannel(final ChannelInfo2 channel, final EndTimeSettingNoDaysDialog dialog, final long seconds) {
        if (channel == null) {
            return;
        }

        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderFactory.getChannelProvider().createLiveShareWithEndTime(channel.getUuid(), channel.getShareCode(), channel.getChannelIndex(), seconds, new ToastMessageHandler() {

            @Override
            public void handleMessage(Message msg) {
                dissmissProgressDialog();
                if (getActivity() == null) {
                    return;
                }

                if (1 == msg.what) {
                    NoteEntry entry = (NoteEntry) msg.obj;
                    if (entry != null && entry.getTitle() != null) {
                        showSharePopup(entry.getTitle(), channel.getShareContent(), seconds);
                        updateChannelShare(channel, entry.getDescription(), entry.getTime());
                    } else {
                        updateChannelShare(channel, null, 0);
                        toast(R.string.play_module_live_share_url_invalid);
                    }
                    dialog.dismiss();
                } else {
                    // Error 3015 also clears the stored share before the toast. Error 2 keeps the
                    // dialog open, and every other code closes it.
                    if (msg.arg1 == 3015) {
                        updateChannelShare(channel, null, 0);
                    }
                    if (msg.arg1 == 2) {
                        toast(R.string.mobile_common_share_result_failed);
                    } else {
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                        dialog.dismiss();
                    }

                }
            }
        });

    }

    /**
     * Opens the advert URL in the web activity with sharing enabled. One second later it posts
     * refreshHeader(true) on the list's handler, so the header is dropped and the advert requested
     * again while the web page is on top.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("IS_SUPORT_SHARE", true);
        startActivity(intent);

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHeader(true);
            }
        }, 1000);
    }

    /**
     * Sends push status 1 or 0 for the fixed whole-day window "00:00-23:59". Only a reply with
     * what 1, arg1 0 and a true Boolean payload counts as success.
     */
    private void setDoNotDisturb(final boolean doNotDisturb) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getPushConfigProvider().updatePushConfig(doNotDisturb ? 1 : 0, "00:00-23:59", new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (1 == msg.what && msg.arg1 == 0) {
                    Boolean result = (Boolean) msg.obj;
                    Logger2.info(TAG, "set subscribe result:" + result);
                    // On success the field, title icon 3 and the provider's cached flag all take
                    // the new value. The first-time tip is offered only when the new value is
                    // false.
                    if (result) {
                        MyHomeFragment.this.doNotDisturb = doNotDisturb;
                        titleBar.setTitleSelected(doNotDisturb, 3);
                        toast(MyHomeFragment.this.doNotDisturb ? R.string.main_disturb_mode_off : R.string.main_disturb_mode_on);
                        ProviderFactory.getPushConfigProvider().setPushDisturb(MyHomeFragment.this.doNotDisturb);
                        showDisturbTip(!doNotDisturb);
                    } else {
                        toast(R.string.main_set_failed);
                    }
                } else {
                    String msgStr = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(msgStr);
                }
            }
        });
    }

    /**
     * Keeps the title bar's current centre text when AdManager has no name yet; the get_cs_info
     * event calls this again once the name arrives.
     */
    private void updateTitleText() {
        if (!TextUtils.isEmpty(AdManager.getInstance().getCsName())) {
            titleBar.setTitleTextCenter(AdManager.getInstance().getCsName());
        }
    }

    private void openMultiCameraList(String deviceUuid) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), MultiCameraListActivity.class);
        intent.putExtra("DEVICE_UUID", deviceUuid);
        startActivity(intent);
    }

    /**
     * The tip is suppressed once the "need_show_dialog" key exists, whatever its value. Only the
     * "not tip" button writes that key, so pressing confirm lets the tip appear again next time.
     */
    private void showDisturbTip(boolean needShow) {

        if (!preferences.contains("need_show_dialog")
                && needShow
                && !getActivity().isFinishing()) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setMessage(R.string.main_disturb_dialog_msg)
                    .setTitle(R.string.main_disturb_mode)
                    .setCancelButton(R.string.common_not_tip, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxSelected) {
                            preferences.putBoolean("need_show_dialog", true);
                        }
                    })
                    .setConfirmButton(R.string.common_confirm, null)
                    .create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());

        }
    }

    /**
     * Needs titleBar from initViews, and must run before toggleDisplayMode or showDisturbTip,
     * which use preferences. Title icon 1 is marked selected when the stored mode is 0.
     */
    private void initPreferences() {

        preferences = PreferenceHelper.getInstance(getActivity());

        mode = preferences.getInt("key_mode");
        titleBar.setTitleSelected(mode == 0, 1);
    }

    private void openGatewayActivity(String deviceUuid) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GatewayActivity.class);
        intent.putExtra("DEVICE_UUID", deviceUuid);
        startActivity(intent);
    }

    /**
     * The two footer entries go to onClick. The advert's close icon reloads the header without a
     * progress spinner, and its thumbnail opens the advert page.
     */
    private void setListeners() {
        titleBar.setOnTitleClickListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });

        footerView.findViewById(R.id.tv_home_plugin).setOnClickListener(this);
        footerView.findViewById(R.id.tv_home_sensor).setOnClickListener(this);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHeader(false);
            }
        });
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(AdManager.getInstance().getHomeListAdvertUrl());
            }
        });
    }

    /**
     * Starts live playback of one channel through the router, flagged as online video.
     */
    private void playOnline(String channelUuid) {
        Logger2.info(TAG, "playOnline...... Channel Uudi:" + channelUuid);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle)
                .navigation();

    }

    /**
     * One handler serves three engines: the fragment's own "MyHome" engine, the customer-service
     * info engine and the home advert engine. Events arrive on the UI thread, so the handler can
     * touch views directly. onDestroy must unregister the same handler from all three.
     */
    private void registerEventEngines() {
        eventEngine = EventEngine.getEventEngine("MyHome");
        eventHandler = new EventHandler() {

            @Override
            public void handleEventOnUiThread(Event event) {
                switch (event.getEventId()) {
                    case R.id.get_cs_info:
                        updateTitleText();
                        break;
                    case R.id.home_list_advertise:
                        // The advert event re-attaches the header when an advert exists and
                        // redraws the list.
                        Logger2.info(TAG, "handler:" + AdManager.getInstance().hasHomeListAdvert() + " :" + listView.getHeaderViewsCount());
                        updateHeaderVisibility();
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        eventEngine.register(eventHandler);

        csInfoEngine = EventEngine.getEventEngine("GET_CS_INFO_EVENT_ENGINE");
        csInfoEngine.register(eventHandler);

        advertiseEngine = EventEngine.getEventEngine("HOME_LIST_ADVERTISE_EVENT_ENGINE");
        advertiseEngine.register(eventHandler);
    }

    /**
     * A null uuid plays every cached channel, and a device uuid plays only that device's channels.
     * For example, an NVR with 4 cached channels sends 4 uuids in CHANNEL_UUID_ARRAY. If the
     * lookup fails or returns an empty list, no player opens.
     */
    private void playAllChannels(String deviceUuid) {
        ArrayList<ChannelInfo2> channelList = null;
        try {
            if (null == deviceUuid) {
                channelList = ProviderManager.getChannelCacheProvider().getAllChannels();
            } else {
                channelList = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceUuid);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        ArrayList<String> channelUuidList = new ArrayList<String>();
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        for (ChannelInfo2 channel : channelList) {
            channelUuidList.add(channel.getUuid());
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", channelUuidList);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle)
                .navigation();
    }

    /**
     * Builds the adapter rows from deviceList and channelList. Unshared ARC devices are inserted
     * at arcIndex, which keeps them at the front in their original order. If the list needed by
     * the mode is null, it returns without touching the adapter.
     */
    private void updateDeviceList() {
        int arcIndex = 0;
        ArrayList<BaseModel> modelList = new ArrayList<BaseModel>();
        if (mode == 1) {
            if (deviceList == null) {
                return;
            }
            for (DeviceInfo device : deviceList) {
                if (device.getDeviceType() != DeviceInfo.DeviceType.ARC || device.isShared()) {
                    continue;
                }
                modelList.add(arcIndex++, device);
            }
            // In mode 1 a null channelList also returns early, so even the ARC rows collected
            // above are not shown. Channels whose device is missing from the cache, or whose
            // lookup throws, are left out.
            if (channelList == null) {
                return;
            }
            for (ChannelInfo2 channel : channelList) {
                try {
                    DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
                    if (device != null) {
                        modelList.add(channel);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }

        } else if (mode == 0) {
            if (deviceList == null) {
                return;
            }
            for (DeviceInfo device : deviceList) {
                if (device == null) {
                    continue;
                }
                try {
                    if (device.getDeviceType() == DeviceInfo.DeviceType.ARC && !device.isShared()) {
                        modelList.add(arcIndex++, device);
                    }
                    ArrayList<ChannelInfo2> channelList = ProviderManager.getChannelCacheProvider().getChannelsByDevice(device.getUuid());
                    if (channelList != null && channelList.size() > 0) {
                        if (device.getDeviceType() != DeviceInfo.DeviceType.ARC) {
                            if (device.isWifiEnabled()) {
                                modelList.add(device);
                            } else {
                                modelList.add(channelList.get(0));
                            }
                        }
                    }
                    // A shared wifi-enabled device is replaced by all of its channels. For
                    // example, a shared NVR with 3 channels gives 3 channel rows and no device
                    // row.
                    if (device.isShared() && device.isWifiEnabled() && channelList != null) {
                        modelList.remove(device);
                        for (ChannelInfo2 channel : channelList) {
                            modelList.add(channel);
                        }
                    }
                    // An ARC device with exactly one channel also gets that channel as a row,
                    // whether the device is shared or not.
                    if (device.getDeviceType() == DeviceInfo.DeviceType.ARC && channelList != null && channelList.size() == 1) {
                        modelList.add(channelList.get(0));
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }

        // The adapter is normally created by initAdapter. This branch builds one only if that has
        // not happened and an activity is attached; otherwise the rows are swapped in and redrawn.
        if (adapter == null) {
            if (modelList != null) {
                if (getActivity() != null) {
                    adapter = new HomeDeviceListAdapter(modelList, getActivity());
                    adapter.setItemClickListener(this);
                    adapter.setItemTitleClickListener(this);
                    listView.setAdapter(adapter);
                }
            }
        } else {
            adapter.replaceData(modelList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown when the device is active before live sharing. Confirming opens the encryption page
     * for the channel's device, and cancelling does nothing.
     */
    private void showEncryptionShareDialog(final ChannelInfo2 channel) {
        if (channel != null) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setMessage(R.string.dev_encryption_share_message)
                    .setTitle(R.string.dev_encryption_share_title)
                    .setConfirmButton(R.string.dev_encryption_ok, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxSelected) {
                            Intent intent = new Intent(getActivity(), VideoEncryptionActivity.class);
                            intent.putExtra("DEVICE_UUID", channel.getDeviceId());
                            startActivity(intent);
                        }
                    })
                    .setCancelButton(R.string.dev_encryption_cancel, null)
                    .create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }
    }

    /**
     * Loads the push configuration without a progress dialog. On success it stores the flag in
     * "isPush", caches the config in the provider and updates title icon 3.
     */
    private void loadPushState() {

        ProviderFactory.getPushConfigProvider().queryPushConfig(new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    return;
                }

                if (1 == msg.what && msg.arg1 == 0) {
                    ClientPushConfig config = (ClientPushConfig) msg.obj;
                    MyHomeFragment.this.doNotDisturb = config.getPushStatus() == 1 ? true : false;
                    PreferenceHelper.getInstance(getActivity()).putBoolean("isPush", MyHomeFragment.this.doNotDisturb);
                    ProviderFactory.getPushConfigProvider().setPushConfig(config);
                    titleBar.setTitleSelected(MyHomeFragment.this.doNotDisturb, 3);
                } else if (!TextUtils.isEmpty(TelberenClientEnvironment.getClientPushId()) && 23029 != msg.arg1) {
                    String msgStr = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(msgStr);
                }
            }
        });
    }

    private void startLiveShare(ChannelInfo2 channel) {
        showChannelShareOptions(channel);
    }

    /**
     * Rebuilds the screen synchronously from the caches, with no network call. The host activity
     * must be a MainActivity, because the badge update casts to it.
     */
    private void refreshDeviceList() {
        if (getActivity() != null)
            ((MainActivity) getActivity()).updateCsBadge();

        // If updateLeftButtonVisibility or a cache read throws, the mode list is not reloaded, but
        // the updates below still run with the previous lists.
        try {
            updateLeftButtonVisibility();
            if (mode == 0) {
                Logger2.info(TAG, "********getDeviceData");
                deviceList = ProviderManager.getDeviceCacheProvider().getAllDevices();

            } else if (mode == 1) {
                Logger2.info(TAG, "********getChannelData");
                channelList = ProviderManager.getChannelCacheProvider().getAllChannels();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // Order matters: the empty view, footer and play-all state read the freshly loaded lists
        // before updateDeviceList rebuilds the rows.
        updateEmptyView();
        updateFooterView();
        updatePlayAllState();
        updateDeviceList();
        Logger2.info(AppConstants.vendorName, "********refreshDeviceList display end time:" + System.currentTimeMillis());
    }

    /**
     * Confirms removal of a shared device. The menu has a remove entry and a cancel entry, and
     * only the remove entry triggers an action in the listener.
     */
    private void showRemoveDeviceMenu(final ChannelInfo2 clickedChannelInfo) {
        if (clickedChannelInfo == null) {
            return;
        }

        ArrayList<CommonMenu4Lc> dateList = new ArrayList<>();

        CommonMenu4Lc childKey = new CommonMenu4Lc();
        childKey.setStringId(R.string.dev_manager_remove_device);
        childKey.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        childKey.setDrawId(R.drawable.greyline_btn);
        dateList.add(childKey);

        CommonMenu4Lc cancelKey = new CommonMenu4Lc();
        cancelKey.setStringId(R.string.common_cancel);
        cancelKey.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
        cancelKey.setDrawId(R.drawable.greyline_btn);
        cancelKey.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        dateList.add(cancelKey);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuListener(new BottomMenuDialog.MenuListener() {

            @Override
            public void onMenuItemClick(CommonMenu4Lc menu) {
                switch (menu.getStringId()) {
                    case R.string.dev_manager_remove_device:
                        removeSharedDevice(clickedChannelInfo);
                        break;
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", R.string.dev_manager_is_remove_device);
        bundle.putInt("MESSAGE", R.string.dev_manager_remove_device_no_use);
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", dateList);
        dialog.setArguments(bundle);
        dialog.setCancelOnTouchOutside(true);
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Enables title button 0 and shows its normal icon when the cache holds at least one channel;
     * otherwise it shows the disabled icon. A cache exception leaves the button as it was.
     */
    private void updatePlayAllState() {
        try {
            boolean isChannelEmpty = false;
            ArrayList<ChannelInfo2> channels = ProviderManager.getChannelCacheProvider().getAllChannels();
            if (channels != null && channels.size() > 0) {
                isChannelEmpty = true;
            }
            titleBar.setEnabled(isChannelEmpty, 0);
            titleBar.setIconLeft(isChannelEmpty ? R.drawable.home_icon_playall : R.drawable.home_icon_playall_disable);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends checkDevice with the channel's uuid. On success it posts
     * "event_message_device_deleted" on EventBus and rebuilds the list from cache. Every path
     * closes the progress dialog.
     */
    private void removeSharedDevice(final ChannelInfo2 clickedChannelInfo) {
        Logger2.info(TAG, "removing shared device: " + clickedChannelInfo.getName());
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().checkDevice(clickedChannelInfo.getUuid(), new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    dissmissProgressDialog();
                    return;
                }
                if (msg.what == 1) {
                    toast(R.string.message_delete_success);
                    EventBus.getDefault().post(new MessageEvent("event_message_device_deleted"));
                    refreshDeviceList();
                    dissmissProgressDialog();
                } else {
                    dissmissProgressDialog();
                    toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });
    }

    /**
     * Shows the mode-switch icon only when some unshared wifi-enabled device has at least one
     * cached channel. As a side effect it overwrites deviceList with all cached devices, and it
     * passes cache exceptions up to refreshDeviceList.
     */
    private void updateLeftButtonVisibility() throws BusinessException {
        deviceList = ProviderManager.getDeviceCacheProvider().getAllDevices();
        Iterator<DeviceInfo> iterator = deviceList.iterator();
        boolean isWifiDeviceEmpty = false;
        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = iterator.next();
            if (deviceInfo != null && deviceInfo.isWifiEnabled() && !deviceInfo.isShared()) {
                ArrayList<ChannelInfo2> channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceInfo.getUuid());
                if (channels != null && channels.size() > 0) {
                    isWifiDeviceEmpty = true;
                    break;
                }
            }
        }
        if (!isWifiDeviceEmpty) {
            titleBar.setVisibleLeft2(View.INVISIBLE);
        } else {
            titleBar.setVisibleLeft2(View.VISIBLE);
        }
    }

    /**
     * Used when a channel has no live share yet, and it leads to setLiveShareEndTime. A selection
     * of 0 or fewer seconds is ignored and leaves the dialog open.
     */
    private void showEndTimeDialog(final ChannelInfo2 channel) {
        final EndTimeSettingNoDaysDialog dialog = new EndTimeSettingNoDaysDialog();
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long seconds = dialog.getSelectedSeconds();
                if (seconds > 0)
                    setLiveShareEndTime(channel, dialog, seconds);
            }
        });
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "EndTimeSettingDialog1");
    }

    /**
     * Reads deviceList without a null check, so it depends on updateLeftButtonVisibility having
     * loaded the list first.
     */
    private boolean hasArcDevice() {
        for (DeviceInfo info : deviceList) {
            if (info.getDeviceType() == DeviceInfo.DeviceType.ARC) {
                return true;
            }
        }
        return false;
    }

    /**
     * The empty hint is hidden when the current mode's list has entries. In mode 1 it is also
     * hidden when any ARC device exists, so channel mode with no channels but one ARC device still
     * hides it.
     */
    private void updateEmptyView() {

        if ((mode == 0 && deviceList != null && deviceList.size() > 0) ||
                (mode == 1 && channelList != null && channelList.size() > 0) ||
                (mode == 1 && hasArcDevice())) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the plugin and sensor footer only when an IHG device is present: mode 0 checks
     * deviceList directly, and mode 1 looks up each channel's device in the cache.
     */
    private void updateFooterView() {
        boolean isIhgEmpty = false;

        if (mode == 0 && deviceList != null) {
            for (final DeviceInfo deviceInfo : deviceList) {
                if ((deviceInfo.getDeviceType() == DeviceInfo.DeviceType.IHG)) {
                    isIhgEmpty = true;
                    break;
                }
            }
        } else if (mode == 1 && channelList != null) {
            for (final ChannelInfo2 channelInfo : channelList) {
                try {
                    DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                    if (deviceInfo != null && (deviceInfo.getDeviceType() == DeviceInfo.DeviceType.IHG)) {
                        isIhgEmpty = true;
                        break;
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }

        }
        // Detaches the footer before possibly re-adding it, so repeated refreshes do not stack
        // copies of it.
        if (null != footerView && listView.getFooterViewsCount() != 0)
            listView.removeFooterView(footerView);

        if (isIhgEmpty) {
            listView.addFooterView(footerView);
        }
    }

    /**
     * Starts the first load with logoutDevices. Its reply subscribes to messages through
     * MainActivity, rebuilds from cache if what is 1, and then always starts
     * refreshAllDevices(null), even when this step failed.
     */
    private void refreshDeviceListFromCache() {
        if (cacheRefreshHandler != null) {
            cacheRefreshHandler.cancle();
            cacheRefreshHandler = null;
        }
        cacheRefreshHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The progress dialog shown in onActivityCreated stays open here; the
                // refreshAllDevices reply closes it.
                refreshListView.onRefreshComplete();
                Logger2.info(TAG, "********refreshDeviceListFromCache what:" + msg.what);
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (getActivity() != null) {
                    (((MainActivity) getActivity())).subscribeAllMessages();
                }

                if (1 == msg.what) {
                    refreshDeviceList();
                }

                scanArcDevices();

                Logger2.info(AppConstants.vendorName, "********refreshDeviceList start time:" + System.currentTimeMillis());
                refreshAllDevices(null);
            }
        };

        ProviderManager.getDeviceProvider().logoutDevices(cacheRefreshHandler);
    }

    /**
     * Gives the list an empty adapter right away, so later refreshes only replace its data.
     */
    private void initAdapter() {
        ArrayList<BaseModel> modelList = new ArrayList<BaseModel>();
        adapter = new HomeDeviceListAdapter(modelList, getActivity());
        adapter.setItemClickListener(this);
        adapter.setItemTitleClickListener(this);
        listView.setAdapter(adapter);
    }

    private void scanArcDevices() {
        if (deviceList != null) {
            for (DeviceInfo deviceInfo : deviceList) {
                if (null == deviceInfo || deviceInfo.getDeviceType() != DeviceInfo.DeviceType.ARC || deviceInfo.isShared()) {
                    continue;
                }
            }
        }

    }

    private void scanArcDevicesAfterRefresh() {
        if (deviceList != null) {
            for (DeviceInfo deviceInfo : deviceList) {
                if (null == deviceInfo || deviceInfo.getDeviceType() != DeviceInfo.DeviceType.ARC || deviceInfo.isShared()) {
                    continue;
                }

            }
        }
    }

    /**
     * Runs only when the cache holds a device whose product model is BOX. Any earlier handler is
     * cancelled before the new fetchAll, so only one fetch is pending at a time.
     */
    private void registerMessageHandler() {
        boolean enable = hasBoxDevice();
        if (enable) {
            if (messageHandler != null) {
                messageHandler.cancle();
                messageHandler = null;
            }
            messageHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                }
            };
            DeviceFacade.getInstance().fetchAll(messageHandler);
        }
    }

    /**
     * Returns false for a null or empty cache, when no device has product model BOX, or when
     * reading the cache throws.
     */
    private boolean hasBoxDevice() {
        try {
            List<DeviceInfo> devices = ProviderManager.getDeviceCacheProvider().getAllDevices();
            if (devices == null || devices.isEmpty()) {
                return false;
            }

            for (DeviceInfo info : devices) {
                if (info.getProductModel() == DeviceInfo.ProductModel.BOX) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Logs the add-device event and opens the QR-scan add-device page.
     */
    private void openAddDevice() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_device_add", "homepage_device_add");
        ARouter.getInstance().build("/AddDeviceModule/activity/AddDeviceScanCodeActivity").navigation();
    }

    /**
     * Switches mode 0 to 1, and any other value to 0. It then persists the choice, updates title
     * icon 1, rebuilds the list and names the new mode in a toast. For example, going from 0 to 1
     * shows home_mode_channel.
     */
    private void toggleDisplayMode() {
        int messageId = 0;
        if (mode == 0) {
            mode = 1;
            messageId = R.string.home_mode_channel;
        } else {
            mode = 0;
            messageId = R.string.home_mode_device;
        }
        titleBar.setTitleSelected(mode == 0, 1);
        preferences.putInt("key_mode", mode);
        refreshDeviceList();
        toast(messageId);
    }

    /**
     * Shown instead of the add-device flow when the account provider says the account must be
     * bound first. Confirming starts the bind flow.
     */
    private void showWeixinBindDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.login_weixin_add_device_content)
                .setCancelButton(R.string.login_weixin_add_device_cancel, null)
                .setConfirmButton(R.string.login_weixin_bind_phone_tip, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxSelected) {
                        startWeixinBind();
                    }
                })
                .create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Request code 3000 is the code onActivityResult waits for.
     */
    private void startWeixinBind() {
        ProviderFactory.getAccountProvider().startWeixinBind(getActivity(), 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful bind result registers the bind handler and posts weixin_bind_refresh on its
        // engine so listeners can refresh.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            registerWeixinHandler();
            Event event = Event.obtain(R.id.weixin_bind_refresh);
            EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event);
        }
    }

    private void registerWeixinHandler() {
        ProviderFactory.getAccountProvider().registerWeixinBind(new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
            }
        });

    }

    /**
     * Informational dialog with only a confirm button, shown after the remind status changes while
     * the channel is online.
     */
    private void showRemindDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.main_remind_dialog_msg)
                .setTitle(R.string.main_remind_dialog_title)
                .setConfirmButton(R.string.main_remind_dialog_ok, null)
                .create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * DEVICE_LIST_CHANGED refreshes one device when the "sncode" extra is present, or the whole
     * list when it is null. SD-card changes, and upgrade notices whose data matches upgradeSuccess
     * ignoring case, only redraw the existing rows. Other actions in the filter, such as
     * CHAT_ACTION_FRIEND_CHANGE, reach only the log line.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        Logger2.info(TAG, "!!********onReceive" + intent.getAction());
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            refreshAllDevices(intent.getStringExtra("sncode"));
        } else if ("SDCARD_ACTION_STATUS_CHANGE".equals(intent.getAction())
                || ("DEVICE_UPGRADE_NOTIFICATION".equals(intent.getAction())
                && BindDeviceType.upgradeSuccess.name().equalsIgnoreCase(intent.getStringExtra("data")))) {

            Logger2.info(TAG, "!!********onReceive" + intent.getStringExtra("data"));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Defines the broadcast actions the base fragment listens for on this fragment's behalf and
     * delivers to onReceive.
     */
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        filter.addAction("DEVICE_LIST_CHANGED");
        filter.addAction("SDCARD_ACTION_STATUS_CHANGE");
        filter.addAction("DEVICE_UPGRADE_NOTIFICATION");
        return filter;
    }

    /**
     * Inflates without a parent and sets up all views here, before onActivityCreated wires
     * listeners and adapters onto them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreateView... time:" + System.currentTimeMillis());
        View view = inflater.inflate(R.layout.my_home_fragment, null);
        initViews(view);
        return view;
    }

    /**
     * The order matters: listeners need the header and footer from initViews, and initPreferences
     * must load the mode before refreshDeviceListFromCache rebuilds the list. The progress dialog
     * opened here is closed by the refreshAllDevices reply.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.info(TAG, "onActivityCreated... time:" + System.currentTimeMillis());

        registerEventEngines();

        initAdapter();

        setListeners();

        initPreferences();

        loadPushState();

        showProgressDialog(R.layout.common_progressdialog_layout);
        refreshDeviceListFromCache();
    }

    /**
     * A pull always reloads the full list from the network. The refresh reply calls
     * onRefreshComplete to stop the spinner.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshAllDevices(null);
    }

    /**
     * Handles the two footer entries, each of which logs its event and opens its list activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_home_plugin:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_enter_socket", "homepage_enter_socket");
                intent.setClass(getActivity(), PlugListActivity.class);
                break;
            case R.id.tv_home_sensor:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_enter_inductor", "homepage_enter_inductor");
                intent.setClass(getActivity(), SensorPagerActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * Title ids: 0 plays all channels, 1 toggles the mode, 2 adds a device (or asks for an account
     * bind first), and 3 flips do-not-disturb. Its statistics event is logged only when turning it
     * on.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "I08_common_fast_play_all", "I08_common_fast_play_all");
                playAllChannels(null);
                break;
            case 1:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "I07_common_change_display_mode", "I07_common_change_display_mode");
                toggleDisplayMode();
                break;
            case 2:
                if (ProviderFactory.getAccountProvider().needBindWeixin()) {
                    showWeixinBindDialog();
                } else {
                    openAddDevice();
                }
                break;
            case 3:
                if (!doNotDisturb) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "I06_common_open_do_not_disturb", "I06_common_open_do_not_disturb");
                }
                setDoNotDisturb(!doNotDisturb);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the "more" menu for a row, or a dedicated page for some devices. A channel row counts
     * as part of a multi-channel device when its owner is wifi-enabled, and its getChannelNo value
     * is passed as shareState.
     */
    public void openDeviceAt(int adapterPosition) {
        DeviceInfo clickedDeviceInfo = null, deviceInfo = null;
        BaseModel item = adapter.getItem(adapterPosition);
        if (item instanceof ChannelInfo2) {
            ChannelInfo2 channelInfo = (ChannelInfo2) item;
            try {
                deviceInfo = ProviderManager.getChannelCacheProvider().getDeviceOfChannel(channelInfo.getUuid());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            boolean isCloudDeviceChannelForMulti = (deviceInfo != null && deviceInfo.isWifiEnabled());
            showDeviceMenu(channelInfo.getChannelNo(), deviceInfo, channelInfo, isCloudDeviceChannelForMulti);
        } else if (item instanceof DeviceInfo) {
            clickedDeviceInfo = (DeviceInfo) item;
            // Unshared wifi-enabled devices open the multi-camera list, and ARC devices open the
            // gateway page. Other devices get the menu, with getTypeCode as shareState.
            if (clickedDeviceInfo.isWifiEnabled() && !clickedDeviceInfo.isShared()) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_NVR_channelsList", "homepage_NVR_channelsList");
                openMultiCameraList(clickedDeviceInfo.getUuid());
            } else if (clickedDeviceInfo.getDeviceType() == DeviceInfo.DeviceType.ARC) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "F11_device_enter_ag", "F11_device_enter_ag");
                openGatewayActivity(clickedDeviceInfo.getUuid());
            } else {
                ChannelInfo2 singleChannelInfo = null;
                boolean isCloudDeviceChannelForMulti = false;
                try {
                    // A shared wifi-enabled device is matched to a channel through its getUid
                    // value and treated as a multi-channel channel. Any other device uses its
                    // channel at index 0, and a failed lookup leaves the channel null.
                    if (clickedDeviceInfo.isWifiEnabled() && clickedDeviceInfo.isShared()) {
                        singleChannelInfo = ProviderManager.getChannelCacheProvider().findChannel(clickedDeviceInfo.getUid());
                        isCloudDeviceChannelForMulti = true;
                    } else {
                        singleChannelInfo = ProviderManager.getChannelCacheProvider().getChannelByIndex(clickedDeviceInfo.getUuid(),
                                0);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                showDeviceMenu(clickedDeviceInfo.getTypeCode(), clickedDeviceInfo, singleChannelInfo, isCloudDeviceChannelForMulti);
            }
        }

    }

    /**
     * Asks the server to flip the channel's remind status. Success is judged by arg1 0 alone. The
     * local status is then flipped to match, the rows redrawn, and the remind dialog shown if the
     * channel is online.
     */
    public void switchLiveState(final ChannelInfo2 channelInfo) {
        if (null == channelInfo) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        final boolean isOn = channelInfo.getRemindStatus() == ChannelInfo2.RemindStatus.On;
        ProviderManager.getChannelProvider().toggleChannel(channelInfo.getUuid(), !isOn, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // A detached fragment returns before closing the progress dialog.
                if (!isAdded()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.arg1 == 0) {
                    channelInfo.setRemindStatus(isOn ? ChannelInfo2.RemindStatus.Off : ChannelInfo2.RemindStatus.On);
                    adapter.notifyDataSetChanged();
                    try {
                        boolean isChannelOnline = ProviderManager.getChannelProvider().isChannelOnline(channelInfo.getUuid());
                        if (isChannelOnline) {
                            showRemindDialog();
                        }
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    toast(R.string.live_set_success);

                } else {
                    String msgStr = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(msgStr);
                }
            }

        });
    }

    /**
     * Cancels any pending refresh first, so an older reply cannot overwrite a newer one. The reply
     * stops the pull spinner and closes the progress dialog before the attachment check. On
     * success it rebuilds from cache and registers the message fetch; on failure it shows the
     * error tip.
     */
    public void refreshAllDevices(String sncode) {
        Logger2.info(TAG, "!!********refresh All Device List");
        if (refreshHandler != null) {
            refreshHandler.cancle();
            refreshHandler = null;
        }
        refreshHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                refreshListView.onRefreshComplete();
                dissmissProgressDialog();
                Logger2.info(TAG, "********refreshDevcieList what:" + msg.what);
                Logger2.info(AppConstants.vendorName, "********refreshDeviceList end time:" + System.currentTimeMillis());
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {
                    refreshDeviceList();
                    registerMessageHandler();
                } else {
                    int errorTipId = BusinessErrorTip.getErrorTipInt(msg.arg1);
                    toast(errorTipId);
                }
                scanArcDevicesAfterRefresh();
            }
        };
        // a single device is refreshed when its serial code is known, otherwise the whole list
        if (sncode != null) {
            ProviderManager.getDeviceProvider().refreshDevice(sncode, refreshHandler);
        } else {
            ProviderManager.getDeviceProvider().loadDevices(refreshHandler);
        }
    }

    /**
     * Reuses one popup, anchored to the activity's R.id.main view. A positive endTime is treated
     * as seconds and multiplied by 1000, so 7200 becomes 7200000 ms, and the popup uses the full
     * title. Zero or less shows only the subtitle.
     */
    public void showSharePopup(String path, String content, long endTime) {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(getActivity(), 0, path, content);
        } else {
            sharePopup.setShareTitle(path);
            sharePopup.setShareContent(content);
        }

        if (endTime > 0) {
            sharePopup.showEndTime(endTime * 1000);
            sharePopup.setTitleMode(SharePopupWindow.TitleMode.FULL_TITLE);
            sharePopup.showAtBottom(getActivity().findViewById(R.id.main));
        } else {
            sharePopup.setTitleMode(SharePopupWindow.TitleMode.SUB_TITLE);
            sharePopup.showAtBottom(getActivity().findViewById(R.id.main));
        }
    }

    /**
     * Queries the channel's current live share. An entry with a non-empty title and a positive
     * time counts as an existing share and opens the share menu. Anything else clears the stored
     * share and starts the deadline flow.
     */
    public void showChannelShareOptions(final ChannelInfo2 channel) {
        if (channel != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            ProviderFactory.getChannelProvider().queryLiveShare(channel.getUuid(), channel.getChannelIndex(), new ToastMessageHandler() {

                @Override
                public void handleMessage(Message msg) {
                    dissmissProgressDialog();
                    if (getActivity() == null) {
                        return;
                    }

                    if (1 == msg.what) {
                        NoteEntry entry = (NoteEntry) msg.obj;
                        if (entry != null && entry.getTitle() != null && !entry.getTitle().equals("") && entry.getTime() > 0) {
                            updateChannelShare(channel, entry.getDescription(), entry.getTime());
                            showChannelShareMenu(channel);
                        } else {
                            updateChannelShare(channel, null, 0);
                            checkLiveShareDeadline(channel);
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            });
        }
    }

    /**
     * Asks the user to set a validity period first, unless "never remind" is stored. Confirming
     * opens the end-time dialog and stores the flag only if the checkbox was ticked; cancelling
     * does neither.
     */
    public void checkLiveShareDeadline(final ChannelInfo2 channel) {
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
        if (!preferenceHelper.getBoolean("media_play_is_never_remind_live_share_deadline", false)) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(R.string.play_module_common_title)
                    .setCheckBoxEnable(true)
                    .setCheckBoxText(R.string.play_module_live_share_share_never_remind)
                    .setMessage(R.string.play_module_live_share_set_valid_period_first)
                    .setCancelButton(R.string.mobile_common_cancel, null)
                    .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxSelected) {
                            showEndTimeDialog(channel);
                            if (isCheckBoxSelected) {
                                preferenceHelper.putBoolean("media_play_is_never_remind_live_share_deadline", true);
                            }
                        }
                    }).create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else {
            showEndTimeDialog(channel);
        }
    }

    /**
     * Used from the share menu for a channel that already shares, and it leads to
     * setLiveShareEndTimeForChannel. A choice of 0 or fewer seconds is ignored.
     */
    public void showShareEndTimeDialog(final ChannelInfo2 channel) {
        final EndTimeSettingNoDaysDialog dialog = new EndTimeSettingNoDaysDialog();
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long seconds = dialog.getSelectedSeconds();
                if (seconds > 0)
                    setLiveShareEndTimeForChannel(channel, dialog, seconds);
            }
        });
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingDialog1");
    }

    /**
     * Closes the share by setting an end time of 0. On success the returned description is stored,
     * the end time reset to 0 and the rows redrawn; a missing entry shows the close-failed toast.
     */
    public void confirmCloseLiveShare(final ChannelInfo2 channel) {
        LCAlertDialog confirmCloseDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.play_module_common_title)
                .setMessage(R.string.play_module_live_close_seed_share_msg)
                .setCancelButton(R.string.mobile_common_cancel, null)
                .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxSelected) {
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        ProviderFactory.getChannelProvider().setLiveShareEndTime(channel.getUuid(), channel.getChannelIndex(), 0, new ToastMessageHandler() {

                            @Override
                            public void handleMessage(Message msg) {
                                dissmissProgressDialog();
                                if (getActivity() == null) {
                                    return;
                                }

                                if (1 == msg.what) {
                                    NoteEntry entry = (NoteEntry) msg.obj;
                                    if (entry != null) {
                                        updateChannelShare(channel, entry.getDescription(), 0);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        toast(R.string.play_module_live_share_close_live_failed);
                                    }
                                } else {
                                    toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                                }
                            }
                        });
                    }
                }).create();
        confirmCloseDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Shows set-time, close and cancel entries, with the current end time formatted in the title
     * after converting seconds to milliseconds. The cancel entry has no action in the listener.
     */
    public void showChannelShareMenu(final ChannelInfo2 channel) {
        ArrayList<com.mm.android.commonlib.utils.CommonMenu4Lc> dateList = new ArrayList<>();

        com.mm.android.commonlib.utils.CommonMenu4Lc setTimeMenu = new com.mm.android.commonlib.utils.CommonMenu4Lc();
        setTimeMenu.setStringId(R.string.play_module_live_share_set_live_time_menu);
        setTimeMenu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        setTimeMenu.setDrawId(R.drawable.play_module_greyline_btn);
        setTimeMenu.setTextColor(R.color.play_module_dialog_text_color);
        dateList.add(setTimeMenu);

        com.mm.android.commonlib.utils.CommonMenu4Lc closeMenu = new com.mm.android.commonlib.utils.CommonMenu4Lc();
        closeMenu.setStringId(R.string.play_module_live_share_close_live_share_menu);
        closeMenu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        closeMenu.setDrawId(R.drawable.play_module_greyline_btn);
        closeMenu.setTextColor(R.color.play_module_dialog_text_color);
        dateList.add(closeMenu);

        com.mm.android.commonlib.utils.CommonMenu4Lc addKey = new com.mm.android.commonlib.utils.CommonMenu4Lc();
        addKey.setStringId(R.string.mobile_common_cancel);
        addKey.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        addKey.setDrawId(R.drawable.play_module_greyline_bottom_btn);
        addKey.setTextColor(R.color.play_module_dialog_bottom_text_color);
        dateList.add(addKey);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setTitleView(R.layout.play_module_dialog_title_layout, TimeUtils2.formatTime(channel.getShareEndTime() * 1000));
        dialog.setMenuListener(new BottomMenuDialog.MenuListener() {

            @Override
            public void onMenuItemClick(com.mm.android.commonlib.utils.CommonMenu4Lc clickedMenu) {
                if (clickedMenu.getStringId() == R.string.play_module_live_share_set_live_time_menu) {
                    showShareEndTimeDialog(channel);
                } else if (clickedMenu.getStringId() == R.string.play_module_live_share_close_live_share_menu) {
                    confirmCloseLiveShare(channel);
                } else if (clickedMenu.getStringId() == R.string.mobile_common_cancel) {
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", dateList);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
        dialog.setCancelOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * Unregisters the handler from all three engines, which assumes registerEventEngines ran in
     * onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventEngine.unregister(eventHandler);
        csInfoEngine.unregister(eventHandler);
        advertiseEngine.unregister(eventHandler);
    }

    /**
     * The type string decides the action: CHANNEL_UUID plays the channel, ap_uuid opens the detail
     * page by that id, and ADD_ARC starts adding a device. Other types are ignored.
     */
    @Override
    public void onItemClick(String id, String type) {
        if ("CHANNEL_UUID".equals(type)) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "realPlay_play", "realPlay_play");
            playOnline(id);
        } else if ("ap_uuid".equals(type)) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "F10_device_enter_ap", "F10_device_enter_ap");
            Bundle bundle = new Bundle();
            bundle.putString("ap_uuid", id);
            ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity").with(bundle)
                    .navigation();
        } else if ("ADD_ARC".equals(type)) {
            openAddDevice();
        }
    }

    /**
     * The code i selects the action on a row's title area: 5 records, 3 motion detect, 1 cloud
     * storage, 4 play all, 11 menu, 12 status popup, 13 report. The casts assume the row type each
     * code is sent for.
     */
    @Override
    public void onItemTitleClick(int i, int adapterPosition, View view) {
        BaseModel item = adapter.getItem(adapterPosition);
        if (item == null) {
            return;
        }
        if (i == 5) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E01_homepage_alarmRecordQuery", "E01_homepage_alarmRecordQuery");

            ChannelInfo2 channel = (ChannelInfo2) item;
            DeviceInfo device = null;
            try {
                device = ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            // Record lookup needs the channel's device in the cache; without it nothing opens.
            if (null == device) {
                return;
            }
            openRecordManager(channel, device);
        } else if (i == 3) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E08_homepage_motionDetect_switch", "E08_homepage_motionDetect_switch");

            if (item != null && item instanceof DeviceInfo) {
                handleMotionDetect((DeviceInfo) item);
            }
        } else if (i == 1) {
            ChannelInfo2 channel = (ChannelInfo2) item;
            // Channels with active storage go to the trail page for type Default or the storage
            // page for type Charge, and other types do nothing. Channels with status NoneOpen or
            // Fail always go to the intro page.
            if (channel.getCsStatus() != ChannelInfo2.CsStatus.NoneOpen && channel.getCsStatus() != ChannelInfo2.CsStatus.Fail) {
                switch (channel.getCsType()) {
                    case Default:
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_enter_cloud_trail", "homepage_enter_cloud_trail");

                        openStoragePage(channel, "/DeviceManagerModule/activity/TrailStrategyDetailActivity");
                        break;
                    case Charge:
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_enter_cloud_detail", "homepage_enter_cloud_detail");

                        openStoragePage(channel, "/DeviceManagerModule/activity/StorageStrategyActivity");
                        break;
                    default:
                        break;
                }
            } else {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_enter_cloud_intro", "homepage_enter_cloud_intro");

                openStoragePage(channel, "/DeviceManagerModule/activity/IntroduceStrategyActivity");
            }
        } else if (i == 4) {
            DeviceInfo device = (DeviceInfo) item;

            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_playall_nvr", "homepage_playall_nvr");

            playAllChannels(device.getUuid());
        } else if (i == 11) {
            openDeviceAt(adapterPosition);
        } else if (i == 12) {
            // The status popup copies the five status pairs from the title view. It drops down
            // from the ll_status child if present, otherwise from the whole view, shifted 8 dp
            // left and 6 dp up.
            View statusView = view.findViewById(R.id.ll_status);
            HomeItemTitleView statusComponent = (HomeItemTitleView) view;

            Pair<Boolean, Boolean> liveStatus = statusComponent.getLiveStatus();
            Pair<Boolean, Boolean> authorityStatus = statusComponent.getAuthorityStatus();
            Pair<Boolean, Boolean> updateStatus = statusComponent.getUpdateStatus();
            Pair<Boolean, Boolean> shareStatus = statusComponent.getShareStatus();
            Pair<Boolean, Boolean> sdStatus = statusComponent.getSdStatus();

            HomePageStatusPopWindow popupWindow = new HomePageStatusPopWindow(getActivity());
            popupWindow.setLiveStatus(liveStatus.first, liveStatus.second);
            popupWindow.setShareStatus(shareStatus.first, shareStatus.second);
            popupWindow.setUpdateStatus(updateStatus.first, updateStatus.second);
            popupWindow.setAuthorityStatus(authorityStatus.first, authorityStatus.second);
            popupWindow.setSdStatus(sdStatus.first, sdStatus.second);
            popupWindow.showAsDropDown(statusView != null ? statusView : view, -ScreenUtils.dip2px(getActivity(), 8), -ScreenUtils.dip2px(getActivity(), 6));
        } else if (i == 13) {
            ChannelInfo2 channel = (ChannelInfo2) item;
            ARouter.getInstance().build("/DeviceManagerModule/activity/ReportActivity").withString("CHANNEL_UUID", channel.getUuid()).navigation();
        }
    }

    @Override
    public void onPause() {
        Logger2.info(TAG, "********home onPause");
        super.onPause();
    }

    /**
     * Later resumes rebuild from cache to pick up changes made on other screens. Every resume
     * rereads the disturb flag from the provider, and firstResume is cleared only after the first
     * pass.
     */
    @Override
    public void onResume() {
        Logger2.info(TAG, "*******home onResume");
        if (!firstResume) {
            refreshDeviceList();
        }
        doNotDisturb = ProviderFactory.getPushConfigProvider().isPushDisturb();
        titleBar.setTitleSelected(doNotDisturb, 3);
        firstResume = false;
        super.onResume();
    }
}
