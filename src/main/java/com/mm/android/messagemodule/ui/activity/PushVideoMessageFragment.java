package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CloudRequestResult;
import com.android.business.entity.MessageTypes;
import com.android.business.entity.VideoMessage;
import com.android.business.manager.MessageManager;
import com.android.business.service.BindService;
import com.android.business.url.UrlManager;
import com.example.dhcommonlib.util.Statistics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.lc.mediaplay.MediaPlayActivity;
import com.mm.android.lc.messagecenter.MessageCenterEvents;
import com.mm.android.lc.messagecenter.adapter.VideoMessageAdapter;
import com.mm.android.lc.sound.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cloud video messages for the device and channel given in its arguments. It also shows a
 * banner counting new messages that arrive while the list is open.
 */
public class PushVideoMessageFragment extends
		BaseMessageFragment<VideoMessage> implements View.OnClickListener,
		AdapterView.OnItemClickListener, ActionMenu.OnDeleteListener {

    private TextView unknownMessageNum;
	private View unknownNewLayout;
	private FrameLayout emptyView;
	private int unreadCount;
    private BusinessHandler videoCallback;
    private BusinessHandler moreVideoCallback;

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
		// Signals the message center when the fragment closes with an empty list; nothing is
		// posted when the adapter was never created.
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

    /**
     * Missing keys keep the "" defaults below, and those are still passed to the video message
     * requests.
     */
    private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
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
		// setDivider resets the divider height to the drawable's own height, so setDividerHeight
		// must come after the final setDivider.
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);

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
		// Callbacks are created once and reused for every refresh and load-more.
		if (videoCallback == null) {
			videoCallback = new VideoMessageLoadHandler(this);
		}
		MessageManager.getInstance().getVideoMessages(deviceSnCode, channelIndex, videoCallback);
	}

	@Override
	protected void showEmptyView() {
		// Pull is turned off while empty, so the empty state cannot be refreshed by pulling. The
		// error and list states turn it back on.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		nullMessageView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showErrorView(int taskId) {
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		super.showErrorView(taskId);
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
		MessageManager.getInstance().getMoreVideoMessages(deviceSnCode, channelIndex, moreVideoCallback);
	}

	private void hideUnknownNew() {
		setUnknownVisibility(View.GONE);
		unreadCount = 0;
	}

	/**
	 * Shows the banner with the running count, e.g. three events give 3.
	 */
	final void increaseUnknownCount() {
		unreadCount++;
		setUnknownVisibility(View.VISIBLE);
	}

	private void setUnknownVisibility(int visibility) {
		// getString needs an attached activity, so updates are dropped once the fragment is
		// detached or the activity is finishing.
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
        // List position 0 is not an adapter row, so position 1 maps to item 0.
        VideoMessage info = adapter.getItem(position - 1);
        CloudRequestResult multimediaInfo = new CloudRequestResult();
        multimediaInfo.setDeviceId(info.getDeviceId());
        multimediaInfo.setChannelId(info.getChannelId());
        multimediaInfo.setTime(info.getTime());
        multimediaInfo.setMessageId(info.getId());
        multimediaInfo.setThumbUrl(info.thumbUrl);
        ArrayList<String> files = new ArrayList<String>();
        files.add(info.recordPath);
        multimediaInfo.setFiles(files);
        ChannelInfo channelEntiy = new ChannelInfo();
        // The new ChannelInfo is discarded. The setters below write into the message's own channel
        // object.
        channelEntiy = info.channel;
        channelEntiy.setRecordPath(info.recordPath);
        channelEntiy.setChannelId(info.getChannelId());
        channelEntiy.setDeviceId(info.getDeviceId());
        channelEntiy.setSourceType(ChannelInfo.MessageSourceType.CloudVideoMsg);
        channelEntiy.setStorageType(ChannelInfo.StorageType.PublicCloud);
        Intent intent = new Intent();
        intent.putExtra("IS_MESSAGE_PLAY_BACK", true);
        intent.putExtra("is_message_switch_support", false);
        intent.putExtra("MESSAGE_INFO", multimediaInfo);
        intent.putExtra("message_id", info.getId());

        // The record item is passed only when the channel has a non-zero record time.
        if (channelEntiy.getRecordTime() != 0L) {
            intent.putExtra("MediaPlayBackRecordItem", channelEntiy);
        }

        intent.setClass(getActivity(), MediaPlayActivity.class);
        startActivity(intent);

    }

	@Override
	public void onResume() {
        // Refreshes the existing rows on every return to the fragment, before the base class
        // resumes.
        if (this.adapter != null) {
            ((VideoMessageAdapter) adapter).refresh();
        }
		super.onResume();
	}

	@Override
	protected void loadFirstPage() {
		hideUnknownNew();
		loadVideoMessages();
	}

	@Override
	protected void loadNextPage() {
		loadMoreVideoMessages();
	}

	@Override
	protected ActionMenu<VideoMessage> createAdapter(ArrayList<VideoMessage> messages) {
		return new VideoMessageAdapter(
				R.layout.listitem_video_msg,
				messages, getActivity(), this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_videotap_message;
	}

	@Override
	protected void fillData(Message msg) {
		@SuppressWarnings("unchecked")
		List<VideoMessage> messages = (List<VideoMessage>) msg.obj;
		if (messages != null && messages.size() != 0) {
			// The first entry's id is stored as the latest video message id. A null or empty list
			// stores nothing but still replaces the adapter's list.
			DateUtils.saveLong(MessageTypes.MessageType.VideoMsg.name(),
					messages.get(0).getId());
		}
		adapter.setList(messages);
		((VideoMessageAdapter) adapter).refresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unknow_new_layout:
			hideUnknownNew();
			updateNetworkStatus();
			// loadFirstPage also resets the count, so the banner is cleared before the reload
			// starts.
			loadFirstPage();
			break;
        case R.id.dissmiss:
            // Only hides the banner and keeps unreadCount, so the next new message shows the
            // accumulated count.
            unknownNewLayout.setVisibility(View.GONE);
            break;
		case R.id.lorreno_shop:
			openLorrenoShop();
			break;
		}
	}

	private void openLorrenoShop() {
		String shopWebsite = getShopWebsite();
		String url = UrlManager.getInstance().buildUrl(shopWebsite);
		Intent intent = new Intent(getActivity(), CommonWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("IS_SUPORT_SHARE", true);
		startActivity(intent);
	}

	// Picks the shop page that matches the server the app is bound to.
	private String getShopWebsite() {
		String website = BindService.getInstance().getServerAddress();
		// With no server address, the default shop page is used.
		if (TextUtils.isEmpty(website)) {
			return getResources().getString(R.string.lorreno_shop_website);
		}

		int id = R.string.lorreno_shop_website;
		// A match on mainHost keeps the default even if another host also appears in the address.
		// funcHost is tested before dvlHost, and an address matching none keeps the default.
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
	public void onDelete(int buttonID, int checkedCount, int position) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		deleteVideoMessage(adapter.getItem(position));
		Statistics.statistics(getActivity(), "message_alarmMessage_deleteAll",
				"message_alarmMessage_deleteAll");
	}

	private void deleteVideoMessage(VideoMessage message) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		List<Long> videoMessages = new ArrayList<>();
		videoMessages.add(message.getId());
		// The request takes a list of ids; here it always holds exactly one.
		MessageManager.getInstance().deleteVideoMessages(videoMessages, new VideoMessageDeleteHandler(this, message));
	}
}
