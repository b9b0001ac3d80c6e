/*
 * Hosts the discovery tab: a pull-to-refresh page with an image banner of recommended live items
 * above a two-tab pager of live lists (the ongoing tab and the history tab). On view creation it
 * shows a progress dialog and loads recommendations from cache first, then chains a network fetch.
 * Both results rebuild imgUrls, which feeds the banner through loadBanner. Pulling to refresh
 * refetches the banner and posts a refresh event for the tab lists. The spinner and the dialog are
 * cleared only when a refresh-finished event comes back on the second event engine.
 */
package com.mm.android.lc.discovery;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.entity.LiveInfo;
import com.android.business.discovery.DiscoveryModule;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mediaplaymodule.MediaPlayActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, refresh, banner-click and banner-adapter listener, so all of those
 * callbacks share the fields below.
 */
public class DiscoveryFragment extends BaseFragment implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView>,
		XBanner.OnItemClickListener, XBanner.XBannerAdapter {

	/**
	 * Pager positions; they match the order in which initTabFragments adds the two tab fragments.
	 */
	private static final int INDEX_LIVE_BEING = 0;
	private static final int INDEX_LIVE_HISTORY = 1;
	private View mLiveBeingCursorIv;
	/**
	 * Changed only in onPageSelected. It supplies the cursor animation's start position and
	 * selects the LiveType for "more" and refresh.
	 */
	private int mCurTabIndex;
	XBanner mXBanner;
	TextView mLiveMenuBeingTv;
	TextView mLiveMenuHistoryTv;
	private TextView mLiveMenuMoreTv;
	private DiscoveryViewPager mLiveViewPager;
	private TabPagerAdapter mLiveViewPagerAdapter;
	private List<Fragment> mFragments;
	/**
	 * Holds either Integer drawable ids or String picture URLs, and loadBanner branches on the
	 * runtime type. Each result replaces the list, and its positions match mRecommendList.
	 */
	ArrayList<Object> imgUrls;

	List<LiveInfo> mRecommendList;
	PullToRefreshScrollView mPullToRefreshViewGroup;
	private BusinessHandler mGetRecommendHandler;
	private BusinessHandler mGetRecommendFromCacheHandler;

	private EventEngine mRefreshEventEngine;
	private EventEngine mRefreshFinishedEventEngine;
	/**
	 * Runs when the tab side reports a finished refresh. It ends the pull-to-refresh spinner and
	 * also dismisses the progress dialog opened in onViewCreated.
	 */
	private EventHandler mEventHandler = new EventHandler() {

		@Override
		public void handleEventOnUiThread(Event event) {
			switch (event.getEventId()) {
				case R.id.discovery_refresh_activity_finished:
					mPullToRefreshViewGroup.onRefreshComplete();
					dissmissProgressDialog();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Engines are looked up by name. Registering here is paired with unregistering in
		// onDestroy, so the handler is not called after the fragment is destroyed.
		mRefreshEventEngine = EventEngine.getEventEngine("REFRESH_ACTIVITY");
		mRefreshFinishedEventEngine = EventEngine.getEventEngine("REFRESH_ACTIVITY_FINISHED");
		mRefreshFinishedEventEngine.register(mEventHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRefreshFinishedEventEngine.unregister(mEventHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discovery_tab,
				container, false);
		initViewElement(view);
		return view;
	}

	private void initViewElement(View view) {
		initTitle(view);
		initView(view);
	}

	private void initTitle(View v) {
		CommonTitle titleBar = (CommonTitle) v
				.findViewById(R.id.title);
		// Shows only the title string; the two zero arguments are passed as they stand.
		titleBar.initView(0, 0, R.string.main_discovery);
	}

	/**
	 * Resizes the cursor view's width, called after a tab-switch animation ends so the cursor
	 * matches the chosen label.
	 */
	final void setCursorSize(int width) {
		ViewGroup.LayoutParams params = mLiveBeingCursorIv.getLayoutParams();
		params.width = width;
		mLiveBeingCursorIv.setLayoutParams(params);
	}

	/**
	 * Banner must exist before initTabFragments, which reads the banner's layout height.
	 */
	private void initView(View v) {
		initRefrshView(v);
		initBanner(v);
		initTabFragments(v);
	}

	private void initRefrshView(View v) {
		mPullToRefreshViewGroup = (PullToRefreshScrollView) v
				.findViewById(R.id.lv_discovery_list);
		mPullToRefreshViewGroup.getRefreshableView().smoothScrollTo(0, 0);
		mPullToRefreshViewGroup.setOnRefreshListener(this);
	}

	private void initBanner(View v) {
		mXBanner = (XBanner) v.findViewById(R.id.banner_1);
		mXBanner.setOnItemClickListener(this);
		mXBanner.setmAdapter(this);
		imgUrls = new ArrayList<>();
		// Default drawable gives the banner one page to show before any recommendation data
		// arrives.
		imgUrls.add(R.drawable.live_banner_default);
		mXBanner.setData(imgUrls);
	}

	private void initTabFragments(View v) {
		mLiveMenuMoreTv = (TextView) v
				.findViewById(R.id.tv_live_menu_more);
		mLiveMenuBeingTv = (TextView) v
				.findViewById(R.id.tv_live_menu_being);
		mLiveMenuHistoryTv = (TextView) v
				.findViewById(R.id.tv_live_menu_history);
		mLiveMenuBeingTv.setOnClickListener(this);
		mLiveMenuHistoryTv.setOnClickListener(this);
		mLiveMenuMoreTv.setOnClickListener(this);
		// Index 0 matches the setCurrentItem(0) below, so the first tab label starts emphasized.
		initMenuNameSize(0);
		// 找到ViewPage
		mLiveViewPager = (DiscoveryViewPager) v.findViewById(R.id.viewPager);
		mLiveBeingCursorIv = v.findViewById(R.id.iv_being_cursor);

		// 创建Fragment，并初始化ViewPage的Adapter
		mFragments = new ArrayList<Fragment>();
		// Each tab fragment learns which list to show from its LiveType argument under
		// "DISCOVERY_LIVE_TYPE".
		Fragment fragmentBeing = new DiscoveryTabFragment();
		Bundle args = new Bundle();
		args.putSerializable("DISCOVERY_LIVE_TYPE", LiveInfo.LiveType.Being);
		fragmentBeing.setArguments(args);
		mFragments.add(fragmentBeing);

		Fragment fragmentHistory = new DiscoveryTabFragment();
		Bundle args1 = new Bundle();
		args1.putSerializable("DISCOVERY_LIVE_TYPE", LiveInfo.LiveType.History);
		fragmentHistory.setArguments(args1);
		mFragments.add(fragmentHistory);

		// Uses the child fragment manager because these pages are nested inside this fragment.
		mLiveViewPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments);
		mLiveViewPager.setAdapter(mLiveViewPagerAdapter);
		mLiveViewPager.setCurrentItem(0);
		// Constructing the listener here evaluates its resource-based fields once, while the
		// fragment is attached.
		mLiveViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		ViewGroup.LayoutParams p1 = mXBanner.getLayoutParams();
		ViewGroup.LayoutParams p2 = v.findViewById(R.id.layout_live_menu).getLayoutParams();
		// Passes the summed declared heights of the banner and the tab menu to the pager.
		mLiveViewPager.setRestHeight(p1.height + p2.height);
	}

	/**
	 * The selected tab label gets size 14 and the other gets 13.
	 */
	private void initMenuNameSize(int index) {
		if (index == 0) {
			mLiveMenuBeingTv.setTextSize(14);
			mLiveMenuHistoryTv.setTextSize(13);
		} else {
			mLiveMenuBeingTv.setTextSize(13);
			mLiveMenuHistoryTv.setTextSize(14);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Dialog stays up until the refresh-finished event arrives in mEventHandler.
		showProgressDialog(R.layout.common_progressdialog_layout);
		getRecommendFromCache();
	}

	/**
	 * Handler is built once and reused, and its result always ends by starting the network fetch,
	 * giving a cache-then-network sequence.
	 */
	private void getRecommendFromCache() {
		if (mGetRecommendFromCacheHandler == null) {
			mGetRecommendFromCacheHandler = new BusinessHandler(){
				@Override
				public void handleBusiness(Message msg) {
					// Drops results that arrive after the fragment is detached, since the code
					// below needs the activity and views.
					if (!isAdded() || getActivity() == null) {
						return;
					}
					LogHelper.debug("DiscoveryFragment", "********getRecommendListFromCache what:" + msg.what);
					if (msg.what == 1) {
						mRecommendList = (List<LiveInfo>) msg.obj;
						imgUrls = new ArrayList<>();
						if (mRecommendList != null && !mRecommendList.isEmpty()) {
							for (LiveInfo recommendInfo : mRecommendList) {
								// Null entries still add an element, so banner positions keep
								// lining up with mRecommendList for onItemClick.
								imgUrls.add(recommendInfo != null ? recommendInfo.getPictureUrl() : "");
							}
						} else {
							imgUrls.add(R.drawable.live_banner_default);
						}
						mXBanner.setData(imgUrls);
					} else {
						// On cache failure, existing banner data is kept; the default image is set
						// only when the banner has none.
						if (mXBanner.getData() == null) {
							imgUrls = new ArrayList<>();
							imgUrls.add(R.drawable.live_banner_default);
							mXBanner.setData(imgUrls);
						}
					}
					// Network refresh follows the cache result whether the cache read succeeded or
					// not.
					getRecommend();
				}
			};
		}
		DiscoveryModule.getInstance().getRecommendListFromCache(mGetRecommendFromCacheHandler);
	}

	/**
	 * Called on first load and on each pull to refresh. The handler is lazily created and shared
	 * between calls.
	 */
	final void getRecommend() {
		if (mGetRecommendHandler == null) {
			mGetRecommendHandler = new BusinessHandler() {
				@Override
				public void handleBusiness(Message msg) {
					if (!isAdded() || getActivity() == null) {
						return;
					}
					if (msg.what == 1) {
						mRecommendList = (List<LiveInfo>) msg.obj;
						imgUrls = new ArrayList<>();
						if (mRecommendList != null && !mRecommendList.isEmpty()) {
							for (LiveInfo recommendInfo : mRecommendList) {
								imgUrls.add(recommendInfo != null ? recommendInfo.getPictureUrl() : "");
							}
						} else {
							imgUrls.add(R.drawable.live_banner_default);
						}
						mXBanner.setData(imgUrls);
					} else {
						// A failed fetch leaves the banner as it was and shows the error text
						// looked up from arg1.
						toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
					}
				}
			};
		}
		DiscoveryModule.getInstance().getRecommendList(1, 5, mGetRecommendHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_live_menu_being:
				mLiveViewPager.setCurrentItem(INDEX_LIVE_BEING);
				break;
			case R.id.tv_live_menu_history:
				mLiveViewPager.setCurrentItem(INDEX_LIVE_HISTORY);
				break;
			case R.id.tv_live_menu_more:
				Intent intent = new Intent(getActivity(), LiveActivity.class);
				// Picks the LiveType constant one position after the current tab index, so this
				// depends on the enum's declaration order.
				intent.putExtra("DISCOVERY_LIVE_TYPE", LiveInfo.LiveType.values()[mCurTabIndex + 1]);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Bitmap is decoded only to read its width. Together with the offset this sets the per-tab
		 * step of the cursor.
		 */
		int	mBmpW	= BitmapFactory.decodeResource(getResources(), R.drawable.live_tab_choosed).getWidth();

		int	offset	= (int) getResources().getDimension(R.dimen.discovery_live_offset);

		/**
		 * One tab step in pixels; for example, a 60 px bitmap and a 20 px offset give 80, so
		 * moving from tab 0 to tab 1 animates x from 0 to 80.
		 */
		int	one		= offset + mBmpW;

		private MyOnPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int index) {
			// Starts from the old tab's position, which is why mCurTabIndex is updated only after
			// this line.
			Animation animation = new TranslateAnimation(one * mCurTabIndex, one * index, 0, 0);
			// Fill-after keeps the cursor at the end position instead of snapping back.
			animation.setFillAfter(true);
			animation.setDuration(200);
			mLiveBeingCursorIv.startAnimation(animation);

			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Chooses the cursor width from the label of the tab just selected.
					if (index == 0) {
						setCursorSize(mLiveMenuBeingTv.getWidth());
					} else {
						setCursorSize(mLiveMenuHistoryTv.getWidth());
					}
				}
			});
			mCurTabIndex = index;
			initMenuNameSize(index);
			// Asks the pager to lay out again after a page change.
			mLiveViewPager.requestLayout();
		}
	}

	/**
	 * Serves the fixed list of tab fragments built in initTabFragments.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			// Returns null when the list is null or empty.
			if (this.fragmentList != null) {
				if (!this.fragmentList.isEmpty()) {
					fragment = this.fragmentList.get(index);
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (this.fragmentList != null) {
				count = this.fragmentList.size();
			}
			return count;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles are used.
			CharSequence title = null;
			return title;
		}
	}

	@Override
	public void onItemClick(XBanner banner, int position) {
		// Ignores clicks with no matching recommendation, including a default-image page,
		// out-of-range positions and null entries.
		if (mRecommendList == null || mRecommendList.size() <= position || mRecommendList.get(position) == null) {
			return;
		}
		LiveInfo recommendInfo = mRecommendList.get(position);
		Intent intent = new Intent();
		// Activity items open the media player for that activity id, and Web items open the web
		// page with sharing enabled.
		if (recommendInfo.getType() == LiveInfo.ContentType.Activity) {
			Bundle args =  new Bundle();
			args.putLong("ACTIVITY_ID", recommendInfo.getActivityId());
			args.putBoolean("IS_DISCOVERY_DETAIL_BEING", true);
			intent.putExtras(args);
			intent.setClass(getActivity(), MediaPlayActivity.class);
		} else if (recommendInfo.getType() == LiveInfo.ContentType.Web){
			intent.setClass(getActivity(), CommonWebActivity.class);
			intent.putExtra("url", recommendInfo.getUrl());
			intent.putExtra("IS_SUPORT_SHARE", true);
		}
		((BaseFragmentActivity)getActivity()).startActivityForResultWithAnimation(intent, 20086);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Refetches the banner, then posts a refresh event carrying the current tab's LiveType.
		// The spinner stops only when the finished event returns.
		getRecommend();
		Event event = Event.obtain(R.id.discovery_refresh_activity);
		event.putSerializable("DISCOVERY_LIVE_TYPE", LiveInfo.LiveType.values()[mCurTabIndex + 1]);
		mRefreshEventEngine.post(event);
	}

	@Override
	public void loadBanner(XBanner banner, View view, int position) {
		// Nothing to show before the list exists; otherwise a String entry is loaded from the
		// network and an Integer entry is set as a drawable resource.
		if (imgUrls == null) {
			return;
		}
		if (imgUrls.get(position) instanceof String) {
			ImageLoader.getInstance().displayImage((String) imgUrls.get(position), (ImageView) view, getOptions());
		} else if (imgUrls.get(position) instanceof Integer) {
			((ImageView) view).setImageResource((Integer) imgUrls.get(position));
		}
	}

	/**
	 * Builds a new options object on each call. Loading, empty-URI and failure states all fall
	 * back to the default banner image.
	 */
	private DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.live_banner_default)
				.showImageForEmptyUri(R.drawable.live_banner_default)
				.showImageOnFail(R.drawable.live_banner_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}
}
