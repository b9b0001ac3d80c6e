/*
 * Shows one discovery live item: a single video window (id 0) above a tabbed pager, with portrait
 * and landscape toolbars. onViewCreated calls requestDetail, which loads the item by the
 * ACTIVITY_ID argument; a successful reply runs setupViewPager, updateTitle, requestPlayTimes,
 * loadLiveStream and checkNetworkAndPlay in that order. Player callbacks keep the sound and
 * definition state of both toolbars in step through the soundMode and definition fields. A
 * "Live_Switch" event changes selectedIndex and restarts playback on the chosen section, and
 * merged play positions are posted on the "Update_Play_Times" engine. Playback is started only
 * through checkNetworkAndPlay, which checks the network type first.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.live.LiveManager;
import com.android.business.model.ContentItem;
import com.android.business.model.ContentSection;
import com.android.business.model.Header;
import com.android.business.model.StreamInfo;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.StreamConfig;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonSubTitle;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.fragment.live.CommentFragment;
import com.mm.android.mediaplaymodule.fragment.live.LiveTabFragment;
import com.mm.android.mediaplaymodule.fragment.live.SummaryFragment;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.player.PlayerPresenter;
import com.mm.android.mediaplaymodule.ui.HorizontalLiveToolBar;
import com.mm.android.lc.mediaplay.ui.VerticalLiveToolBar;
import com.mm.android.mediaplaymodule.ui.OnItemClickListener;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class MediaDiscoveryDetailFragment extends MediaPlayBaseFragment implements View.OnClickListener,
        CommonSubTitle.OnTitleSubClickListener, OnItemClickListener {

    private HorizontalLiveToolBar landscapeBottomToolBar;

    private RelativeLayout landscapeTopToolBar;

    private ImageView landscapeBackButton;

    private TextView landscapeTitle;

    private TextView landscapeSubTitle;

    private LinearLayout landscapeRightToolBar;

    private ImageView lockButton;

    /**
     * True while the toolbars for the current orientation are shown; showControls and hideControls
     * set it and onWindowSelected reads it to decide which one to call.
     */
    private boolean toolBarsVisible;

    /**
     * Null until the detail request succeeds, so the methods that use it check for null first.
     */
    private ContentItem discoveryInfo;

    private LCBusinessHandler detailHandler;

    private LCBusinessHandler playTimesHandler;

    private EventEngine liveSwitchEngine;

    private EventEngine updatePlayTimesEngine;

    /**
     * Read from the ACTIVITY_ID argument in initData; it stays 0 if the argument is absent and is
     * used as the key for the detail request.
     */
    private long activityId;

    private CommonSubTitle subTitle;

    private ViewPager viewPager;

    private ImageView tabCursorView;

    private LinearLayout tabIndicator;

    private LinearLayout tabCursorLayout;

    /**
     * Child pages in tab order; onActivityResult also forwards results to each of them.
     */
    private List<Fragment> fragments;

    private List<TextView> tabTitles;

    /**
     * Tags of the item; tab i takes its title from tag i, except the last tab, which is always the
     * comment tab.
     */
    private List<Header> tabItems;

    private int cursorWidth;

    private int selectedTabColor;

    private int normalTabColor;

    /**
     * Number of tabs, pages and cursor slots, which setupViewPager caps at 4.
     */
    private int tabCount;

    /**
     * Sound state shown on the toolbars: 1 when the window's sound is open, 0 when closed, as set
     * in onSoundChanged.
     */
    private int soundMode = 1;

    /**
     * Definition shown on the toolbars and applied to the stream: 1 picks the main stream, 0 the
     * assist stream, as switchStream maps it.
     */
    private int definition = 1;

    /**
     * Left margin that centres the cursor image inside the first tab slot, computed in
     * setupCursor.
     */
    private int cursorOffset = 0;

    /**
     * Page the cursor currently sits on, so the next slide animation starts from there.
     */
    private int currentPage = 0;

    /**
     * Audio flag pushed to the player in applyPlayerState; loadLiveStream refreshes it from the
     * player when the camera already exists.
     */
    private boolean audioOn = true;

    /**
     * Index into the item's sections; it picks the stream list, the subtitle and the play-times
     * key, and Live_Switch events change it.
     */
    private int selectedIndex = 0;

    /**
     * Stream list of the selected section; switchStream searches it for the new definition, and
     * onPlayBegin enables the definition toggle only when it holds more than one stream.
     */
    private List<StreamInfo> streams;

    private LCSharePopupWindow sharePopupWindow;

    private VerticalLiveToolBar verticalToolBar;

    /**
     * Set by enterLandscape and by onConfigurationChanged, and used to pick which toolbars
     * showControls displays.
     */
    private boolean isLandscape = false;

    @SuppressLint("ResourceAsColor")
    private TextView createTabView(String title) {
        // Inflated with no parent, so its layout params come only from addTabView.
        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_live_tab_name, null);
        view.setText(title);
        return view;
    }

    /**
     * Every tab gets weight 1 inside a FILL_PARENT row, so each one is 1/tabCount of the width;
     * setupCursor relies on that when it centres the cursor.
     */
    private void addTabView(TextView view) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        param.weight = 1;
        param.gravity = Gravity.CENTER;
        tabIndicator.addView(view, param);
    }

    /**
     * Scans every stream and overwrites the config for each one of the wanted type, so the last
     * match wins; with no match, or a null list, the config is left as it was.
     */
    private void applyStreamSettings(List<StreamInfo> streams, StreamConfig config, StreamInfo.StreamType stream,
            int def) {
        if (streams != null) {
            for (StreamInfo streamInfo : streams) {
                if (streamInfo != null && streamInfo.getType() == stream) {
                    config.setUrl(streamInfo.getUrl());
                    config.setName(streamInfo.getName());
                    config.setStreamType(3);
                    config.setDefinition(def);
                }
            }
        }
    }

    /**
     * Portrait shows the title, the vertical toolbar and the pager and leaves full screen; any
     * other orientation hides them and goes full screen so the video fills the display.
     */
    private void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            subTitle.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);

            ScreenUtils.quitFullScreen(getActivity());

            viewPager.setVisibility(View.VISIBLE);
        } else {
            subTitle.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);

            ScreenUtils.setFullScreen(getActivity());

            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * The tab colours are read here, before any tabs exist, because createTabs calls highlightTab,
     * which needs them.
     */
    private void bindViews(View view) {
        selectedTabColor = getResources().getColor(R.color.discovery_tab_title_pressed_color);
        normalTabColor = getResources().getColor(R.color.discovery_tab_title_normal_color);

        initToolBars(view);
        initViewPagerViews(view);
    }

    /**
     * Both toolbars start with sound shown as on and the sound and definition controls disabled;
     * onPlayBegin enables them once a stream is playing. The vertical bar reports clicks through
     * onItemClick2, and the landscape bar gets this fragment as its control.
     */
    private void initToolBars(View view) {
        verticalToolBar = (VerticalLiveToolBar) view
                .findViewById(R.id.discovery_live_vertical_live_tool_bar);
        verticalToolBar.setToolBarListener(this::onItemClick2);
        verticalToolBar.setSound(1);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setDefinitionEnabled(false);

        landscapeBottomToolBar = (HorizontalLiveToolBar) view
                .findViewById(R.id.discovery_live_landscape_bottom_toolbar_layout);
        landscapeBottomToolBar.setToolBarControl(this);
        landscapeBottomToolBar.setSound(1);
        landscapeBottomToolBar.setSoundEnabled(false);
        landscapeBottomToolBar.setDefinitionEnabled(false);

        landscapeTopToolBar = (RelativeLayout) view.findViewById(R.id.discovery_live_landscape_top_toolbar_layout);
        landscapeTitle = (TextView) view.findViewById(R.id.tv_landscape_title);

        landscapeSubTitle = (TextView) view.findViewById(R.id.tv_landscape_sub_title);
        landscapeSubTitle.setVisibility(View.VISIBLE);

        landscapeBackButton = (ImageView) view.findViewById(R.id.iv_landscape_live_back);
        landscapeBackButton.setOnClickListener(this);

        landscapeRightToolBar = (LinearLayout) view.findViewById(R.id.discovery_live_landscape_right_toolbar_layout);

        lockButton = (ImageView) view.findViewById(R.id.iv_landscape_lock);
        lockButton.setOnClickListener(this);
    }

    private void initViewPagerViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabIndicator = (LinearLayout) view.findViewById(R.id.ll_tab_indicator);
        tabCursorLayout = (LinearLayout) view.findViewById(R.id.ll_tab_cursor);
    }

    /**
     * Runs once the window has a camera: it shows the stream's cover URL if there is one,
     * otherwise the default cover, then marks the window playable, applies audioOn and shows the
     * play button.
     */
    private void applyPlayerState() {
        StreamConfig streamConfig = (StreamConfig) videoView.getPlayerSource(getPlayWinId());
        String url = (null != streamConfig) ? streamConfig.getCoverUrl() : null;

        if (TextUtils.isEmpty(url)) {
            getPlaybackPresenter().setDefaultCover(getPlayWinId(), R.drawable.common_defaultcover_big);
        } else {
            getPlaybackPresenter().setCoverUrl(getPlayWinId(), url);
        }

        videoView.setBooleanProperty(getPlayWinId(), "lc.player.property.CAN_PLAY", true);
        videoView.setBooleanProperty(getPlayWinId(), "lc.player.property.PLAYER_AUDIO", audioOn);
        getPlaybackPresenter().showPlayButton(getPlayWinId());
    }

    /**
     * Builds the pages only when the item has a tag list. Example: 2 tags give tabCount 3
     * (summary, one LiveTab, comment); 5 tags give 4. Cursor values must exist before the page
     * listener is built, because its step is computed when it is constructed.
     */
    private void setupViewPager() {
        if (discoveryInfo != null) {
            tabItems = discoveryInfo.getTags();

            if (tabItems != null) {
                // at most three tag tabs, plus the comment tab
                if (tabItems.size() <= 3) {
                    tabCount = tabItems.size() + 1;
                } else {
                    tabCount = 4;
                }

                createFragments();
                createTabs();
                setupCursor();

                viewPager.setAdapter(new DiscoveryPagerAdapter(getChildFragmentManager(), fragments));
                viewPager.setCurrentItem(0);
                viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            }
        }
    }

    /**
     * Page 0 is the summary, the last page is the comments and any page in between is a LiveTab.
     * Each page receives the whole item and its own index as arguments.
     */
    private void createFragments() {
        fragments = new ArrayList<Fragment>();

        for (int i = 0; i < tabCount; i++) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putSerializable("discovery_activity", discoveryInfo);

            if (i == 0) {
                fragment = new SummaryFragment();
            } else if (i == tabCount - 1) {
                fragment = new CommentFragment();
            } else {
                fragment = new LiveTabFragment();
            }

            bundle.putInt("discovery_live_tab_index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    /**
     * Each tab keeps its index as a tag for TabClickListener; a null tag or a blank title leaves
     * the tab text empty.
     */
    private void createTabs() {
        tabTitles = new ArrayList<TextView>();

        for (int i = 0; i < tabCount; i++) {
            String title = "";

            if (i == tabCount - 1) {
                title = getResources().getString(R.string.discovery_live_detail_comment);
            } else {
                Header tabItem = tabItems.get(i);

                if (tabItem != null && !TextUtils.isEmpty(tabItem.getTitle())) {
                    title = tabItem.getTitle();
                }
            }

            TextView view = createTabView(title);
            view.setOnClickListener(new TabClickListener());
            view.setTag(Integer.valueOf(i));
            addTabView(view);
            tabTitles.add(view);
        }

        highlightTab(0);
    }

    /**
     * Example: a 1080 px wide screen, 4 tabs and a 90 px cursor give (270 - 90) / 2 = 90 px of
     * offset. One cursor image is inflated per tab, but only the first stays visible and moves;
     * the others are invisible placeholders that keep the weights even.
     */
    private void setupCursor() {
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.live_tab_choosed).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Integer division; the result is negative if the cursor image is wider than one tab.
        cursorOffset = (dm.widthPixels / tabCount - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);

        for (int i = 0; i < tabCount; i++) {
            ImageView view = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.imageview_live_tab_cursor, null);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            param.weight = 1;
            param.gravity = Gravity.CENTER;
            tabCursorLayout.addView(view, param);

            if (i == 0) {
                tabCursorView = view;
                tabCursorView.setVisibility(View.VISIBLE);
                tabCursorView.setImageMatrix(matrix);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows play-end if the selected section is missing, null or has no streams. Otherwise it
     * reuses the window's existing StreamConfig if there is one and configures it with the type of
     * the first stream.
     */
    private void loadLiveStream(int def) {
        if (discoveryInfo != null && discoveryInfo.getItems() != null) {
            List<ContentSection> items = discoveryInfo.getItems();

            if (items.size() <= selectedIndex || items.get(selectedIndex) == null) {
                ((PlayerPresenter) getPlaybackPresenter()).showPlayEnd(
                        getPlayWinId(),
                        R.string.discovery_live_play_end);
            } else {
                List<StreamInfo> streamsList = items.get(selectedIndex).getItems();
                if (streamsList != null && !streamsList.isEmpty()) {
                    streams = streamsList;
                    getPlaybackPresenter().setDefaultCover(getPlayWinId(), R.drawable.common_defaultcover_big);
                    getPlaybackPresenter().showPlayButton(getPlayWinId());

                    // With exactly one stream, definition follows that stream's type: main gives
                    // 1, anything else 0. With several streams the previous value is kept.
                    if (streams != null && streams.size() == 1) {
                        definition = streamsList.get(0).getType() == StreamInfo.StreamType.STREAM_TYPE_MAIN ? 1 : 0;
                    }

                    StreamConfig streamConfig = (StreamConfig) videoView.getPlayerSource(getPlayWinId());
                    boolean cameraExist = videoView.isCameraExist(getPlayWinId());

                    if (streamConfig == null) {
                        streamConfig = new StreamConfig();
                    }

                    applyStreamSettings(streamsList, streamConfig, streamsList.get(0).getType(), definition);

                    verticalToolBar.setDefinition(streamConfig.getDefinition());
                    landscapeBottomToolBar.setDefinition(streamConfig.getDefinition());

                    // A new camera is added with this config; an existing one keeps its audio flag
                    // and goes straight to onCameraAdded so the cover and flags are applied again.
                    if (!cameraExist) {
                        videoView.addCloudRecordCamera(getPlayWinId(), streamConfig);
                    } else {
                        audioOn = videoView.getBooleanProperty(getPlayWinId(), "lc.player.property.PLAYER_AUDIO");
                        onCameraAdded(getPlayWinId());
                    }
                } else {
                    ((PlayerPresenter) getPlaybackPresenter()).showPlayEnd(getPlayWinId(),
                            R.string.discovery_live_play_end);
                }
            }
        }
    }

    /**
     * The handler is created once and reused on later calls. The progress dialog is dismissed
     * before the isAdded check, so it closes even when the reply comes after the fragment is
     * detached.
     */
    private void requestDetail() {
        if (detailHandler == null) {
            detailHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();

                    if (!MediaDiscoveryDetailFragment.this.isAdded() || getActivity() == null) {
                        return;
                    }

                    // Only what == 1 together with arg1 == 0 counts as success; anything else
                    // shows the error tip for arg1.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        discoveryInfo = (ContentItem) msg.obj;
                        setupViewPager();
                        updateTitle();
                        requestPlayTimes();
                        loadLiveStream(0);
                        checkNetworkAndPlay();
                    } else {
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            };
        }

        LiveManager.getInstance().getItemAsync(activityId, detailHandler);
    }

    /**
     * Asks for the item again, keyed by its id and the selected section's title, and copies the
     * returned positions into the matching sections.
     */
    private void requestPlayTimes() {
        if (discoveryInfo != null) {
            List<ContentSection> items = discoveryInfo.getItems();

            if (items != null && items.size() > selectedIndex && items.get(selectedIndex) != null) {
                if (playTimesHandler == null) {
                    playTimesHandler = new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (!MediaDiscoveryDetailFragment.this.isAdded() || getActivity() == null) {
                                return;
                            }

                            if (msg.what == 1) {
                                ContentItem discoveryData = (ContentItem) msg.obj;

                                if (discoveryData != null) {
                                    discoveryInfo.setStartTime(discoveryData.getStartTime());
                                    List<ContentSection> originItems = discoveryInfo.getItems();
                                    List<ContentSection> targetItems = discoveryData.getItems();

                                    if (originItems == null || targetItems == null) {
                                        return;
                                    }

                                    // Sections are matched by non-empty, equal titles. A section
                                    // with no match keeps its old position, and a duplicate title
                                    // in the reply overwrites it again, so the last match wins.
                                    for (int i = 0; i < originItems.size(); i++) {
                                        if (originItems.get(i) != null) {
                                            for (ContentSection targetItem : targetItems) {
                                                if (targetItem != null &&
                                                        !TextUtils.isEmpty(originItems.get(i).getTitle()) &&
                                                        TextUtils.equals(originItems.get(i).getTitle(), targetItem.getTitle())) {
                                                    originItems.get(i).setPosition(targetItem.getPosition());
                                                }
                                            }
                                        }
                                    }

                                    // The whole updated item goes out on the play-times engine;
                                    // the early return above for a null list skips this post.
                                    Event updatePlayTimesEvent = Event.obtain(R.id.discovery_update_play_times);
                                    updatePlayTimesEvent.putSerializable("discovery_activity", discoveryInfo);
                                    updatePlayTimesEngine.post(updatePlayTimesEvent);
                                }
                            } else {
                                toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                            }
                        }
                    };
                }

                LiveManager.getInstance().getItemByKeyAsync(discoveryInfo.getId(), items.get(selectedIndex).getTitle(),
                        playTimesHandler);
            }
        }
    }

    /**
     * Both subtitles are hidden first and shown again only when the item has more than one section
     * and the selected one exists. Example: an item with a single section shows only the main
     * title.
     */
    private void updateTitle() {
        landscapeSubTitle.setVisibility(View.GONE);
        subTitle.setVisibleCenterSub(View.GONE);

        if (discoveryInfo != null) {
            subTitle.setTitleTextCenter(discoveryInfo.getTitle());
            landscapeTitle.setText(discoveryInfo.getTitle());

            List<ContentSection> items = discoveryInfo.getItems();

            if (items != null && items.size() > selectedIndex && items.size() > 1) {
                ContentSection tab = items.get(selectedIndex);

                if (tab != null) {
                    landscapeSubTitle.setVisibility(View.VISIBLE);
                    landscapeSubTitle.setText(tab.getSubtitle());

                    subTitle.setVisibleCenterSub(View.VISIBLE);
                    subTitle.setTextColorCenterSub(R.color.discovery_live_subtitle_color);
                    subTitle.setTextSizeCenterSub(R.dimen.discovery_live_subtitle_size);
                    subTitle.setTitleTextCenterSub(tab.getSubtitle());
                }
            }
        }
    }

    /**
     * The tab at index gets the selected colour and every other tab the normal colour; an
     * out-of-range index leaves all of them normal.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < tabTitles.size(); i++) {
            if (index == i) {
                tabTitles.get(i).setTextColor(selectedTabColor);
            } else {
                tabTitles.get(i).setTextColor(normalTabColor);
            }
        }
    }

    /**
     * Does nothing while play-end is shown. Wi-Fi plays at once. Mobile data shows a confirmation
     * while NetworkChangeEvent.isNeedShowAlert is set, and confirming clears that static flag, so
     * later calls play straight away with a toast. With no network there is only a toast.
     */
    private void checkNetworkAndPlay() {
        if (!((PlayerPresenter) getPlaybackPresenter()).isPlayEndShown(getPlayWinId())) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (NetworkUtils.isWifi(getActivity())) {
                    videoView.play(0);
                } else if (NetworkChangeEvent.isNeedShowAlert) {
                    // The orientation sensor is off while the dialog is open and back on when it
                    // is dismissed or confirmed.
                    disableOrientationSensor();
                    LCAlertDialogUtil.showLCNetWorkAlertDialog(getActivity(),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    enableOrientationSensor();
                                }
                            }, new LCAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxChecked) {
                                    videoView.play(0);
                                    enableOrientationSensor();
                                    NetworkChangeEvent.isNeedShowAlert = false;
                                }
                            });
                } else {
                    videoView.play(0);
                    toast(R.string.media_play_mobile_network_toast);
                }
            } else {
                toast(R.string.common_network_unusual);
            }
        }
    }

    public void exitLandscape() {
        // Checks the current resource configuration rather than isLandscape, so it works even when
        // the rotation came from the sensor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        }
    }

    private void enterLandscape() {
        // isLandscape prevents a second request before the configuration change arrives;
        // onConfigurationChanged resets it when the device turns back.
        if (!isLandscape) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
            isLandscape = true;
        }
    }

    /**
     * Sets this fixed result code on the activity before finishing it.
     */
    private void finishWithResult() {
        getActivity().setResult(20087);
        getActivity().finish();
    }

    /**
     * Shows only the toolbars for the current orientation, then posts an error-tip dismissal to
     * the event handler.
     */
    private void showControls() {
        toolBarsVisible = true;

        if (isLandscape) {
            landscapeTopToolBar.setVisibility(View.VISIBLE);
            landscapeRightToolBar.setVisibility(View.VISIBLE);
            landscapeBottomToolBar.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.GONE);
        } else {
            landscapeTopToolBar.setVisibility(View.GONE);
            landscapeRightToolBar.setVisibility(View.GONE);
            landscapeBottomToolBar.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.VISIBLE);
        }

        PlayerDialogHelper.postErrorTipDismiss(getEventHandler());
    }

    private void hideControls() {
        toolBarsVisible = false;

        landscapeTopToolBar.setVisibility(View.GONE);
        landscapeRightToolBar.setVisibility(View.GONE);
        landscapeBottomToolBar.setVisibility(View.GONE);
        verticalToolBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing when there is no URL. The popup is built once and afterwards reused with the
     * new URL, cover and title.
     */
    private void showShareWindow(String url, String imageUrl, String title) {
        if (!TextUtils.isEmpty(url)) {
            if (sharePopupWindow == null) {
                sharePopupWindow = new LCSharePopupWindow(getActivity(), 4, url,
                        imageUrl, title);
            } else {
                sharePopupWindow.setShareUrl(url);
                sharePopupWindow.setShareCoverUrl(imageUrl);
                sharePopupWindow.setShareTitle(title);
            }

            sharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            sharePopupWindow.showWindow(getRootView());
        }
    }

    /**
     * Closes the sound if the window's sound is open and opens it otherwise; onSoundChanged then
     * updates the toolbars.
     */
    private void toggleSound() {
        int index = getPlayWinId();

        if (videoView.isSoundOpened(index)) {
            videoView.closeWindowSound(index);
        } else {
            videoView.openSound(index);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_detail_layout, null);
    }

    @Override
    protected PlaybackPresenter createPlaybackPresenter(LCVideoView videoView) {
        return new PlayerPresenter(videoView, this);
    }

    @Override
    BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * Keeps the subtitle bar in a field and returns null to the base class; setupTitle then
     * configures the field directly.
     */
    @Override
    protected CommonTitle createTitle(View rootView) {
        subTitle = (CommonSubTitle) rootView.findViewById(R.id.common_title);
        return null;
    }

    @Override
    protected LCVideoView createVideoView(View rootView) {
        return (LCVideoView) rootView.findViewById(R.id.video_view);
    }

    /**
     * Freeze mode, this fragment as the window listener and the cover adapter are set before the
     * default cover and play button are shown.
     */
    @Override
    protected void setupVideoView(LCVideoView videoView) {
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getCoverViewAdapter());
        getPlaybackPresenter().setDefaultCover(getPlayWinId(), R.drawable.common_defaultcover_big);
        getPlaybackPresenter().showPlayButton(getPlayWinId());
    }

    /**
     * Only window 0 is used; every callback ignores other window ids.
     */
    public int getPlayWinId() {
        return 0;
    }

    /**
     * ADJUST_PAN keeps the layout from resizing when the keyboard opens. The Live_Switch
     * registration is undone in onDestroy, while the play-times engine is only posted to.
     */
    @Override
    public void initData() {
        if(getActivity() != null && getActivity().getWindow() != null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ACTIVITY_ID")) {
            activityId = bundle.getLong("ACTIVITY_ID");
        }

        liveSwitchEngine = EventEngine.getEventEngine("Live_Switch");
        liveSwitchEngine.register(getEventHandler());
        updatePlayTimesEngine = EventEngine.getEventEngine("Update_Play_Times");
    }

    @Override
    public void onCameraAdded(int windowId) {
        if (windowId == getPlayWinId()) {
            applyPlayerState();
        }
    }

    /**
     * A tap on the video window toggles the toolbars.
     */
    @Override
    public void onWindowSelected(int selectedWindowId, float x, float y) {
        if (selectedWindowId == getPlayWinId()) {
            if (!toolBarsVisible) {
                showControls();
            } else {
                hideControls();
            }
        }
    }

    @Override
    public void onReplayClick(int windowId) {
        checkNetworkAndPlay();
    }

    @Override
    public void onPlayClick(int windowId) {
        checkNetworkAndPlay();
    }

    /**
     * Message 8192 hides the toolbars; all other messages are ignored.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 8192:
                hideControls();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        bindViews(rootView);
    }

    /**
     * Types: 1 switches stream definition, 2 enters landscape, 3 toggles sound. While the
     * landscape bottom bar is shown, any click also posts an error-tip dismissal.
     */
    @Override
    public void onItemClick2(View v, int type) {
        if(landscapeBottomToolBar != null && landscapeBottomToolBar.isShown()){
            PlayerDialogHelper.postErrorTipDismiss(getEventHandler());
        }
        switch (type) {
            case 1:
                switchStream();
                break;
            case 2:
                enterLandscape();
                break;
            case 3:
                toggleSound();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        subTitle.setTitleLeft(R.drawable.common_title_back);
        subTitle.setTitleRight(R.drawable.live_icon_share);
        subTitle.setOnTitleSubClickListener(this);
    }

    /**
     * The old stream is stopped before loadLiveStream so the new section's config is applied.
     * Playback, the title and play times then follow the new selectedIndex.
     */
    @Override
    protected void handleEvent(Event event) {
        if (event.getEventId() == R.id.discovery_live_switch && event.containsKey("discovery_live_index")) {
            selectedIndex = event.getInt("discovery_live_index");

            videoView.stopPlayer(getPlayWinId());
            loadLiveStream(0);
            checkNetworkAndPlay();
            updateTitle();
            requestPlayTimes();
        }
    }

    @Override
    void onNetworkDisconnected(String message) {
        if (videoView != null) {
            getPlaybackPresenter().showRefreshReplay(getPlayWinId(), message);
            videoView.stopPlayer(getPlayWinId());
        }
    }

    /**
     * A paused window is resumed. Any other known state except FINISHED goes through the network
     * check to play again, and a null state does nothing.
     */
    @Override
    void onNetworkConnected(String first, String second) {
        if (videoView != null) {
            int winId = getPlayWinId();
            PlayState playState = videoView.getPlayState(winId);
            if (playState == PlayState.PAUSE) {
                videoView.resumePlayer(winId);
            } else if (playState != null && playState != PlayState.FINISHED) {
                checkNetworkAndPlay();
            }
        }
    }

    /**
     * While loading, both toolbars show the saved sound and definition values with the controls
     * disabled.
     */
    @Override
    public void onPlayerLoading(int windowId) {
        if (windowId == getPlayWinId()) {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(false);
            verticalToolBar.setSound(soundMode);
            verticalToolBar.setDefinition(definition);

            landscapeBottomToolBar.setSoundEnabled(false);
            landscapeBottomToolBar.setDefinitionEnabled(false);
            landscapeBottomToolBar.setSound(soundMode);
            landscapeBottomToolBar.setDefinition(definition);
        }
    }

    /**
     * Reads the real sound state from the player and mirrors it into both toolbars and soundMode.
     */
    @Override
    public void onSoundChanged(int selectedWindowId) {
        if (selectedWindowId == getPlayWinId()) {
            boolean isSoundOn = videoView.isSoundOpened(selectedWindowId);

            if (isSoundOn) {
                verticalToolBar.setSound(1);
                landscapeBottomToolBar.setSound(1);
                soundMode = 1;
            } else {
                verticalToolBar.setSound(0);
                landscapeBottomToolBar.setSound(0);
                soundMode = 0;
            }
        }
    }

    /**
     * Shows the play-end cover, which also makes later checkNetworkAndPlay calls do nothing.
     */
    @Override
    public void onPlayFinished(int selectedWindowId) {
        if (selectedWindowId == getPlayWinId()) {
            ((PlayerPresenter) getPlaybackPresenter()).showPlayEnd(
                    getPlayWinId(),
                    R.string.discovery_live_play_end);

            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(false);

            landscapeBottomToolBar.setSoundEnabled(false);
            landscapeBottomToolBar.setDefinitionEnabled(false);
        }
    }

    /**
     * Ignores fast double clicks and works only once a camera exists. It stops the selected
     * window, flips the definition between 0 and 1, rewrites the config from streams and plays
     * again. Example: definition 1 becomes 0, so the assist stream's URL is loaded.
     */
    public void switchStream() {
        if (!UIUtils.isFastDoubleClick()) {
            if (videoView.isCameraExist(getPlayWinId())) {
                ProviderFactory.getStatisticsProvider()
                        .onEvent(getActivity(), "realPlay_stream_switch",
                                "realPlay_stream_switch");
                int selectedId = videoView.getSelectedWinID();
                StreamConfig streamConfig = (StreamConfig) videoView.getPlayerSource(selectedId);
                videoView.stopPlayer(selectedId);

                if (streamConfig.getDefinition() == 0) {
                    streamConfig.setDefinition(1);
                } else {
                    streamConfig.setDefinition(0);
                }

                definition = streamConfig.getDefinition();
                applyStreamSettings(streams, streamConfig,
                        definition == 1 ? StreamInfo.StreamType.STREAM_TYPE_MAIN : StreamInfo.StreamType.STREAM_TYPE_ASSIST,
                        definition);

                verticalToolBar.setDefinition(streamConfig.getDefinition() == 0 ? 1 : 0);
                videoView.play(selectedId);
            }
        }
    }

    /**
     * Id 0 is the back button, which finishes the activity with its result; id 2 is the share
     * button, which opens the share window for the loaded item. Fast double clicks are ignored.
     */
    @Override
    public void onCommonTitleClick(int id) {
        if (!UIUtils.isFastDoubleClick()) {
            if (id == 0) {
                finishWithResult();
            } else if (id == 2) {
                ProviderFactory.getStatisticsProvider()
                        .onEvent(getActivity(), "G06_discovery_live_share",
                                "G06_discovery_live_share");
                if (discoveryInfo != null) {
                    showShareWindow(discoveryInfo.getUrl(), discoveryInfo.getImageUrl(),
                            discoveryInfo.getTitle());
                }
            }
        }
    }

    /**
     * Every child page gets the result, whether or not it started the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Enables the sound control and shows the player's real sound and definition state. The
     * definition toggle stays disabled when there is only one stream.
     */
    @Override
    public void onPlayBegin(int selectedWindowId) {
        if (selectedWindowId == getPlayWinId()) {
            StreamConfig streamConfig = (StreamConfig) videoView.getPlayerSource(selectedWindowId);

            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setSound(videoView.isSoundOpened(selectedWindowId) ? 1 : 0);
            landscapeBottomToolBar.setSoundEnabled(true);
            landscapeBottomToolBar.setSound(videoView.isSoundOpened(selectedWindowId) ? 1 : 0);

            verticalToolBar.setDefinition(streamConfig.getDefinition());
            landscapeBottomToolBar.setDefinition(streamConfig.getDefinition());

            if (streams != null && streams.size() == 1) {
                verticalToolBar.setDefinitionEnabled(false);
                landscapeBottomToolBar.setDefinitionEnabled(false);
            } else {
                verticalToolBar.setDefinitionEnabled(true);
                landscapeBottomToolBar.setDefinitionEnabled(true);
            }
        }
    }

    /**
     * Always returns true, so back is consumed. In landscape it unlocks the orientation and
     * returns to portrait; in portrait it finishes the activity.
     */
    @Override
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                toggleLock();
            }

            exitLandscape();
        } else {
            finishWithResult();
        }

        return true;
    }

    /**
     * After a stop, sound stays disabled but definition can be changed, and both toolbars show the
     * saved values.
     */
    @Override
    public void onPlayStopped(int selectedWindowId) {
        if (selectedWindowId == getPlayWinId()) {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(true);
            verticalToolBar.setSound(soundMode);
            verticalToolBar.setDefinition(definition);

            landscapeBottomToolBar.setSoundEnabled(false);
            landscapeBottomToolBar.setDefinitionEnabled(true);
            landscapeBottomToolBar.setSound(soundMode);
            landscapeBottomToolBar.setDefinition(definition);
        }
    }

    /**
     * The landscape back button unlocks the orientation before leaving landscape, so the rotation
     * is not blocked by the lock.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_landscape_lock) {
            toggleLock();
        } else if (id == R.id.iv_landscape_live_back) {
            if (isOrientationLocked()) {
                toggleLock();
            }

            exitLandscape();
        }
    }

    /**
     * The button's selected state is set to the new locked value before the lock itself is
     * flipped.
     */
    public void toggleLock() {
        lockButton.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    /**
     * Syncs isLandscape and the layout with the new orientation and hides all toolbars, so a tap
     * is needed to show the ones for that orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        applyOrientation(newConfig);
        hideControls();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        liveSwitchEngine.unregister(getEventHandler());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        videoView.stopPlayer(getPlayWinId());
        super.onDestroyView();
    }

    /**
     * Stops window 0; when offline it also shows a refresh-style error and resets both toolbars to
     * sound on with definition enabled.
     */
    @Override
    public void onPause() {
        videoView.stopPlayer(0);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ((PlayerPresenter) getPlaybackPresenter()).showPlayError(0,
                    R.drawable.videotape_icon_refresh,
                    R.string.discovery_live_play_error);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(true);
            verticalToolBar.setSound(1);
            landscapeBottomToolBar.setSoundEnabled(false);
            landscapeBottomToolBar.setDefinitionEnabled(true);
            landscapeBottomToolBar.setSound(1);
        }
        super.onPause();
    }

    /**
     * Plays again only if the window has a play state and play-end is not shown.
     */
    @Override
    public void onResume() {
        if(videoView.getPlayState(getPlayWinId()) != null && !((PlayerPresenter) getPlaybackPresenter()).isPlayEndShown(getPlayWinId())){
            checkNetworkAndPlay();
        }
        super.onResume();
    }

    /**
     * The progress dialog opened here is dismissed by the detail handler when the reply arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableOrientationSensor();
        showProgressDialog(R.layout.common_progressdialog_layout);
        requestDetail();
    }

    /**
     * Fixed page list; getItem returns null when the list is empty.
     */
    class DiscoveryPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public DiscoveryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (fragments == null || fragments.size() == 0) ? null : fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Moves the single cursor image and highlights the tab whenever the page changes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed when the listener is built, after setupCursor has set the offset and width.
         * Example: offset 90 and width 90 give a step of 270, one tab width on a 1080 px screen
         * with 4 tabs.
         */
        private int tabStep = cursorOffset * 2 + cursorWidth;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Hides the keyboard while the pages are scrolling.
            ScreenUtils.hideSoftInput(getActivity());
        }

        @Override
        public void onPageSelected(int position) {
            // Slides from the old page's slot to the new one; fillAfter keeps the cursor at the
            // end position. Example: going from page 0 to page 2 moves it from 0 to 540 px.
            Animation animation = new TranslateAnimation(tabStep * currentPage, tabStep * position, 0, 0);
            currentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            tabCursorView.startAnimation(animation);
            highlightTab(position);
        }
    }

    /**
     * Reads the index stored in the tab's tag, highlights that tab and moves the pager to it; the
     * page change then moves the cursor.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            highlightTab(index);
            viewPager.setCurrentItem(index);
        }
    }
}
