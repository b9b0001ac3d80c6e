/*
 * Shows a two-column pull-to-refresh grid of live entries of one type, filled first from a cache
 * and then from the network. onViewCreated asks DiscoveryModule for cached activities. That
 * handler renders what came back, shows a progress dialog and then chains into downRefresh.
 * Pulling down runs downRefresh again, and pulling up asks for more via loadMoreActivities. Each
 * reply is a Message read through what, arg1 and obj. Each result path creates the one adapter
 * lazily, replaces its data, and switches a single tip TextView between the empty tip, the error
 * tip and hidden.
 */
package com.mm.android.lc.discovery;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.business.entity.LiveInfo;
import com.android.business.discovery.DiscoveryModule;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.mobilecommon.error.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class LiveBeingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>, CommonTitle.OnTitleClickListener {

	private BusinessHandler mRefreshFromCacheHandler;
	private BusinessHandler mDownRefreshHandler;
	private BusinessHandler mUpRefreshHandler;

	private CommonTitle mTitleView;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mListView;
	private DiscoveryListAdapter mAdapter;
	private TextView mTipView;

	/**
	 * Defaults to Being, and onCreate may replace it from the intent extra. It picks the title and
	 * is passed to every DiscoveryModule request.
	 */
	private LiveInfo.LiveType mCurLiveType = LiveInfo.LiveType.Being;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras returns null when the intent has no extras, so containsKey then throws; the
		// catch finishes the host activity.
		try {
			Bundle data = getActivity().getIntent().getExtras();
			if (data.containsKey("DISCOVERY_LIVE_TYPE"))
				mCurLiveType = (LiveInfo.LiveType) data.getSerializable("DISCOVERY_LIVE_TYPE");
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().finish();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = onInflateView(inflater);
		onInitViews(view);
		return view;
	}

	private View onInflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_live_being, null);
		return view;
	}

	private void onInitViews(View view) {
		initTitle(view);
		mTipView = (TextView) view.findViewById(R.id.tv_discovery_null);
		initListView(view);
	}

	private void initTitle(View view) {
		mTitleView = (CommonTitle) view.findViewById(R.id.title);
		mTitleView.initView(R.drawable.common_title_back, 0,
				mCurLiveType == LiveInfo.LiveType.Being ? R.string.discovery_live_being : R.string.discovery_live_history);
		mTitleView.setOnTitleClickListener(this);
	}

	private void initListView(View view) {
		mPullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.live_being_listview);
		mListView = mPullToRefreshGridView.getRefreshableView();
		// BOTH enables pull-down, which routes to downRefresh, and pull-up, which routes to
		// upRefresh.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshGridView.setOnRefreshListener(this);

		mListView.setStretchMode(GridView.STRETCH_SPACING);
		float mScale = getActivity().getResources().getDisplayMetrics().density;
		// Half the screen width after subtracting 10dp of spacing; for example 1080 px at density
		// 3 gives (1080 - 30) / 2 = 525 px per column.
		int columnWidth = (int) ((getActivity().getResources().getDisplayMetrics().widthPixels - 10 * mScale) / 2);
		mListView.setColumnWidth(columnWidth);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshFromCache();
	}

	private void refreshFromCache() {
		// Cancels a still-pending cache request so its late reply cannot render or start a second
		// network refresh.
		if(mRefreshFromCacheHandler != null) {
			mRefreshFromCacheHandler.cancle();
			mRefreshFromCacheHandler = null;
		}
		mRefreshFromCacheHandler = new BusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				LogHelper.debug("DiscoveryFragment",
						"********getActivitiesFromCache what:" + msg.what);
				onRefreshFromCacheResult(msg);
				// Whatever the cache returned, the network refresh always follows; the dialog
				// opened here is dismissed at the end of onPullDownResult.
				showProgressDialog(R.layout.common_progressdialog_layout);
				downRefresh();
			}
		};
		DiscoveryModule.getInstance().getActivitiesFromCache(mCurLiveType, mRefreshFromCacheHandler);
	}

	final void downRefresh() {
		// Created once and reused for every pull-down, unlike the cache handler, which is rebuilt
		// on each call.
		if(mDownRefreshHandler == null) {
			mDownRefreshHandler = new BusinessHandler() {

				@Override
				public void handleBusiness(Message msg) {
					onPullDownResult(msg);
				}
			};
		}
		DiscoveryModule.getInstance().getActivities(mCurLiveType, mDownRefreshHandler);
	}

	private void upRefresh() {
		if(mUpRefreshHandler == null) {
			mUpRefreshHandler = new BusinessHandler() {

				@Override
				public void handleBusiness(Message msg) {
					onPullUpResult(msg);
				}
			};
		}
		DiscoveryModule.getInstance().loadMoreActivities(mCurLiveType, mUpRefreshHandler);
	}

	final void onRefreshFromCacheResult(Message msg) {
		// Replies can arrive after the fragment is detached, when getActivity is null and the
		// views must not be touched.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		if(msg.what == 1 && msg.arg1 == 0) {
			if(mAdapter == null) {
				// The copy only seeds the new adapter; updateAdapter right after replaces its data
				// with msg.obj anyway.
				ArrayList<LiveInfo> listData = new ArrayList<LiveInfo>((ArrayList<LiveInfo>) msg.obj);
				mAdapter = initAdapter(listData);
				mPullToRefreshGridView.setAdapter(mAdapter);
			}
			updateAdapter(msg);
			hindTipView();
		} else {
			showEmptyTipView();
		}
		mPullToRefreshGridView.setVisibility(View.VISIBLE);
	}

	final void onPullUpResult(Message msg) {
		if (!isAdded() || getActivity() == null) {
			return;
		}
		mPullToRefreshGridView.onRefreshComplete();
		// Unlike the cache and pull-down paths, pull-up treats what == 1 as success without
		// checking arg1.
		if (msg.what == 1) {
			if(mAdapter == null) {
				ArrayList<LiveInfo> listData = new ArrayList<LiveInfo>((ArrayList<LiveInfo>) msg.obj);
				mAdapter = initAdapter(listData);
				mPullToRefreshGridView.setAdapter(mAdapter);
			}
			updateAdapter(msg);
			hindTipView();
		} else {
			// 10003: the server has no (more) data to return
			if (msg.arg1 != 10003) {
				toast(ErrorMessages.getErrorStringId(msg.arg1, getActivity()));
			} else {
				toast(R.string.discovery_live_activity_no_more);
				// The empty tip appears only when nothing is on screen; otherwise existing items
				// stay and only the toast shows.
				if (mAdapter == null || mAdapter.getCount() == 0) {
					showEmptyTipView();
				}
			}
		}
	}

	final void onPullDownResult(Message msg) {
		if (!isAdded() || getActivity() == null) {
			return;
		}
		mPullToRefreshGridView.onRefreshComplete();
		if (msg.what == 1 && msg.arg1 == 0) {
			if(mAdapter == null) {
				ArrayList<LiveInfo> listData = new ArrayList<LiveInfo>((ArrayList<LiveInfo>) msg.obj);
				mAdapter = initAdapter(listData);
				mPullToRefreshGridView.setAdapter(mAdapter);
			}
			updateAdapter(msg);

			hindTipView();
		} else {
			// On pull-down, 10003 clears whatever the adapter held so stale entries do not remain
			// under the empty tip.
			if (msg.arg1 == 10003) {
				if (mAdapter != null) {
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
				}
				showEmptyTipView();
			} else {
				toast(ErrorMessages.getErrorStringId(msg.arg1, getActivity()));
				// The error tip replaces the grid only when it is empty; with items present the
				// old data stays visible and only the toast reports the failure.
				if (mAdapter == null || mAdapter.getCount() == 0) {
					showErrorTipView(ErrorMessages.getErrorStringId(msg.arg1, getActivity()));
				} else {
					hindTipView();
				}
			}
		}
		// Runs on every pull-down reply, including user pulls where no dialog was opened.
		dissmissProgressDialog();
		mPullToRefreshGridView.setVisibility(View.VISIBLE);
	}

	private DiscoveryListAdapter initAdapter(ArrayList<LiveInfo> list) {
		DiscoveryListAdapter adapter = new DiscoveryListAdapter(R.layout.discovery_list_item, list, getActivity());
		adapter.setLiveType(mCurLiveType);
		return adapter;
	}

	protected void showEmptyTipView() {
		mTipView.setVisibility(View.VISIBLE);
		mTipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.live_icon_nolive, 0, 0);
		mTipView.setText(R.string.discovery_live_null);
	}

	private void showErrorTipView(int errormsg) {
		mTipView.setVisibility(View.VISIBLE);
		mTipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.common_defaultpage_nonetwork, 0, 0);
		// The generic network-unusual message is swapped for a discovery-specific one; other error
		// strings are shown as given.
		mTipView.setText(errormsg == R.string.common_tip_network_unusual ? R.string.discovery_live_nonetwork : errormsg);
	}

	private void hindTipView() {
		mTipView.setVisibility(View.GONE);
	}

	private void updateAdapter(Message msg) {
		// Assumes mAdapter exists, which every caller ensures by creating it just before.
		mAdapter.replaceData((List<LiveInfo>) msg.obj);
		mAdapter.notifyDataSetChanged();
		mListView.smoothScrollBy(1, 10);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		downRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		upRefresh();
	}

	@Override
	public void onCommonTitleClick(int buttonId) {
		switch (buttonId) {
			// Id 0 finishes the host activity; every other id is ignored.
			case 0:
				getActivity().finish();
				break;
			default:
				break;
		}
	}
}
