/*
 * Lists system messages in a pull-to-refresh list that is loaded once the view is created, with
 * more pages fetched only by pulling at the bottom. Refresh and load-more each reuse one lazily
 * created Handler passed to the inherited apiManager. handleMessage replaces the adapter's data
 * with the delivered list. Tapping an item opens the message either in a native detail screen or,
 * when it has a URL, in a web page.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.lc.messagecenter.adapter.SystemMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseMessageFragment<SystemMessage>
		implements AdapterView.OnItemClickListener {

	private Handler refreshCallback;
	private Handler loadMoreCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setUpAdapter();
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadMessages();
	}

	private void setUpAdapter() {
	}

	private void initViews(View rootView) {
		initListView(rootView);
	}

	private void initListView(View rootView) {
		// PULL_FROM_END allows only the bottom pull, which runs loadMore; there is no pull-down
		// refresh from the top.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		ListView listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);

		listView.setDivider(getResources().getDrawable(R.drawable.message_system_list_item_divider));
		listView.setDividerHeight(1);
	}

	private void loadMessages() {
		// The handler is created once and reused by every refresh, including those from
		// reloadData.
		if (refreshCallback == null) {
			refreshCallback = new SystemMessageLoadHandler(this);
		}
		apiManager.refreshSystemMessages(refreshCallback);
	}

	private void loadMoreMessages() {
		if (loadMoreCallback == null) {
			loadMoreCallback = new SystemMessageLoadMoreHandler(this);
		}
		apiManager.loadMoreSystemMessages(loadMoreCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Offset by one for the header row that the refreshable ListView puts at position 0.
		SystemMessage message = adapter.getItem(position - 1);
		Intent intent = new Intent();
        // A message with no URL goes to DetailActivity, marked as a system-message detail and
        // carried under SystemMessageContentFragment's key. A message with a URL opens that URL in
        // CommonWebActivity instead.
        if(TextUtils.isEmpty(message.getUrl())) {
            intent.setClass(getActivity(), DetailActivity.class);
            intent.putExtra("system_message_detail", true);
            intent.putExtra(SystemMessageContentFragment.EXTRA_MESSAGE, message);
        }
        else {
            intent.setClass(getActivity(), CommonWebActivity.class);
            intent.putExtra("url", message.getUrl());
        }
		startActivity(intent);
	}

	@Override
	protected void reloadData() {
		loadMessages();
	}

	@Override
	protected void loadMore() {
		loadMoreMessages();
	}

	@Override
	protected BaseListAdapter<SystemMessage> createAdapter(ArrayList<SystemMessage> messages) {
		return new SystemMessageAdapter(R.layout.listitem_sys_msg,
                messages, getActivity());
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void handleMessage(Message msg) {
		// The delivered list replaces the adapter's whole data set rather than being appended to
		// it.
		adapter.setData((List<SystemMessage>) msg.obj);
		adapter.notifyDataSetChanged();
	}
}
