/*
 * Shows the detail screen of one discovery activity: a single live video window above a ViewPager
 * of tab pages, with portrait and landscape toolbars and a share button. onCreate reads the
 * activity id and registers with the "Live_Switch" event engine. onViewCreated shows a progress
 * dialog and asks DiscoveryModule for the activity detail. setupPager, loadChannelStream,
 * playChannel and updateTitleInfo are not called inside this class, and all of them read
 * discoveryActivity and channelIndex, so those fields must be set first. Playback always goes
 * through player 0 and checkNetworkAndPlay, and toolbar visibility is tracked in controlsVisible
 * and hidden again by a delayed handler message 0.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DiscoveryActivityInfo;
import com.android.business.entity.LiveTabInfo;
import com.android.business.entity.StreamInfo;
import com.android.business.module.DiscoveryModule;
import com.example.dhcommonlib.util.NetworkUtil;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonSubTitle;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.discovery.CommentFragment;
import com.mm.android.lc.discovery.LiveTabFragment;
import com.mm.android.lc.discovery.SummaryFragment;
import com.mm.android.lc.mediaplay.ui.HorizontalLiveToolBar;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VerticalLiveToolBar;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.controller.PauseController;
import com.mm.android.lc.mediaplay.videoview.controller.PlayController;
import com.mm.android.lc.mediaplay.videoview.controller.RecordStopHelper;
import com.mm.android.lc.mediaplay.videoview.controller.SoundController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.LivePlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayParams;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.ui.SharePasswordDialog;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.uc.IWindowListener;

import java.util.ArrayList;
import java.util.List;

public class MediaDiscoveryDetailFragment extends MediaPlayBaseFragment
		implements View.OnClickListener, CommonSubTitle.OnTitleSubClickListener,
		ToolBarListener, VideoWindowListener,
		PlayWindowListener
{
	MutilVideoView multiVideoView;
	private CommonSubTitle subTitle;
	private ViewPager viewPager;
	private ImageView cursorView;
	private LinearLayout tabIndicator;
	private LinearLayout tabCursor;
	/**
	 * Left inset in pixels that centres the cursor image inside one tab's share of the screen
	 * width; set by createCursor.
	 */
	private int cursorOffset = 0;
	private int cursorWidth;
	private int normalTabColor;
	private int selectedTabColor;
	/**
	 * Index of the last selected page, used as the start point of the next cursor animation.
	 */
	private int currentPage = 0;
	/**
	 * Number of pages: one more than the live tab count, capped at 4.
	 */
	private int tabCount;
	private EventEngine liveSwitchEngine;
	EventEngine playTimesEngine;
	private List<Fragment> pageFragments;
	private List<TextView> tabViews;
	private Handler uiHandler;
	PlayController videoController;
	private Controller pauseController;
	private SoundController playController;
	RecordStopHelper destroyController;
	/**
	 * Registered with liveSwitchEngine in onCreate and unregistered in onDestroy, so it stays
	 * registered across view re-creation.
	 */
	private EventHandler liveSwitchHandler = new LiveSwitchEventHandler(this);
	private List<LiveTabInfo> liveTabs;
	/**
	 * Both result handlers are created on first use and then reused for every later request.
	 */
	private BusinessHandler detailCallback;
	private BusinessHandler streamCallback;
	/**
	 * True between showControls and hideControls; toggleControls uses it to choose which one to
	 * run.
	 */
	private boolean controlsVisible;

	VerticalLiveToolBar verticalToolBar;

	HorizontalLiveToolBar horizontalToolBar;
    private RelativeLayout landscapeTopToolbar;
    private LinearLayout landscapeRightToolbar;
    private ImageView landscapeLockButton;
    private ImageView landscapeBackButton;
    private TextView landscapeTitle;
    private TextView landscapeSubTitle;
    /**
     * Passed into the PlayParams of each player built in playChannel.
     */
    int splitMode = 1;
    /**
     * 1 selects the main stream and 0 the assist stream; playChannel overwrites it when a channel
     * has exactly one stream.
     */
    int mainStreamFlag = 1;
    /**
     * Index into discoveryActivity.getChannels(), shared by playChannel, loadChannelStream and
     * updateTitleInfo.
     */
    int channelIndex = 0;
    DiscoveryActivityInfo discoveryActivity;
    /**
     * Stays 0 when the arguments carry no "ACTIVITY_ID", and that 0 is still sent in loadDetail.
     */
    private long activityId;
    /**
     * Set both from the new configuration and by enterLandscape, so it can change before the
     * rotation actually happens.
     */
    private boolean isLandscape = false;
    /**
     * Built on the first share and then refilled with new values, so only one dialog instance
     * exists.
     */
    private SharePasswordDialog shareDialog;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler must exist before showControls or onToolBarAction post the delayed hide
		// message.
		uiHandler = new HideControlsHandler(this);
		initEngines();
	}

	private void initEngines()
	{
		Bundle mBundle = getArguments();
		// Without arguments or the key, activityId keeps its default of 0.
		if ((mBundle != null) && (mBundle.containsKey("ACTIVITY_ID")))
		{
			activityId = mBundle.getLong("ACTIVITY_ID");
		}

		liveSwitchEngine = EventEngine.getEventEngine("Live_Switch");
		liveSwitchEngine.register(this.liveSwitchHandler);
		playTimesEngine = EventEngine.getEventEngine("Update_Play_Times");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView()
	{
		// destroyController is assigned only in initVideoView, so that method must have run before
		// the view is destroyed; the helper runs before the base class tears the view down.
		destroyController.execute(getPlayerManager2());
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		liveSwitchEngine.unregister(this.liveSwitchHandler);
	}

	@Override
	protected void initViews(View view)
	{
		initChildViews(view);
	}

	@Override
	protected CommonTitle createCommonTitle(View view)
	{
		this.subTitle = ((CommonSubTitle) view.findViewById(R.id.common_title));
		// The base class gets no CommonTitle; the real title widget is kept in subTitle and set up
		// in setupTitle, which ignores its parameter.
		return null;
	}

	@Override
	protected void setupTitle(CommonTitle title) {
		this.subTitle.setTitleLeft(R.drawable.common_title_back);
		this.subTitle.setTitleRight(R.drawable.live_icon_share);
		this.subTitle.setOnTitleSubClickListener(this);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fragment_discovery_detail_layout, null);
		return contentView;
	}

	@Override
	protected VideoView createVideoView(View view)
	{
		return (VideoView) view.findViewById(R.id.video_view);
	}

	@Override
	protected void initVideoView(VideoView videoView)
	{
		// The layout's video view must be a MutilVideoView, or this cast throws.
		this.multiVideoView = ((MutilVideoView) videoView);
		this.multiVideoView.setBitRateShow(false);
		this.multiVideoView.getPlayWindow().hideToolbar(0, 8);
		this.multiVideoView.setSplitMode(1);
		this.multiVideoView.setWindowValue(0, R.drawable.common_defaultcover_big);
		this.multiVideoView.setListener(this);
		// Only the PlayController is registered with the player manager; the pause, sound and
		// record-stop controllers are run directly with execute on a player.
		videoController = new PlayController();
		videoController.setListener(new VideoPlayListener(this));
		getPlayerManager2().addController(videoController);
		pauseController = new PauseController();
		playController = new SoundController();
		playController.setListener(new SoundStateListener(this));
		destroyController = new RecordStopHelper();
		destroyController.setListener(new RecordStopListener(this));
	}

	private void applyPlayerSource(LivePlayInfo info)
	{
		// A null info is ignored; otherwise the window shows the cover URL, or the default cover
		// when the URL is empty.
		if (info != null)
		{
			String coverUrl = info.getCoverUrl();
			if (TextUtils.isEmpty(coverUrl))
			{
				this.multiVideoView.setWindowValue(info.getWindowIndex(),
						R.drawable.common_defaultcover_big);
			}
			else
			{
				this.multiVideoView.setWindowFile(info.getWindowIndex(), coverUrl);
			}
		}
	}

	private void initChildViews(View view)
	{
		// Colours are read before the tabs are built, because createTabs calls updateTabColors at
		// its end.
		selectedTabColor = getResources().getColor(R.color.discovery_tab_title_pressed_color);
		normalTabColor = getResources().getColor(R.color.discovery_tab_title_normal_color);
		initToolBars(view);
		initTabViews(view);
	}

	private void initToolBars(View view)
	{
		verticalToolBar = ((VerticalLiveToolBar) view.findViewById(R.id.discovery_live_vertical_live_tool_bar));
		verticalToolBar.setToolBarListener(this);
		verticalToolBar.setSound(1);
		verticalToolBar.setSoundEnabled(false);
		verticalToolBar.setDefinitionEnabled(false);
		horizontalToolBar = ((HorizontalLiveToolBar) view.findViewById(R.id.discovery_live_landscape_bottom_toolbar_layout));
		horizontalToolBar.setToolBarControl(this);
		horizontalToolBar.setSound(1);
		horizontalToolBar.setSoundEnabled(false);
		horizontalToolBar.setDefinitionEnabled(false);
		landscapeTopToolbar = ((RelativeLayout) view.findViewById(R.id.discovery_live_landscape_top_toolbar_layout));
		landscapeTitle = ((TextView) view.findViewById(R.id.tv_landscape_title));
		landscapeSubTitle = ((TextView) view
				.findViewById(R.id.tv_landscape_sub_title));
		landscapeSubTitle.setVisibility(View.VISIBLE);
		landscapeBackButton = ((ImageView) view.findViewById(R.id.iv_landscape_live_back));
		landscapeBackButton.setOnClickListener(this);
		landscapeRightToolbar = ((LinearLayout) view.findViewById(R.id.discovery_live_landscape_right_toolbar_layout));
		landscapeLockButton = ((ImageView) view.findViewById(R.id.iv_landscape_lock));
		landscapeLockButton.setOnClickListener(this);
	}

	private void initTabViews(View view)
	{
		viewPager = ((ViewPager) view.findViewById(R.id.viewPager));
		tabIndicator = ((LinearLayout) view.findViewById(R.id.ll_tab_indicator));
		tabCursor = ((LinearLayout) view.findViewById(R.id.ll_tab_cursor));
	}

	/**
	 * Builds pages, tab labels and the cursor from the activity's live tabs. With 2 live tabs,
	 * tabCount is 3; with 5 live tabs, it is capped at 4. Nothing is built while the activity or
	 * its tab list is null.
	 */
	final void setupPager()
	{
		if (discoveryActivity != null)
		{
			liveTabs = discoveryActivity.getLiveTabs();
			if (liveTabs != null)
			{
				if (liveTabs.size() <= 3)
				{
					tabCount = (1 + liveTabs.size());
				}
				else
				{
					tabCount = 4;
				}
				// Order matters: createTabs reads liveTabs and the colours, and createCursor must
				// set cursorOffset and cursorWidth before the page listener below is built,
				// because that listener captures both values when it is created.
				createFragments();
				createTabs();
				createCursor();
				viewPager.setAdapter(new DiscoveryPagerAdapter(
						getChildFragmentManager(), pageFragments));
			    viewPager.setCurrentItem(0);
			    viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private TextView createTabView(String title)
	{
		TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_live_tab_name, null);
		tabView.setText(title);
		return tabView;
	}

	private void addTabView(TextView text)
	{
		// -1 is MATCH_PARENT, weight 1 gives each tab an equal share of the row, and gravity 17 is
		// Gravity.CENTER.
		LinearLayout.LayoutParams usableParams = new LinearLayout.LayoutParams(-1, -1);
		usableParams.weight = 1.0F;
		usableParams.gravity = 17;
		this.tabIndicator.addView(text, usableParams);
	}

	/**
	 * Page 0 is always a SummaryFragment and the last page a CommentFragment; the pages in between
	 * are LiveTabFragments. With an empty tab list tabCount is 1, and the single page is a
	 * SummaryFragment because i == 0 is tested first.
	 */
	private void createFragments()
	{
		pageFragments = new ArrayList();
		for (int i = 0; i < tabCount; i++)
		{
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			// Every page gets the whole activity plus its own page index under
			// "discovery_live_tab_index".
			bundle.putSerializable("discovery_activity", discoveryActivity);
			if (i == 0)
			{
				fragment = new SummaryFragment();
			}
			else if (i == -1 + tabCount)
			{
				fragment = new CommentFragment();
			}
			else
			{
				fragment = new LiveTabFragment();
			}
			bundle.putInt("discovery_live_tab_index", i);
			fragment.setArguments(bundle);
			pageFragments.add(fragment);
		}
	}

	/**
	 * The last tab is labelled with the comment string, and tab i otherwise takes the name of
	 * liveTabs at index i, or "" when that entry or its name is missing. With 2 live tabs the
	 * labels are liveTabs[0], liveTabs[1] and the comment text.
	 */
	private void createTabs()
	{
		tabViews = new ArrayList();
		for (int i = 0; i < tabCount; i++)
		{
			String tabName;
			if (i == -1 + tabCount)
			{
				tabName = getResources().getString(R.string.discovery_live_detail_comment);
			}
			else
			{
				LiveTabInfo liveTab = (LiveTabInfo) liveTabs.get(i);
				if ((liveTab != null) && (!TextUtils.isEmpty(liveTab.getName())))
				{
					tabName = liveTab.getName();
				}
				else
				{
					tabName = "";
				}
			}
			TextView tabView = createTabView(tabName);
			tabView.setOnClickListener(new TabClickListener());
			// The tag holds the tab index that TabClickListener reads back.
			tabView.setTag(Integer.valueOf(i));
			addTabView(tabView);
			tabViews.add(tabView);
		}
		updateTabColors(0);
	}

	private void createCursor()
	{
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.live_tab_choosed).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer arithmetic. Example: a 1080 px wide screen, 4 tabs and a 100 px cursor give (270
		// - 100) / 2 = 85.
		cursorOffset = ((dm.widthPixels / tabCount - cursorWidth) / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0.0F);
		// One cursor view per tab keeps the row evenly divided. Only the first is visible and
		// carries the offset matrix; onPageSelected then slides that one view.
		for (int i = 0; i < tabCount; i++)
		{
			ImageView cursor = (ImageView) LayoutInflater.from(getActivity())
					.inflate(R.layout.imageview_live_tab_cursor, null);
			LinearLayout.LayoutParams usableParams = new LinearLayout.LayoutParams(
					-1, -1);
			usableParams.weight = 1.0F;
			usableParams.gravity = 17;
			tabCursor.addView(cursor, usableParams);
			if (i == 0)
			{
				cursorView = cursor;
				cursorView.setVisibility(View.VISIBLE);
				cursorView.setImageMatrix(matrix);
			}
			else
			{
				cursor.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Gives the selected colour to the tab at position and the normal colour to every other tab; a
	 * position out of range leaves all tabs normal.
	 */
	private void updateTabColors(int position)
	{
		for (int i = 0; i < tabViews.size(); i++)
		{
			if (position == i)
			{
				((TextView) tabViews.get(i))
						.setTextColor(selectedTabColor);
			}
			else
			{
				((TextView) tabViews.get(i))
						.setTextColor(normalTabColor);
			}
		}
	}

	/**
	 * Builds a LivePlayInfo for the window before the activity is checked, so on an early return
	 * that object is simply dropped.
	 */
	final void playChannel(int window)
	{
		LivePlayInfo info = (LivePlayInfo) getPlayerListener().createPlayerForWindow(window);
		if ((discoveryActivity == null) || (discoveryActivity.getChannels() == null))
		{
			return;
		}
		List channelList = discoveryActivity.getChannels();
		// A missing channel at channelIndex, or one with no streams, puts the play-end text on the
		// window instead of starting a player.
		if ((channelList.size() <= channelIndex)
				|| (channelList.get(channelIndex) == null))
		{
			multiVideoView.setWindowRate(info.getWindowIndex(), R.string.discovery_live_play_end);
		}
		else
		{
			List streamList = ((ChannelInfo) channelList.get(channelIndex)).getStreams();
			if (streamList == null || streamList.isEmpty())
			{
				multiVideoView.setWindowRate(info.getWindowIndex(),
						R.string.discovery_live_play_end);
			}
			else
			{
				multiVideoView.setWindowRange(R.drawable.live_icon_play, 0);
				// A single stream decides the flag from its own type. Example: one assist stream
				// sets mainStreamFlag to 0. With several streams the current flag is kept.
				if (streamList != null && streamList.size() == 1)
				{
				    mainStreamFlag = ((StreamInfo) streamList.get(0)).getStreamType() == StreamInfo.StreamType.STREAM_TYPE_MAIN ? 1 : 0;
				}
				
				info.setStreams(streamList, mainStreamFlag == 1 ? StreamInfo.StreamType.STREAM_TYPE_MAIN : StreamInfo.StreamType.STREAM_TYPE_ASSIST);
				applyPlayerSource(info);
				// The play parameters are read, given the split mode and written back before the
				// player is added to the manager.
				PlayParams playParams = info.getPlayParams();
				playParams.setSplitMode(splitMode);
				info.setPlayParams(playParams);
				getPlayerManager2().addPlayer(info);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		enableOrientationListener();
		// The progress dialog is shown before the detail request so that it covers the load.
		showProgressDialog(R.layout.common_progressdialog_layout);
		loadDetail();
	}

	private void loadDetail()
	{
		if (detailCallback == null)
		{
			detailCallback = new DetailResultHandler(this);
		}
		DiscoveryModule.getInstance().getActivityDetail(activityId, detailCallback);
	}

	final void loadChannelStream()
	{
		if (discoveryActivity == null)
		{
			return;
		}
		List channelList = discoveryActivity.getChannels();
		// A stream request needs both the activity id and the id of the channel at channelIndex;
		// it is skipped when that channel is absent.
		if ((channelList == null)
				|| (channelList.size() <= channelIndex)
				|| (channelList.get(channelIndex) == null))
		{
			return;
		}
		if (streamCallback == null)
		{
			streamCallback = new StreamResultHandler(this);
		}
		DiscoveryModule.getInstance().getChannelStream(discoveryActivity.getId(),
				((ChannelInfo) channelList.get(channelIndex)).getId(), streamCallback);
	}

	final void updateTitleInfo()
	{
		// Both sub-titles are hidden first, so they stay hidden when the activity is null, has one
		// channel, or the channel entry is null.
		landscapeSubTitle.setVisibility(View.GONE);
		subTitle.setVisibleCenterSub(View.GONE);
		if (discoveryActivity == null)
		{
			return;
		}
		else
		{
			subTitle.setTitleTextCenter(discoveryActivity.getTitle());
			landscapeTitle.setText(discoveryActivity.getTitle());
			List list = discoveryActivity.getChannels();
			// The channel name appears only when there are more channels than one. Example: 3
			// channels with channelIndex 1 show the name of channel 1.
			if (list != null && list.size() > channelIndex)
			{
				if (list.size() > 1)
				{
					ChannelInfo channel = (ChannelInfo) list.get(channelIndex);
					if (channel != null)
					{
						landscapeSubTitle.setVisibility(View.VISIBLE);
						landscapeSubTitle.setText(channel.getName());
						subTitle.setVisibleCenterSub(View.VISIBLE);
						subTitle.setTextColorCenterSub(R.color.discovery_live_subtitle_color);
						subTitle.setTextSizeCenterSub(R.dimen.discovery_live_subtitle_size);
						subTitle.setTitleTextCenterSub(channel.getName());
					}
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		// Playback resumes only if window 0 already has a player that is not playing; before the
		// player exists, nothing happens here.
		LivePlayInfo info = (LivePlayInfo) multiVideoView.getPlayerManager().getPlayer(0);
		if (info != null && !info.isPlaying())
		{
			checkNetworkAndPlay();
		}
		super.onResume();
	}

	final void checkNetworkAndPlay()
	{
		LivePlayInfo info = (LivePlayInfo) multiVideoView.getPlayerManager()
				.getPlayer(0);
		// Nothing is played until player 0 exists and has a non-empty play URL.
		if ((info == null) || (TextUtils.isEmpty(info.getPlayUrl())))
		{
			return;
		}
		// Wi-Fi plays at once. Mobile data either shows a confirm dialog, when
		// AppConfig.showMobileNetworkTip is set, or plays and shows a toast. No network only shows
		// a toast.
		if (NetworkUtil.isNetworkAvailable(getActivity()))
		{
			if (NetworkUtil.isWifi(getActivity()))
			{
				if (videoController != null)
				{
					videoController.execute(this.getPlayerManager2().getPlayer(0));
				}
			}
			else if (AppConfig.showMobileNetworkTip)
			{
				// Orientation tracking is switched off before the mobile-data dialog is shown.
				disableOrientationListener();
				LCAlertDialog.Builder builder = new LCAlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setCancelButton(R.string.common_cancel, new CancelPlayClickListener(this))
						.setConfirmButton(R.string.media_play_mobile_network_tip_continue_play, new ContinuePlayClickListener(this));
				builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
			}
			else
			{
				if (videoController != null)
				{
					videoController.execute(this.getPlayerManager2().getPlayer(0));
				}
                toast(R.string.media_play_mobile_network_toast);
			}
		}
		else
		{
            toast(R.string.common_tip_network_unusual);
		}
	}

	@Override
	public void onPause()
	{
		// Player 0 is paused on every pause. Only when the network is gone does the window show
		// the refresh icon with the error text, and both toolbars go back to sound disabled and
		// definition enabled.
		pauseController.execute(this.getPlayerManager2().getPlayer(0));
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			multiVideoView.setWindowStyle(0,
					R.drawable.videotape_icon_refresh,
					R.string.discovery_live_play_error);
			verticalToolBar.setSoundEnabled(false);
			verticalToolBar.setDefinitionEnabled(true);
			verticalToolBar.setSound(1);
			horizontalToolBar.setSoundEnabled(false);
			horizontalToolBar.setDefinitionEnabled(true);
			horizontalToolBar.setSound(1);
		}
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The controls are hidden after the layout switch, so toolbars of the old orientation do
		// not stay on screen and the next tap shows the right set.
		isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		applyOrientation(newConfig);
		hideControls();
		super.onConfigurationChanged(newConfig);
	}

	private void applyOrientation(Configuration newConfig) {
		// 1 is Configuration.ORIENTATION_PORTRAIT, and 0 and 8 are View.VISIBLE and View.GONE. Any
		// other orientation takes the full-screen branch, which hides the title, the vertical
		// toolbar and the pager.
		if (newConfig.orientation == 1) {
			this.subTitle.setVisibility(0);
			this.verticalToolBar.setVisibility(0);
			ActivityUtils.quitFullScreen(getActivity());
			this.viewPager.setVisibility(0);
		} else {
			this.subTitle.setVisibility(8);
			this.verticalToolBar.setVisibility(8);
			ActivityUtils.setFullScreen(getActivity());
			this.viewPager.setVisibility(8);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;
		case R.id.iv_landscape_lock:
			toggleLock();
			break;
		case R.id.iv_landscape_live_back:
			// toggleLock toggles the lock, so it is called only when locked. Calling it
			// otherwise would lock the screen instead.
			if (isOrientationLocked())
			{
				toggleLock();
			}
			// requestPortrait rotates only while landscape, so in portrait this click does nothing
			// beyond unlocking.
			requestPortrait();
			break;
		}
	}

	@Override
	public void onCommonTitleClick(int index)
	{
		// Clicks that come too fast after the previous one are dropped. Index 0 closes the screen,
		// and index 2 shares only once the activity detail is loaded; any other index is ignored.
		if (!ActivityUtils.isFastDoubleClick())
		{
			if (index == 0)
			{
				finishWithResult();
			}
			else if ((index == 2) && (discoveryActivity != null))
			{
				showShareDialog(discoveryActivity.getShareUrl(), discoveryActivity.getOriginalUrl(), discoveryActivity.getTitle());
			}
		}
	}

	private void showShareDialog(String url, String origUrl, String desc)
	{
		// An empty share URL shows nothing. The number 0x4 is passed to the dialog constructor
		// only on first creation.
		if (!TextUtils.isEmpty(url))
		{
			if (shareDialog == null)
			{
				shareDialog = new SharePasswordDialog(getActivity(),
						0x4, url, origUrl, desc);
			}
			else
			{
				shareDialog.setUrl(url);
				shareDialog.setOriginalUrl(origUrl);
				shareDialog.setDescription(desc);
			}
			shareDialog.setTitleMode(SharePasswordDialog.DialogTitleMode.SUB_TITLE);
			shareDialog.show(getContentView());
		}
	}

	/**
	 * Used by both the title back button and the portrait back press, so both close the screen
	 * with result code 20087.
	 */
	private void finishWithResult()
	{
		getActivity().setResult(20087);
		getActivity().finish();
	}

	@Override
	public boolean onBackPressed()
	{
		// In landscape, back first unlocks the orientation if it is locked and then rotates to
		// portrait; only in portrait does it close the screen. It returns true in both cases, so
		// the press counts as handled.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (isOrientationLocked())
			{
				toggleLock();
			}
			requestPortrait();
		}
		else
		{
			finishWithResult();
		}
		return true;
	}

	@Override
	public void requestPortrait()
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			rotateScreen(1, true);
		}
	}

	public void toggleLock()
	{
		// Both lines read the lock state before it changes, so the button's selected state always
		// equals the new lock state. Example: unlocked gives selected true and locked true.
		landscapeLockButton.setSelected(!isOrientationLocked());
		setOrientationLocked(!isOrientationLocked());
	}

	@Override
    protected PlayWindowListener createPlayerListener()
    {
		// The fragment is its own player listener, and createPlayerForWindow below binds each new
		// player to the shared play window and player manager.
		return this;
    }

	@Override
	public PlayInfo createPlayerForWindow(int windowIndex) {
		LivePlayInfo info = new LivePlayInfo();
		info.setPlayWindow(this.multiVideoView.getPlayWindow());
		info.setPlayerManager(this.multiVideoView.getPlayerManager());
		info.setWindowIndex(windowIndex);
		return info;
	}

	@Override
	public void onWindowOpened(int windowIndex) {
	}

	@Override
	public void onWindowClosed(int windowIndex) {
	}

	@Override
	public void onWindowSelected(int windowIndex) {
		// Selecting a window retries playback with the same network checks as onResume.
		checkNetworkAndPlay();
	}

	@Override
	public void onWindowDoubleTap(int windowIndex) {
		checkNetworkAndPlay();
	}

	@Override
	public void onWindowFocusChanged(int windowIndex) {
	}

	@Override
	public void onWindowZoom(int windowIndex, IWindowListener.ZoomType type) {
	}

	@Override
	public void onWindowMove(int windowIndex, IWindowListener.Direction direction) {
	}

	@Override
	public void onWindowSplitChanged(int windowIndex) {
	}

	@Override
	public void onWindowRefresh(int windowIndex) {
	}

	@Override
	public void onWindowDragStart(int windowIndex, int x, int y) {
	}

	@Override
	public void onWindowDragMove(int windowIndex, int x, int y) {
	}

	@Override
	public void onWindowDragEnd(int windowIndex, int x, int y) {
	}

	@Override
	public boolean onWindowCheck(int windowIndex, int x) {
		// Every window check is accepted.
		return true;
	}

	@Override
	public void toggleControls(int windowIndex) {
		if (!controlsVisible) {
			showControls();
		} else {
			hideControls();
		}
	}

	private void showControls() {
		controlsVisible = true;
		if (isLandscape) {
			landscapeTopToolbar.setVisibility(0);
			landscapeRightToolbar.setVisibility(0);
			horizontalToolBar.setVisibility(0);
			verticalToolBar.setVisibility(8);
		} else {
			landscapeTopToolbar.setVisibility(8);
			landscapeRightToolbar.setVisibility(8);
			horizontalToolBar.setVisibility(8);
			verticalToolBar.setVisibility(0);
		}
		// hide the controls again after four seconds
		uiHandler.removeMessages(0);
		uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0), 4000L);
	}

	final void hideControls() {
		controlsVisible = false;
		landscapeTopToolbar.setVisibility(8);
		landscapeRightToolbar.setVisibility(8);
		horizontalToolBar.setVisibility(8);
		verticalToolBar.setVisibility(8);
	}

	@Override
	public void onToolBarAction(View v, int action)
	{
		// Any toolbar action restarts the hide timer, but only while the landscape toolbar is
		// showing; actions from the vertical toolbar do not restart it.
		if ((horizontalToolBar != null) && (uiHandler != null) && (horizontalToolBar.isShown()))
		{
			uiHandler.removeMessages(0);
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0), 4000L);
		}
		// Action 1 toggles the selected window's player, 2 rotates to landscape and 3 runs the
		// sound controller on player 0; any other value only affects the timer.
		switch (action)
		{
		default:
			break;
		case 1:
			disableOrientationSensor();
			break;
		case 2:
			enterLandscape();
			break;
		case 3:
			onPlaybackAction();
			break;
		}
	}

	private void onPlaybackAction()
	{
		playController.execute(getPlayerManager2().getPlayer(0));
	}

    private void enterLandscape() {
		// The flag is set right away, so a second request before onConfigurationChanged does not
		// rotate again.
		if (!isLandscape) {
			rotateScreen(0, true);
			isLandscape = true;
		}
	}

	public void disableOrientationSensor() {
		// Toggles the video controller on the player of the currently selected window, not on
		// player 0.
		videoController.toggle(this.getPlayerManager2().getPlayer(this.multiVideoView.getSelectedWinIndex()));
	}

	class DiscoveryPagerAdapter extends FragmentPagerAdapter
	{
		private List<Fragment> fragments;

		public DiscoveryPagerAdapter(FragmentManager fm, List<Fragment> list)
		{
			super(fm);
			this.fragments = list;
		}

		@Override
		public Fragment getItem(int i)
		{
			// An empty list gives null here, although getCount already reports 0 in that case.
			if ((fragments == null) || (fragments.size() == 0))
			{
				return null;
			}
			return (Fragment) this.fragments.get(i);
		}

		@Override
		public int getCount()
		{
			if (fragments == null)
			{
				return 0;
			}
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int arg0)
		{
			// No titles come from the adapter; the tab labels live in tabIndicator.
			return null;
		}
	}

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener
	{
		/**
		 * Worked out once, when the listener is built in setupPager. Example: 2 * 85 + 100 = 270,
		 * one tab width on a 1080 px screen with 4 tabs.
		 */
		private int cursorStep = 2 * cursorOffset + cursorWidth;

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			// Any scroll between pages hides the soft keyboard.
			ActivityUtils.hideSoftKeyboard(getActivity());
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// The animation starts from the old page's offset, so currentPage is updated only
			// after it is built. Example: page 0 to 2 with a step of 270 moves from 0 to 540.
			// fillAfter keeps the cursor where it ends.
			TranslateAnimation animation = new TranslateAnimation(cursorStep
					* currentPage, cursorStep * arg0, 0.0F, 0.0F);
			currentPage = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300L);
			cursorView.startAnimation(animation);
			updateTabColors(arg0);
		}
	}

	private class TabClickListener implements View.OnClickListener
	{
		private TabClickListener()
		{
		}

		@Override
		public void onClick(View v)
		{
			// Colours change at once. setCurrentItem then also fires onPageSelected when the page
			// differs, which moves the cursor and sets the same colours again.
			int tabPosition = ((Integer) v.getTag()).intValue();
			updateTabColors(tabPosition);
			viewPager.setCurrentItem(tabPosition);
		}
	}
}
