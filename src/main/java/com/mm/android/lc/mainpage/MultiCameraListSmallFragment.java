/*
 * Shows the channels of one device in a list of rows that slide open, and sends each row's action
 * buttons to live sharing, device detail, the recorded-video query or the motion/alarm remind
 * switch. The device UUID comes from the host activity's intent, and the channel list is loaded
 * from the channel cache in onViewCreated and loaded again in onActivityResult. Tapping a row
 * action stores selectedDevice, itemView and selectedDeviceConfig, and the later share callbacks
 * read these fields, so they act on the row tapped most recently. A live share runs
 * startLiveShare, then either showShareMenu or checkShareDeadlineRemind and showValidPeriodDialog,
 * then setShareEndTime, which updates the share popup, the stored URL and end time, and the row's
 * share button.
 */
package com.mm.android.lc.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.encryption.VideoEncryptionActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.mainpage.slideexpandable.ActionSlideExpandableListView;
import com.mm.android.commonlib.widget.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.NoteEntry;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.dialog.EndTimeSettingNoDaysDialog;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.popupwindow.SharePopupWindow;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class MultiCameraListSmallFragment extends BaseFragment {

    private final String tag = MultiCameraListSmallFragment.class.getName();
    private ActionSlideExpandableListView listView;
    /**
     * Channels shown in the list, in row order; the row handler indexes it by list position, so it
     * must match what the adapter displays. Stays null if the cache lookup throws.
     */
    private List<ChannelInfo2> devices = null;
    private ArrayAdapter<ChannelInfo2> adapter = null;
    /**
     * Channel of the row tapped last; null until the first tap. Every share request callback reads
     * and updates its share URL and end time.
     */
    private ChannelInfo2 selectedDevice = null;
    /**
     * Device cache entry for selectedDevice's device, looked up on each row tap; it may be null
     * when the lookup finds nothing.
     */
    private DeviceInfo selectedDeviceConfig = null;
    /**
     * Created on the first showSharePopup call and then reused, with only its title and content
     * replaced.
     */
    private SharePopupWindow sharePopup;
    /**
     * Row view of the tap stored in selectedDevice; refreshShareButton finds the share button
     * inside it.
     */
    private View itemView;
    /**
     * Shared by the encryption screen and the device detail navigation; onActivityResult does not
     * check it and reloads the list for either.
     */
    private final int requestCode = 101;


    /**
     * 打开录像文件查询列表
     */
    private void openRecordManager(ChannelInfo2 channel, DeviceInfo deviceInfo) {
        // Both the channel and its device entry are needed to fill the extras, so the call quietly
        // does nothing if either is missing.
        if (channel == null || deviceInfo == null) {
            return;
        }

        // The record screen is told cloud storage is not open only when the device supports it and
        // the channel's status is NoneOpen or Fail. For example, capability present with status
        // Fail gives true, and a device without the capability gives false whatever the status.
        boolean needOpenCloudStotage = deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage);
        boolean closeSizeCloudStorage = false;
        if (needOpenCloudStotage
                && (channel.getCsStatus() == ChannelInfo2.CsStatus.NoneOpen || channel.getCsStatus() == ChannelInfo2.CsStatus.Fail)) {
            closeSizeCloudStorage = true;
        }

        // CHANNEL_INDEX is sent as a String, not an int, so the receiving screen must read it with
        // a string getter.
        Intent intent = new Intent();
        intent.putExtra("DEVICE_SNCODE", channel.getDeviceSnCode());
        intent.putExtra("CHANNEL_INDEX", String.valueOf(channel.getIndex()));
        intent.putExtra("CHANNEL_UUID", channel.getUuid());
        intent.putExtra("issharefrom", channel.isShared());
        intent.putExtra("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasCapability(DeviceInfo.Capability.HeaderDetect));
        intent.putExtra("cloud_storage_not_open", closeSizeCloudStorage);
        intent.setClass(getActivity(), RecordManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Sets how long the current channel's live share stays valid, with seconds taken from the
     * period dialog. On success the popup, the stored URL and end time, and the button are all
     * refreshed.
     */
    private void setShareEndTime(final EndTimeSettingNoDaysDialog dialog, final long seconds){
        if(selectedDevice == null){
            return;
        }
        // The progress dialog is closed in the callback once the request finishes.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getChannelProvider().setLiveShareEndTime(selectedDevice.getUuid(), selectedDevice.getIndex(), seconds,
                new ToastMessageHandler() {

                    @Override
                    public void handleResult(Message msg) {
                        // The answer can come after the fragment has left its activity; in that
                        // case no views or toasts are touched.
                        if(getActivity() == null){
                            return;
                        }
                        dissmissProgressDialog();
                        // A what of 1 means the request succeeded, and obj holds the share entry.
                        // Its title feeds the popup, its description is kept as the share URL and
                        // its time as the end time.
                        if (1 == msg.what) {
                            NoteEntry noteEntry = (NoteEntry)msg.obj;
                            if(noteEntry == null || noteEntry.getTitle() == null){
                                toast(R.string.play_module_live_share_set_end_time_failed);
                            } else {
                                // 刷新分享弹出菜单的有效时间、分享地址、分享按钮文字
                                showSharePopup(noteEntry.getTitle(), selectedDevice.getChannelName(), seconds);
                                updateShareUrl(noteEntry.getDescription(), noteEntry.getTime());
                                refreshShareButton();
                            }
                            dialog.dismiss();
                        } else {
                            // Error code 2 only shows a toast and leaves the time dialog open so
                            // the user can try again. Any other code closes the dialog and shows
                            // the mapped error text.
                            if(2 == msg.arg1){
                                toast(R.string.mobile_common_share_result_failed);
                            } else {
                                dialog.dismiss();
                                toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                            }
                        }

                    }
                });
    }

    /**
     * A null URL keeps the previous URL, but the end time is always overwritten. An end time of 0
     * makes isSharing false, so updateShareUrl(null, 0) ends the sharing state while the old URL
     * string stays.
     */
    private void updateShareUrl(String url, long expire) {
        if (selectedDevice != null) {
            if (url != null) {
                selectedDevice.setShareUrl(url);
            }
            selectedDevice.setShareEndTime(expire);
        }
    }

    /**
     * Reached from the share menu's set-time item. It sends the channel's current share URL with
     * the new duration through createLiveShareWithEndTime, and unlike setShareEndTime it resets
     * the share state when the answer holds no entry.
     */
    private void updateShareEndTime(final EndTimeSettingNoDaysDialog dialog, final long seconds){
        if(selectedDevice == null){
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getChannelProvider().createLiveShareWithEndTime(selectedDevice.getUuid(),
                selectedDevice.getShareUrl(), selectedDevice.getIndex(), seconds,
                new ToastMessageHandler() {

                    @Override
                    public void handleResult(Message msg) {
                        // The progress dialog is closed before the detached check here, so it goes
                        // away even when the fragment has left.
                        dissmissProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }

                        if (1 == msg.what) {
                            NoteEntry noteEntry = (NoteEntry) msg.obj;
                            // A success that carries no titled entry counts as an invalid link:
                            // the stored share is cleared and the button turns back to "not
                            // sharing".
                            if (noteEntry != null && noteEntry.getTitle() != null) {
                                showSharePopup(noteEntry.getTitle(),
                                        selectedDevice.getChannelName(), seconds);
                                updateShareUrl(noteEntry.getDescription(), noteEntry.getTime());
                            } else {
                                updateShareUrl((String)null, (long)0);
                                toast(R.string.play_module_live_share_url_invalid);
                            }
                            // Runs on every success path, because both branches change the end
                            // time that the button text depends on.
                            refreshShareButton();
                            dialog.dismiss();
                        } else {
                            int res = msg.arg1;
                            // Code 3015 also falls through to the check below; since it is not 2,
                            // it additionally shows its error text and closes the dialog.
                            if (msg.arg1 == 3015) {
                                //清除分享记录
                                updateShareUrl((String)null, (long)0);
                                refreshShareButton();
                            }
                            if (msg.arg1 == 2) {
                                toast(R.string.mobile_common_share_result_failed);
                            } else {
                                toast(BusinessErrorTip.getErrorTipInt(res));
                                dialog.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Shown in place of sharing when the device is encrypted. Confirming opens the encryption
     * screen for the device, and the return triggers onActivityResult, which reloads the channel
     * list; cancelling does nothing.
     */
    private void showEncryptionDialog() {
        if (selectedDevice == null) {
            return;
        }

        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.dev_encryption_share_message)
                .setTitle(R.string.dev_encryption_share_title)
                .setConfirmButton(R.string.dev_encryption_ok, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int button, boolean checked) {
                        Intent intent = new Intent(getActivity(), VideoEncryptionActivity.class);
                        intent.putExtra("DEVICE_UUID", selectedDevice.getDeviceUuid());
                        startActivityForResult(intent, requestCode);
                    }
                })
                .setCancelButton(R.string.dev_encryption_cancel, null).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }


    /**
     * Information only, with a single confirm button and no listener. toggleMotionRemind shows it
     * after a successful switch when the channel is online.
     */
    private void showRemindDialog() {

        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.main_remind_dialog_msg)
                .setTitle(R.string.main_remind_dialog_title)
                .setConfirmButton(R.string.main_remind_dialog_ok, null).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Position 0 is the back icon and finishes the host activity; every other position is ignored.
     */
    private void initTitle() {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.video_cam_list);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int position) {
                switch (position) {
                    case 0:
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    /**
     * Asks for a share duration when a new share starts. A selection of 0 or less is ignored and
     * the dialog stays open; a positive one goes to setShareEndTime, which closes the dialog when
     * its request ends.
     */
    private void showValidPeriodDialog() {
        final EndTimeSettingNoDaysDialog timeDialog = new EndTimeSettingNoDaysDialog();
        timeDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                long seconds = timeDialog.getSelectedSeconds();
                if(seconds > 0) {
                    setShareEndTime(timeDialog, seconds);
                }
            }
        });

        Bundle bundle = new Bundle();
        timeDialog.setArguments(bundle);
        timeDialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * The "never remind" flag is saved only when the user confirms with the box checked;
     * cancelling stores nothing even if the box is checked. Once the flag is saved, the reminder
     * is skipped and the period dialog opens at once.
     */
    public void checkShareDeadlineRemind() {
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
        boolean remindDialogNotRemind = preferenceHelper.getBoolean("media_play_is_never_remind_live_share_deadline", false);
        if(!remindDialogNotRemind) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setMessage(R.string.play_module_live_share_set_valid_period_first)
                    .setTitle(R.string.play_module_common_title)
                    .setCheckBoxEnable(true)
                    .setCheckBoxText(R.string.play_module_live_share_share_never_remind)
                    .setCancelButton(R.string.mobile_common_cancel, null)
                    .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int button, boolean checked) {
                            showValidPeriodDialog();
                            if(checked) {
                                preferenceHelper.putBoolean("media_play_is_never_remind_live_share_deadline", true);
                            }
                        }
                    }).create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else {
            showValidPeriodDialog();
        }
    }

    /**
     * Asks the server whether this channel already has a share. A valid one needs a non-empty
     * title and an end time above 0, and it opens the share menu; anything else resets the share
     * state and starts the new-share flow.
     */
    public void startLiveShare(final ChannelInfo2 channelInfo) {
        if(channelInfo == null){
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        //查询该角色状态有无缓存的分享记录
        ProviderFactory.getChannelProvider().queryLiveShare(channelInfo.getUuid(), channelInfo.getIndex(), new ToastMessageHandler() {

            @Override
            public void handleResult(Message msg) {
                dissmissProgressDialog();
                if(getActivity() == null) {
                    return;
                }

                if (1 == msg.what) {
                    NoteEntry noteEntry = (NoteEntry)msg.obj;
                    if(noteEntry != null && noteEntry.getTitle() != null && !noteEntry.getTitle().equals("") && noteEntry.getTime() > 0) {
                        //获得了有效分享
                        updateShareUrl(noteEntry.getDescription(), noteEntry.getTime());
                        showShareMenu(channelInfo);
                    } else {
                        //要开启新的分享
                        updateShareUrl((String)null, (long)0);
                        checkShareDeadlineRemind();
                    }
                } else {
                    toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });

    }

    /**
     * Asks for the opposite of the current remind state. Any status other than On counts as off,
     * so the request switches it on.
     */
    public void toggleMotionRemind(final ChannelInfo2 channelInfo, View convertView) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // 远程开关动检
        final TextView remindButton = (TextView) convertView.findViewById(R.id.list_item_btn_remind);
        final boolean preStatus = (channelInfo.getRemindStatus() == ChannelInfo2.RemindStatus.On);
        ProviderManager.getChannelProvider().toggleChannel(channelInfo.getUuid(), !preStatus, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            // Checks that the fragment is still attached before touching the progress dialog or
            // the row's views.
            if(!isAdded()){
                return;
            }

            dissmissProgressDialog();
                // An arg1 of 0 means success. The local status, the button's selected state and
                // its text are flipped to match. For example, On with motion detect gives status
                // Off, an unselected button and the text video_motion_off.
                if (msg.arg1 == 0) {

                    channelInfo.setRemindStatus(preStatus ? ChannelInfo2.RemindStatus.Off : ChannelInfo2.RemindStatus.On);
                    remindButton.setSelected(!preStatus);
                    if(preStatus)
                        remindButton.setText(channelInfo.isMotionDetect() ? R.string.video_motion_off : R.string.video_alarm_off);
                    
                    else
                        remindButton.setText(channelInfo.isMotionDetect() ? R.string.video_motion_on : R.string.video_alarm_on);

                    // If the online check throws, the error is only logged and the success toast
                    // still shows.
                    try {
                        boolean isChnOnline = ProviderManager.getChannelProvider().isChannelOnline(channelInfo.getUuid());
                        if (isChnOnline) {
                            showRemindDialog();
                        }
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }

                    toast(R.string.live_set_success);

                } else {
                    String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, MultiCameraListSmallFragment.this.getActivity());
                    toast(errorTip);
                }
            }
        });
    }

    /**
     * endtime is treated as seconds and multiplied by 1000 for milliseconds, so 3600 becomes
     * 3600000. With a positive end time the full title and the end time are shown; with 0 or less
     * only the subtitle is shown. Both cases anchor the popup to the activity's R.id.main view.
     */
    public void showSharePopup(String title, String subTitle, long endtime) {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(getActivity(), 0, title, subTitle);
        } else {
            sharePopup.setShareTitle(title);
            sharePopup.setShareContent(subTitle);
        }
        if(endtime > 0) {
            sharePopup.showEndTime(endtime * 1000);
            sharePopup.setTitleMode(SharePopupWindow.TitleMode.FULL_TITLE);
            sharePopup.showAtBottom(getActivity().findViewById(R.id.main));
        } else {
            sharePopup.setTitleMode(SharePopupWindow.TitleMode.SUB_TITLE);
            sharePopup.showAtBottom(getActivity().findViewById(R.id.main));
        }
    }

    /**
     * Same as showValidPeriodDialog, but a positive selection goes to updateShareEndTime, which
     * renews the existing share link with the new duration.
     */
    public void showLiveEndTimeDialog(){
        final EndTimeSettingNoDaysDialog timeDialog = new EndTimeSettingNoDaysDialog();
        timeDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                long seconds = timeDialog.getSelectedSeconds();
                if(seconds > 0) {
                    updateShareEndTime(timeDialog, seconds);
                }
            }
        });

        Bundle bundle = new Bundle();
        timeDialog.setArguments(bundle);
        timeDialog.show(MultiCameraListSmallFragment.this.getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Menu shown when the channel already has a share: set time, close share, and cancel. Its
     * title shows the stored end time, multiplied by 1000 to turn seconds into milliseconds.
     */
    public void showShareMenu(ChannelInfo2 channelInfo) {
        ArrayList<CommonMenu4Lc> list = new ArrayList<CommonMenu4Lc>();

        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.play_module_live_share_set_live_time_menu);
        item.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        item.setBackgroundId(R.drawable.play_module_greyline_btn);
        item.setTextColorId(R.color.play_module_dialog_text_color);
        list.add(item);

        item = new CommonMenu4Lc();
        item.setStringId(R.string.play_module_live_share_close_live_share_menu);
        item.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        item.setBackgroundId(R.drawable.play_module_greyline_btn);
        item.setTextColorId(R.color.play_module_dialog_text_color);
        list.add(item);

        item = new CommonMenu4Lc();
        item.setStringId(R.string.mobile_common_cancel);
        item.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        item.setBackgroundId(R.drawable.play_module_greyline_bottom_btn);
        item.setTextColorId(R.color.play_module_dialog_bottom_text_color);
        list.add(item);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setTitleView(R.layout.play_module_dialog_title_layout,TimeUtils2.formatTime(channelInfo.getShareEndTime() * 1000));
        dialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {

            @Override
            public void onclick(CommonMenu4Lc menu) {

                // Menu items are told apart by their string resource id, so changing an item's
                // text resource changes which action it runs.
                if(menu.getStringId() == R.string.play_module_live_share_continue_share_menu) {
                    continueShare();
                } else if(menu.getStringId() == R.string.play_module_live_share_set_live_time_menu) {
                    showLiveEndTimeDialog();
                } else if(menu.getStringId() == R.string.play_module_live_share_close_live_share_menu) {
                    closeLiveShare();
                } else if(menu.getStringId() == R.string.mobile_common_cancel) {
                    return;
                }
            }
        });
        Bundle bundle = new Bundle();
        // The dialog builds its buttons from this list under the key BUTTON_KEY_LIST.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", list);
        dialog.setArguments(bundle);
        dialog.show(MultiCameraListSmallFragment.this.getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * Asks for confirmation, then ends the share by setting its end time to 0 for selectedDevice.
     * A reply that carries an entry stores its description with end time 0, so isSharing turns
     * false and the button text is reset.
     */
    public void closeLiveShare() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.play_module_common_title)
                .setMessage(R.string.play_module_live_close_seed_share_msg)
                .setCancelButton(R.string.mobile_common_cancel, null)
                .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int button, boolean checked) {
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        //发关闭分享的请求
                        ProviderFactory.getChannelProvider().setLiveShareEndTime(selectedDevice.getUuid(), selectedDevice.getIndex(), 0,
                                new ToastMessageHandler() {

                                    @Override
                                    public void handleResult(Message msg) {
                                        dissmissProgressDialog();
                                        if(getActivity() == null){
                                            return;
                                        }
                                        if (1 == msg.what) {
                                            NoteEntry noteEntry = (NoteEntry)msg.obj;
                                            if(noteEntry == null) {
                                                toast(R.string.play_module_live_share_close_live_failed);
                                            } else {
                                                updateShareUrl(noteEntry.getDescription(), 0);
                                                refreshShareButton();
                                            }
                                        } else {
                                            toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                                        }

                                    }
                                });
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Queries the share again and shows the popup with the entry's time as the end time. An empty
     * or missing title counts as an invalid link, and the stored share is reset; the button is
     * refreshed in both cases.
     */
    public void continueShare() {
       if(selectedDevice == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        //查询该角色状态有无缓存的分享记录
        ProviderFactory.getChannelProvider().queryLiveShare(selectedDevice.getUuid(), selectedDevice.getIndex(),
                new ToastMessageHandler() {

                    @Override
                    public void handleResult(Message msg) {
                        dissmissProgressDialog();
                        if(getActivity() == null){
                            return;
                        }
                        if (1 == msg.what) {
                            NoteEntry noteEntry = (NoteEntry)msg.obj;
                            if (noteEntry == null || noteEntry.getTitle() == null || noteEntry.getTitle().equals("")) {
                                toast(R.string.play_module_live_share_url_invalid);
                                updateShareUrl((String)null, (long)0);
                            } else {

                                showSharePopup(noteEntry.getTitle(), selectedDevice.getChannelName(),
                                        noteEntry.getTime());
                                updateShareUrl(noteEntry.getDescription(), noteEntry.getTime());
                            }

                            refreshShareButton();
                        } else {
                            toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                        }
                    }
                });
    }

    /**
     * Depends on itemView having been set by a row tap. A sharing row shows the "sharing" text
     * unselected, and any other row shows the share text selected.
     */
    public void refreshShareButton() {
        TextView btn = (TextView) itemView.findViewById(R.id.list_item_btn_share_live);
        if (isSharing()) {
            btn.setText(R.string.video_live_share_ing);
            btn.setSelected(false);
        } else {
            btn.setText(R.string.video_live_share);
            btn.setSelected(true);
        }
    }

    /**
     * Sharing is taken from the stored end time alone: any value above 0 counts, whatever the URL
     * holds.
     */
    boolean isSharing() {
        return selectedDevice != null && selectedDevice.getShareEndTime() > 0;
    }
    
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2)
    {
        super.onActivityResult(arg0, arg1, arg2);
        String devUuid = getActivity().getIntent().getStringExtra("DEVICE_UUID");
        List<ChannelInfo2> reloaded = null;
        try {
            reloaded = ProviderManager.getChannelCacheProvider().getChannelsByDevice(devUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (reloaded != null && !reloaded.isEmpty()) {
            devices = reloaded;
            // The adapter is created here if onViewCreated found no channels; otherwise it is
            // emptied and refilled from the reloaded list.
            if (adapter == null)
            {
                adapter = new ArrayAdapter<ChannelInfo2>(getActivity(), R.layout.fragment_multi_cameralist_small_item, R.id.list_item_name, devices);
                listView.setAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable);
            }
            else
            {
                adapter.clear();
                adapter.addAll(devices);
                adapter.notifyDataSetChanged();
            }
        }
        return;
    }
    /**
     * Set in onCreateView; initTitle looks up the title bar in it.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, then the list is initialised and the action listener is
        // attached for the four row button ids.
        rootView = inflater.inflate(R.layout.fragment_multi_cameralist_small, null);
        listView = (ActionSlideExpandableListView)rootView.findViewById(R.id.actionSlideExpandableListView);
        listView.init();
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionItemClickListener() {

            @Override
            public void onActionItemClick(final View itemView, View clickedView,
                                          int position) {

                // Stores the tapped row's channel and view so that the async share callbacks act
                // on this row.
                selectedDevice = devices.get(position);
                MultiCameraListSmallFragment.this.itemView = itemView;
                Log.d(tag,"item onClick :position="+position+", dev name="+selectedDevice.getName());
                try {
                    selectedDeviceConfig = ProviderManager.getDeviceCacheProvider().getDevice(selectedDevice.getDeviceUuid());
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                boolean isNoAuthority = false;
                boolean isIhg = false;
                boolean supportPlayback = false;
                if (selectedDeviceConfig != null) {
                    isIhg = selectedDeviceConfig.getDeviceType() == DeviceInfo.DeviceType.IHG;
                    boolean isShareChannel = selectedDevice.isShared();
                    boolean isShareDevice = selectedDeviceConfig.isShared();
                    // A channel or device that was shared to this user counts as no authority, so
                    // sharing and device detail are refused for it.
                    isNoAuthority = isShareChannel || isShareDevice;
                    if (!isNoAuthority) {
                        // On the user's own devices, playback is allowed for every device type
                        // except IHG.
                        supportPlayback = !isIhg;
                    } else {
                        // On shared channels the ShareFunctions bitmask decides playback, and
                        // value 8 is the playback bit. For example, 12 (binary 1100) gives 12 & 8
                        // = 8, so playback is allowed, while 4 gives 0, so it is not.
                        Integer shareAbility = ((Integer) selectedDevice.getExtra(DeviceInfo.ShareField.ShareFunctions.name()));
                        Log.d(tag, "*******shareAbility:" + Integer.toBinaryString(shareAbility));
                        // 分享权限中的回放位
                        supportPlayback = (shareAbility & 8) != 0;
                    }
                }

                switch (clickedView.getId()) {
                    // Checks run in order: no authority, then IHG, then encryption; only an
                    // unencrypted own non-IHG channel reaches startLiveShare.
                    case R.id.list_item_btn_share_live:
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_liveShare", "homepage_liveShare");
                        if (isNoAuthority) {
                            toast(R.string.live_toast_no_authority);
                        } else if (isIhg) {
                            toast(R.string.live_box_no_authority);
                        } else {
                            if (selectedDeviceConfig != null && selectedDeviceConfig.isEncrypted()) {
                                showEncryptionDialog();
                            } else {
                                startLiveShare(selectedDevice);
                            }
                        }
                        break;

                    // IHG devices are not refused here. The cache lookup is tried again if it
                    // failed on tap, and CHANNEL_UUID is added only for multi-channel devices.
                    case R.id.list_item_btn_detail:
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_deviceDetail", "homepage_deviceDetail");
                        if (isNoAuthority) {
                            toast(R.string.live_toast_no_authority);
                        } else {
                            if (selectedDeviceConfig == null) {
                                try {
                                    selectedDeviceConfig = ProviderManager.getDeviceCacheProvider().getDevice(selectedDevice.getDeviceUuid());
                                } catch (BusinessException e) {
                                    e.printStackTrace();
                                }
                            }

                            Bundle bundle = new Bundle();
                            if (selectedDeviceConfig != null && selectedDeviceConfig.isMultiChannel()) {
                                bundle.putString("CHANNEL_UUID", selectedDevice.getUuid());
                            }
                            bundle.putBoolean("IS_NOT_FROM_DEVICELIST", true);
                            // Opened for a result with requestCode, so returning from the detail
                            // screen reloads the channel list through onActivityResult.
                            ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity")
                                    .with(bundle)
                                    .navigation(getActivity(), requestCode);
                        }
                        break;
                    // IHG is checked first, so a shared IHG device gets the box message rather
                    // than the playback one.
                    case R.id.list_item_btn_history:
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_alarmRecordQuery", "homepage_alarmRecordQuery");
                        if (isIhg) {
                            toast(R.string.live_box_no_authority);
                        } else {
                            if (supportPlayback) {
                                openRecordManager(selectedDevice, selectedDeviceConfig);
                            } else {
                                toast(R.string.record_query_fun_playback_null);
                            }
                        }
                        break;
                    // No authority or device type check is done here; the toggle request is sent
                    // for any channel.
                    case R.id.list_item_btn_remind:
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "homepage_motionDetect_switch", "homepage_motionDetect_switch");
                        toggleMotionRemind(selectedDevice, itemView);
                        break;

                    default:
                        break;
                }
            }
        }, R.id.list_item_btn_share_live, R.id.list_item_btn_history, R.id.list_item_btn_detail, R.id.list_item_btn_remind);
        // Set up after the list, using the rootView inflated above.
        initTitle();
        return rootView;
    }

    @Override
    public void onDestroyView() {
       // Closes any progress dialog left by a pending request before the view goes away.
       dissmissProgressDialog();
       super.onDestroyView();
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Channels come from the cache for the DEVICE_UUID extra of the host intent; a cache error
        // leaves devices null.
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null)
        {
            String devUuid = getActivity().getIntent().getStringExtra("DEVICE_UUID");
            try {
                devices = ProviderManager.getChannelCacheProvider().getChannelsByDevice(devUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        // The adapter is built only when there are channels; otherwise it stays null until
        // onActivityResult loads some.
        if(devices != null && !devices.isEmpty()) {
            adapter = new ArrayAdapter<ChannelInfo2>(getActivity(), R.layout.fragment_multi_cameralist_small_item, R.id.list_item_name, devices);
            listView.setAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable);        
        }
        
    }
}
