/*
 * Lists the alarm messages of one device channel, named by the fragment arguments, and lets the
 * user filter them by read state and by a begin and end time. Queries go through MessageManager
 * with handler objects that call back into this fragment. An event engine handler, registered for
 * the fragment's whole life, feeds new-alarm notices into an unread counter and banner. The
 * adapter's select mode switches the screen between two behaviours: in browsing, a tap marks an
 * unread message read and opens playback or peripheral detail; in selection, taps toggle
 * checkboxes and post the selected count.
 */
package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.device.ChannelManager;
import com.android.business.entity.AlarmType;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CloudRequestResult;
import com.android.business.entity.DetectType;
import com.android.business.exception.BusinessException;
import com.android.business.message.MessageManager;
import com.example.dhcommonlib.util.EventTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.messagecenter.EventMessage;
import com.mm.android.lc.messagecenter.MessageCenterEvents;
import com.mm.android.lc.messagecenter.adapter.AlarmMessageAdapter;
import com.mm.android.lc.messagecenter.ui.TimePickerPopup;
import com.mm.android.lc.mediaplay.MediaPlayActivity;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class AlarmMessageFragment extends
		BaseMessageFragment<CloudRequestResult> implements View.OnClickListener,
		AdapterView.OnItemClickListener, ActionMenu.OnDeleteListener {

	/**
	 * Argument keys for the channel number and device UUID. Both values are kept as strings, and
	 * the channel number is parsed to an int only when channel info is looked up.
	 */
	public static String CHANNEL_NUM = "channelNum";
	public static String DEVICE_UUID = "deviceUUID";
	/**
	 * Read-state filter sent with every query. Only filterByType changes it, so it is kept across
	 * searches and clears.
	 */
	private AlarmType.FilterType queryType = AlarmType.FilterType.All;

	TextView beginTimeView;
	TextView endTimeView;
	ImageView clearView;
	TextView searchView;

	private ViewStub timeSearchStub;

	/**
	 * Bounds of the time search. Null means unbounded and is sent to the query as 0.
	 */
	Date beginDate = null;
	Date endDate = null;

	private String deviceUuid;
	private String channelNum;

	/**
	 * Listeners added to MessageManager and created on first use. filterByType cancels and drops
	 * both, so results from an earlier filter stop reaching the list.
	 */
	private BusinessHandler dataListener;
	private BusinessHandler changeListener;

	private View unknowNewLayout;
	TimePickerPopup timePicker;
	private TextView unreadNumView;

	/**
	 * Count of new alarm events for this channel since the last reset, shown in the unread banner.
	 */
	private int unreadCount;

	/**
	 * These final ints have constant initializers, so they are compile-time constants and can
	 * serve as case labels in filterByType, next to the literal 0 for all messages.
	 */
	private final int unreadType = 1;
	private final int readedType = 2;

	private final String timeFormat = "yy.MM.dd HH时";

	private String deviceType;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so events keep arriving while the view
	 * is torn down and rebuilt. This is why updateUnreadBanner checks the activity and the views
	 * before touching them.
	 */
	private EventHandler eventHandler = new AlarmEventListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventEngine.getEventEngine(MessageCenterEvents.ENGINE_ID).register(
				eventHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Arguments are read before the views are built. Reading them also posts the sweep-enable
		// event.
		this.initArguments();

		this.initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The first query runs once the views exist, with both dates null, so no time bound
		// applies.
		queryMessages(beginDate, endDate);
	}

	@Override
	public void onDestroy() {
		EventEngine.getEventEngine(MessageCenterEvents.ENGINE_ID).unregister(
				eventHandler);
		super.onDestroy();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.alarm_message_layout;
	}

	/**
	 * Replaces the adapter contents with the list carried in msg.obj, then refreshes adapter state
	 * before redrawing. The cast is unchecked, so msg.obj must be a List of CloudRequestResult.
	 */
	@Override
	protected void fillData(Message msg) {
		adapter.updateData((List<CloudRequestResult>) msg.obj);
		((AlarmMessageAdapter) adapter).refreshState();
		adapter.notifyDataSetChanged();
	}

	private void initArguments() {

		// Without arguments the device fields stay null and no sweep-enable event is posted.
		if (getArguments() == null)
			return;

		channelNum = getArguments().getString(CHANNEL_NUM);
		deviceUuid = getArguments().getString(DEVICE_UUID);
		deviceType = getArguments().getString("deviceType");
		boolean enable = true;
		// A supplied deviceType skips the lookup and leaves sweeping enabled. Otherwise only
		// channel type 4 keeps it: type 4 leaves enable true and any other type sets it false. A
		// non-numeric channel number or a BusinessException is logged and also leaves it true.
		if (TextUtils.isEmpty(deviceType)) {
			try {
				ChannelInfo channelInfo = ChannelManager.getInstance()
						.getChannelInfo(deviceUuid,
								Integer.valueOf(channelNum));
				if (channelInfo.getChannelType() != 4) {
					enable = false;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("enable", enable);
		EventEngine.getEventEngine(MessageCenterEvents.ENGINE_ID).post(
				new Event(R.id.event_message_sweep_enable, bundle));
	}

	private void initViews(View parent) {
		this.initListView(parent);
		this.initUnknowView(parent);
		this.initSearchViews(parent);
		this.initPopup();
		this.initLayoutParams();
	}

	/**
	 * A transparent cache color hint keeps the list from drawing a solid background while
	 * scrolling. The empty ColorDrawable divider set first is replaced by the drawable divider,
	 * one pixel tall.
	 */
	private void initListView(View parent) {
		ListView mlistView = (ListView) refreshListView.getRefreshableView();
		mlistView.setCacheColorHint(0x00000000);
		mlistView.setDivider(new ColorDrawable());
		mlistView.setOnItemClickListener(this);

		int dividerHeight = 1;
		Drawable divider = this.getResources().getDrawable(
				R.drawable.message_list_item_divider);

		mlistView.setDivider(divider);
		mlistView.setDividerHeight(dividerHeight);
	}

	/**
	 * The listeners wrap this fragment. showTimePicker reuses this popup instead of building a new
	 * one.
	 */
	private void initPopup() {
		timePicker = new TimePickerPopup(getActivity());
		timePicker.setOnTimeSelectedListener(new PopupItemListener(this));
		timePicker.setOnDismissListener(new PopupDismissHandler(this));
	}

	/**
	 * The stub is inflated at once so the search views can be found under the same parent. Search
	 * starts disabled and the clear icon hidden.
	 */
	private void initSearchViews(View parent) {
		timeSearchStub = (ViewStub) parent.findViewById(R.id.time_search);
		timeSearchStub.inflate();

		beginTimeView = (TextView) parent.findViewById(R.id.search_begintime_tv);
		endTimeView = (TextView) parent.findViewById(R.id.search_endtime_tv);
		searchView = (TextView) parent.findViewById(R.id.search_search_tv);
		clearView = (ImageView) parent.findViewById(R.id.search_clena_iv);

		beginTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		searchView.setEnabled(false);
		clearView.setVisibility(View.INVISIBLE);
	}

	private void initUnknowView(View parent) {
		unreadNumView = (TextView) parent.findViewById(R.id.unknow_message_num);
		unknowNewLayout = parent.findViewById(R.id.unknow_new_layout);
		parent.findViewById(R.id.dissmiss).setOnClickListener(this);
		unknowNewLayout.setOnClickListener(this);
	}

	/**
	 * Places both the list and the empty-message view below the time search bar. The casts require
	 * their parent to be a RelativeLayout.
	 */
	private void initLayoutParams() {
		// 时间选择框
		int searchId = R.id.message_time_search;

		// refreshlist
		RelativeLayout.LayoutParams layParams4Refresh = (RelativeLayout.LayoutParams) refreshListView
				.getLayoutParams();
		layParams4Refresh.addRule(RelativeLayout.BELOW, searchId);
		refreshListView.setLayoutParams(layParams4Refresh);

		RelativeLayout.LayoutParams layParams4No = (RelativeLayout.LayoutParams) nullMessageView
				.getLayoutParams();
		layParams4No.addRule(RelativeLayout.BELOW, searchId);
		nullMessageView.setLayoutParams(layParams4No);
	}

	/**
	 * Converts each bound from milliseconds to whole seconds: a Date whose getTime() is 1500 gives
	 * 1, and a null bound gives 0. Both go to QueryHandler with the current queryType.
	 */
	private void queryMessages(Date beginDate, Date endDate) {
		long begin = beginDate == null ? 0 : beginDate.getTime() / 1000;
		long end = endDate == null ? 0 : endDate.getTime() / 1000;
		MessageManager.getInstance().queryMessages(deviceUuid, channelNum,
				begin, end, queryType, new QueryHandler(this));
	}

	/**
	 * Reuses one DataHandler until filterByType drops it, and adds it to MessageManager on each
	 * first-page load.
	 */
	final void registerListener() {
		if (dataListener == null) {
			dataListener = new DataHandler(this);
		}
		MessageManager.getInstance().addListener(dataListener);
	}

	/**
	 * Creates the ChangeHandler on first use and adds it to MessageManager; loadNextPage calls
	 * this.
	 */
	private void unregisterListener() {
		if (changeListener == null) {
			changeListener = new ChangeHandler(this);
		}
		MessageManager.getInstance().addListener(changeListener);
	}

	/**
	 * selectPosition is cleared because the list is about to be reloaded. Types 0 and 1 also zero
	 * and hide the unread banner, while type 2 only changes the filter. An unknown type keeps the
	 * previous filter but still cancels both listeners and queries again.
	 */
	void filterByType(int type) {
		selectPosition = -1;
		switch (type) {
		case 0:
			queryType = AlarmType.FilterType.All;
			resetUnreadCount();
			updateNetworkStatus();
			break;
		case unreadType:
			queryType = AlarmType.FilterType.Unread;
			resetUnreadCount();
			updateNetworkStatus();
			break;
		case readedType:
			queryType = AlarmType.FilterType.Readed;
			break;
		default:
			break;
		}
		if (dataListener != null) {
			dataListener.cancle();
			dataListener = null;
		}
		if (changeListener != null) {
			changeListener.cancle();
			changeListener = null;
		}
		queryMessages(beginDate, endDate);
	}

	/**
	 * With true, the adapter enters select mode, pulling is allowed only from the end, and the
	 * search bar and banner are hidden. With false, both pull directions and the search bar come
	 * back, and the banner shows only when unreadCount is above zero.
	 */
	void setAllLoaded(boolean allLoaded) {
		((AlarmMessageAdapter) adapter).setSelectMode(allLoaded);
		adapter.notifyDataSetChanged();
		if (allLoaded) {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			timeSearchStub.setVisibility(View.GONE);
			updateUnreadBanner(View.GONE);
		} else {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			timeSearchStub.setVisibility(View.VISIBLE);
			if (unreadCount > 0)
				updateUnreadBanner(View.VISIBLE);
		}

	}

	/**
	 * Passes the flag to the adapter to select or clear all rows. Does nothing before the adapter
	 * exists.
	 */
	void setSelectionMode(boolean selectionMode) {
		if (adapter != null) {
			((AlarmMessageAdapter) adapter).setAllSelected(selectionMode);
		}
	}

	/**
	 * Collects message ids from the list; a null or empty list sends null instead of ids.
	 * DeleteHandler receives the original list as well.
	 */
	void deleteMessages(final List<CloudRequestResult> list) {
		showProgressDialog(R.layout.common_progressdialog_layout);

		List<Long> messageIds = null;
		if (list != null && list.size() > 0) {
			messageIds = new ArrayList<Long>();
			for (CloudRequestResult msg : list) {
				messageIds.add(msg.getId());
			}
		}
		MessageManager.getInstance().deleteMessages(messageIds,
				new DeleteHandler(this, list));
	}

	/**
	 * Collects ids the same way as deleteMessages and hands the original list to MarkReadHandler.
	 */
	void markAsRead(final List<CloudRequestResult> list) {
		showProgressDialog(R.layout.common_progressdialog_layout);

		List<Long> messageIds = null;
		if (list != null && list.size() > 0) {
			messageIds = new ArrayList<Long>();
			for (CloudRequestResult msg : list) {
				messageIds.add(msg.getId());
			}
		}
		MessageManager.getInstance().markAsRead(messageIds,
				new MarkReadHandler(this, list));
	}

	/**
	 * Opens MediaPlayActivity in message playback mode, with the message passed as MESSAGE_INFO.
	 */
	private void playMessage(final CloudRequestResult message) {
		Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
		intent.putExtra("MESSAGE_INFO", message);
		intent.putExtra("IS_MESSAGE_PLAY_BACK", true);
		intent.putExtra("is_message_switch_support", true);
		startActivity(intent);
	}

	/**
	 * Opens the peripheral detail screen and passes deviceType, which that screen uses to pick the
	 * device icon.
	 */
	private void openPeripheralDetail(final CloudRequestResult message) {
		Intent intent = new Intent(getActivity(),
				AlarmPeripheralMessageActivity.class);
		intent.putExtra("MESSAGE_INFO", message);
		intent.putExtra("deviceType", deviceType);
		intent.putExtra("is_message_switch_support", true);
		startActivity(intent);
	}

	/**
	 * Tag 2 titles the picker for the end time and starts it at the current moment. Any other tag,
	 * such as 1 from showBeginTimePicker, titles it for the begin time and starts it at today's
	 * midnight. An instance created by the null check has no listeners attached.
	 */
	private void showTimePicker(int tag) {
		if (timePicker == null) {
			timePicker = new TimePickerPopup(getActivity());
		}
		int titleId = R.string.message_select_begin_time;
		Date date = new Date();
		if (tag == 2) {
			titleId = R.string.message_select_end_time;
		} else {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			date = c.getTime();
		}
		timePicker.setTitleRes(titleId);
		timePicker.setDataTag(tag);
		timePicker.setDate(date);
		timePicker.showAtLocation(getActivity()
				.findViewById(R.id.message_root), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * True only when an adapter exists and holds at least one row.
	 */
	protected boolean hasData() {
		return adapter != null && adapter.getCount() > 0;
	}

	/**
	 * Parses the event JSON and counts it only when both the device UUID and the channel number
	 * match this fragment's. In select mode the count still grows, but the banner stays hidden.
	 * Malformed JSON is logged and ignored.
	 */
	void handleEventMessage(String eventMessage) {
		try {
			EventMessage.EventMessageParser eventMessageParser = new EventMessage.EventMessageParser(
					eventMessage);
			EventMessage message = eventMessageParser.parse();
			String deviceUuid = message.getDeviceUuid();
			String channelNum = message.getChannelNum();
			if (this.deviceUuid != null && this.deviceUuid.equals(deviceUuid)
					&& this.channelNum != null && this.channelNum.equals(channelNum)) {
				++unreadCount;
				if (adapter != null
						&& !((AlarmMessageAdapter) adapter).selectMode)
					updateUnreadBanner(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the banner before zeroing the count, so its text is set from the old count.
	 */
	private void resetUnreadCount() {
		updateUnreadBanner(View.GONE);
		unreadCount = 0;
	}

	/**
	 * Does nothing once the activity is gone or finishing. Otherwise it writes the count into the
	 * text view and applies the given visibility.
	 */
	private void updateUnreadBanner(int state) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		if (unreadNumView != null) {
			unreadNumView.setText(this.getString(R.string.unknow_read_num,
					unreadCount));
		}
		if (unknowNewLayout != null) {
			unknowNewLayout.setVisibility(state);
		}
	}

	private void showBeginTimePicker() {
		showTimePicker(1);
	}

	private void showEndTimePicker() {
		showTimePicker(2);
	}

	/**
	 * Clears both fields and bounds, hides the clear icon and disables search. It then reloads
	 * with the current filter behind a progress dialog.
	 */
	final void clearSearch() {
		beginTimeView.setText(null);
		endTimeView.setText(null);
		clearView.setVisibility(View.GONE);
		searchView.setEnabled(false);
		showProgressDialog(R.layout.common_progressdialog_layout);
		beginDate = null;
		endDate = null;
		queryMessages(beginDate, endDate);
	}

	/**
	 * Queries with whatever bounds are set; either may be null.
	 */
	private void search() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		queryMessages(beginDate, endDate);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions run one ahead of the adapter indices, so the index is shifted down
		// before getItem.
		position -= 1;
		// In select mode a tap toggles the row's checkbox and posts the selected and total counts.
		// The position is not used here.
		if (((AlarmMessageAdapter) adapter).selectMode) {
			CheckBox check = (CheckBox) view
					.findViewById(R.id.delete_checkbox);
			if (check != null) {
				check.toggle();
			}
			int selectCount = ((AlarmMessageAdapter) adapter)
					.getSelectedItems().size();
			int totalCount = adapter.getCount();
			EventEngine.getEventEngine(MessageCenterEvents.ENGINE_ID).post(
					new Event(R.id.event_message_selectcount_change,
							selectCount, totalCount));

		} else {

			// Taps are ignored while the adapter is editing, or when isFastClick reports a repeat
			// tap.
			if (adapter.isEditing()) {
				return;
			}

			if (ActivityUtils.isFastClick()) {
				return;
			}

			CloudRequestResult msg = adapter.getItem(position);

			// An unread message is marked read before it is opened. Peripheral messages go to the
			// detail screen. Other messages play only for the DI, PIR and HEADER_DETECT detect
			// types; any other type does nothing more.
			if (msg.getFilterType() == AlarmType.FilterType.Unread) {
				List<CloudRequestResult> msgs = new ArrayList<CloudRequestResult>();
				msgs.add(msg);
				markAsRead(msgs);
			}

			if (msg.isPeripheral()) {
				openPeripheralDetail(msg);

			} else {
				DetectType type = msg.getDetectType();
				if (type == DetectType.DI || type == DetectType.PIR
						|| type == DetectType.HEADER_DETECT) {
					playMessage(msg);
				}
			}
		}
	}

	/**
	 * A first-page load clears the unread banner and count, then attaches the data listener.
	 */
	@Override
	protected void loadFirstPage() {
		resetUnreadCount();
		registerListener();
	}

	@Override
	protected void loadNextPage() {
		unregisterListener();
	}

	/**
	 * Builds the adapter with the current deviceType. setAllLoaded is true only for channel type
	 * 4; a bad channel number or a lookup error leaves the adapter's default.
	 */
	@Override
	protected ActionMenu<CloudRequestResult> createAdapter(
			ArrayList<CloudRequestResult> list) {

		AlarmMessageAdapter adapter = new AlarmMessageAdapter(
				R.layout.listitem_alarm_msg, list, deviceType, getActivity(),
				this);

		try {
			ChannelInfo channelInfo = ChannelManager.getInstance()
					.getChannelInfo(deviceUuid, Integer.valueOf(channelNum));
			adapter.setAllLoaded(channelInfo.getChannelType() == 4);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return adapter;
	}

	/**
	 * Wraps the swiped row's message in a one-item list for deleteMessages and records a tracking
	 * event.
	 */
	@Override
	public void onDeleteClick(int leftId, int rightId, int position) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		CloudRequestResult msg = adapter.getItem(position);
		List<CloudRequestResult> list = new ArrayList<CloudRequestResult>();
		list.add(msg);
		deleteMessages(list);
		EventTracker.trackEvent(getActivity(),
				"message_alarmMessage_deleteAll",
				"message_alarmMessage_deleteAll");
	}

	/**
	 * A tap on the banner resets the list and unread state and posts a clear event. The dismiss
	 * button only hides the banner and keeps the count.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unknow_new_layout:
			resetAdapter();
			resetUnreadCount();
			updateNetworkStatus();
			EventEngine.getEventEngine(MessageCenterEvents.ENGINE_ID).post(
					Event.obtain(R.id.event_message_clear));
			break;
		case R.id.dissmiss:
			unknowNewLayout.setVisibility(View.GONE);
			break;
		case R.id.search_begintime_tv:
			showBeginTimePicker();
			break;
		case R.id.search_endtime_tv:
			showEndTimePicker();
			break;
		case R.id.search_clena_iv:
			clearSearch();
			break;
		case R.id.search_search_tv:
			search();
			break;
		}
	}

	/**
	 * Refreshes the adapter's state before the base resume runs.
	 */
	@Override
	public void onResume() {
		if (adapter != null) {
			((AlarmMessageAdapter) adapter).refreshState();
		}
		super.onResume();
	}

}
