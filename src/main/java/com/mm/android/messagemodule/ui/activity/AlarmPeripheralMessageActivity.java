/*
 * Shows one alarm-peripheral message: a header with its title, time and type icon, plus a list of
 * linked camera channels (ApLinkage). refreshData first looks up the alarm's device in the cache.
 * If it is found, linkages are requested at once. If not, the device is queried, and that callback
 * stores the device and posts refreshWhat to the handler, which then requests linkages. Presenter
 * callbacks are created lazily and reused, and msg.what == 1 marks success in each. Tapping a row
 * plays that alarm's recorded video with the whole list available for switching. The item action
 * plays the channel live, and the ignore text closes the device alarm.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.BaseMessagePresenter;
import com.mm.android.messagemodule.display.MessageDisplayHelper;
import com.mm.android.messagemodule.ui.adapter.AlarmPeripheralAdapter;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.message.ApLinkage;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.ScrollListView;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen to display alarm peripheral message details.
 *
 */
public class AlarmPeripheralMessageActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AlarmPeripheralAdapter.ItemActionListener, CommonTitle.OnTitleClickListener {
    /**
     * Handler message code that triggers requestLinkage after a device query finishes.
     */
    private final int refreshWhat = 1;

    private MessageEntity alarmMessage;
    private ScrollListView channelList;
    private AlarmPeripheralAdapter channelAdapter;
    private BaseMessagePresenter deviceCallback;
    private BaseMessagePresenter channelListCallback;
    private BaseMessagePresenter closeAlarmCallback;
    private TextView ignoreText;
    private DeviceInfo2 device;
    private String deviceType;

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that constructs the activity.
     */
    private Handler handler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshWhat:
                    requestLinkage();
                    break;

