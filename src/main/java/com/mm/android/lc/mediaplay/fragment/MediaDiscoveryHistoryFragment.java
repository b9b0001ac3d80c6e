/*
 * Plays back one recorded history of a discovery activity in a single video window, with a
 * swipeable pager of summary, channel and comment pages below it. onCreate reads ACTIVITY_ID from
 * the arguments and registers a live-switch event handler. onViewCreated shows a progress dialog
 * and asks DiscoveryModule for the activity detail. The shared fields discoveryActivity and
 * selectedIndex then drive setupPager, updateTitle, requestHistory and startPlayback. Playback
 * goes through controllers attached to the player manager, and checkNetworkAndPlay decides by
 * network type whether play starts. The isLandscape, toolBarsShown and handler2 fields coordinate
 * which toolbars show and when they auto-hide.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DiscoveryActivityInfo;
import com.android.business.entity.HistoryInfo;
import com.android.business.entity.StreamInfo;
import com.example.dhcommonlib.utils.NetworkUtil;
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
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.HorizontalLiveHistoryToolBar;
import com.mm.android.lc.mediaplay.ui.RecordProgressBar;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VerticalLiveHistoryToolBar;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.playback.PlayConfig;
import com.mm.android.lc.mediaplay.videoview.playback.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playback.PlayInfoImpl;
import com.mm.android.lc.mediaplay.videoview.playback.PlayWindowListener;
import com.mm.android.lc.ui.SharePasswordDialog;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.uc.IWindowListener;

import java.util.ArrayList;
import java.util.List;

public class MediaDiscoveryHistoryFragment extends MediaPlayBaseFragment implements View.OnClickListener, CommonSubTitle.OnTitleClickListener,
        RecordProgressBar.RecordProgressListener, ToolBarListener, VideoViewListener, PlayWindowListener {

    /**
     * Message code posted to handler2 with a 4000 ms delay each time a toolbar is shown or used;
     * the pending message is removed first, so every interaction restarts the delay.
     */
    private static final int WHAT_HIDE_CONTROL_TOOLBAR = 0;

    private CommonSubTitle titleBar;
    MutilVideoView multiVideoView;

    private RelativeLayout landscapeTopToolBar;
    private ImageView landscapeBack;
    private TextView landscapeTitle, landscapeSubTitle;

    private LinearLayout landscapeRightToolBar;
    private ImageView landscapeLock, landscapeDefinition;

    private LinearLayout verticalRightToolBarLayout;
    ImageView verticalDefinition;

    private ViewPager viewPager;
    private ImageView cursorView;
    private LinearLayout tabIndicator, tabCursor;

    /**
     * One entry per pager page, built by initFragments in the same order as tabViews, so a tab's
     * index equals its page index.
     */
    private List<Fragment> fragments;
    private List<TextView> tabViews;
    private List<ChannelInfo> channelList;

    /**
     * Horizontal gap in pixels from a tab's left edge to the cursor image, which centres the
     * cursor in the tab; it is set by initCursor and read by MyOnPageChangeListener.
     */
    private int cursorOffset = 0;
    /**
     * Index of the page the cursor currently sits under; it is the start point of the next cursor
     * animation.
     */
    private int currentPage = 0;
    private int cursorWidth, selectedColor, normalColor;


    VerticalLiveHistoryToolBar verticalToolBar;
    HorizontalLiveHistoryToolBar landscapeBottomToolBar;
    /**
     * True while one toolbar set is visible; onWindowTapped reads it to choose between showing and
     * hiding.
     */
    private boolean toolBarsShown;

    
    /**
     * Number of pager pages: the channel count plus one when there are at most three channels,
     * otherwise fixed at 4.
     */
    private int pageCount;
    /**
     * Index into discoveryActivity.getHistories() of the history being played. startPlayback,
     * requestHistory and updateTitle all bounds-check it before use.
     */
    int selectedIndex = 0;
    
    DiscoveryActivityInfo discoveryActivity;

    com.mm.android.lc.mediaplay.videoview.controller.PlayController playController;
    com.mm.android.lc.mediaplay.videoview.controller.SnapshotController snapshotController;
    private com.mm.android.lc.mediaplay.videoview.controller.RecordController recordController;
    private com.mm.android.lc.mediaplay.videoview.controller.PlayListController playListController;
    private com.mm.android.lc.mediaplay.videoview.action.StopAction stopController;
    private BusinessHandler historyListener, discoveryListener;
    private Handler handler2;
    
    /**
     * Stays 0 when the arguments have no ACTIVITY_ID; it is passed as-is to requestActivityDetail.
     */
    private long activityId;
    private SharePasswordDialog subTitleWindow;
    /**
     * Handed to PlayConfig.setPlayMode in startPlayback for every history started.
     */
    int playMode = 1;
    int streamType = 1; // 主辅码流  --  1 主码流   0 辅码流
    private boolean isLandscape = false;
    
    private EventHandler eventHandler = new LiveSwitchEventHandler(this);
    private EventEngine liveSwitchEngine;
    EventEngine updatePlayTimesEngine;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any toolbar can be shown, because showToolBars and the
        // toolbar callbacks post to it without further setup.
        handler2 = new ControlHideHandler(this);
        initEventEngines();
    }
    
    private void initEventEngines() {
        Bundle bundle = getArguments();
        // Without arguments or the ACTIVITY_ID key, activityId keeps its default of 0.
        if(bundle != null && bundle.containsKey("ACTIVITY_ID")) {
            activityId = bundle.getLong("ACTIVITY_ID");
        }
        
        // 直播切换
        liveSwitchEngine = EventEngine.getEventEngine("Live_Switch");
        // Registered here and unregistered in onDestroy, so the handler gets live-switch events
        // for the whole fragment lifetime. The update-play-times engine below is only looked up,
        // not registered.
        liveSwitchEngine.register(eventHandler);
        
        // 更新播放次数
        updatePlayTimesEngine = EventEngine.getEventEngine("Update_Play_Times");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroyView() {
    	// Releases the snapshot controller from the player manager before the views go away.
    	snapshotController.release(getPlayerManager2());
        
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        liveSwitchEngine.unregister(eventHandler);
        // Drops any pending hide message, so handler2 does not touch toolbars after the fragment
        // is destroyed.
        handler2.removeCallbacksAndMessages(null);
    }
    
    @Override
    protected void initViews(View contentView) {
    	initViews2(contentView);
    }

    @Override
    protected CommonTitle createCommonTitle(View title) {
    	// Keeps the sub-title bar in a field and returns null to the base class; setupTitle
    	// therefore configures this field rather than its parameter.
    	titleBar = (CommonSubTitle) title.findViewById(R.id.common_title);
        
        return null;
    }

    @Override
    protected void setupTitle(CommonTitle titleBar) {
    	this.titleBar.setTitleLeft(R.drawable.common_title_back);
        this.titleBar.setTitleRight(R.drawable.live_icon_share);
        this.titleBar.setOnTitleSubClickListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated without a parent; the base class decides where the content view is attached.
    	return inflater.inflate(R.layout.fragment_discovery_history_layout, null);
    }

    @Override
    protected VideoView createVideoView(View surfaceView) {
    	return (VideoView) surfaceView.findViewById(R.id.video_view);
    }

    @Override
    protected void initVideoView(VideoView videoView) {
    	// The layout's video_view is a MutilVideoView; the cast relies on that.
    	multiVideoView = (MutilVideoView) videoView;
        multiVideoView.setBitRateShow(false);
        multiVideoView.getPlayWindow().hideToolbar(0, 8);
        // One split, so window 0 is the only play window, and the code elsewhere always plays
        // player 0. The default cover is shown until startPlayback loads the real one.
        multiVideoView.setSplitMode(1);
        multiVideoView.setWindowValue(0, R.drawable.common_defaultcover_big);
        multiVideoView.setListener(this);
        
        playController = new com.mm.android.lc.mediaplay.videoview.controller.PlayController();
        playController.setListener(new PlayControllerListener(this));
        // Only the play and play-list controllers are added to the player manager here. The stop,
        // record and snapshot controllers are created and used directly through their own methods.
        getPlayerManager2().addController(playController);

    	stopController = new com.mm.android.lc.mediaplay.videoview.controller.StopController();
        
        recordController = new com.mm.android.lc.mediaplay.videoview.controller.RecordController();
        recordController.setListener(new RecordListener(this));
        
        snapshotController = new com.mm.android.lc.mediaplay.videoview.controller.SnapshotController();
        snapshotController.setListener(new SnapshotListener(this));

        playListController = new com.mm.android.lc.mediaplay.videoview.controller.PlayListController();
        playListController.setListener(new PlayListListener(this));
        getPlayerManager2().addController(playListController);
    }

    /**
     * Shows the history's cover in its window, falling back to the default big cover when the
     * cover path is null or empty; null playInfo does nothing.
     */
    private void loadCover(PlayInfoImpl playInfo){
        if (playInfo != null) {
        	String coverPath = playInfo.getCoverPath();
            if(TextUtils.isEmpty(coverPath)) {
            	multiVideoView.setWindowValue(playInfo.getWindowIndex(), R.drawable.common_defaultcover_big);
            } else {
            	multiVideoView.setWindowFile(playInfo.getWindowIndex(), coverPath);
            }
        }
    }
    
    private void initViews2(View contentView) {
    	selectedColor = getResources().getColor(R.color.discovery_tab_title_pressed_color);
        normalColor = getResources().getColor(R.color.discovery_tab_title_normal_color);
        // Colours are read before the pager is built, because highlightTab uses them.
        initLandscapeViews(contentView);
        initPagerViews(contentView);
    }
    
    private void initLandscapeViews(View contentView) {
    	// The vertical and landscape bottom toolbars get the same listeners and the same start
    	// state: sound value 1, sound disabled and the progress bar disabled.
    	verticalToolBar = (VerticalLiveHistoryToolBar) contentView.findViewById(R.id.discovery_live_vertical_live_playback_tool_bar);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);
        verticalToolBar.setSound(1);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordProgressBarEanble(false);
        
        verticalRightToolBarLayout = (LinearLayout) contentView.findViewById(R.id.discovery_history_vertical_right_toolbar_layout);
        verticalDefinition = (ImageView) contentView.findViewById(R.id.iv_vertical_definition);
        verticalDefinition.setOnClickListener(this);
        
        landscapeBottomToolBar = (HorizontalLiveHistoryToolBar) contentView.findViewById(R.id.discovery_live_landscape_bottom_toolbar_layout);
        landscapeBottomToolBar.setToolBarListener(this);
        landscapeBottomToolBar.setRecordProgressBarListener(this);
        landscapeBottomToolBar.setSound(1);
        landscapeBottomToolBar.setSoundEnabled(false);
        landscapeBottomToolBar.setRecordProgressBarEanble(false);
        
        landscapeTopToolBar = (RelativeLayout) contentView.findViewById(R.id.discovery_live_landscape_top_toolbar_layout);
        landscapeTitle = (TextView) contentView.findViewById(R.id.tv_landscape_title);
        landscapeSubTitle = (TextView) contentView.findViewById(R.id.tv_landscape_sub_title);
        landscapeSubTitle.setVisibility(View.VISIBLE);
        landscapeBack = (ImageView) contentView.findViewById(R.id.iv_landscape_live_back);
        landscapeBack.setOnClickListener(this);
        landscapeRightToolBar = (LinearLayout) contentView.findViewById(R.id.discovery_live_landscape_right_toolbar_layout);
        landscapeLock = (ImageView) contentView.findViewById(R.id.iv_landscape_lock);
        landscapeLock.setOnClickListener(this);
        landscapeDefinition = (ImageView) contentView.findViewById(R.id.iv_landscape_definition);
        landscapeDefinition.setOnClickListener(this);
    }
    
    private void initPagerViews(View view) {
    	 viewPager = (ViewPager) view.findViewById(R.id.viewPager);
         tabIndicator = (LinearLayout) view.findViewById(R.id.ll_tab_indicator);
         tabCursor = (LinearLayout) view.findViewById(R.id.ll_tab_cursor);
    }
    
    /**
     * Builds the pager from discoveryActivity's channels; it does nothing until the activity and
     * its channel list are non-null. The order matters: initCursor sets cursorOffset and
     * cursorWidth before MyOnPageChangeListener is constructed, and that listener computes its
     * page width from them at construction. Example: 2 channels give 3 pages, 6 channels give 4
     * pages.
     */
    final void setupPager() {
    	if (discoveryActivity == null) {
            return;
        }
    	
    	channelList = discoveryActivity.getChannels();
    	
    	if (channelList == null) {
            return;
        }
    	
    	if (channelList.size() <= 3) {
            pageCount = channelList.size() + 1;
        } else {
            pageCount = 4;
        }

        initFragments();
        initTabs();
        initCursor();

        // A child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    @SuppressLint("ResourceAsColor")
    private TextView createTabView(String tabName) {
        // Inflated without a parent; addTabView supplies the layout params.
        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_live_tab_name, null);
        view.setText(tabName);
        return view;
    }
    
    private void addTabView(TextView view) {
        // Weight 1 for every tab spreads the tabs evenly across the indicator row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        tabIndicator.addView(view, params);
    }
    
    /**
     * Page 0 is a SummaryFragment flagged with IS_DISCOVERY_DETAIL_HISTORY, the last page is a
     * CommentFragment and pages in between are LiveTabFragments; each gets the whole activity and
     * its own index. With an empty channel list pageCount is 1, and because i == 0 is tested first
     * that single page is a SummaryFragment.
     */
    private void initFragments() {
    	fragments = new ArrayList<Fragment>();

        Fragment fragment;
        
        for (int i = 0; i < pageCount; i++) {
            Bundle args = new Bundle();
            args.putSerializable("discovery_activity", discoveryActivity);

            if (i == 0) {
                fragment = new SummaryFragment();
                args.putBoolean("IS_DISCOVERY_DETAIL_HISTORY", true);
            } else if (i == pageCount - 1) {
                fragment = new CommentFragment();
            } else {
                fragment = new LiveTabFragment();
            }

            args.putInt("discovery_live_tab_index", i);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }
    
    /**
     * Tab i takes the name of channel i, and the last tab takes the comment string; a null channel
     * or a blank name leaves the tab text empty. Example with 5 channels: pageCount is 4, so tabs
     * show channels 0 to 2 and then comment. The channel lookup is only reached for i below
     * pageCount - 1, and that stays within the list because pageCount is at most its size plus
     * one.
     */
    private void initTabs() {
        tabViews = new ArrayList<TextView>();

        for (int i = 0; i < pageCount; i++) {
            String name = "";

            if (i == pageCount - 1) {
                name = getResources().getString(R.string.discovery_live_detail_comment);
            } else {
                ChannelInfo channelInfo = channelList.get(i);
                if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getName())) {
                    name = channelInfo.getName();
                }
            }

            TextView tabView = createTabView(name);
            tabView.setOnClickListener(new TabClickListener());
            // The tag carries the page index that TabClickListener reads back.
            tabView.setTag(i);
            addTabView(tabView);
            tabViews.add(tabView);
        }

        highlightTab(0);
    }
    
    /**
     * Centres the cursor image under the first tab. Example: a 1080 px wide screen, 4 pages and a
     * 60 px cursor give (270 - 60) / 2 = 105 px of offset; the integer division drops any
     * remainder.
     */
    private void initCursor() {
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.live_tab_choosed).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        cursorOffset = (screenW / pageCount - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);

        // One cursor view is added per tab so the row is split in the same equal weights as the
        // tabs. Only the first is visible and animated; the rest are INVISIBLE, which keeps their
        // space.
        for (int i = 0; i < pageCount; i++) {
            ImageView cursor = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.imageview_live_tab_cursor, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            tabCursor.addView(cursor, params);
            if (i == 0) {
                cursorView = cursor;
                cursorView.setVisibility(View.VISIBLE);
                cursorView.setImageMatrix(matrix);
            } else {
                cursor.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Sets the selected colour on the tab at index and the normal colour on all others; an index
     * out of range leaves every tab normal.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (index == i) {
                tabViews.get(i).setTextColor(selectedColor);
            } else {
                tabViews.get(i).setTextColor(normalColor);
            }
        }
    }
    
    class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for an empty list, but getCount is 0 then, so the pager does not ask
            // for items.
            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Equals one tab's width: with 105 px offset and a 60 px cursor it is 270 px, which is
         * 1080 / 4. It is fixed when the listener is created.
         */
        private int pageWidth = cursorOffset * 2 + cursorWidth;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Hides the soft keyboard on every scroll callback, so a keyboard open from one page
            // does not stay up during a swipe.
            ActivityUtils.hideSoftInput(getActivity());
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the cursor from the old page's slot to the new one, for example from page 0 to
            // page 2 is 0 to 540 px with a 270 px page width. currentPage is updated after the
            // animation is built because the start point needs the old value.
            Animation animation = new TranslateAnimation(pageWidth * currentPage, pageWidth * position, 0, 0);
            currentPage = position;
            // Keeps the cursor at the end position after the animation finishes instead of
            // snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorView.startAnimation(animation);
            highlightTab(position);
        }
    }
    
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // highlightTab gives immediate feedback. setCurrentItem then triggers onPageSelected,
            // which moves the cursor and highlights the tab again.
            int index = (Integer) v.getTag();
            highlightTab(index);
            viewPager.setCurrentItem(index);
        }
    }
    
    /**
     * Configures player 0 for the selected history. A PlayInfo is created first, and every early
     * return then discards it: a missing activity, an out-of-range or null history, or no streams
     * all leave the player unchanged. Both toolbars get a relative range of 0 to the history's
     * duration.
     */
    final void startPlayback(int index){
    	PlayInfoImpl info = (PlayInfoImpl) getPlayerListener().createPlayInfo(index);
        if (discoveryActivity == null) {
            return;
        }
        
        List<HistoryInfo> historyList = discoveryActivity.getHistories();
        if (null == historyList || historyList.size() <= selectedIndex || null == historyList.get(selectedIndex)) {
            return;
        }
        
        HistoryInfo history = historyList.get(selectedIndex);
        verticalToolBar.setRelativeStartTime(0);
        verticalToolBar.setRelativeEndTime(history.getDuration());
        landscapeBottomToolBar.setRelativeStartTime(0);
        landscapeBottomToolBar.setRelativeEndTime(history.getDuration());

        List<StreamInfo> streams = historyList.get(selectedIndex).getStreams();
        if (streams == null || streams.isEmpty()) {
            return;
        }
        
        multiVideoView.setWindowRange(R.drawable.live_icon_play, 0);
        // With exactly one stream, streamType follows that stream (main gives 1, otherwise 0).
        // With several streams, the current streamType is kept, starting at 1, and setStreams
        // picks by it.
        if(streams != null && streams.size() == 1) {
        	streamType = streams.get(0).getStreamType() == StreamInfo.StreamType.STREAM_TYPE_MAIN ? 1 : 0; 
        }
        
        info.setStreams(streams, streamType == 1 ? StreamInfo.StreamType.STREAM_TYPE_MAIN : StreamInfo.StreamType.STREAM_TYPE_ASSIST);
        
        loadCover(info);
        
        // 播放模式
        PlayConfig playInfo = info.getPlayConfig();
        playInfo.setPlayMode(playMode);
        info.setPlayConfig(playInfo);

        getPlayerManager2().setPlayInfo(info);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        initPlayWindow();
        
        // The dialog stays up while the activity detail request runs; the request's listener
        // receives the result.
        showProgressDialog(R.layout.common_progressdialog_layout);
        registerDiscoveryListener();
    }
    
    private void registerDiscoveryListener() {
        // The listener is created once and reused if the request is made again.
        if (null == discoveryListener) {
            discoveryListener = new DiscoveryListener(this);
        }
        com.android.business.module.DiscoveryModule.getInstance().requestActivityDetail(activityId, discoveryListener);
    }
    
    /**
     * Asks DiscoveryModule for play info of the selected history, using the activity id and the
     * history id. It applies the same guards as startPlayback, so it makes no request when the
     * activity or the selected history is missing.
     */
    final void requestHistory() {
        if (discoveryActivity == null) {
            return;
        }
        
        List<HistoryInfo> historyList = discoveryActivity.getHistories();
        if (null == historyList || historyList.size() <= selectedIndex || null == historyList.get(selectedIndex)) {
            return;
        }
        
        if (null == historyListener) {
            historyListener = new HistoryListener(this);
        }
        com.android.business.module.DiscoveryModule.getInstance().requestHistoryPlayInfo(discoveryActivity.getId(),
                historyList.get(selectedIndex).getId(), historyListener);
    }
    
    final void updateTitle() {
    	// Both subtitles are hidden first, so a subtitle from an earlier history is not left
    	// showing when the new state has none.
    	landscapeSubTitle.setVisibility(View.GONE);
        titleBar.setVisibleCenterSub(View.GONE);
        if (discoveryActivity == null) {
            return;
        }
        
        titleBar.setTitleTextCenter(discoveryActivity.getTitle());
        landscapeTitle.setText(discoveryActivity.getTitle());
        
        List<HistoryInfo> historyList = discoveryActivity.getHistories();
        
        // A subtitle appears only when there is more than one history and selectedIndex is in
        // range. Example: with a single history, only the activity title is shown.
        if (historyList != null && historyList.size() > selectedIndex && historyList.size() > 1) {
            HistoryInfo history = historyList.get(selectedIndex);
            if (history != null) {
            	landscapeSubTitle.setVisibility(View.VISIBLE);
            	landscapeSubTitle.setText(history.getTitle());
                titleBar.setVisibleCenterSub(View.VISIBLE);
                titleBar.setTextColorCenterSub(R.color.discovery_live_subtitle_color);
                titleBar.setTextSizeCenterSub(R.dimen.discovery_live_subtitle_size);
                titleBar.setTitleTextCenterSub(history.getTitle());
            }
        }
    }

    @Override
    public void onResume() {
        // Resumes play only for a player that is prepared but neither playing nor loading. This
        // runs before super.onResume.
        PlayInfoImpl playInfo = (PlayInfoImpl)multiVideoView.getPlayerManager().getPlayer(0);
        if (playInfo != null && playInfo.isPrepared() &&
                !playInfo.isPlaying() && !playInfo.isLoading()) {
        	checkNetworkAndPlay();
        }

        super.onResume();
    }
    
    /**
     * Starts player 0 according to the network. It returns silently when there is no player or its
     * source is empty. Offline, it only shows a toast. On Wi-Fi, it plays. On mobile data, it
     * either pauses everything and asks through a dialog, when AppConfig.mobileNetworkTipEnabled
     * is set, or it plays and shows a mobile-data toast.
     */
    final void checkNetworkAndPlay() {
        PlayInfoImpl playInfo = (PlayInfoImpl)multiVideoView.getPlayerManager().getPlayer(0);
        if (null == playInfo || TextUtils.isEmpty(playInfo.getSource())) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
        	toast(R.string.common_tip_network_unusual);
        } else if (NetworkUtil.isWifi(getActivity())) {
            if (playController != null) {
            	playController.play(getPlayerManager2().getPlayer(0));
            }
        } else {
            if (AppConfig.mobileNetworkTipEnabled) {
                pauseAll();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder.setTitle(R.string.media_play_mobile_network_tip_title)
                .setMessage(R.string.media_play_mobile_network_tip_message)
                .setNegativeButton(R.string.common_cancel, new MobileNetworkCancelListener(this))
                .setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new MobileNetworkContinueListener(this));
                // The dialog's cancel and continue listeners hold this fragment and decide what
                // happens after the pause.
                builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                
            } else {
                if (playController != null) {
                	playController.play(getPlayerManager2().getPlayer(0));
                }
                toast(R.string.media_play_mobile_network_toast);
            }
        }
    }
    
    @Override
    public void onProgressChanged(ControlBarView controlBarView, int progress) {
    	// Dragging the landscape progress bar while it is visible restarts the auto-hide delay
    	// before seeking player 0 to the new progress.
    	if (landscapeBottomToolBar != null && handler2 != null && landscapeBottomToolBar.isShown()) {
            handler2.removeMessages(WHAT_HIDE_CONTROL_TOOLBAR);
            handler2.sendMessageDelayed(handler2.obtainMessage(WHAT_HIDE_CONTROL_TOOLBAR), 4000);
        }
        playController.seek(getPlayerManager2().getPlayer(0), progress);
    }

    @Override
    public void onPause() {
    	// Stops player 0 on every pause; onResume restarts it only if it is then prepared and
    	// idle.
    	stopController.stop(getPlayerManager2().getPlayer(0));
        // Offline, window 0 shows the refresh icon with a play-error message, and both toolbars go
        // back to disabled sound and unselected definition, the same state they start in.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
        	multiVideoView.setWindowStyle(0, R.drawable.videotape_icon_refresh, R.string.discovery_live_play_error);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(1);
            verticalDefinition.setSelected(false);

            landscapeBottomToolBar.setSoundEnabled(false);
            landscapeBottomToolBar.setSound(1);
            landscapeDefinition.setSelected(false);
        }
        super.onPause();
    }
    
    @Override
    public void onSeekFinished(ControlBarView controlBarView) {

    }

    @Override
    public void onSeekStarted(ControlBarView controlBarView) {

    }

    @Override
    public void onStartTimeChanged(ControlBarView controlBarView, String startStr) {

    }

    @Override
    public void onEndTimeChanged(ControlBarView controlBarView, String endStr) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // isLandscape follows the new orientation here, so showToolBars picks the matching toolbar
        // set.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayout(newConfig);
        // All toolbars are hidden after the layout switch; the next tap shows the set for the new
        // orientation.
        hideToolBars();

        super.onConfigurationChanged(newConfig);
    }

    private void adjustLayout(Configuration newConfig) {
        // Portrait shows the title bar, vertical toolbar and pager and leaves full screen;
        // landscape hides them and enters full screen so the video fills the display.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	titleBar.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            ActivityUtils.exitFullScreen(getActivity());
            viewPager.setVisibility(View.VISIBLE);
        } else {
        	titleBar.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            ActivityUtils.enterFullScreen(getActivity());
            viewPager.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both definition buttons go to disableOrientationSensor, which calls changeDefinition
            // for the window selected in the multi-view.
            case R.id.iv_landscape_definition:
            case R.id.iv_vertical_definition:
                disableOrientationSensor();
                break;
            case R.id.iv_landscape_lock:
                toggleLock();
                break;
            case R.id.iv_landscape_live_back:
            	// Leaving landscape through the back icon first clears any orientation lock, so
            	// the rotation to portrait is not blocked by it.
            	if (isOrientationLocked()) {
                    toggleLock();
                }
                requestPortrait();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
    	// Rapid repeated title clicks are ignored.
    	if (ActivityUtils.isFastClick()) {
    		return;
        }
    	
    	// Title id 0 finishes the activity and id 2 opens the share dialog for the activity; other
    	// ids do nothing.
    	if (id == 0) {
    		finishActivity();
        } else if (id == 2) {
            if (discoveryActivity == null) {
                return;
            }
            showSubTitleWindow(discoveryActivity.getPicUrl(), discoveryActivity.getUrl(), discoveryActivity.getTitle());
        }
    }
    
    /**
     * Nothing is shown without a picture URL. The dialog is built once and afterwards only updated
     * with the new URLs and title before each show.
     */
    private void showSubTitleWindow(String picUrl, String url, String title) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        
        if (subTitleWindow == null) {
        	subTitleWindow = new SharePasswordDialog(getActivity(), 4, picUrl, url, title);
        } else {
        	subTitleWindow.setPicUrl(picUrl);
        	subTitleWindow.setUrl(url);
        	subTitleWindow.setTitle(title);
        }

        subTitleWindow.setTitleMode(SharePasswordDialog.DialogTitleMode.SUB_TITLE);
        subTitleWindow.show(this.getContentView());
    }
    
    private void finishActivity() {
        // Sets a fixed result code before finishing, so the calling activity gets it in its
        // result.
        getActivity().setResult(20087);
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {

        // In landscape, back unlocks and rotates to portrait instead of leaving; in portrait, it
        // finishes the activity. Returning true always consumes the back press.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
            	toggleLock();
            }
            requestPortrait();
        } else {
        	finishActivity();
        }

        return true;
    }
    
    @Override
    public void requestPortrait() {
        // Rotates only when currently landscape, so a call in portrait does nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	rotateScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        }
    }
    
    public void toggleLock() {
        // Both lines read the lock state before it changes, so the lock icon's selected state
        // equals the new locked value.
        landscapeLock.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    protected PlayWindowListener createPlayerListener() {
        return this;
    }

    @Override
    public PlayInfo createPlayInfo(int windowId) {
    	// Binds the new info to the multi-view's play window and player manager at the given
    	// window index; streams and config are filled in later by startPlayback.
    	PlayInfoImpl info = new PlayInfoImpl();
        info.setPlayWindow(multiVideoView.getPlayWindow());
        info.setPlayerManager(multiVideoView.getPlayerManager());
        info.setWindowIndex(windowId);

        return info;
    }
    
    @Override
    public void onWindowTapped(int windowId) {
    	// Each tap on the video alternates between showing the toolbars for the current
    	// orientation and hiding all of them.
    	if (!toolBarsShown) {
    		showToolBars();
        } else {
    		hideToolBars();
        }
    }
    
    /**
     * Shows only the toolbar set that matches isLandscape and hides the other set, then restarts
     * the auto-hide delay.
     */
    private void showToolBars() {
        toolBarsShown = true;
        if (isLandscape) {
        	landscapeTopToolBar.setVisibility(View.VISIBLE);
            landscapeRightToolBar.setVisibility(View.VISIBLE);
            landscapeBottomToolBar.setVisibility(View.VISIBLE);

            verticalRightToolBarLayout.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
        } else {
        	landscapeTopToolBar.setVisibility(View.GONE);
            landscapeRightToolBar.setVisibility(View.GONE);
            landscapeBottomToolBar.setVisibility(View.GONE);

            verticalRightToolBarLayout.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
        }

        handler2.removeMessages(WHAT_HIDE_CONTROL_TOOLBAR);
        handler2.sendMessageDelayed(handler2.obtainMessage(WHAT_HIDE_CONTROL_TOOLBAR), 4000);
    }
    
    /**
     * Hides both toolbar sets whatever the orientation and clears toolBarsShown.
     */
    final void hideToolBars() {
    	toolBarsShown = false;
    	landscapeTopToolBar.setVisibility(View.GONE);
    	landscapeRightToolBar.setVisibility(View.GONE);
    	landscapeBottomToolBar.setVisibility(View.GONE);

    	verticalRightToolBarLayout.setVisibility(View.GONE);
    	verticalToolBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onPlayRequested(int windowId) {
        checkNetworkAndPlay();
    }

    @Override
    public void onWindowRecordChanged(int windowId) {

    }

    @Override
    public void onWindowSnapshotChanged(int windowId) {

    }

    @Override
	public void onWindowPlayRequested(int windowId) {
        checkNetworkAndPlay();
    }

	@Override
	public void onWindowMusicChanged(int windowId) {
		
	}
	
	@Override
    public void onWindowMoved(int windowId, IWindowListener.Direction ptzCmd) {

    }

    @Override
    public void onWindowZoomed(int windowId, IWindowListener.ZoomType movement) {

    }

    @Override
    public void onWindowPtzChanged(int windowId) {

    }

    @Override
    public void onWindowStyleChanged(int windowId, int sytle, int what) {

    }

    @Override
    public void onWindowSelected(int windowId, int clickCount, int touchState) {

    }

    @Override
    public void onWindowSwapped(int fromWindowId, int toWindowId, int touchState) {

    }
    
    @Override
	public void onWindowSoundChanged(int windowId) {
	}

    @Override
    public boolean onWindowTouch(int windowId, int touchState) {
        // Returning true reports every touch on a window as handled.
        return true;
    }
	
	@Override
    public void onToolBarClick(View v, int buttonId) {
        // Any toolbar button used while the landscape bottom bar is visible restarts the auto-hide
        // delay.
        if (landscapeBottomToolBar != null && handler2 != null && landscapeBottomToolBar.isShown()) {
        	handler2.removeMessages(WHAT_HIDE_CONTROL_TOOLBAR);
        	handler2.sendMessageDelayed(handler2.obtainMessage(WHAT_HIDE_CONTROL_TOOLBAR), 4000);
        }

        // Button 2 calls switchToLandscape, 3 calls takeSnapshot and 9 calls checkNetworkAndPlay;
        // any other id only resets the delay.
        switch (buttonId) {
            case 2:
            	switchToLandscape();
                break;
            case 3:
            	takeSnapshot();
                break;
            case 9:
                checkNetworkAndPlay();
                break;
        }
    }
    
    private void takeSnapshot(){
    	// Calls the record controller's record on player 0.
    	recordController.record(getPlayerManager2().getPlayer(0));
    }
    
    private void switchToLandscape() {
        // Rotates only from portrait and sets isLandscape at once; onConfigurationChanged sets it
        // again when the rotation is applied.
        if (!isLandscape) {
        	rotateScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        	isLandscape = true;
        }
    }

    public void disableOrientationSensor() {
    	// Changes definition on the multi-view's selected window; with split mode 1 that is window
    	// 0.
    	playController.changeDefinition(getPlayerManager2().getPlayer(multiVideoView.getSelectedWinIndex()));
    }
    
}
