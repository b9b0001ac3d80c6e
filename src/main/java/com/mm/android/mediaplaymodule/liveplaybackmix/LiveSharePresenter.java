/*
 * Runs the live-share feature of the live preview. A click on the share item reads the selected
 * window's channel and device, then shows one of three things: an encryption prompt, a menu for an
 * existing share, or the end-time setup for a new share. Each server request goes through the
 * channel provider with an LCBusinessHandler callback that returns early if the fragment has
 * detached. On success the callback writes the returned URL and timeout into the ChannelInfo2,
 * posts messages to the shared EventHandler, and redraws the share tip and title-bar item through
 * refreshShareState. Dialogs and popups disable the fragment's orientation sensor while open and
 * enable it again when dismissed.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.AppContextHolder;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ConfigItem;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.AbstractDispatcher;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.commonlib.dialog.EndTimeSettingNoDaysDialog;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.widget.BottomMenuDialog;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.cover.CoverViewAdapter;
import com.mm.android.mediaplaymodule.fragment.MediaLivePreviewFragment;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class LiveSharePresenter {

    /**
     * Host fragment; isFragmentActive checks that it is attached before any dialog, toast or
     * result handling touches it.
     */
    private MediaLivePreviewFragment fragment;
    private LCVideoView videoView;
    private StatesInCenterTitle titleBar;
    /**
     * Always cast to CoverViewAdapter to show or hide the share tip, so the dispatcher passed in
     * must be of that type.
     */
    private AbstractDispatcher playerCore;
    /**
     * Receives the loading show/hide messages and the share messages 517, 518 and 519; every send
     * checks it for null, so a null handler just drops them.
     */
    private EventHandler eventHandler;

    public LiveSharePresenter(MediaLivePreviewFragment fragment, LCVideoView videoView,
                              StatesInCenterTitle titleBar, AbstractDispatcher playerCore,
                              EventHandler eventHandler) {
        this.fragment = fragment;
        this.videoView = videoView;
        this.titleBar = titleBar;
        this.playerCore = playerCore;
        this.eventHandler = eventHandler;
    }

    /**
     * Builds the tip text from the live-sharing string followed by the channel's formatted share
     * timeout, then schedules message 517 with the window id in arg1 for 60 s later (60 * 1000
     * ms).
     */
    private void showLiveShareTitle(int windowId, ChannelInfo2 channelInfo) {
        if (isFragmentActive()) {
            ((CoverViewAdapter) getPlayerCore()).showLiveShareTip(windowId, getString(R.string.video_menu_live_sharing) + PlayerDialogHelper.formatDuration(channelInfo.getShareTimeout()));
            if (eventHandler != null) {
                eventHandler.sendMessageDelayed(Message.obtain(eventHandler, 517, windowId, 0), 60 * 1000);
            }
        }
    }

    /**
     * Changes the end time of an existing share; time is in seconds, because both pickers divide
     * their millisecond value by 1000 before calling this.
     */
    private void setLiveEndTime(final int windowId, final ChannelInfo2 channelInfo, final DeviceInfo deviceInfo, final EndTimeSettingNoDaysDialog fragment, final long time) {
        if (channelInfo == null || deviceInfo == null) {
            return;
        }
        sendShowLoadingMessage(R.layout.common_progressdialog_layout);
        ProviderFactory.getChannelProvider().setLiveShareEndTime(channelInfo.getUuid(), channelInfo.getChannelIndex(), time, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentActive()) {
                    return;
                }
                // Loading is cleared only after the active check, so a reply that arrives after
                // detach leaves any loading indicator to the fragment's own teardown.
                dismissLoadingMessage();
                if (1 == msg.what) {
                    ConfigItem model = (ConfigItem) msg.obj;
                    if (model != null && model.getLabel() != null) {

                        // The label is shown as the share link in the popup, while the value is
                        // stored as the channel's share URL below.
                        showSharePopup(model.getLabel(), channelInfo.getName(), time);
                        updateShareInfo(windowId, channelInfo, model.getValue(), model.getTimeout());
                        refreshShareState(windowId, channelInfo, deviceInfo);
                    } else {
                        showToast(R.string.live_share_set_end_time_failed);
                    }
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                } else if (msg.arg1 == 2) {
                    showToast(R.string.share_video_failed);
                } else {
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                    showToast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });
    }

    /**
     * A null httpValue keeps the stored URL, but the timeout is always overwritten, so passing 0
     * clears it. Message 518 carries the window id in arg2, not arg1.
     */
    private void updateShareInfo(int mProPlayingWnd, ChannelInfo2 btnChannelInfo,
                                 String httpValue, long timeout) {
        if (btnChannelInfo != null) {
            if (httpValue != null) {
                btnChannelInfo.setShareUrl(httpValue);
            }
            btnChannelInfo.setShareTimeout(timeout);
            if (eventHandler != null)
                eventHandler.obtainMessage(518, 0, mProPlayingWnd).sendToTarget();
        }
    }

    /**
     * The confirm button routes to the encryption settings activity for this device with request
     * code 513, so the result returns to the host activity's onActivityResult.
     */
    private void showEncryptionDialog(ChannelInfo2 channelInfo) {
        if (channelInfo == null || !isFragmentActive()) {
            return;
        }
        final ChannelInfo2 channel = channelInfo;
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).
                setMessage(R.string.dev_encryption_share_message).setTitle(R.string.dev_encryption_share_title).
                setConfirmButton(R.string.dev_encryption_ok, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog alertDialog, int which, boolean multiItem) {
                        if (getActivity() != null) {
                            ARouter.getInstance().build("/DeviceManagerModule/activity/VideoEncryptionActivity").
                                    withString("DEVICE_UUID", channel.getDeviceUuid()).navigation(getActivity(), 513);
                        }
                    }
                }).setCancelButton(R.string.dev_encryption_cancel, null).create();
        // Uses the fragment's own fragment manager, unlike the other dialogs, which use the
        // activity's support fragment manager.
        dialog.show(fragment.getFragmentManager(), dialog.getClass().getName());
    }


    private boolean isEncryptedDevice(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.isEncrypted();
    }

    /**
     * validateTime is in seconds and the popup takes milliseconds: 3600 becomes 3,600,000. A
     * positive time selects the full-title style with a countdown; zero or less selects the
     * sub-title style with no time.
     */
    private void showSharePopup(String httpUrl, String channelName, long validateTime) {
        if (isFragmentActive()) {
            // Orientation stays locked until the popup's dismiss listener unlocks it.
            lockOrientation();
            LCSharePopupWindow mLcsharePopupWindow = new LCSharePopupWindow(getActivity(), 0, httpUrl, channelName);
            mLcsharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    unlockOrientation();
                }
            });
            if (validateTime > 0) {
                mLcsharePopupWindow.setTime(validateTime * 1000);
                mLcsharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.FULL_TITLE);
                mLcsharePopupWindow.showWindow(getAnchorView());
            } else {
                mLcsharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
                mLcsharePopupWindow.showWindow(getAnchorView());
            }
        }
    }

    /**
     * Entry point for a channel without a share. Until the user confirms with the never-remind box
     * ticked, a reminder dialog appears before the end-time picker; after that the picker opens
     * directly.
     */
    private void showDeadlineDialog(final int selectedWinID, final ChannelInfo2 channelInfo, final DeviceInfo deviceInfo) {
        if (isFragmentActive()) {
            final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
            // Stored in PreferenceHelper, so the choice survives restarts and applies to every
            // channel.
            final boolean hasShownSetValidDialog = preferenceHelper.getBoolean("media_play_is_never_remind_live_share_deadline", false);
            if (!hasShownSetValidDialog) {
                lockOrientation();
                new LCAlertDialog.Builder(getActivity())
                        .setTitle(R.string.live_share_share_seed_to_fri)
                        .setMessage(R.string.live_share_set_valid_period_first)
                        .setCheckBoxEnable(true)
                        .setCheckBoxText(R.string.live_share_share_never_remind)
                        .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog alertDialog, int which, boolean multiItem) {
                                // Cancel calls onPopupDismiss directly, without the
                                // isFragmentActive check that unlockOrientation does.
                                fragment.enableOrientationSensor();
                            }
                        })
                        .setConfirmButton(R.string.live_share_confirm, new LCAlertDialog.OnClickListener() {// 设置直播分享截止期限
                            @Override
                            public void onClick(LCAlertDialog alertDialog, int which, boolean multiItem) {
                                unlockOrientation();
                                // Orientation is unlocked before the picker opens, because
                                // showEndTimePicker does not lock it itself.
                                showEndTimePicker(selectedWinID, channelInfo, deviceInfo);
                                // multiItem reflects the checkbox; it is only saved on confirm, so
                                // ticking it and then cancelling still shows the reminder next
                                // time.
                                if (multiItem) {
                                    preferenceHelper.putBoolean("media_play_is_never_remind_live_share_deadline", true);
                                }
                            }
                        })
                        .create()
                        .show(getActivity().getSupportFragmentManager(), "mForegroundDialog");
            } else {
                showEndTimePicker(selectedWinID, channelInfo, deviceInfo);
            }
        }
    }

    /**
     * 倒计时的直播分享
     */
    private void applyShareEndTimeWithUnit(final int winID, final ChannelInfo2 channel,
                                           final DeviceInfo device,
                                           final EndTimeSettingNoDaysDialog dialog, final long time) {
        if (channel == null || device == null) {
            return;
        }
        sendShowLoadingMessage(R.layout.common_progressdialog_layout);
        ProviderFactory.getChannelProvider().createLiveShareWithEndTime(channel.getUuid(), channel.getTimeUnit(), channel.getChannelIndex(), time, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoadingMessage();
                if (1 == msg.what) {
                    ConfigItem configItem = (ConfigItem) msg.obj;
                    // A reply without a label counts as a bad link: the share info is cleared
                    // (null URL, timeout 0) and the user is told the URL is invalid.
                    if (configItem != null && configItem.getLabel() != null) {
                        showSharePopup(configItem.getLabel(), channel.getName(), time);
                        updateShareInfo(winID, channel, configItem.getValue(), configItem.getTimeout());
                        refreshShareState(winID, channel, device);
                    } else {
                        updateShareInfo(winID, channel, null, 0);
                        showToast(R.string.live_share_url_invalid);
                    }
                    refreshShareState(winID, channel, device);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    // Error 3015 clears the stored share and redraws the tip before the error
                    // toast, so the UI stops showing a share the server rejected.
                    if (msg.arg1 == 3015) {
                        updateShareInfo(winID, channel, null, 0);
                        refreshShareState(winID, channel, device);
                    }
                    // As in setLiveEndTime, error 2 leaves the picker open and other errors close
                    // it.
                    if (msg.arg1 == 2) {
                        showToast(R.string.share_video_failed);
                    } else {
                        showToast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts empty message 9527; dismissLoadingMessage posts 2046 to hide it again.
     */
    private void sendShowLoadingMessage(int layoutResID) {
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(9527);
        }
    }

    /**
     * Uses the application context for the string, but still needs the fragment's activity for the
     * toast itself.
     */
    private void showToast(int resId) {
        if (fragment != null) {
            Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Inside the listener, the local variable named fragment is the picker dialog, which hides the
     * presenter's fragment field. getEndTime is in milliseconds.
     */
    private void showEndTimePicker(final int winID, final ChannelInfo2 channel, final DeviceInfo device) {
        if (isFragmentActive()) {
            final EndTimeSettingNoDaysDialog fragment = new EndTimeSettingNoDaysDialog();
            fragment.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long endTime = fragment.getEndTime();
                    // A positive value becomes seconds, e.g. 1,700,000,000,000 ms → 1,700,000,000
                    // s. -1 shows the ten-minute-minimum toast, and any other non-positive value
                    // does nothing, keeping the picker open.
                    if (endTime > 0) {
                        setLiveEndTime(winID, channel, device, fragment, endTime / 1000);
                    } else if (endTime == -1) {
                        showToast(R.string.live_share_can_not_less_ten_minute);
                    }
                }
            });
            fragment.setArguments(new Bundle());
            fragment.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
        }
    }


    /**
     * 点击“分享”后，弹出“继续分享”、“直播设定”、“关闭直播分享”对话框
     */
    private void showShareMenu(final int winID, final ChannelInfo2 channelInfo, final DeviceInfo deviceInfo) {
        if (isFragmentActive()) {
            List<CommonMenu4Lc> list = new ArrayList<>();
            CommonMenu4Lc button = new CommonMenu4Lc();
            // 继续分享
            button.setStringId(R.string.live_share_continue_share_menu);
            button.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
            button.setDrawId(R.drawable.greyline_btn);
            list.add(button);

            // 直播设定
            CommonMenu4Lc liveTime = new CommonMenu4Lc();
            liveTime.setStringId(R.string.live_share_set_live_time_menu);
            liveTime.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
            liveTime.setDrawId(R.drawable.greyline_btn);
            list.add(liveTime);

            // 关闭直播分享
            CommonMenu4Lc closeShare = new CommonMenu4Lc();
            closeShare.setStringId(R.string.live_share_close_live_share_menu);
            closeShare.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
            closeShare.setDrawId(R.drawable.greyline_btn);
            list.add(closeShare);

            lockOrientation();

            BottomMenuDialog dialog = new BottomMenuDialog();
            dialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
                @Override
                public void onclick(CommonMenu4Lc button) {
                    if (button.getStringId() == R.string.live_share_continue_share_menu) {
                        continueShare(winID, channelInfo, deviceInfo);
                    } else if (button.getStringId() == R.string.live_share_set_live_time_menu) {
                        showDurationPicker(winID, channelInfo, deviceInfo);
                    } else if (button.getStringId() == R.string.live_share_close_live_share_menu) {
                        confirmCloseShare(winID, channelInfo, deviceInfo);
                    }
                }
            });

            Bundle bundle = new Bundle();
            // The cast holds because list was created as an ArrayList; BottomMenuDialog reads the
            // entries back under "BUTTON_KEY_LIST".
            bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) list);
            dialog.setArguments(bundle);
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // The dismiss listener is attached after show, and it unlocks the orientation locked
            // just above.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    unlockOrientation();
                }
            });
        }
    }

    /**
     * 关闭直播分享
     */
    private void confirmCloseShare(final int winID, final ChannelInfo2 channel, final DeviceInfo device) {
        if (channel == null || device == null || !isFragmentActive()) {
            return;
        }

        lockOrientation();
        LCAlertDialog.Builder mbuilder = new LCAlertDialog.Builder(getActivity());

        mbuilder.setTitle(R.string.live_share_close_live_share_menu);
        mbuilder.setMessage(R.string.live_close_seed_share_msg);
        mbuilder.setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog alertDialog, int which, boolean multiItem) {
                if (!isFragmentActive()) {
                    return;
                }
                // Both buttons unlock orientation only while the fragment is attached; after
                // detach the sensor state no longer matters.
                unlockOrientation();
            }
        });
        mbuilder.setConfirmButton(R.string.live_close_seed_share_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog alertDialog, int which, boolean multiItem) {
                if (!isFragmentActive()) {
                    return;
                }
                unlockOrientation();
                sendShowLoadingMessage(R.layout.common_progressdialog_layout);
                ProviderFactory.getChannelProvider().setLiveShareEndTime(channel.getUuid(), channel.getChannelIndex(), 0, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        dismissLoadingMessage();
                        if (1 == msg.what) {
                            ConfigItem configItem = (ConfigItem) msg.obj;
                            if (configItem != null) {
                                // On success the returned value replaces the URL and the timeout
                                // is forced to 0, so the tip no longer counts down.
                                updateShareInfo(winID, channel, configItem.getValue(), 0);
                                refreshShareState(winID, channel, device);
                            } else
                                showToast(R.string.live_share_close_live_failed);
                        } else {
                            showToast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                        }
                    }
                });
            }
        });
        LCAlertDialog mCloseAlert = mbuilder.create();
        mCloseAlert.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * 选择倒计时的时长
     */
    private void showDurationPicker(final int winID, final ChannelInfo2 channelInfo, final DeviceInfo deviceInfo) {
        if (isFragmentActive()) {
            lockOrientation();
            final EndTimeSettingNoDaysDialog fragment = new EndTimeSettingNoDaysDialog();
            fragment.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long endTime = fragment.getEndTime();
                    if (endTime > 0) {
                        applyShareEndTimeWithUnit(winID, channelInfo, deviceInfo, fragment, endTime / 1000);
                    } else if (endTime == -1) {
                        showToast(R.string.live_share_can_not_less_ten_minute);
                    }
                }
            });
            fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    unlockOrientation();
                }
            });
            fragment.setArguments(new Bundle());
            fragment.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
        }
    }


    private StatesInCenterTitle getTitleBar() {
        return titleBar;
    }


    /**
     * 继续分享
     */
    private void continueShare(int winID, ChannelInfo2 channel, DeviceInfo device) {
        if (channel == null || device == null) {
            return;
        }
        sendShowLoadingMessage(R.layout.loading_dialog_layout);
        ProviderFactory.getChannelProvider().queryLiveShare(channel.getUuid(), channel.getChannelIndex(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Loading is dismissed before the active check here, so the loading message is
                // sent even when the fragment is gone.
                dismissLoadingMessage();
                if (!isFragmentActive()) {
                    return;
                }
                if (1 == msg.what) {
                    ConfigItem model = (ConfigItem) msg.obj;
                    // An empty or missing label counts as no link, and the stored share is
                    // cleared.
                    if (model != null && model.getLabel() != null && !model.getLabel().equals("")) {
                        showSharePopup(model.getLabel(), channel.getName(), model.getTimeout());
                        updateShareInfo(winID, channel, model.getValue(), model.getTimeout());
                    } else {
                        showToast(R.string.live_share_url_invalid);
                        updateShareInfo(winID, channel, null, 0);
                    }
                    refreshShareState(winID, channel, device);
                } else {
                    // Error 3036 posts message 519 with the window id boxed into obj
                    // (obtainMessage(what, obj)) rather than into arg1, and shows no toast.
                    if (msg.arg1 == 3036) {
                        if (eventHandler != null) {
                            eventHandler.obtainMessage(519, winID).sendToTarget();
                        }
                    } else {
                        showToast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            }
        });
    }

    private AbstractDispatcher getPlayerCore() {
        return playerCore;
    }

    private boolean isFragmentActive() {
        return fragment != null && fragment.getActivity() != null && fragment.isAdded();
    }

    /**
     * The statistics event is logged on every click, before any checks. An encrypted device gets
     * the encryption prompt even if it already has a share.
     */
    public void onLiveShareClick() {
        ProviderFactory.getStatisticsProvider().onEvent(AppContextHolder.appContext, "E04_realPlay_liveShare", "E04_realPlay_liveShare");

        int selectedWinID = videoView.getSelectedWinID();
        ChannelInfo2 channelInfo = (ChannelInfo2) videoView.getSerializableProperty(selectedWinID, "channelInfo");
        DeviceInfo deviceInfo = (DeviceInfo) videoView.getSerializableProperty(selectedWinID, "deviceInfo");

        if (isEncryptedDevice(deviceInfo)) {// 视频加密支持
            showEncryptionDialog(channelInfo);
        } else if (PlayerDialogHelper.hasLiveShare(channelInfo)) {// 有分享链接了
            showShareMenu(selectedWinID, channelInfo, deviceInfo);
        } else {
            showDeadlineDialog(selectedWinID, channelInfo, deviceInfo);
        }
    }

    /**
     * Only acts on the currently selected window, so replies for other windows do not change the
     * shared title bar. IHG devices and shared channels or devices cannot be shared: item 3 of the
     * title bar is disabled and the tip hidden. Otherwise the item is enabled and the tip follows
     * whether a share link exists.
     */
    public void refreshShareState(int windowID, ChannelInfo2 channel, DeviceInfo device) {
        if (channel == null || device == null || videoView == null) {
            return;
        }
        if (windowID != videoView.getSelectedWinID()) {
            return;
        }
        boolean hasIHG = device.getDeviceType() == DeviceInfo.DeviceType.IHG;
        boolean isShareBrowse = (channel.isShared() || device.isShared());

        if (hasIHG || isShareBrowse) {
            ((CoverViewAdapter) getPlayerCore()).hideLiveShareTip(windowID);
            getTitleBar().setItemEnabled(false, 3);
        } else {
            if (PlayerDialogHelper.hasLiveShare(channel)) {
                // 显示直播分享提示
                getTitleBar().setItemEnabled(true, 3);
                showLiveShareTitle(windowID, channel);
            } else {
                getTitleBar().setItemEnabled(true, 3);
                // 隐藏直播分享提示
                ((CoverViewAdapter) getPlayerCore()).hideLiveShareTip(windowID);
            }
        }
    }


    /**
     * Expects the window id in msg.arg1, the slot showLiveShareTitle uses for message 517.
     * Refetches the share only if the channel has one cached; a failed query changes nothing.
     */
    public void restoreShareState(Message msg) {

        final int winId = msg.arg1;
        final ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
        final DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(winId, "deviceInfo");


        if (PlayerDialogHelper.hasLiveShare(channel)) {// 有分享链接了
            ProviderFactory.getChannelProvider().queryLiveShare(channel.getUuid(), channel.getChannelIndex(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    if (1 == msg.what) {
                        ConfigItem model = (ConfigItem) msg.obj;
                        if (model != null && model.getLabel() != null && !model.getLabel().equals("")) {
                            updateShareInfo(winId, channel, model.getValue(), model.getTimeout());
                        } else {
                            updateShareInfo(winId, channel, null, 0);
                        }
                        // The tip is shown only for a playing window; otherwise it is hidden even
                        // though the share info was updated.
                        if (videoView.getPlayState(winId) == PlayState.PLAYING) {
                            refreshShareState(winId, channel, device);
                        } else {
                            ((CoverViewAdapter) getPlayerCore()).hideLiveShareTip(winId);
                        }
                    }
                }
            });

        }
    }

    View getAnchorView() {
        return fragment.getRootView();
    }

    /**
     * Uses the application context, so strings resolve even when the fragment is detached.
     */
    String getString(int resId) {
        return AppContextHolder.appContext.getString(resId);
    }

    /**
     * Both orientation helpers skip the call when the fragment is detached, so they are safe to
     * call from late dialog callbacks.
     */
    void lockOrientation() {
        if (isFragmentActive()) {
            fragment.disableOrientationSensor();
        }
    }

    void unlockOrientation() {
        if (isFragmentActive()) {
            fragment.enableOrientationSensor();
        }
    }

    /**
     * Can return null once the fragment is detached; callers check isFragmentActive first.
     */
    FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    void dismissLoadingMessage() {
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(2046);
        }
    }
}
