/*
 * Lists cloud video messages for one device channel in a pull-to-refresh list, using the
 * apiManager, adapter and refreshListView fields inherited from BaseMessageFragment. Refresh and
 * load-more requests each reuse one lazily created Handler, and handleMessage puts the loaded list
 * into the adapter. It also records the first message's id with MessageHelper. An unread-count
 * banner grows through increaseUnknownCount and is cleared on reload. Item clicks open the player
 * through ARouter, swipe-delete removes one message through the API, and the empty state links to
 * a shop page chosen from the bound server address.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.service.BindService;
import com.android.business.url.UrlManager;
import com.example.dhcommonlib.util.Statistics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.lc.messagecenter.MessageCenterEvents;
import com.mm.android.lc.messagecenter.adapter.VideoMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.VideoMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click, item-click and swipe-delete listener, so one onClick switch
 * handles the banner, its dismiss button and the shop link.
 */
public class PushVideoMessageFragment extends
		BaseMessageFragment<VideoMessage> implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseListAdapter.SwipeDeleteListener {

    private TextView unknownMessageNum;
	private View unknownNewLayout;
	private FrameLayout emptyView;
	/**
	 * Number shown in the unread banner; it is only reset to zero by hideUnknownNew.
	 */
	private int unreadCount;
    /**
     * Both callbacks are created on first use and reused for every later request of the same kind.
     */
    private Handler videoCallback;
    private Handler moreVideoCallback;

	/**
	 * Each of these hosts is matched as a substring of the server address in getShopWebsite.
	 */
	private final String mainHost = "www.lorreno.cn";
	private final String funcHost = "func.lorreno.cn";
	private final String dvlHost = "dvl.lorreno.com";

	private EventHandler eventHandler = new VideoMessageEventHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventEngine.getEventEngine(MessageCenterEvents.ENGINE_NAME).register(eventHandler);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// readArguments runs before onViewCreated starts the first load, so the request already
		// carries the device and channel from the arguments.
		readArguments();
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadVideoMessages();
	}

	@Override
	public void onDestroyView() {
		// When the view is torn down with an adapter that holds no messages, an event is posted on
		// the message-center engine to report that there are no video messages.
		if (adapter != null && adapter.getCount() == 0) {
			Event event = Event.obtain(R.id.event_message_no_video_message);
			EventEngine.getEventEngine(MessageCenterEvents.ENGINE_NAME).post(event);
		}
		super.onDestroyView();
	}

    @Override
    public void onDestroy() {
		EventEngine.getEventEngine(MessageCenterEvents.ENGINE_NAME).unregister(eventHandler);
        super.onDestroy();
    }

    private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key leaves the field at its default empty string, and that empty value is
			// then sent to the API as is.
			if (bundle.containsKey("DEVICE_SNCODE")) {
				deviceSnCode = bundle.getString("DEVICE_SNCODE");
			}
			if (bundle.containsKey("CHANNEL_INDEX")) {
				channelIndex = bundle.getString("CHANNEL_INDEX");
			}
		}
	}

	String deviceSnCode = "";
	String channelIndex = "";

	private void initViews(View view) {
		initEmptyView(view);
		initList(view);
		initUnknownViews(view);
	}

	private void initEmptyView(View view) {
		emptyView = (FrameLayout) view.findViewById(R.id.video_message_empty);
		TextView shop = (TextView) view.findViewById(R.id.lorreno_shop);
		shop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		shop.getPaint().setAntiAlias(true);//抗锯齿
		shop.setText(R.string.message_center_lorreno_shop);
		shop.setOnClickListener(this);
	}

	private void initList(View view) {
		ListView listView = refreshListView.getRefreshableView();
		// A zero (transparent) cache color hint lets the list background show through while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);

		// setDivider resets the divider height to the drawable's own height, so
		// setDividerHeight(1) must come after it to keep a 1-pixel line.
		listView.setDivider(getResources().getDrawable(
				R.drawable.message_system_list_item_divider));
		listView.setDividerHeight(1);
	}

	private void initUnknownViews(View view) {
		unknownMessageNum = (TextView) view.findViewById(R.id.unknow_message_num);
		unknownNewLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
		unknownNewLayout.setOnClickListener(this);
	}

	private void loadVideoMessages() {
		if (videoCallback == null) {
			videoCallback = new VideoMessageLoadHandler(this);
		}
		apiManager.refreshVideoMessages(deviceSnCode, channelIndex, videoCallback);
	}

	@Override
	protected void showEmptyView() {
		// In the empty state, pulling is disabled, the base class's null-message view is hidden
		// and the shop empty view is shown instead.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		nullMessageView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showNoNetwork(int taskId) {
		// Both pull directions are turned back on so the user can retry after a network failure.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		super.showNoNetwork(taskId);
		emptyView.setVisibility(View.GONE);
	}

	@Override
	protected void hideEmptyView() {
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		super.hideEmptyView();
		emptyView.setVisibility(View.GONE);
	}

    private void loadMoreVideoMessages() {
		if (moreVideoCallback == null) {
			moreVideoCallback = new VideoMessageLoadMoreHandler(this);
		}
		apiManager.loadMoreVideoMessages(deviceSnCode, channelIndex, moreVideoCallback);
	}

	private void hideUnknownNew() {
		// The banner text is written with the old count before it is zeroed, but the banner is
		// hidden at that point, so the old number is not seen.
		setUnknownVisibility(View.GONE);
		unreadCount = 0;
	}

	/**
	 * Package-visible. Each call adds one and shows the banner; three calls in a row show a count
	 * of 3.
	 */
	final void increaseUnknownCount() {
		unreadCount++;
		setUnknownVisibility(View.VISIBLE);
	}

	private void setUnknownVisibility(int visibility) {
		// Skipped once the fragment has no activity or the activity is finishing, because
		// getString on a detached fragment throws.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (unknownMessageNum != null) {
			unknownMessageNum.setText(getString(R.string.unknow_read_num,
					unreadCount));
		}
		if (unknownNewLayout != null) {
			unknownNewLayout.setVisibility(visibility);
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The refreshable ListView counts a header row at position 0, so adapter item n is at list
        // position n+1.
        VideoMessage info = adapter.getItem(position - 1);
        MessageEntity multimediaInfo = new MessageEntity();
        multimediaInfo.setDeviceId(info.getDeviceId());
        multimediaInfo.setChannelId(info.getChannelId());
        multimediaInfo.setTime(info.getTime());
        multimediaInfo.setId(info.getId());
        multimediaInfo.setThumbUrl(info.getThumbUrl());
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", multimediaInfo);
        // The message id goes both inside the MessageEntity and as a separate "message_id" long.
        bundle.putLong("message_id", info.getId());
        // The play module's screen plays the message's cloud record.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation(getActivity());

    }

	@Override
	public void onResume() {
        // The adapter is refreshed on every return to the fragment, before the base class resumes.
        if (this.adapter != null) {
            ((VideoMessageAdapter) adapter).refresh();
        }
		super.onResume();
	}

	@Override
	protected void reloadData() {
		hideUnknownNew();
		loadVideoMessages();
	}

	@Override
	protected void loadMore() {
		loadMoreVideoMessages();
	}

	@Override
	protected BaseListAdapter<VideoMessage> createAdapter(ArrayList<VideoMessage> messages) {
		return new VideoMessageAdapter(
				R.layout.listitem_video_msg,
				messages, getActivity(), this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_videotap_message;
	}

	@Override
	protected void handleMessage(Message msg) {
		// msg.obj is cast unchecked to the loaded list. The first element's id is saved only when
		// the list is non-empty, while setData still runs for a null or empty list.
		@SuppressWarnings("unchecked")
		List<VideoMessage> messages = (List<VideoMessage>) msg.obj;
		if (messages != null && messages.size() != 0) {
			MessageHelper.saveTime(MessageCategory.MessageType.VideoMessage.name(),
					messages.get(0).getId(), getActivity());
		}
		adapter.setData(messages);
		((VideoMessageAdapter) adapter).refresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unknow_new_layout:
			hideUnknownNew();
			// reloadData also resets the count, so the banner is cleared before the reload
			// starts.
			reloadData();
			break;
        case R.id.dissmiss:
            // Dismiss only hides the banner and keeps unreadCount. If the count was 2, the next
            // increaseUnknownCount shows 3.
            unknownNewLayout.setVisibility(View.GONE);
            break;
		case R.id.lorreno_shop:
			openLorrenoShop();
			break;
		}
	}

	private void openLorrenoShop() {
		String shopWebsite = getShopWebsite();
		// The chosen shop address is passed through UrlManager before it is opened in the web
		// activity with sharing on.
		String url = UrlManager.getInstance().buildUrl(shopWebsite);
		Intent intent = new Intent(getActivity(), CommonWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("IS_SUPORT_SHARE", true);
		startActivity(intent);
	}

	// Picks the shop page that matches the server the app is bound to.
	private String getShopWebsite() {
		String website = BindService.getInstance().getServerAddress();
		// With no bound server address, the default shop page is used.
		if (TextUtils.isEmpty(website)) {
			return getResources().getString(R.string.lorreno_shop_website);
		}

		int id = R.string.lorreno_shop_website;
		// An address containing mainHost keeps the default page even if it also contains another
		// host. Otherwise funcHost is checked before dvlHost, and an address matching neither also
		// gets the default page.
		if (!website.contains(mainHost)) {
			if (website.contains(funcHost)) {
				id = R.string.lorreno_shop_website_func;
			} else if (website.contains(dvlHost)) {
				id = R.string.lorreno_shop_website_dvl;
			}
		}

		return getResources().getString(id);
	}


	@Override
	public void onSwipeDelete(int buttonID, int checkedCount, int position) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		// Unlike onItemClick, position is used here directly as an adapter index, with no header
		// offset.
		deleteVideoMessage(adapter.getItem(position));
		Statistics.statistics(getActivity(), "message_alarmMessage_deleteAll",
				"message_alarmMessage_deleteAll");
	}

	private void deleteVideoMessage(VideoMessage message) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		// The delete API takes a list of ids, so the single message is wrapped in a one-element
		// list.
		List<Long> videoMessages = new ArrayList<>();
		videoMessages.add(message.getId());
		apiManager.deleteMessagesAsync(videoMessages, new VideoMessageDeleteHandler(this, message));
	}

	/** Takes a deleted video message off the list once the cloud has deleted it, else says it failed. */
	private static class VideoMessageDeleteHandler extends Handler {
		/**
		 * The handler keeps the fragment and the message to remove, so the result can be applied
		 * to the same list entry.
		 */
		private final PushVideoMessageFragment fragment;
		private final VideoMessage message;

		VideoMessageDeleteHandler(PushVideoMessageFragment fragment, VideoMessage message) {
			this.fragment = fragment;
			this.message = message;
		}

		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after the fragment is detached is dropped, so no dialog or
			// adapter call is made on a detached fragment.
			if (!fragment.isAdded()) {
				return;
			}
			fragment.dissmissProgressDialog();
			// Only what == 1 together with obj equal to Boolean.TRUE counts as success. The
			// message is then removed from the adapter's data list by equality. Any other result
			// shows the failure toast.
			if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
				fragment.adapter.getData().remove(message);
				fragment.adapter.notifyDataSetChanged();
			} else {
				fragment.toast(R.string.message_module_message_delete_failed);
			}
		}
	}
}
