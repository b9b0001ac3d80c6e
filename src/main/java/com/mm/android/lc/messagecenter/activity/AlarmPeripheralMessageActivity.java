/*
 * Shows one peripheral alarm message from the intent, with its title, time and device icon, and
 * lists linked cameras whose recordings or live view can be opened. Loading starts in loadMessage.
 * A push-launched message subscribes to its device; otherwise the device is looked up locally, and
 * either its message detail is queried or the device is subscribed. Requests report to three
 * callback objects, each built once by its getter and reused, including after onNewIntent. The
 * ignore action appears only when isLinkageSupported holds, and it acts on messageDevice.
 */
package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.device.ChannelManager;
import com.android.business.device.DeviceManager;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CloudRequestResult;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.LinkageInfo;
import com.android.business.exception.BusinessException;
import com.android.business.message.MessageManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.ScrollListView;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ErrorMessages;
import com.mm.android.lc.mediaplay.MediaPlayActivity;
import com.mm.android.lc.mediaplay.MediaPlayStats;
import com.mm.android.lc.messagecenter.MessageTextFormatter;
import com.mm.android.lc.messagecenter.adapter.LinkageAdapter;
import com.mm.android.lc.utils.DateUtils;

import java.util.ArrayList;

public class AlarmPeripheralMessageActivity extends BaseFragmentActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		CommonTitle.OnTitleClickListener,
		LinkageAdapter.OnLinkageItemClickListener {

	/**
	 * Message read from the intent's MESSAGE_INFO extra. loadMessage and the view binding skip
	 * their work while it is null.
	 */
	private CloudRequestResult message;

	/**
	 * Holds the message's device info. It stays null until the device is found.
	 */
	DeviceInfo messageDevice;

	TextView ignoreView;

	ScrollListView linkageList;
	LinkageAdapter adapter;

	private BusinessHandler channelCallback;

	private BusinessHandler deviceCallback;

	private BusinessHandler ignoreCallback;

	private final int requestMode = 1;

	/**
	 * Device type name from the intent, matched against DeviceInfo.DeviceType names to choose the
	 * icon.
	 */
	private String deviceType;

	/**
	 * initData must run before initViews, because the views are filled from message and
	 * deviceType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_alarm_peripheral);
		this.initData();
		this.initViews();

		this.loadMessage();
	}

	/**
	 * setIntent makes getIntent return the new intent, so initData reads its extras. The title and
	 * message views are rebound, while the linkage list keeps its earlier setup.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		this.initData();
		this.initTitle();
		this.bindMessageInfo();

		this.loadMessage();
	}

	/**
	 * These getter calls only make sure each callback exists; their return values are not needed
	 * here.
	 */
	private void initData() {
		message = (CloudRequestResult) getIntent().getSerializableExtra(
				"MESSAGE_INFO");
		deviceType = getIntent().getStringExtra("deviceType");
		getDeviceCallback();
		getIgnoreCallback();

		getChannelCallback();
	}

	/**
	 * Each getter creates its callback once and returns the same instance afterwards.
	 */
	private BusinessHandler getChannelCallback() {
		if (channelCallback != null)
			return channelCallback;
		channelCallback = new ChannelCallback(this);
		return channelCallback;
	}

	private BusinessHandler getDeviceCallback() {
		if (deviceCallback != null)
			return deviceCallback;
		deviceCallback = new DeviceCallback(this);
		return deviceCallback;
	}

	private BusinessHandler getIgnoreCallback() {
		if (ignoreCallback != null)
			return ignoreCallback;
		ignoreCallback = new IgnoreCallback(this);
		return ignoreCallback;
	}

	private void initViews() {
		this.initTitle();
		this.bindMessageInfo();
		this.initLinkageList();
	}

	private void initTitle() {
		CommonTitle title = (CommonTitle) this.findViewById(R.id.title);
		title.setLeftButton(R.drawable.common_title_back, 0,
				R.string.message_linkage_video);
		title.setOnTitleClickListener(this);
		if (message != null) {
			title.setTitleTextCenter(message.getTitle());
		}
	}

	/**
	 * Ignore clicks are wired only when a message is present. The time string is reformatted from
	 * a four-digit-year pattern with dashes to a two-digit-year pattern with slashes.
	 */
	private void bindMessageInfo() {
		TextView titleView = (TextView) this
				.findViewById(R.id.message_title_tv);
		TextView timeView = (TextView) this.findViewById(R.id.message_time_tv);
		ImageView iconView = (ImageView) this.findViewById(R.id.icon_view);

		ignoreView = (TextView) this.findViewById(R.id.ignore_tv);
		if (message != null) {
			titleView.setText(MessageTextFormatter.format(this, message));
			timeView.setText(DateUtils.formatDate(message.getTime(),
					"yyyy-MM-dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));

			ignoreView.setOnClickListener(this);

			int iconRes = this.getIconRes(deviceType);
			iconView.setBackgroundResource(iconRes);
		}
	}

	/**
	 * Requests the message detail by id and reports to the device callback. The caller must ensure
	 * message is non-null.
	 */
	final void queryChannel() {
		showProgressDialog(R.layout.common_progressdialog_layout);

		long messageId = message.getId();
		MessageManager.getInstance().queryMessageDetail(messageId,
				getDeviceCallback());
	}

	private void closeActivity() {
		this.finish();
	}

	/**
	 * Does nothing when no device was looked up. Otherwise it calls setAlarmIgnored with the
	 * device id and false, behind a progress dialog.
	 */
	private void onIgnoreClick() {
		if (messageDevice != null) {
			this.showProgressDialog(R.layout.common_progressdialog_layout);
			DeviceManager.getInstance().setAlarmIgnored(
					messageDevice.getDeviceId(), false, getIgnoreCallback());
		}
	}

	private void loadMessage() {
		if (message == null)
			return;

		this.showProgressDialog(R.layout.common_progressdialog_layout);
		// A push launch subscribes to the device straight away. Otherwise a device found locally
		// leads to the detail query, and a missing one leads to a subscription.
		if (getIntent().getBooleanExtra("is_push", false)) {
			this.subscribeChannel(message.getDeviceUuid());
		} else {
			this.loadChannel(message.getDeviceUuid());
			if (messageDevice != null) {
				queryChannel();
			} else {
				this.subscribeChannel(message.getDeviceUuid());
			}
		}
	}

	// 跳转播放页面
	private void playLive(String uuid) {
		// Opens live play for the channel UUID, with the online and switch-support flags set.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHANNEL_UUID", uuid);
		bundle.putBoolean("IS_VIDEO_ONLINE", true);
		bundle.putBoolean("is_message_switch_support", true);
		intent.putExtras(bundle);
		intent.setClass(this, MediaPlayActivity.class);
		startActivity(intent);
	}

	private void playMessageList(ArrayList<CloudRequestResult> messageList,
			CloudRequestResult message) {
		// Plays the given message with the whole list attached as ALARM_MESSAGE_LIST.
		Intent intent = new Intent(this, MediaPlayActivity.class);
		intent.putExtra("MESSAGE_INFO", message);
		intent.putExtra("ALARM_MESSAGE_LIST", messageList);
		intent.putExtra("IS_MESSAGE_PLAY_BACK", true);
		intent.putExtra("is_message_switch_support", true);
		startActivity(intent);
	}

	@Override
	public void onCommonTitleClick(int id) {
		// Id 0 closes the screen; any other id is ignored.
		switch (id) {
		case 0:
			closeActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the message's device. A BusinessException leaves messageDevice null, which hides the
	 * ignore action.
	 */
	private void loadChannel(String uuid) {
		try {
			messageDevice = DeviceManager.getInstance()
					.getDeviceInfo(message.getDeviceUuid());
		} catch (BusinessException e) {
			messageDevice = null;
		}

		if (ignoreView != null) {
			ignoreView.setVisibility(isLinkageSupported() ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * False without a device or a channel list. True for G1 devices or for devices with the
	 * SLAlarm feature, and false for the rest.
	 */
	final boolean isLinkageSupported() {

		if (messageDevice == null || messageDevice.getChannels() == null) {
			return false;
		}

		if (messageDevice.getDeviceType() == DeviceInfo.DeviceType.G1) {
			return true;
		}

		if (messageDevice.hasFeature(DeviceInfo.Feature.SLAlarm)) {
			return true;
		}

		return false;
	}

	private void subscribeChannel(String uuid) {
		DeviceManager.getInstance().subscribeDevice(
				uuid, true, getChannelCallback());
	}

	/**
	 * Scrolls the container back to the top once the list is set up.
	 */
	private void initLinkageList() {
		linkageList = (ScrollListView) this
				.findViewById(R.id.linkage_camera_list);
		linkageList.setOnItemClickListener(this);

		ScrollView scrollView = (ScrollView) this
				.findViewById(R.id.linkage_scrollview);
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ignore_tv:
			onIgnoreClick();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Copies each linkage entry into a CloudRequestResult with its device, channel, message
		// id, time, alarm type and detect type. The order is kept, so position selects the tapped
		// entry from the same list.
		ArrayList<CloudRequestResult> messageList = new ArrayList<CloudRequestResult>();
		for (LinkageInfo linkageInfo : adapter.getData()) {
			CloudRequestResult message = new CloudRequestResult();
			message.setDeviceUuid(linkageInfo.getDeviceUuid());
			message.setChannelNum(linkageInfo.getChannelNum());
			message.setMessageId(linkageInfo.getMessageId());
			message.setTime(linkageInfo.getTime());
			message.setAlarmType(linkageInfo.getAlarmType());
			message.setDetectType(linkageInfo.getDetectType());

			messageList.add(message);
		}

		this.playMessageList(messageList, messageList.get(position));
	}

	/**
	 * Returns null on failure. A BusinessException while logged in shows the specific error toast
	 * and returns without the generic one. When not logged in, or when the login check itself
	 * throws, the generic query-failed toast follows. A device that is not found also gets the
	 * generic toast.
	 */
	private ChannelInfo findChannelInfo(String deviceUuid, String channelNum) {
		ChannelInfo result = null;
		try {

			DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(
					deviceUuid);
			if (deviceInfo != null) {
				result = ChannelManager.getInstance()
						.getChannelInfo(deviceInfo.getUuid(),
								Integer.valueOf(channelNum));
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			try {

				if (DeviceManager.getInstance().isLoggedIn()) {
					toast(ErrorMessages.getMessage(e.errorCode, this));
					return result;
				}
			} catch (BusinessException e1) {
				e1.printStackTrace();
			}
		}

		if (result == null) {
			this.toast(R.string.message_query_video_failed);
		}
		return result;
	}

	@Override
	public void onLinkageItemClick(int position) {
		// Starts live play only when the channel is found; findChannelInfo has already shown any
		// failure toast.
		LinkageInfo linkageInfo = (LinkageInfo) adapter.getItem(position);
		ChannelInfo channelInfo = findChannelInfo(
				linkageInfo.getDeviceUuid(), linkageInfo.getChannelNum());
		if (channelInfo != null) {
			this.playLive(MediaPlayStats.fromChannel(channelInfo));
		}
	}

	/**
	 * equals is called on each enum name, so a null or unknown deviceType falls through to the
	 * default cover.
	 */
	private int getIconRes(String deviceType) {
		int deviceIconId = R.drawable.common_defaultcover_square_small;
		if (DeviceInfo.DeviceType.WD1.name().equals(deviceType)) {
			deviceIconId = R.drawable.home_icon_wd1;
		} else if (DeviceInfo.DeviceType.WM1.name().equals(deviceType)) {
			deviceIconId = R.drawable.home_icon_wm1;
		} else if (DeviceInfo.DeviceType.WP2.name().equals(deviceType)) {
			deviceIconId = R.drawable.home_icon_wp2;
		} else if (DeviceInfo.DeviceType.WP3.name().equals(deviceType)) {
			deviceIconId = R.drawable.home_icon_wp3;
		}
		return deviceIconId;
	}

	Handler handler = new MessageHandler(this);
}
