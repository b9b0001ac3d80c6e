/*
 * Fragment showing a grid of live entries for one LiveType, taken from its arguments and
 * defaulting to Being. Once the view exists it asks DiscoveryModule for cached entries and, after
 * that result, always runs a network refresh. A refresh_activity_start event on the
 * REFRESH_ACTIVITY engine with a matching type triggers another network refresh. Every network
 * result posts discovery_refresh_activity_finished on REFRESH_ACTIVITY_FINISHED. Each result
 * either replaces the adapter data or swaps the grid for an empty or no-network tip.
 */
package com.mm.android.lc.discovery;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.discovery.DiscoveryModule;
import com.android.business.entity.LiveInfo;
import com.android.business.entity.LiveInfo.LiveType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class DisciveryTabFragment extends BaseFragment {
	private EventEngine mRefreshEventEngine;
	EventEngine mRefreshFinishedEventEngine;
	private DiscoveryListAdapter mAdapter;
	/**
	 * Kept as Being unless the arguments carry DISCOVERY_LIVE_TYPE.
	 */
	LiveType mLiveType = LiveType.Being;
	private GridView mGridView;
	private TextView mTipView;
	private BusinessHandler mRefreshFromCacheHandler;
	private BusinessHandler mDownRefreshHandler;

	private void hindTipView() {
		this.mTipView.setVisibility(View.GONE);
		this.mGridView.setVisibility(View.VISIBLE);
	}

	private void initAdapter(List<LiveInfo> activities) {
		// Always starts empty; data arrives only through replaceData in updateAdapter.
		this.mAdapter = new DiscoveryListAdapter(2130903164,
				new ArrayList<LiveInfo>(), getActivity());
		this.mAdapter.setLiveType(this.mLiveType);
		this.mGridView.setAdapter(this.mAdapter);
	}

	private void initData() {
		Bundle args = getArguments();
		if ((args != null)
				&& (args.containsKey("DISCOVERY_LIVE_TYPE"))) {
			this.mLiveType = ((LiveType) args.getSerializable("DISCOVERY_LIVE_TYPE"));
		}
		this.mRefreshEventEngine = EventEngine.getEventEngine("REFRESH_ACTIVITY");
		// Registered here in onCreate and unregistered in onDestroy, so refresh events are
		// received for the fragment's whole life.
		this.mRefreshEventEngine.register(this.mEventHandler);
		this.mRefreshFinishedEventEngine = EventEngine
				.getEventEngine("REFRESH_ACTIVITY_FINISHED");
	}

	private LinearLayout onInflateView(LayoutInflater inflater) {
		return (LinearLayout) inflater.inflate(2130903167, null);
	}

	private void onInitViews(View view) {
		this.mGridView = ((GridView) view.findViewById(R.id.gridview));
		this.mTipView = ((TextView) view.findViewById(R.id.tv_discovery_null));
	}

	final void downRefresh(final LiveType liveType) {
		// The previous handler is cancelled and replaced before each request, so only the newest
		// handler is kept in the field.
		if (this.mDownRefreshHandler != null) {
			this.mDownRefreshHandler.cancle();
			this.mDownRefreshHandler = null;
		}
		this.mDownRefreshHandler = new BusinessHandler() {
			public void handleBusiness(Message msg) {
				onPullDownResult(msg, liveType);
				// Posted after every network result, success or failure.
				Event event = Event.obtain(R.id.discovery_refresh_activity_finished);
				mRefreshFinishedEventEngine.post(event);
			}
		};
		DiscoveryModule.getInstance().getActivities(liveType, this.mDownRefreshHandler);
	}

	final void onPullDownResult(Message msg, LiveType liveType) {
		// Results that arrive after the fragment is detached are dropped.
		if ((!(isAdded())) || (getActivity() == null)) {
			return;
		}
		if ((msg.what == 1) && (msg.arg1 == 0)) {
			updateAdapter(msg);
			hindTipView();
			return;
		}
		// Code 10003 is treated as "no data". The grid is cleared only for the Being type; for
		// other types the old data stays in the adapter while the empty tip hides the grid.
		if (msg.arg1 == 10003) {
			if ((this.mAdapter != null) && (liveType == LiveType.Being)) {
				this.mAdapter.clearData();
				this.mAdapter.notifyDataSetChanged();
			}
			showEmptyTipView();
			return;
		}
		// Other errors show a toast. The error tip replaces the grid only if nothing is displayed
		// yet; otherwise the existing entries stay visible.
		toast(ErrorCodeHelper.getErrorTip(msg.arg1, getActivity()));
		if ((this.mAdapter == null) || (this.mAdapter.getCount() == 0)) {
			showErrorTipView(ErrorCodeHelper.getErrorTipInt(msg.arg1, getActivity()));
			return;
		}
		hindTipView();
	}

	final void onRefreshFromCacheResult(Message msg) {
		if ((!(isAdded())) || (getActivity() == null)) {
			return;
		}
		if ((msg.what == 1) && (msg.arg1 == 0)) {
			updateAdapter(msg);
			hindTipView();
			return;
		}
		// Any cache failure shows the empty tip; the network refresh that always follows may
		// replace it.
		showEmptyTipView();
	}

	private void refreshFromCache(final LiveType liveType) {
		if (this.mRefreshFromCacheHandler != null) {
			this.mRefreshFromCacheHandler.cancle();
			this.mRefreshFromCacheHandler = null;
		}
		this.mRefreshFromCacheHandler = new BusinessHandler() {
			public void handleBusiness(Message msg) {
				LogHelper.debug("DiscoveryFragment",
						"********getActivitiesFromCache what:" + msg.what);
				onRefreshFromCacheResult(msg);
				// The network refresh is chained after the cache result, whatever that result was.
				downRefresh(liveType);
			}
		};
		DiscoveryModule.getInstance().getActivitiesFromCache(liveType, this.mRefreshFromCacheHandler);
	}

	private void showEmptyTipView() {
		this.mTipView.setVisibility(View.VISIBLE);
		this.mTipView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.nodata, 0, 0);
		this.mTipView.setText(R.string.no_activity);
		this.mGridView.setVisibility(View.GONE);
	}

	private void showErrorTipView(int tipResId) {
		this.mTipView.setVisibility(View.VISIBLE);
		// The text is always no_network, whatever tipResId is passed.
		this.mTipView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.no_network, 0, 0);
		this.mTipView.setText(R.string.no_network);
		this.mGridView.setVisibility(View.GONE);
	}

	private void updateAdapter(Message msg) {
		// msg.obj is used as the new list for the adapter.
		this.mAdapter.replaceData((List) msg.obj);
		this.mAdapter.notifyDataSetChanged();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = onInflateView(inflater);
		onInitViews(layout);
		return layout;
	}

	public void onDestroy() {
		super.onDestroy();
		this.mRefreshEventEngine.unregister(this.mEventHandler);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created only here, after onInitViews has set mGridView, and before the
		// first load, which writes into it.
		initAdapter(new ArrayList<LiveInfo>());
		refreshFromCache(this.mLiveType);
	}

	private EventHandler mEventHandler = new EventHandler() {
		@Override
		public void handleEventOnUiThread(Event event) {
			switch (event.getEventId()) {
			case R.id.refresh_activity_start:
				// Only events whose type matches this fragment's type start a refresh, so several
				// tabs can share one engine.
				if (event.containsKey("DISCOVERY_LIVE_TYPE") && (LiveType) event.getSerializable("DISCOVERY_LIVE_TYPE") == mLiveType) {
					downRefresh(mLiveType);
				}
				break;

			default:
				break;
			}

		}
	};
}