                default:
                    break;
            }
        }
    };

    private void initData() {
        // May be null when the extra is absent; refreshData and the header code check it before
        // use.
        alarmMessage = (MessageEntity) getIntent().getSerializableExtra("MESSAGE_INFO");
        deviceType = getIntent().getStringExtra("deviceType");
        // Builds the three callbacks up front; on later calls the getters return the existing
        // instances.
        getChannelListCallback();
        getCloseAlarmCallback();
        getDeviceCallback();

    }

    private BaseMessagePresenter getDeviceCallback() {
        if (null == deviceCallback) {
            deviceCallback = new BaseMessagePresenter() {
                @Override
                public void dispatchMessage(Message msg) {
                    // Success stores the returned device, and any other result clears it. Either
                    // way the linkage request still follows through the handler.
                    if (msg.what == 1) {
                        device = (DeviceInfo2) msg.obj;
                    } else {
                        device = null;
                    }
                    // ignoreText is set only in initHeader, hence the null check. The ignore
                    // option is shown only when the device provider reports the device as valid.
                    if (ignoreText != null)
                        ignoreText.setVisibility(ProviderFactory.getDeviceProvider().isDeviceValid(device) ? View.VISIBLE : View.GONE);
                    handler.sendEmptyMessage(refreshWhat);
                }
            };
        }
        return deviceCallback;
    }

    private void loadDevice(String sn) {
        try {
            // Looks up the alarm's own device id in the local cache; a CommonException is treated
            // the same as not cached.
            device = ProviderFactory.getDeviceCacheProvider().getDeviceById(alarmMessage.getDeviceId());
        } catch (CommonException e) {
            device = null;
        }
        if (ignoreText != null) ignoreText.setVisibility(ProviderFactory.getDeviceProvider().isDeviceValid(device) ? View.VISIBLE : View.GONE);
    }

    private void queryDevice(String sn) {
        ProviderFactory.getDeviceProvider().queryDevice(sn, true, getDeviceCallback());
    }

    private void playAlarmVideo(ArrayList<MessageEntity> list, MessageEntity alarm) {
      // Passes the chosen entry plus the full list, flagged as message playback with switching
      // allowed, to the routed player.
      ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                      .withSerializable("MESSAGE_INFO", alarm)
                      .withSerializable("ALARM_MESSAGE_LIST", list)
                      .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                      .withBoolean("is_message_switch_support", true)
                      .navigation();
    }

    private void playLiveVideo(String cameraId) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", cameraId);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support", true);
        // Opens the same player in live mode for the given channel uuid.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    private int getIconRes(String type) {
        int iconRes = R.drawable.message_module_common_defaultcover_square_small;
        // Each branch matches either a short model code exactly or a category name ignoring case.
        // A null or unknown type matches nothing and keeps the default cover.
        if (DeviceInfo2.DeviceType.WD1.getValue().equals(type) || DeviceInfo2.DeviceType.MAGNETOMER.getValue().equalsIgnoreCase(type)) {
            iconRes = R.drawable.message_module_home_icon_wd1;
        } else if (DeviceInfo2.DeviceType.WM1.getValue().equals(type) || DeviceInfo2.DeviceType.MOBILESENSOR.getValue().equalsIgnoreCase(type)) {
            iconRes = R.drawable.message_module_home_icon_wm1;
        } else if (DeviceInfo2.DeviceType.WP2.getValue().equals(type) || DeviceInfo2.DeviceType.DEFENCE.getValue().equalsIgnoreCase(type)) {
            iconRes = R.drawable.message_module_home_icon_wp2;
        } else if (DeviceInfo2.DeviceType.WP3.getValue().equals(type) || DeviceInfo2.DeviceType.CURTAINSENSOR.getValue().equalsIgnoreCase(type)) {
            iconRes = R.drawable.message_module_home_icon_wp3;
        } else if (DeviceInfo2.DeviceType.WE1.getValue().equals(type) || DeviceInfo2.DeviceType.URGENCYBUTTON.getValue().equalsIgnoreCase(type)) {
            iconRes = R.drawable.message_module_home_icon__we1;
        } else if (DeviceInfo2.DeviceType.LOCK.getValue().equals(type) || DeviceInfo2.DeviceType.SMARLOCK.getValue().equalsIgnoreCase(type)) {
            iconRes = R.drawable.message_module_home_icon__lock_silvery;
        }
        return iconRes;
    }

    private void initListCallback() {
            channelListCallback = new BaseMessagePresenter() {
                @Override
                public void dispatchMessage(Message msg) {
                    // Results arriving after the activity began finishing are dropped so no dialog
                    // or list is touched.
                    if (isFinishing()) {
                        return;
                    }
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        // Each successful result builds a new adapter over the returned list,
                        // replacing whatever was shown before; the activity serves as the
                        // adapter's action listener.
                        channelAdapter = new AlarmPeripheralAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, (List<ApLinkage>) msg.obj, AlarmPeripheralMessageActivity.this, AlarmPeripheralMessageActivity.this);
                        channelList.setAdapter(channelAdapter);
                        channelAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the list is left unchanged and the error text is chosen from
                        // msg.arg1.
                        toast(ErrorMessages.getErrorMessage(msg.arg1, AlarmPeripheralMessageActivity.this));
                    }
                }
            };
    }

    private void initCloseAlarmCallback() {
            closeAlarmCallback = new BaseMessagePresenter() {
                @Override
                public void dispatchMessage(Message msg) {
                    if (isFinishing()) {
                        return;
                    }
                    dissmissProgressDialog();
                    // Success needs no message; the progress dialog has already been dismissed
                    // above.
                    if (msg.what != 1) {
                        // error codes 11 and 12 get their specific message, others a generic failure
                        if (msg.arg1 == 12 || msg.arg1 == 11) {
                            toast(ErrorMessages.getErrorMessage(msg.arg1, AlarmPeripheralMessageActivity.this));
                        } else {
                            toast(R.string.message_module_ap_linkage_close_alarm_fail);
                        }
                    }
                }
            };
    }

    private void initViews() {
        initTitleBar();
        initHeader();
        initListView();
    }

    private void initTitleBar() {

        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        // The fixed title string is replaced by the device name when the alarm message is present.
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.message_module_message_linkage_video);
        title.setOnTitleClickListener(this);

        if (alarmMessage != null) {
            title.setTitleTextCenter(alarmMessage.getDeviceName());
        }
    }

    private void initHeader() {
        TextView msgTitle = (TextView) findViewById(R.id.message_title_tv);
        TextView msgTime = (TextView) findViewById(R.id.message_time_tv);
        ImageView iconView = (ImageView) findViewById(R.id.icon_view);
        ignoreText = (TextView) findViewById(R.id.ignore_tv);
        if (alarmMessage != null) {
            msgTitle.setText(MessageDisplayHelper.getMessageTitle(this, alarmMessage));
            // Time is shown as two-digit year/month/day and 24-hour time with seconds.
            msgTime.setText(TimeUtils2.formatTime(alarmMessage.getTime(), "yy/MM/dd HH:mm:ss"));

            ignoreText.setOnClickListener(this);
            // The icon comes from the "deviceType" intent extra, not from the message entity.
            iconView.setBackgroundResource(getIconRes(deviceType));
        }
    }

    private void initListView() {
        channelList = (ScrollListView) findViewById(R.id.linkage_camera_list);
        channelList.setOnItemClickListener(this);

        ((ScrollView)findViewById(R.id.linkage_scrollview)).smoothScrollTo(0, 0);
    }

    private void requestLinkage() {
        // The dialog is dismissed by the channel-list callback, on success or failure.
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        ProviderFactory.getMessageProvider().requestApLinkages(alarmMessage.getDeviceId(),alarmMessage.getChannelId(),alarmMessage.getId(), getChannelListCallback());

    }

    private void finishActivity() {
        finish();
    }

    private void ignoreAlarm() {
        // Ignoring requires a known device; with none loaded the click has no effect.
        if (device != null) {
            showProgressDialog(R.layout.message_module_common_progressdialog_layout);
            ProviderFactory.getDeviceProvider().closeAlarm(alarmMessage.getDeviceId(), false, getCloseAlarmCallback());
        }
    }

    private BaseMessagePresenter getCloseAlarmCallback() {
        if (closeAlarmCallback == null) {
            initCloseAlarmCallback();
        }
        return closeAlarmCallback;
    }

    private BaseMessagePresenter getChannelListCallback() {
        if (channelListCallback == null) {
            initListCallback();
        }
        return channelListCallback;
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            // Type 0 closes the page; other title types are ignored.
            case 0:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChannelItemClick(int position) {
        ApLinkage linkage = channelAdapter.getItem(position);
        // The linkage's channel id is parsed to an int in loadChannel and used to find the channel
        // under the device's uuid.
        DeviceState channel = loadChannel(linkage.getDeviceId(), linkage.getChannelId());
        if (channel != null) {
            playLiveVideo(channel.getUuid());
        }
    }

    private DeviceState loadChannel(String sn, String channelOrder) {
        DeviceState channel = null;
        try {
            DeviceInfo2 device = ProviderFactory.getDeviceCacheProvider().getDeviceById(sn);
            if (device != null) {
                channel = ProviderFactory.getChannelCacheProvider().findChannelItem(device.getUuid(), Integer.valueOf(channelOrder).intValue());
            }
        } catch (CommonException e) {
            e.printStackTrace();
            // With a network, the exception's code picks the message; without one, a generic query
            // failure is shown. Both paths return null.
            if (NetworkUtils.isNetworkAvailable(this)) {
                toast(ErrorMessages.getErrorMessage(e.code, this));
                return channel;
            }
            toast(R.string.message_module_message_query_video_failed);
            return channel;
        }
        // Reached when the device is not cached or has no channel at that index, which is reported
        // as deleted.
        if (channel == null) {
            toast(R.string.message_module_dev_manager_has_deleted);
        }
        return channel;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ignore_tv) {
            ignoreAlarm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);
        initData();
        initViews();
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<MessageEntity> alarmMessages = new ArrayList<MessageEntity>();
        // Each linkage is copied into a MessageEntity carrying the fields the player needs. The
        // list keeps adapter order, so the clicked position selects the matching entry.
        for (ApLinkage e : channelAdapter.getData()) {
            MessageEntity temp = new MessageEntity();
            temp.setDeviceId(e.getDeviceId());
            temp.setChannelId(e.getChannelId());
            temp.setTime(e.getTime());
            temp.setAlarmType(e.getAlarmType());
            temp.setDeviceName(e.getDeviceName());
            temp.setDeviceType(e.getDeviceType());
            temp.setUuid(e.getUuid());
            alarmMessages.add(temp);
        }
        playAlarmVideo(alarmMessages, alarmMessages.get(position));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The existing activity is reused: extras are re-read, the title and header rebuilt, and
        // data reloaded. The list view and its listener from onCreate are kept.
        initData();
        initTitleBar();
        initHeader();
        refreshData();
    }

    @Override
    protected void onResume() {
        if (channelAdapter != null) {
            // Re-binds the visible rows when returning to the page.
            channelAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private void refreshData() {
        if (alarmMessage != null) {
            // Shows the loading dialog for the whole device-then-linkage sequence.
            showProgressDialog(R.layout.message_module_common_progressdialog_layout);
            loadDevice(alarmMessage.getDeviceId());
            // cached device found: request linkage directly, else query the device first
            if (device != null) {
                requestLinkage();
            } else {
                queryDevice(alarmMessage.getDeviceId());
            }
        }
    }
}
