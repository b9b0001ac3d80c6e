/*
 * Runs the live-share flow for the selected window of an LCVideoView. It reads the channel and
 * device objects stored on that window, then queries, creates, extends or closes the share through
 * the channel provider. The result shows in the window's status text, the title bar and several
 * dialogs and popups. The user-triggered server calls share one pattern: send message 9527 on the
 * shared handler, call the provider with a ToastMessageHandler, then on reply send 2046, check the
 * fragment is still attached, and branch on msg.what == 1 for success or on msg.arg1 for an error
 * code. Share results go back into the DeviceState itself, the description into its firmware field
 * and the end time into its last time, and later steps read them from there. So that channel
 * object is the state shared between calls.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lorreno.videoview.AbstractDispatcher;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.NoteEntry;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.DeviceCoverManager;
import com.mm.android.playmodule.dialog.EndTimeSettingNoDaysDialog;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragment;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.popupwindow.SharePopupWindow;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class LiveShareController {
    /**
     * Host fragment; each UI step checks through isFragmentActive that it is still attached before
     * using its activity.
     */
    private MediaLivePreviewFragment fragment;
    private LCVideoView videoView;
    private CommonTitle titleBar;
    /**
     * Cast to DeviceCoverManager wherever the busy indicator or status text changes, so the
     * dispatcher passed in must be of that type.
     */
    private AbstractDispatcher videoPresenter;
    /**
     * Shared with the host; receives message codes 517, 519, 9527 and 2046, and each send is
     * skipped when it is null.
     */
    private Handler handler;

    public LiveShareController(MediaLivePreviewFragment fragment, LCVideoView videoView,
            CommonTitle titleBar, AbstractDispatcher videoPresenter, Handler handler) {
        this.fragment = fragment;
        this.videoView = videoView;
        this.titleBar = titleBar;
        this.videoPresenter = videoPresenter;
        this.handler = handler;
    }

    /**
     * Entry point for the share button; chooses between the encryption prompt and a live-share
     * request from the selected window's device.
     */
    public void onShareClick() {
        ProviderFactory.getStatisticsProvider().recordEvent("E04_realPlay_liveShare",
                "E04_realPlay_liveShare");
        int winId = videoView.getSelectedWinID();
        // Both objects come from properties stored on the window under "channelInfo" and
        // "deviceInfo"; either may be null, and the methods called next return early in that case.
        DeviceState ch = (DeviceState) videoView.getSerializableProperty(winId, "channelInfo");
        DeviceInfo2 d = (DeviceInfo2) videoView.getSerializableProperty(winId, "deviceInfo");
        // A single-channel device goes to the encryption prompt. A null or multi-channel device
        // goes to requestLiveShare, which itself returns when either object is null.
        if (isDeviceShareable(d)) {
            showEncryptionShareDialog(ch);
        } else {
            requestLiveShare(winId, ch, d);
        }
    }

    /**
     * Silent background refresh: re-reads the share from the server and updates the channel, with
     * no 9527/2046 progress messages and no error toast.
     */
    public void refreshLiveShare(final int winId) {
        final DeviceState ch = (DeviceState) videoView.getSerializableProperty(winId, "channelInfo");
        final DeviceInfo2 device = (DeviceInfo2) videoView.getSerializableProperty(winId,
                "deviceInfo");
        if (!PlayerUiUtils.hasValidSize(ch) || ch == null || device == null) {
            return;
        }
        ProviderFactory.getChannelProvider().queryLiveShare(ch.getUuid(), ch.getChannelNum(),
                new ToastMessageHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The reply can arrive after the fragment has been detached, so nothing is
                        // touched then.
                        if (!isFragmentActive()) {
                            return;
                        }

                        // Any failed query is dropped here, unlike the user-triggered requests,
                        // which toast the error.
                        if (1 != msg.what) {
                            return;

                        }

                        NoteEntry entry = (NoteEntry) msg.obj;
                        // A missing or empty title means no active share, so the stored end time
                        // is reset to 0 while the stored description is kept.
                        if (entry == null || entry.getTitle() == null
                                || entry.getTitle().equals("")) {
                            applyShareInfo(winId, ch, null, 0);
                        } else {
                            applyShareInfo(winId, ch, entry.getDescription(), entry.getTime());
                        }

                        // Status text only makes sense on a playing window; otherwise the busy
                        // indicator is just hidden so it does not stay on screen.
                        if (videoView.getPlayState(winId) == PlayState.PLAYING) {
                            onLiveShareStatusChanged(winId, ch, device);
                        } else {
                            if (getVideoPresenter() != null) {
                                ((DeviceCoverManager) getVideoPresenter()).hideBusyIndicator(winId);
                            }
                        }
                    }
                });
    }

    /**
     * Acts only on the currently selected window, so a reply for a window the user has since left
     * changes nothing.
     */
    public void onLiveShareStatusChanged(int winId, DeviceState ch,
            DeviceInfo2 device) {
        if (ch == null || device == null || videoView == null
                || winId != videoView.getSelectedWinID()) {
            return;
        }
        // There are three outcomes. When shouldShowIhg holds, title item 3 is disabled and the
        // busy indicator is hidden. When the channel passes hasValidSize, item 3 is enabled and
        // the sharing status is shown. Otherwise item 3 is enabled and the busy indicator is
        // hidden.
        if (PlayerUiUtils.shouldShowIhg(device, ch)) {
            ((DeviceCoverManager) getVideoPresenter()).hideBusyIndicator(winId);
            getTitleBar().setTitleEnabled(false, 3);
        } else if (PlayerUiUtils.hasValidSize(ch)) {
            getTitleBar().setTitleEnabled(true, 3);
            showLiveShareStatus(winId, ch);
        } else {
            getTitleBar().setTitleEnabled(true, 3);
            ((DeviceCoverManager) getVideoPresenter()).hideBusyIndicator(winId);
        }
    }

    private void showLiveShareStatus(int winId, DeviceState ch) {
        if (!isFragmentActive()) {
            return;
        }
        ((DeviceCoverManager) getVideoPresenter()).showStatusText(winId, getLocalString(
                R.string.play_module_video_menu_live_sharing) + PlayerUiUtils.formatDuration(
                ch.getLastTime()));
        if (handler != null) {
            // message 517 for this window, sent after one minute
            handler.sendMessageDelayed(Message.obtain(handler, 517, winId, 0), 60000L);
        }
    }

    /**
     * Bottom menu for an already active share, with the end time in its title. The listener
     * matches the tapped item by string id, so the four ids must stay distinct.
     */
    private void showLiveShareMenu(final int winId, final DeviceState channel,
            final DeviceInfo2 device, long endTime) {
        if (!isFragmentActive()) {
            return;
        }

        // The four items appear in this order; cancel alone uses the bottom-row drawable and
        // color.
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList();
        CommonMenu4Lc continueShare = new CommonMenu4Lc();
        continueShare.setStringId(R.string.play_module_live_share_continue_share_menu);
        continueShare.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        continueShare.setDrawable(R.drawable.play_module_greyline_btn);
        continueShare.setColorId(R.color.play_module_dialog_text_color);
        buttonList.add(continueShare);

        CommonMenu4Lc setEndTime = new CommonMenu4Lc();
        setEndTime.setStringId(R.string.play_module_live_share_set_live_time_menu);
        setEndTime.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        setEndTime.setDrawable(R.drawable.play_module_greyline_btn);
        setEndTime.setColorId(R.color.play_module_dialog_text_color);
        buttonList.add(setEndTime);

        CommonMenu4Lc close = new CommonMenu4Lc();
        close.setStringId(R.string.play_module_live_share_close_live_share_menu);
        close.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        close.setDrawable(R.drawable.play_module_greyline_btn);
        close.setColorId(R.color.play_module_dialog_text_color);
        buttonList.add(close);

        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(R.string.mobile_common_cancel);
        cancel.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        cancel.setDrawable(R.drawable.play_module_greyline_bottom_btn);
        cancel.setColorId(R.color.play_module_dialog_bottom_text_color);
        buttonList.add(cancel);

        // Shows the fragment's controls while the menu is open; the dismiss listener hides them
        // again.
        showLoadingDialog();

        final BottomMenuDialog shareMenuDialog = new BottomMenuDialog();
        //设置标题文本
        shareMenuDialog.setTitle(R.layout.play_module_dialog_title_layout,
                TimeUtils2.formatTime(endTime* 1000));
        //设置按钮点击事件
        shareMenuDialog.setOnMenuClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc buttonInfo) {
                if (buttonInfo.getStringId() == R.string.play_module_live_share_continue_share_menu) {
                    continueLiveShare(winId, channel, device);
                } else if (buttonInfo.getStringId() == R.string.play_module_live_share_set_live_time_menu) {
                    showSetLiveTimeDialog(winId, channel, device);
                } else if (buttonInfo.getStringId() == R.string.play_module_live_share_close_live_share_menu) {
                    confirmCloseLiveShare(winId, channel, device);
                } else if (buttonInfo.getStringId() == R.string.mobile_common_cancel) {

                }
            }
        });
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs a list of Parcelable, so CommonMenu4Lc must implement
        // Parcelable for this to compile.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", buttonList);
        shareMenuDialog.setArguments(bundle);

        shareMenuDialog.show(getHostActivity().getSupportFragmentManager(), shareMenuDialog.getClass().getSimpleName());
        shareMenuDialog.setCanceledOnTouchOutside(true);
        shareMenuDialog.setCancelable(true);
        // Since the dialog is cancelable and closes on outside touch, this listener also runs for
        // those dismissals and restores the controls.
        shareMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Re-queries the share for the "continue" menu item and shows the link popup again if the
     * share is still valid.
     */
    private void continueLiveShare(final int winId, final DeviceState ch,
            final DeviceInfo2 device) {
        if (ch == null || device == null) {
            return;
        }

        sendPlaybackRefresh(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getChannelProvider().queryLiveShare(ch.getUuid(), ch.getChannelNum(),
                new ToastMessageHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The hide-progress message goes out before the attachment check, so it is
                        // sent even when the fragment is gone.
                        sendHideProgressMessage();
                        if (!isFragmentActive()) {
                            return;
                        } else if (1 == msg.what) {
                            NoteEntry entry = (NoteEntry) msg.obj;
                            if (entry == null || entry.getTitle() == null
                                    || entry.getTitle().equals("")) {
                                // An empty title means the link is no longer valid: the user gets
                                // a toast and the stored end time is cleared.
                                showToast(R.string.play_module_live_share_url_invalid);
                                applyShareInfo(winId, ch, null, 0);
                            } else {
                                // The title carries the link, the channel IP goes with it, and the
                                // entry time is used as the end time shown in the popup.
                                showSharePopup(entry.getTitle(), ch.getIp(), entry.getTime());
                                applyShareInfo(winId, ch, entry.getDescription(), entry.getTime());
                            }
                            onLiveShareStatusChanged(winId, ch, device);
                        } else if (msg.arg1 == 3036) {
                            if (handler != null) {
                                handler.obtainMessage(
                                        519,
                                        Integer.valueOf(winId)).sendToTarget();
                            }
                        } else {
                            showToast(ErrorMessages.getMessage(msg.arg1));
                        }
                    }
                });
    }

    private AbstractDispatcher getVideoPresenter() {
        return videoPresenter;
    }

    /**
     * Confirming opens an app page with request code 513. The channel's device id is passed
     * under the "DEVICE_UUID" key.
     */
    private void showEncryptionShareDialog(final DeviceState ch) {
        if (ch == null || !isFragmentActive()) {
            return;
        }

        LCAlertDialog dialog = new LCAlertDialog.Builder(getHostActivity())
                .setMessage(R.string.play_module_dev_encryption_share_message)
                .setTitle(R.string.play_module_common_title)
                .setPositiveButton(R.string.play_module_dev_encryption_ok, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        if (getHostActivity() != null) {
                            Bundle b = new Bundle();
                            b.putString("DEVICE_UUID", ch.getDeviceId());
                            b.putInt("request_code", 513);
                            ProviderFactory.getAppProvider().openVideoEncryption(getHostActivity(), b);
                        }
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .create();
        // Shown through the fragment's own fragment manager, while the other dialogs use the
        // activity's support fragment manager.
        dialog.show(fragment.getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * True exactly when the device exists and is single-channel; onShareClick sends those devices
     * to the encryption prompt.
     */
    private boolean isDeviceShareable(DeviceInfo2 device) {
        return device != null && device.isSingleChannel();
    }

    private boolean isFragmentActive() {
        // All three checks are needed: the fragment object exists, it still has an activity, and
        // it is added to it.
        return fragment != null && fragment.getActivity() != null && fragment.isAdded();
    }

    /**
     * Controls stay shown while the popup is up and are hidden on its dismissal; the popup is
     * anchored to the bottom of the fragment's root view.
     */
    private void showSharePopup(String url, String addr, long endTime) {
        if (!isFragmentActive()) {
            return;
        }
        showLoadingDialog();

        SharePopupWindow window = new SharePopupWindow(getHostActivity(),
                0, url, addr);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideLoadingDialog();
            }
        });
        // A positive end time gives the full title with that time converted to milliseconds. Zero
        // or a negative value gives the subtitle only, with no end time.
        if (endTime > 0) {
            window.showEndTime(endTime * 1000);
            window.setTitleMode(SharePopupWindow.TitleMode.FULL_TITLE);
            window.showAtBottom(getPreviewView());
        } else {
            window.setTitleMode(SharePopupWindow.TitleMode.SUB_TITLE);
            window.showAtBottom(getPreviewView());
        }

    }

    /**
     * First step for a device that is not single-channel: query the current share, then either
     * offer the menu for it or ask for a validity period.
     */
    private void requestLiveShare(final int winId, final DeviceState channel,
            final DeviceInfo2 device) {
        if (channel == null || device == null) {
            return;
        }

        sendPlaybackRefresh(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getChannelProvider().queryLiveShare(channel.getUuid(), channel.getChannelNum(),
                new ToastMessageHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        sendHideProgressMessage();
                        if (!isFragmentActive()) {
                            return;
                        } else if (1 == msg.what) {
                            NoteEntry entry = (NoteEntry) msg.obj;
                            // A share with no end time (time <= 0) is handled like no share at
                            // all, so the user is sent to set a validity period first.
                            if (entry == null || entry.getTitle() == null
                                    || entry.getTitle().equals("") || entry.getTime() <= 0) {
                                applyShareInfo(winId, channel, null, 0);
                                checkLiveShareDeadline(winId, channel, device);
                            } else {
                                // This must run before showLiveShareMenu, because the menu title
                                // reads channel.getLastTime(), which this call has just set to
                                // entry.getTime().
                                applyShareInfo(winId, channel, entry.getDescription(), entry.getTime());
                                showLiveShareMenu(winId, channel, device, channel.getLastTime());
                            }
                            // Runs after both branches, so the title bar and status match the
                            // cleared or the new end time.
                            onLiveShareStatusChanged(winId, channel, device);
                        } else if (msg.arg1 == 3036) {
                            if (handler != null) {
                                handler.obtainMessage(519,
                                        Integer.valueOf(winId)).sendToTarget();
                            }
                        } else {
                            showToast(ErrorMessages.getMessage(msg.arg1));
                        }
                    }
                });
    }

    /**
     * Shows a reminder before the end-time picker unless the user has chosen never to see it. In
     * both cases it ends in showEndTimeDialog, unless the reminder is cancelled.
     */
    private void checkLiveShareDeadline(final int winId, final DeviceState channel,
            final DeviceInfo2 device) {
        if (!isFragmentActive()) {
            return;
        }

        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getHostActivity());
        // The key defaults to false. Once it is stored as true, calls skip the reminder and go
        // straight to the picker.
        boolean isRemind = preferenceHelper.getBoolean("media_play_is_never_remind_live_share_deadline", false);
        if (!isRemind) {
            showLoadingDialog();
            new LCAlertDialog.Builder(getHostActivity())
                    .setTitle(R.string.play_module_common_title)
                    .setMessage(R.string.play_module_live_share_set_valid_period_first).setCheckboxEnable(true)
                    .setCheckboxText(R.string.play_module_live_share_share_never_remind)
                    .setNegativeButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            // Cancel hides the controls and starts nothing.
                            fragment.hideControls();
                        }
                    })
                    .setPositiveButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            hideLoadingDialog();
                            showEndTimeDialog(winId, channel, device);
                            // The preference is written only on confirm with the checkbox ticked;
                            // cancelling with the box ticked stores nothing.
                            if (isChecked) {
                                preferenceHelper.putBoolean(
                                        "media_play_is_never_remind_live_share_deadline", true);
                            }
                        }
                    })
                    .create()
                    .show(getHostActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else {
            showEndTimeDialog(winId, channel, device);
        }
    }

    private void showToast(int resId) {
        if (fragment != null) {
            // The text is resolved through the app context, then shown on the host activity.
            Toast.makeText(getHostActivity(), getLocalString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picker used when no valid share exists yet; its confirm button creates the share through
     * createLiveShare.
     */
    private void showEndTimeDialog(final int winId, final DeviceState channel,
            final DeviceInfo2 device) {
        if (!isFragmentActive()) {
            return;
        }

        final EndTimeSettingNoDaysDialog endTimeDialog = new EndTimeSettingNoDaysDialog();
        endTimeDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTimeInSeconds = endTimeDialog.getSelectedSeconds();
                // A selection of 0 seconds does nothing and leaves the picker open. The picker is
                // passed along so the reply can dismiss it.
                if (endTimeInSeconds > 0) {
                    createLiveShare(winId, channel, device, endTimeDialog, endTimeInSeconds);
                }
            }
        });
        endTimeDialog.setArguments(new Bundle());
        endTimeDialog.show(getHostActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Creates the share by sending the chosen seconds through setLiveShareEndTime, then shows the
     * link on success.
     */
    private void createLiveShare(final int winId, final DeviceState channel,
            final DeviceInfo2 device, final EndTimeSettingNoDaysDialog endTimeDialog,
            final long endTimeInSeconds) {
        if (channel == null || device == null) {
            return;
        }
        sendPlaybackRefresh(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getChannelProvider().setLiveShareEndTime(channel.getUuid(),
                channel.getChannelNum(), endTimeInSeconds, new ToastMessageHandler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // Here the attachment check comes before the hide-progress message, so no
                        // 2046 is sent once the fragment is gone.
                        if (!isFragmentActive()) {
                            return;
                        }
                        sendHideProgressMessage();
                        if (1 == msg.what) {
                            NoteEntry entry = (NoteEntry) msg.obj;
                            // Only a null title counts as failure here; an empty title is
                            // accepted, unlike in the query paths.
                            if (entry == null || entry.getTitle() == null) {
                                showToast(R.string.play_module_live_share_set_end_time_failed);
                            } else {
                                // The popup receives the seconds the user picked, while the
                                // channel stores the time returned in the entry.
                                showSharePopup(entry.getTitle(), channel.getIp(), endTimeInSeconds);
                                applyShareInfo(winId, channel, entry.getDescription(), entry.getTime());
                                onLiveShareStatusChanged(winId, channel, device);
                            }
                            // Every success reply closes the picker, including one that ends in
                            // the failure toast.
                            if (endTimeDialog != null) {
                                endTimeDialog.dismiss();
                            }

                        } else if (2 == msg.arg1) {
                            showToast(R.string.mobile_common_share_result_failed);
                        } else {
                            if (endTimeDialog != null) {
                                endTimeDialog.dismiss();
                            }
                            showToast(ErrorMessages.getMessage(msg.arg1));
                        }
                    }
                });
    }

    /**
     * Asks for confirmation, then closes the share by setting its end time to 0.
     */
    private void confirmCloseLiveShare(final int winId, final DeviceState channel,
            final DeviceInfo2 device) {
        if (channel == null || device == null || !isFragmentActive()) {
            return;
        }

        showLoadingDialog();

        LCAlertDialog.Builder alertBuilder = new LCAlertDialog.Builder(getHostActivity());
        alertBuilder.setTitle(R.string.play_module_common_title);
        alertBuilder.setMessage(R.string.play_module_live_close_seed_share_msg);
        alertBuilder.setNegativeButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                // The controls are hidden only while the fragment is still attached.
                if (isFragmentActive()) {
                    hideLoadingDialog();
                }
            }
        });
        alertBuilder.setPositiveButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                if (!isFragmentActive()) {
                    return;
                }

                hideLoadingDialog();
                sendPlaybackRefresh(R.layout.play_module_common_progressdialog_layout);
                // an end time of 0 closes the live share
                ProviderFactory.getChannelProvider().setLiveShareEndTime(channel.getUuid(),
                        channel.getChannelNum(), 0, new ToastMessageHandler() {

                            @Override
                            public void handleMessage(Message msg) {
                                if (!isFragmentActive()) {
                                    return;
                                }

                                sendHideProgressMessage();
                                if (1 == msg.what) {
                                    NoteEntry entry = (NoteEntry) msg.obj;
                                    if (entry != null) {
                                        // The returned description is kept and the end time is set
                                        // to 0, so the status refresh that follows reflects the
                                        // closed share. A null entry is treated as failure.
                                        applyShareInfo(winId, channel, entry.getDescription(), 0);
                                        onLiveShareStatusChanged(winId, channel, device);
                                    } else {
                                        showToast(R.string.play_module_live_share_close_live_failed);
                                    }
                                } else {
                                    showToast(ErrorMessages.getMessage(msg.arg1));
                                }
                            }
                        });
            }
        });

        LCAlertDialog dialog = alertBuilder.create();
        dialog.show(getHostActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * The description goes into the channel's firmware field, which requestShareWithEndTime later
     * sends back to the server. A null remark keeps the previous value. The end time is always
     * overwritten, and 0 clears it.
     */
    private void applyShareInfo(int winId, DeviceState channel, String remark,
            long endTime) {
        if (channel != null) {
            if (remark != null) {
                channel.setFirmware(remark);
            }
            channel.setLastTime(endTime);
        }
    }

    /**
     * Picker reached from the "set live time" menu item of an active share. Unlike
     * showEndTimeDialog, it shows the controls and hides them again when the picker is dismissed.
     */
    private void showSetLiveTimeDialog(final int winId, final DeviceState channel,
            final DeviceInfo2 device) {
        if (!isFragmentActive()) {
            return;
        }

        showLoadingDialog();

        final EndTimeSettingNoDaysDialog endTimeDialog = new EndTimeSettingNoDaysDialog();
        endTimeDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTimeInSeconds = endTimeDialog.getSelectedSeconds();
                if (endTimeInSeconds > 0) {
                  // A selection of 0 seconds is ignored and the picker stays open.
                  requestShareWithEndTime(winId, channel, device, endTimeDialog, endTimeInSeconds);
                }
            }
        });

        endTimeDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingDialog();
            }
        });
        endTimeDialog.setArguments(new Bundle());
        endTimeDialog.show(getHostActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Sets a new end time on the share through createLiveShareWithEndTime, also sending the
     * description stored in the channel's firmware field.
     */
    private void requestShareWithEndTime(final int winId, final DeviceState channel,
            final DeviceInfo2 device, final EndTimeSettingNoDaysDialog endTimeDialog,
            final long endTimeInSeconds) {
        if (channel == null || device == null) {
            return;
        }
        sendPlaybackRefresh(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getChannelProvider().createLiveShareWithEndTime(channel.getUuid(),
                channel.getFirmware(), channel.getChannelNum(), endTimeInSeconds,
                new ToastMessageHandler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (!isFragmentActive()) {
                            return;
                        }

                        sendHideProgressMessage();
                        if (1 == msg.what) {
                            NoteEntry entry = (NoteEntry) msg.obj;
                            if (entry == null || entry.getTitle() == null) {
                                applyShareInfo(winId, channel, null, 0);
                                showToast(R.string.play_module_live_share_url_invalid);
                            } else {
                                showSharePopup(entry.getTitle(), channel.getIp(), endTimeInSeconds);
                                applyShareInfo(winId, channel, entry.getDescription(), entry.getTime());
                                onLiveShareStatusChanged(winId, channel, device);
                            }
                            // Runs after both branches, so the invalid-link case also shows the
                            // cleared end time.
                            onLiveShareStatusChanged(winId, channel, device);

                            if (endTimeDialog != null) {
                                endTimeDialog.dismiss();
                            }

                        } else {
                            // Error 3015 clears the stored share and refreshes the status, then
                            // continues below. Since 3015 is not 2, its error message is toasted
                            // and the picker is closed. Error 2 shows the generic failure toast
                            // and leaves the picker open.
                            if (msg.arg1 == 3015) {
                                applyShareInfo(winId, channel, null, 0);
                                onLiveShareStatusChanged(winId, channel, device);
                            }
                            if (msg.arg1 == 2) {
                                showToast(R.string.mobile_common_share_result_failed);
                            } else {
                                showToast(ErrorMessages.getMessage(msg.arg1));
                                if (endTimeDialog != null) {
                                    endTimeDialog.dismiss();
                                }
                            }
                        }
                    }
                });
    }

    private CommonTitle getTitleBar() {
        return titleBar;
    }

    /**
     * The fragment's root view serves as the anchor for the share popup.
     */
    View getPreviewView() {
        return fragment.getRootView();
    }

    /**
     * Sends empty message 9527 on the shared handler; each request that does this is paired with
     * 2046 from sendHideProgressMessage on reply.
     */
    void sendPlaybackRefresh(int layout_id) {
        if (handler != null) {
            handler.sendEmptyMessage(9527);
        }
    }

    String getLocalString(int id) {
        // Uses the application context rather than the fragment, so strings still resolve after
        // the fragment is detached.
        return ProviderFactory.getAppProvider().getContext().getString(id);
    }

    /**
     * Despite the name, this shows the fragment's controls, and only while the fragment is
     * attached; hideLoadingDialog hides them under the same condition.
     */
    void showLoadingDialog() {
        if (isFragmentActive()) {
            fragment.showControls();
        }
    }

    void hideLoadingDialog() {
        if (isFragmentActive()) {
            fragment.hideControls();
        }
    }

    FragmentActivity getHostActivity() {
        // Returns null once the fragment is detached, which is why most callers check
        // isFragmentActive first.
        return fragment.getActivity();
    }

    void sendHideProgressMessage() {
        // Sends empty message 2046 on the shared handler, ending the progress started by 9527.
        if (handler != null) {
            handler.sendEmptyMessage(2046);
        }
    }
}
