/*
 * Runs the PTZ, panorama and collection-point panel shown beside a live-preview fragment, as a
 * ViewPager whose pages are picked from three support flags. newInstance stores the flags in
 * arguments, onCreate turns them into viewState and the ordered layoutIds page list, and initView,
 * switchLayout and updateCurrentPage keep the current page, the bottom tabs and the layout
 * listener in step. Per-window data (panorama URL, build state, build progress, collection points,
 * channel info) lives as properties on the preview fragment's LCVideoView, keyed by window id, and
 * every asynchronous callback reads and writes it there. A panorama build starts a request, polls
 * progress through the delayed handler, queries the image URL, then loads and decrypts the image.
 * getVideoView and isFragmentReady depend on setPreviewFragment, so most actions do nothing until
 * it is called.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.UrlPlaySource;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.lorreno.videoview.command.PlayerEvents;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.Coordinate;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.IdentifiedItem;
import com.mm.android.mobilecommon.entity.PtzControl;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.ViewClickEvent;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragment;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.liveplaybackmix.adapter.FavPointRvAdapter;
import com.mm.android.playmodule.liveplaybackmix.dialog.CollectionPointNameDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavPointInfo;
import com.mm.android.playmodule.liveplaybackmix.event.DeleteCollectionEvent;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.playmodule.media.OperationState;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.ui.HackyViewPager;
import com.mm.android.playmodule.ui.PanoramaListener;
import com.mm.android.playmodule.ui.PanoramaView;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanoramaViewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, VideoEncryptInputDialog.PasswordInputCallback, PanoramaListener {
    /**
     * Row that opens timed-cruise settings; it is null until the collection-point page is
     * inflated, so updateTimedCruiseState checks it before use.
     */
    private RelativeLayout timedCruiseLayout;

    private FavPointRvAdapter favAdapter;

    private PanoramaLayoutListener layoutListener;

    private boolean panoramaSupported;

    private HackyViewPager viewPager;

    private PanoramaPagerAdapter pagerAdapter;

    private boolean collectionPointSupported;

    private boolean timedCruiseSupported;
    /**
     * Layout resource id of the page to open first, not an index; newInstance and
     * updateSupportState replace 0 with the PTZ page.
     */
    private int panoramaViewState = 0;

    /**
     * Window id given by the caller, used for channel lookups on page refresh; most click and
     * callback paths read getSelectedWinID from the video view instead.
     */
    private int selectedWinId;

    private View bottomView;

    private RelativeLayout ptzLayout;

    private RelativeLayout panoLayout;

    private RelativeLayout collectionLayout;

    /**
     * True while the user drags the pager; the three tab click listeners ignore clicks while it is
     * set, so a tap during a swipe cannot fight the drag.
     */
    private boolean scrolling = false;

    /**
     * Page-set code from updateViewState: 1 for PTZ only, 2 for PTZ plus one extra page, 3 for all
     * three pages; it drives both updateLayoutIds and updateLayoutVisibility.
     */
    private int viewState;

    private ImageView closeButton;

    /**
     * Message code for the delayed build-progress poll; stopBuildingPanorama removes pending
     * messages with this code to end polling.
     */
    private static final int PANORAMA_BUILD_PROGRESS = 0x3;

    private static final String PANORAMA_SUPPORT = "PANORAMA_SUPPORT";

    private static final String COLLECTION_POINT_SUPPORT = "COLLECTION_POINT_SUPPORT";

    private static final String TIMED_CRUISE_SUPPORT = "TIMED_CRUISE_SUPPORT";

    private static final String PANORAMA_VIEW_STATE = "PANORAMA_VIEW_STATE";

    private PanoramaView panoramaView;

    private VideoEncryptInputDialog encryptDialog;

    /**
     * Selects what onPasswordInput does with the entered text: MODE_DYNAMIC_KEY starts a build
     * with it, and MODE_STATIC_PWD reloads the existing panorama image with it. The encrypt dialog
     * is shared by both flows, and the field is set each time that dialog is opened.
     */
    private int encryptMode = 1;

    private final static int MODE_DYNAMIC_KEY = 1;

    private final static int MODE_STATIC_PWD = 0;

    /**
     * Each of these callback fields holds the handler of the latest request of its kind; before a
     * new request is sent, the old handler is cancelled and replaced, so only the newest request's
     * result is acted on.
     */
    private ToastMessageHandler urlCallback;

    private ToastMessageHandler ptzCallback;

    private ToastMessageHandler progressCallback;

    private ToastMessageHandler buildCallback;

    private ToastMessageHandler cancelBuildCallback;

    private static final String SELECTED_WINID = "SELECTED_WINID";

    /**
     * Ordered page list: the pager position of a page equals the index of its layout id here, so
     * getCount, instantiateItem and every indexOf lookup depend on it being rebuilt before the
     * adapter is notified.
     */
    private List<Integer> layoutIds;

    private ImageView favAddView;

    private ProgressBar progressBar;

    private TextView emptyText;

    private RecyclerView favRecycler;

    private ImageView favMoreView;

    /**
     * Supplies the LCVideoView that holds all per-window state; while it is null getVideoView
     * returns null and isFragmentReady is false.
     */
    private MediaLivePreviewFragment previewFragment;

    /**
     * Builds the fragment with its flags in arguments so onCreate can read them back; a panoState
     * of 0 means no page was chosen and becomes the PTZ page.
     */
    public static PanoramaViewFragment newInstance(boolean panoramaSupport, boolean collectionPointSupport, boolean timedCruiseSupport, int panoState, int selectedWinID) {
        if (panoState == 0) {
            panoState = R.layout.play_module_ptz_icon_layout;
        }

        PanoramaViewFragment panel = new PanoramaViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(PANORAMA_SUPPORT, panoramaSupport);
        args.putBoolean(COLLECTION_POINT_SUPPORT, collectionPointSupport);
        args.putBoolean(TIMED_CRUISE_SUPPORT, timedCruiseSupport);
        args.putInt(PANORAMA_VIEW_STATE, panoState);
        args.putInt(SELECTED_WINID, selectedWinID);
        panel.setArguments(args);
        return panel;
    }

    /**
     * Created in onCreate by initHandler and used only for the delayed build-progress polls.
     */
    private Handler handler;

    /**
     * Marks the tab of the given page as selected and disables its click, so tapping the current
     * tab does nothing; the other tabs get the unselected background and stay clickable. For the
     * collection-point page with panorama unsupported and collection points supported, the PTZ and
     * panorama tabs are unselected and enabled and the collection tab is selected and disabled.
     */
    private void updateBottomBackground(int item) {
        if (item == R.layout.play_module_fav_point_layout && !panoramaSupported && collectionPointSupported) {
            ptzLayout.setBackgroundResource(R.drawable.play_module_pano_view_bottom_divider_unselected);
            ClickGuard.setEnabled(ptzLayout, true);
            panoLayout.setBackgroundResource(R.drawable.play_module_pano_view_bottom_divider_unselected);
            ClickGuard.setEnabled(panoLayout, true);
            collectionLayout.setBackgroundResource(R.drawable.play_module_pano_view_bottom_divider_selected);
            ClickGuard.setEnabled(collectionLayout, false);
        } else {
            ptzLayout.setBackgroundResource(item == R.layout.play_module_ptz_icon_layout ? R.drawable.play_module_pano_view_bottom_divider_selected : R.drawable.play_module_pano_view_bottom_divider_unselected);
            ClickGuard.setEnabled(ptzLayout, item != R.layout.play_module_ptz_icon_layout);
            panoLayout.setBackgroundResource(item == R.layout.play_module_panorama_layout ? R.drawable.play_module_pano_view_bottom_divider_selected : R.drawable.play_module_pano_view_bottom_divider_unselected);
            ClickGuard.setEnabled(panoLayout, item != R.layout.play_module_panorama_layout);
            collectionLayout.setBackgroundResource(item == R.layout.play_module_fav_point_layout ? R.drawable.play_module_pano_view_bottom_divider_selected : R.drawable.play_module_pano_view_bottom_divider_unselected);
            ClickGuard.setEnabled(collectionLayout, item != R.layout.play_module_fav_point_layout);
        }
    }

    /**
     * Shows the timed-cruise row only when that feature is supported. The row is enabled at full
     * opacity only when channel info exists and isEnabled is false; a null channel or an enabled
     * one leaves it disabled at 0.3 alpha.
     */
    private void updateTimedCruiseState(DeviceState channel) {
        if (timedCruiseLayout != null) {
            timedCruiseLayout.setVisibility((timedCruiseSupported) ? View.VISIBLE : View.INVISIBLE);
            if (timedCruiseSupported) {
                timedCruiseLayout.setEnabled(channel == null || channel.isEnabled() ? false : true);
                timedCruiseLayout.setAlpha((channel == null || channel.isEnabled()) ? 0.3f : 1.0f);
            }
        }
    }

    // viewState: 1 = PTZ only, 2 = PTZ plus one more page, 3 = all pages
    private void updateLayoutVisibility(int viewState, boolean panoramaSupport, boolean collectionPointSupport) {
        // Refreshes the timed-cruise row first, because the layout may change while the
        // collection-point page already exists.
        updateTimedCruiseState(getChannelInfo(selectedWinId));
        // In state 1 the bottom divider and the tab bar hold nothing useful, so both are hidden;
        // other states show them.
        ClickGuard.setVisible(bottomView, viewState == 1 ? View.GONE : View.VISIBLE);
        if (ptzLayout != null) {
            ClickGuard.setVisible((ViewGroup) ptzLayout.getParent(), viewState == 1 ? View.GONE : View.VISIBLE);
        }
        switch (viewState) {
            case 1:
                if (viewPager != null) {
                    // Locking the pager in PTZ-only mode stops swipes, since there is only one
                    // page to show.
                    viewPager.setLocked(true);
                }
                if (panoramaView != null) {
                    panoramaView.setVisibility(View.GONE);
                }
                ClickGuard.setVisible(new View[]{ptzLayout, panoLayout, collectionLayout}, new int[]{View.GONE, View.GONE, View.GONE});
                break;
            case 2:
                if (viewPager != null) {
                    viewPager.setLocked(false);
                }
                // State 2 has exactly one extra feature. If it is the panorama, the second tab is
                // the panorama tab and the collection tab is hidden; otherwise the collection tab
                // takes the second slot and the panorama tab is hidden.
                boolean isPanoramaLayout = panoramaSupport && !collectionPointSupport;
                if (panoramaView != null) {
                    panoramaView.setVisibility(isPanoramaLayout ? View.VISIBLE : View.GONE);
                }
                ClickGuard.setVisible(new View[]{ptzLayout, isPanoramaLayout ? panoLayout : collectionLayout, isPanoramaLayout ? collectionLayout : panoLayout}, new int[]{View.VISIBLE, View.VISIBLE, View.GONE});
                break;
            case 3:
                if (viewPager != null) {
                    viewPager.setLocked(false);
                }
                if (panoramaView != null) {
                    panoramaView.setVisibility(View.VISIBLE);
                }
                ClickGuard.setVisible(new View[]{ptzLayout, panoLayout, collectionLayout}, new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE});
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initHandler runs here because the handler needs getActivity, which is attached by
        // onCreate. viewState and layoutIds are also built here, before onCreateView, because the
        // adapter's getCount reads layoutIds as soon as initView sets it.
        super.onCreate(savedInstanceState);
        initHandler();

        // Each flag is read only if its key exists, so missing arguments keep the field defaults:
        // false flags, page state 0 and window id 0.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(PANORAMA_SUPPORT)) {
                panoramaSupported = args.getBoolean(PANORAMA_SUPPORT);
            }

            if (args.containsKey(COLLECTION_POINT_SUPPORT)) {
                collectionPointSupported = args.getBoolean(COLLECTION_POINT_SUPPORT);
            }

            if (args.containsKey(TIMED_CRUISE_SUPPORT)) {
                timedCruiseSupported = args.getBoolean(TIMED_CRUISE_SUPPORT);
            }

            if (args.containsKey(PANORAMA_VIEW_STATE)) {
                panoramaViewState = args.getInt(PANORAMA_VIEW_STATE);
            }

            if (args.containsKey(SELECTED_WINID)) {
                selectedWinId = args.getInt(SELECTED_WINID);
            }
        }

        Logger2.log("PTZ", "onCreate: ");
        updateViewState(panoramaSupported, collectionPointSupported);
        updateLayoutIds(viewState, panoramaSupported, collectionPointSupported);
    }

    /**
     * Builds pager pages from layoutIds. Each instantiated page wires its views to the enclosing
     * fragment's fields and listeners, so those fields always point at the most recently
     * instantiated copy of each page.
     */
    class PanoramaPagerAdapter extends PagerAdapter {

        private View ptzView = null;
        private View panoramaPage = null;
        private View favView = null;
        private LayoutInflater inflater;

        private Rudder rudderView;

        /**
         * Direction the camera is currently being moved in; onDirectionChange uses it to stop the
         * old movement before it starts a new one.
         */
        GestureDirection lastDirection = null;

        public PanoramaPagerAdapter() {
        }

        @Override
        public int getCount() {
            // The page count follows layoutIds directly, so callers must rebuild that list before
            // notifyDataSetChanged or setAdapter.
            return layoutIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePanelView(container, position);
        }

        public View instantiatePanelView(ViewGroup container, final int position) {
            Logger2.log("PTZ", "test ---- instantiateItem: position = " + position);
            if (inflater == null) {
                // The inflater comes from the application context and is created once per adapter
                // instance, on the first page built.
                inflater = (LayoutInflater) container.getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            View itemView = null;
            // The page type comes from the layout id at this position, so the branches below match
            // layout ids, not positions.
            final int item = layoutIds.get(position);
            if (item == R.layout.play_module_ptz_icon_layout) {
                itemView = inflateIfNeeded(ptzView, item);
                rudderView = (Rudder) itemView.findViewById(R.id.rudder);
                // The rudder accepts input only while the selected window is playing;
                // updateCurrentPage and refreshPanoramaButton re-apply this later.
                rudderView.setControlEnabled(isPlaying());
                rudderView.setRudderListener(new Rudder.RudderListener() {
                    @Override
                    public void onDirectionCommit(GestureDirection gestureDirection) {
                        // A committed gesture sends a single short move without a stop.
                        sendPtzMove(gestureDirection, PtzControl.SpeedType.Short, false);
                    }

                    @Override
                    public void onPress() {
                        // Pressing the rudder locks the pager so that dragging on the joystick
                        // does not swipe to another page; onRelease unlocks it.
                        hideControls();
                        viewPager.setLocked(true);
                    }

                    @Override
                    public void onDirectionChange(GestureDirection direction) {
                        Logger2.log("PTZ", "direction == " + direction);
                        // Sends a stop for the old direction before every change. Example: null to
                        // UP sends stop(null), then a long move UP; UP to LEFT sends stop(UP),
                        // then a long move LEFT; LEFT to null sends stop(LEFT) and clears
                        // lastDirection. A repeated direction sends nothing.
                        if (direction == null && lastDirection != null) {
                            sendPtzMove(lastDirection, PtzControl.SpeedType.Short, true);
                            lastDirection = null;
                        } else if (direction != lastDirection) {
                            sendPtzMove(lastDirection, PtzControl.SpeedType.Short, true);
                            lastDirection = direction;
                            sendPtzMove(lastDirection, PtzControl.SpeedType.Long, false);
                        }
                    }

                    @Override
                    public void onRelease() {
                        showControls();
                        viewPager.setLocked(false);
                    }
                });
            } else if (item == R.layout.play_module_panorama_layout) {
                itemView = inflateIfNeeded(panoramaPage, item);
                // The fragment's panoramaView field is re-pointed at each newly inflated panorama
                // page, and the fragment becomes its listener for drag and button callbacks.
                panoramaView = (PanoramaView) itemView.findViewById(R.id.panorama_view);
                panoramaView.setPanoramaListener(PanoramaViewFragment.this);
                //计算控件显示大小,屏幕宽度

                DisplayMetrics display = itemView.getResources().getDisplayMetrics();
                int width = display.widthPixels;// 屏幕宽度（像素）
                // The panorama view is given the full screen width in pixels to size its display.
                panoramaView.setScreenWidth(width);
            } else if (item == R.layout.play_module_fav_point_layout) {
                itemView = inflateIfNeeded(favView, item);
                ImageView favAdd = (ImageView) itemView.findViewById(R.id.tv_fav_add);
                ImageView favMore = (ImageView) itemView.findViewById(R.id.tv_fav_more);
                TextView favSetting = (TextView) itemView.findViewById(R.id.tv_fav_setting);
                RelativeLayout timedCruiseSetting = (RelativeLayout) itemView.findViewById(R.id.rl_timed_cruise_setting);
                // These views are stored in fragment fields so that refreshFavPoints,
                // setFavPointsAndRefresh, onDeleteCollection and refreshPanoramaButton can update
                // this page later.
                progressBar = (ProgressBar) itemView.findViewById(R.id.pb_fav_loading);
                emptyText = (TextView) itemView.findViewById(R.id.tv_fav_none);
                favRecycler = (RecyclerView) itemView.findViewById(R.id.rv_fav_point_list);
                timedCruiseLayout = timedCruiseSetting;
                favMoreView = favMore;
                favAddView = favAdd;
                DeviceState channel = getChannelInfo(selectedWinId);
                updateTimedCruiseState(getChannelInfo(selectedWinId));
                // The settings link gets a click listener only when timed cruise is supported and
                // the channel is known and not enabled, which are the same conditions that enable
                // the row in updateTimedCruiseState.
                if (timedCruiseSupported && channel != null && !channel.isEnabled()) {
                    favSetting.setOnClickListener(pagerAdapter.favClickListener);
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                favRecycler.setLayoutManager(linearLayoutManager);
                ViewGroup.LayoutParams layoutParams = favRecycler.getLayoutParams();
                DisplayMetrics display = itemView.getResources().getDisplayMetrics();
                // The list height fits a 16:9 thumbnail two-fifths of the screen wide, computed in
                // integer math: a 1080-pixel width gives 1080*2/5 = 432, then 432*9/16 = 243
                // pixels.
                layoutParams.height = (display.widthPixels * 2 / 5) * 9 / 16;
                favRecycler.setLayoutParams(layoutParams);
                favAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores rapid repeat taps and taps made before the video view exists.
                        if (ClickGuard.isFastClick() || getVideoView() == null) {
                            return;
                        }
                        final int winId = getVideoView().getSelectedWinID();
                        ArrayList<FavPointInfo> points = (ArrayList<FavPointInfo>) getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
                        // At most six collection points are allowed per window; the server-loaded
                        // list in refreshFavPoints is cut to the same limit.
                        if (points != null && points.size() >= 6) {
                            toast(R.string.play_module_media_play_collection_max);
                        } else if (ProviderFactory.getFuncControlProvider().isSnapSupported()) {
                            // The snapshot is written to a fixed file in the app temp folder, so
                            // each new snapshot replaces the last one.
                            String picUrl = ProviderFactory.getAppProvider().getTempPath() + "temp_fav_point.jpg";
                            getVideoView().snapPicWithCallback(winId, new UrlPlaySource(picUrl, false, new PlayerEvents.PlayerListener() {
                                @Override
                                public void onSnapFailed(int i) {
                                    // Snapshot callbacks check the window id so that a result for
                                    // another window is ignored. On failure the name dialog still
                                    // opens, with an empty picture.
                                    if (i == winId) {
                                        setFavPointsAndRefresh(favRecycler, favAdapter, "");
                                    }
                                }

                                @Override
                                public void onSnapSuccess(int i, String path) {
                                    if (i == winId) {
                                        Bitmap bitmap = null;
                                        String s = null;
                                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                                        // The snapshot is re-encoded as JPEG at quality 70 and
                                        // Base64-encoded for the request. If decoding fails, s
                                        // stays null and the point is saved with a null picture.
                                        bitmap = BitmapUtils.decodeFile(path);
                                        if (bitmap != null) {
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
                                            s = Base64Utils.encode(os.toByteArray());
                                        } else {
                                            Logger2.log("", "mBitmap == null");
                                        }
                                        setFavPointsAndRefresh(favRecycler, favAdapter, s);
                                    }
                                }
                            }));
                        } else {
                            // Devices without snapshot support still save the point, with an empty
                            // picture string.
                            setFavPointsAndRefresh(favRecycler, favAdapter, "");
                        }
                    }
                });
                // The more button and the settings text share favClickListener, which tells them
                // apart by view id.
                favMore.setOnClickListener(pagerAdapter.favClickListener);
            }

            container.addView(itemView);

            return itemView;
        }

        /**
         * One listener for both the "more" and settings views of the collection page, dispatched
         * by view id.
         */
        private View.OnClickListener favClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_fav_more) {
                    // The settings screen is opened only when the window has play info;
                    // openCollectionSettings then also requires a non-empty cached point list.
                    if (!ClickGuard.isFastClick() && isFragmentReady() && getVideoView() != null) {
                        PlayWindowInfo winInfo = (getVideoView().getPlayWindow(getVideoView().getSelectedWinID()));
                        if (winInfo != null) {
                            int winId = getVideoView().getSelectedWinID();
                            ArrayList<FavPointInfo> points = (ArrayList<FavPointInfo>) getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
                            openCollectionSettings(winInfo.getSourceId(), winInfo.getChannelIndex(), points);
                        }
                    }
                } else if (id == R.id.tv_fav_setting) {
                    if (ClickGuard.isFastClick() || !isFragmentReady() || getVideoView() == null) {
                        return;
                    }
                    int winId = getVideoView().getSelectedWinID();
                    DeviceState channelState = (DeviceState) getVideoView().getSerializableProperty(winId, "channelInfo");
                    // Returns when channel state is missing or enabled, so the channel settings
                    // screen opens only for a known channel whose isEnabled is false.
                    if (channelState == null || channelState != null && channelState.isEnabled()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("CHANNEL_UUID", channelState.getUuid());
                    // The channel UUID and request code 257 go in the bundle handed to the app
                    // provider's channel-settings opener.
                    bundle.putInt("request_code", 257);
                    ProviderFactory.getAppProvider().openChannelSetting(getActivity(), bundle);
                }
            }
        };

        private void openCollectionSettings(String deviceId, int index, ArrayList<FavPointInfo> points) {
            // An empty or null list opens nothing, so the settings screen always receives at least
            // one point.
            if (points == null || points.size() == 0) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), CollectionPointSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fav_point_list", points);
            bundle.putString("DEVICE_SNCODE", deviceId);
            bundle.putInt("CHANNEL_INDEX", index);
            intent.putExtras(bundle);
            // Started for a result with request code 256; this fragment does not override
            // onActivityResult, and deletions come back through onDeleteCollection instead.
            startActivityForResult(intent, 256);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiatePanelView added to the container.
            container.removeView((View) object);
        }

        private View inflateIfNeeded(View v, int layout) {
            // Inflates with no parent, so the root layout's own layout params are not applied; a
            // non-null view passed in is returned as is.
            return v == null ? inflater.inflate(layout, null) : v;
        }

        /**
         * Lets the rudder free its bitmaps; onDestroy calls it.
         */
        public void releaseRudder() {
            if (rudderView != null) {
                rudderView.recycleBitmaps();
            }
        }
    }

    /**
     * Rebuilds the page list in place, keeping the same list object that the adapter reads. State
     * 1 gives [PTZ]; state 2 gives [PTZ, panorama] when panorama is supported, else [PTZ,
     * collection]; state 3 gives all three. Any other state leaves the list empty.
     */
    private void updateLayoutIds(int viewState, boolean panoramaSupport, boolean collectionPointSupport) {
        if (layoutIds == null) {
            layoutIds = new ArrayList<>();
        }
        layoutIds.clear();
        switch (viewState) {
            case 1:
                layoutIds.add(R.layout.play_module_ptz_icon_layout);
                break;
            case 2:
                layoutIds.add(R.layout.play_module_ptz_icon_layout);
                if (panoramaSupport) {
                    layoutIds.add(R.layout.play_module_panorama_layout);
                } else if (collectionPointSupport) {
                    layoutIds.add(R.layout.play_module_fav_point_layout);
                }
                break;
            case 3:
                layoutIds.add(R.layout.play_module_ptz_icon_layout);
                layoutIds.add(R.layout.play_module_panorama_layout);
                layoutIds.add(R.layout.play_module_fav_point_layout);
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        Logger2.log("PTZ", "initView: ");
        viewPager = (HackyViewPager) view.findViewById(R.id.pager);
        // With at most three pages, an offscreen limit of 3 keeps every page instantiated, so
        // fields such as favRecycler and panoramaView stay tied to live views while the user
        // switches pages.
        viewPager.setOffscreenPageLimit(3);

        pagerAdapter = new PanoramaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        closeButton = (ImageView) view.findViewById(R.id.iv_pano_view_close);
        bottomView = view.findViewById(R.id.view_bottom);
        ptzLayout = (RelativeLayout) view.findViewById(R.id.ll_ptz_controller);
        panoLayout = (RelativeLayout) view.findViewById(R.id.ll_pano_view);
        collectionLayout = (RelativeLayout) view.findViewById(R.id.ll_collection_view);
        ptzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastClick() && !scrolling) {
                    switchLayout(R.layout.play_module_ptz_icon_layout, panoramaSupported, collectionPointSupported);
                }
            }
        });
        panoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastClick() && !scrolling) {
                    switchLayout(R.layout.play_module_panorama_layout, panoramaSupported, collectionPointSupported);

                }
            }
        });
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastClick() && !scrolling) {
                    switchLayout(R.layout.play_module_fav_point_layout, panoramaSupported, collectionPointSupported);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is not handled here: the click is posted on the default EventBus for
                // whoever listens for ViewClickEvent.
                EventBus.getDefault().post(new ViewClickEvent(v));
            }
        });

        viewPager.addOnPageChangeListener(this);
        // After the adapter is attached, the pager jumps to the initial page and updateCurrentPage
        // runs directly, so that page's refresh happens even without a scroll-state change.
        pagerAdapter.notifyDataSetChanged();
        switchLayout(panoramaViewState, panoramaSupported, collectionPointSupported);
        updateCurrentPage();
    }

    /**
     * Disabled views are dimmed to 0.3 alpha; the same convention is used across the collection
     * page.
     */
    private void setViewEnabled(View view, boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
            view.setAlpha(enable ? 1.0f : 0.3f);
        }
    }

    /**
     * Shows the page with the given layout id. Visibility uses the viewState field, not the flags
     * passed in for that part. If the id is not in layoutIds, indexOf returns -1, and ViewPager
     * clamps a negative item to the first page.
     */
    private void switchLayout(int panoramaViewState, boolean panoramaSupport, boolean collectionPointSupport) {
        updateLayoutVisibility(viewState, panoramaSupport, collectionPointSupport);
        int pos = layoutIds.indexOf(panoramaViewState);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(pos);
        }
    }

    /**
     * Counts the supported extras: both supported gives state 3, exactly one gives state 2, none
     * gives state 1. The four cases cover every flag combination, so viewState is always set.
     */
    private void updateViewState(boolean panoramaSupport, boolean collectionPointSupport) {
        if (panoramaSupport && collectionPointSupport) {
            viewState = 3;
        } else if (!panoramaSupport && collectionPointSupport || (panoramaSupport && !collectionPointSupport)) {
            viewState = 2;
        } else if (!panoramaSupport && !collectionPointSupport) {
            viewState = 1;
        }
    }

    /**
     * Runs the refresh for whatever page is now current. The panorama page asks its view to show
     * its layout for the given window; every other page closes the encrypt dialog. It then updates
     * the tab highlight and notifies the layout listener with the page's layout id.
     */
    synchronized private void updateCurrentPage() {
        final int item = layoutIds.get(viewPager.getCurrentItem());
        if (item == R.layout.play_module_panorama_layout) {
            if (panoramaView != null) {
                Logger2.log("PTZ", "onPageScrollStateChanged: showPanoramaBuildingAndDisplayLayout getLCVideoView() == null?" + (getVideoView() == null) + " mSelected ==" + selectedWinId);
                panoramaView.showLayout(false, selectedWinId);
            }
        } else {
            dismissEncryptDialog();
            if (item == R.layout.play_module_fav_point_layout) {
                // The collection page reloads its points and its timed-cruise row each time it
                // becomes current.
                refreshFavPoints();
                updateTimedCruiseState(getChannelInfo(selectedWinId));
            } else if (item == R.layout.play_module_ptz_icon_layout) {
                if (pagerAdapter != null && pagerAdapter.rudderView != null) {
                    // The rudder is re-enabled or disabled from the current play state whenever
                    // the PTZ page is shown.
                    pagerAdapter.rudderView.setControlEnabled(isPlaying());
                }
            }
        }
        updateBottomBackground(item);
        if (layoutListener != null) {
            layoutListener.onLayoutChanged(item);
        }
    }

    /**
     * Three outcomes. A non-empty cached list is bound at once. A missing list (null) with known
     * channel info triggers a server query while the add and more buttons are disabled. Anything
     * else, including a cached empty list, shows the empty text.
     */
    private void refreshFavPoints() {
        Logger2.log("PTZ", "updateFavPointInfos");
        if (getVideoView() != null) {
            final int winId = getVideoView().getSelectedWinID();
            Logger2.log("PTZ", "updateFavPointInfos selectWinID == " + winId);
            final ArrayList<FavPointInfo> favPointInfos = (ArrayList<FavPointInfo>) getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
            final DeviceState channelInfo = (DeviceState) getVideoView().getSerializableProperty(winId, "channelInfo");
            if (favPointInfos != null && favPointInfos.size() > 0) {
                Logger2.log("PTZ", "updateFavPointInfos   favPointInfos != null && favPointInfos.size() > 0");
                setViewEnabled(favMoreView, true);
                ClickGuard.setVisible(emptyText, View.GONE);
                ClickGuard.setVisible(favRecycler, View.VISIBLE);
                bindFavPoints(favRecycler, favPointInfos);
            } else {
                Logger2.log("PTZ", "updateFavPointInfos   favPointInfos == null || favPointInfos.size() == 0");
                if (channelInfo != null && favPointInfos == null) {
                    Logger2.log("PTZ", "updateFavPointInfos   channelInfo != null && favPointInfos == null");
                    setViewEnabled(favMoreView, false);
                    setViewEnabled(favAddView, false);
                    ClickGuard.setVisible(progressBar, View.VISIBLE);
                    // The server lookup uses the channel's MAC and channel number; winId is
                    // captured so the result can be checked against the window selected when it
                    // arrives.
                    ProviderFactory.getDeviceProvider().queryCollectionPoints(channelInfo.getMac(), channelInfo.getChannelNum(), new ToastMessageHandler() {

                        @Override
                        public void onMessage(Message msg) {
                            if (!isFragmentReady() || getVideoView() == null) {
                                return;
                            }
                            // The progress bar and add button are restored before the window
                            // check, so switching windows mid-query cannot leave the page stuck in
                            // the loading state.
                            ClickGuard.setVisible(progressBar, View.GONE);
                            setViewEnabled(favAddView, isPlaying());
                            if (winId != getVideoView().getSelectedWinID()) {
                                return;
                            }
                            if (msg.what == 1) {
                                ArrayList<FavPointInfo> points = toFavPoints((ArrayList<IdentifiedItem>) msg.obj);
                                if (points != null && points.size() > 0) {
                                    // Results longer than six are cut to the first six in place.
                                    // Example: eight points keep indexes 0 to 5.
                                    if (points.size() > 6) {
                                        ArrayList<FavPointInfo> p = new ArrayList<>();
                                        for (int i = 0; i < 6; i++) {
                                            p.add(points.get(i));
                                        }
                                        points.clear();
                                        points.addAll(p);
                                    }
                                    setViewEnabled(favMoreView, true);
                                    ClickGuard.setVisible(emptyText, View.GONE);
                                    ClickGuard.setVisible(favRecycler, View.VISIBLE);
                                    Logger2.log("PTZ", "updateFavPointInfos  success favPoints.size == " + points.size());
                                    // The trimmed list is cached on the window, so the next
                                    // refresh binds it without another query.
                                    getVideoView().putSerializableProperty(winId, "COLLECTION_POINT_INFOS", points);
                                    bindFavPoints(favRecycler, points);
                                } else {
                                    showNoFavPoints(winId);
                                }
                            } else {
                                showNoFavPoints(winId);
                            }
                        }

                        // Null or empty server lists become an empty list, which onMessage then
                        // treats as having no points.
                        private ArrayList<FavPointInfo> toFavPoints(ArrayList<IdentifiedItem> fav) {
                            ArrayList<FavPointInfo> favPoints = new ArrayList<>();
                            if (fav == null || fav.size() == 0) {
                                return favPoints;
                            }
                            for (IdentifiedItem item : fav) {
                                favPoints.add(new FavPointInfo(item.getId(), item.getName(), item.getTag()));
                            }
                            return favPoints;
                        }

                    });
                } else {
                    Logger2.log("PTZ", "updateFavPointInfos   channelInfo == null || favPointInfos != null");
                    setViewEnabled(favMoreView, false);
                    setViewEnabled(favAddView, isPlaying());
                    ClickGuard.setVisible(emptyText, View.VISIBLE);
                    ClickGuard.setVisible(favRecycler, View.GONE);
                }
            }
        }
    }

    /**
     * Caches an empty list instead of null, so later refreshes show the empty state without
     * querying the server again.
     */
    private void showNoFavPoints(int winID) {
        Logger2.log("PTZ", "updateFavPointInfos  error favPoints.size == 0");
        getVideoView().putSerializableProperty(winID, "COLLECTION_POINT_INFOS", new ArrayList<FavPointInfo>());
        setViewEnabled(favMoreView, false);
        ClickGuard.setVisible(emptyText, View.VISIBLE);
        ClickGuard.setVisible(favRecycler, View.GONE);
    }

    // Asks for a name and saves the current position as a collection point with the given picture.
    private void setFavPointsAndRefresh(final RecyclerView recyclerView, final FavPointRvAdapter adapter, final String picture) {
        // Nothing happens unless the fragment is attached and visible, because the dialog needs
        // the activity's fragment manager.
        if (getActivity() == null || !isAdded() || !isVisible()) {
            return;
        }
        final CollectionPointNameDialog nameDialog = new CollectionPointNameDialog();
        nameDialog.setCancelable(false);
        nameDialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
        nameDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm view carries the typed name in its tag; an empty name keeps the
                // dialog open with a toast.
                final String name = (String) v.getTag();
                if (TextUtils.isEmpty(name)) {
                    toast(R.string.play_module_media_play_collection_name_not_null);
                    return;
                }
                if (getVideoView() == null) {
                    return;
                }
                final int winId = getVideoView().getSelectedWinID();
                PlayWindowInfo winInfo = getVideoView().getPlayWindow(winId);
                if (winInfo == null) {
                    return;
                }
                // A duplicate name is rejected before any request is sent, using the list cached
                // for the selected window.
                if (ListUtils.containsName(name, (ArrayList<FavPointInfo>) getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS"))) {
                    toast(R.string.play_module_media_play_collection_name_exist);
                    return;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                showLoadingDialog(R.layout.play_module_common_progressdialog_layout);
                // The request item pairs the typed name with the Base64 picture, which may be
                // empty or null.
                IdentifiedItem point = new IdentifiedItem((String) v.getTag(), picture);
                ProviderFactory.getDeviceProvider().addCollectionPoint(winInfo.getSourceId(), winInfo.getChannelIndex(), point, new ToastMessageHandler() {
                    @Override
                    public void onMessage(Message msg) {
                        if (!isFragmentReady() || getVideoView() == null) {
                            return;
                        }
                        ClickGuard.setVisible(progressBar, View.GONE);
                        hideLoadingDialog();
                        // Loading indicators are cleared before this check, so a result for a
                        // window that is no longer selected only stops the spinner.
                        if (winId != getVideoView().getSelectedWinID()) {
                            return;
                        }
                        if (msg.what == 1) {
                            String pointId = (String) msg.obj;
                            Logger2.log("PTZ", pointId);
                            ArrayList<FavPointInfo> points = (ArrayList<FavPointInfo>) getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
                            if (nameDialog != null && nameDialog.isVisible()) {
                                nameDialog.dismiss();
                            }
                            setViewEnabled(favMoreView, true);
                            // A window with no cached list starts a new one. The name is checked
                            // again so a duplicate is not added if the list changed during the
                            // request.
                            if (points == null) {
                                points = new ArrayList<>();
                            }
                            if (!ListUtils.containsName(name, points)) {
                                points.add(new FavPointInfo(name, pointId, getWinDeviceId(winId)));
                            }
                            getVideoView().putSerializableProperty(winId, "COLLECTION_POINT_INFOS", points);
                            ClickGuard.setVisible(emptyText, View.GONE);
                            if (favRecycler != null) {
                                favRecycler.setVisibility(View.VISIBLE);
                            }
                            // With no adapter yet, bindFavPoints creates favAdapter, so the scroll
                            // uses that field rather than the null argument; either way the last
                            // index, size - 1, becomes selected.
                            if (adapter == null) {
                                bindFavPoints(recyclerView, points);
                                scrollToFavPoint(favAdapter, points.size() - 1);
                            } else {
                                adapter.setData(points);
                                scrollToFavPoint(adapter, points.size() - 1);
                            }
                            if (favAddView != null) {
                                // Posting waits until layout has run, then scrolls the ScrollView
                                // two levels above the add button back to its top.
                                favAddView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ScrollView) favAddView.getParent().getParent()).fullScroll(View.FOCUS_UP);
                                    }
                                });
                            }
                        } else {
                            toast(R.string.play_module_media_play_set_collection_failed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing until the pager adapter exists. The list adapter and its click handler are
     * created once and reused; each call re-attaches it to the given recycler and replaces its
     * data.
     */
    private void bindFavPoints(RecyclerView recyclerView, ArrayList<FavPointInfo> favPointInfos) {
        if (pagerAdapter == null) {
            return;
        }
        setViewEnabled(favMoreView, true);
        if (favAdapter == null) {
            favAdapter = new FavPointRvAdapter();
            favAdapter.setOnItemClickListener(new FavPointRvAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final String turnId, final int position) {
                    if (getVideoView() == null) {
                        return;
                    }
                    int winId = getVideoView().getSelectedWinID();
                    DeviceState channelInfo = getChannelInfo(winId);
                    if (channelInfo == null) {
                        return;
                    }
                    showLoadingDialog(R.layout.play_module_common_progressdialog_layout);
                    ProviderFactory.getDeviceProvider().turnCollectionPoint(channelInfo.getMac(), channelInfo.getChannelNum(), turnId, new ToastMessageHandler() {
                        @Override
                        public void onMessage(Message msg) {
                            hideLoadingDialog();
                            if (!isFragmentReady()) {
                                return;
                            }
                            if (msg.what == 1) {
                                boolean result = (Boolean) msg.obj;
                                if (result) {
                                    scrollToFavPoint(favAdapter, position);
                                } else {
                                    toast(R.string.play_module_collection_turn_failed);
                                }
                            } else {
                                toast(R.string.play_module_collection_turn_failed);
                            }
                        }
                    });
                }
            });
        }
        recyclerView.setAdapter(favAdapter);
        favAdapter.setData(favPointInfos);
    }

    /**
     * A position of -1 skips scrolling but is still passed to setSelectedPosition before the list
     * is redrawn.
     */
    private void scrollToFavPoint(FavPointRvAdapter adapter, int position) {
        if (position != -1) {
            if (favRecycler != null) {
                favRecycler.scrollToPosition(position);
            }
        }
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    private void initHandler() {
        // WeakActivityHandler is built from the activity; messages are ignored once the fragment
        // is not ready, which ends polling after detach.
        handler = new WeakActivityHandler(getActivity()) {
            @Override
            public void onMessage(Message msg) {
                if (!isFragmentReady()) {
                    return;
                }
                switch (msg.what) {
                    case PANORAMA_BUILD_PROGRESS:
                        int winID = msg.arg1;
                        // The object is the password or key that sendBuildProgressQuery attached,
                        // carried into each poll so the final step can save it.
                        String deviceId = (String) msg.obj;
                        processBuildProgress(winID, deviceId);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_module_panorama_view_fragment, container, false);
        initView(view);
        Logger2.log("PTZ", "onCreateView");
        return view;
    }

    /**
     * Only a channel whose access mode is still None is queried. The reply updates the cached
     * DeviceState object in place to Reverse or Normal, and isPanoramaReversed reads that value on
     * later drags.
     */
    private void updateChannelReverseState(final int winID) {
        final DeviceState channelInfo = getChannelInfo(winID);
        if (channelInfo != null && channelInfo.getAccessMode() == DeviceState.AccessMode.None) {
            ProviderFactory.getChannelProvider().getReverseState(channelInfo.getUuid(), new ToastMessageHandler() {
                @Override
                public void onMessage(Message msg) {
                    if (!isFragmentReady()) {
                        return;
                    }
                    if (msg.what == 1) {
                        boolean isReverse = (Boolean) msg.obj;
                        channelInfo.setAccessMode(isReverse ? DeviceState.AccessMode.Reverse : DeviceState.AccessMode.Normal);
                    }
                }
            });
        }
    }

    /**
     * Maps a tap on the displayed image to panorama pixel coordinates and sends them so the camera
     * turns there. Example: panorama 3600x720 shown at 900x180, tap at (225, 90) gives x =
     * 3600*225/900 = 900 and y = 720*90/180 = 360; when reversed, x = (900-225)*3600/900 = 2700.
     */
    @Override
    public void onPanoramaDrag(float rate, float clickX, float clickY) {
        if (!isFragmentReady()) {
            return;
        }
        if (getVideoView() == null || !getVideoView().isCameraExist(getVideoView().getSelectedWinID()) || panoramaView == null) {
            return;
        }
        int imageWidth = panoramaView.getDisplayImageWidth();
        int imageHeight = panoramaView.getDisplayImageHeight();

        int verticalValue = (int) (panoramaView.getPanoramaImageHeight() * clickY / imageHeight);
        int horizontalValue;
        if (!isPanoramaReversed()) {
            horizontalValue = (int) (panoramaView.getPanoramaImageWidth() * clickX / imageWidth);
        } else {
            horizontalValue = (int) ((imageWidth - clickX) * panoramaView.getPanoramaImageWidth() / imageWidth);
        }
        // The reply is not used; replacing ptzCallback cancels the handler of any earlier PTZ or
        // drag request.
        if (ptzCallback != null) {
            ptzCallback.cancel();
            ptzCallback = null;
        }
        ptzCallback = new ToastMessageHandler() {
            @Override
            public void onMessage(Message msg) {
            }
        };

        ProviderFactory.getStatisticsProvider().recordEvent(getActivity(), "A02_realPlay_turn_panorama_dir", "A02_realPlay_turn_panorama_dir");
        Coordinate coordinate = new Coordinate();
        coordinate.setX(horizontalValue);
        coordinate.setY(verticalValue);
        ProviderFactory.getChannelProvider().sendPanoramaCoordinate(getChannelUuid(getVideoView().getSelectedWinID()), coordinate, ptzCallback);
    }

    /**
     * Restores the saved URL from preferences into the window first, then picks the view from the
     * stored build state: Building shows progress, Failed shows the failure, a known URL loads the
     * image, and otherwise the URL is fetched from the server.
     */
    @Override
    public void onPanoramaLayoutShown(int winID) {
        if (panoramaView == null || getVideoView() == null) {
            return;
        }
        updateChannelReverseState(winID);
        Logger2.log("PTZ", "onPanoramaLayoutShown:winID ==  " + winID);
        restorePanoramaUrl(winID);
        String url = getVideoView().getStringProperty(winID, "PANORAMA_URL");
        panoramaView.setWinID(winID);
        if (getVideoView().getSerializableProperty(winID, "BUILD_PANORAMA_STATE") == OperationState.Status.Building) {
            panoramaView.showBuildingProgress(getVideoView().getIntProperty(winID, "GET_PANORAMA_PROGRESS"));
        } else if (getVideoView().getSerializableProperty(winID, "BUILD_PANORAMA_STATE") == OperationState.Status.Failed) {
            panoramaView.showBuildFailed(hasPanorama(winID));
        } else if (hasPanorama(winID)) {
            loadPanorama(winID, url, null);
        } else {
            loadPanoramaUrl(winID);
        }
    }

    /**
     * Reversed mapping applies only when the selected window's channel access mode is Reverse;
     * None and a missing channel count as not reversed.
     */
    private boolean isPanoramaReversed() {
        if (getVideoView() != null) {
            DeviceState channel = getChannelInfo(getVideoView().getSelectedWinID());
            return channel != null && channel.getAccessMode() == DeviceState.AccessMode.Reverse;
        }
        return false;
    }

    @Override
    public void onPanoramaDismiss() {

    }

    @Override
    public void onEncryptCancel() {
        if (encryptDialog != null) {
            encryptDialog.dismiss();
        }
    }

    @Override
    public void onPasswordInput(int winId, String password) {
        ProviderFactory.getStatisticsProvider().recordEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
        // In dynamic-key mode the entered text is used as the build key; the panorama view
        // switches to its panorama display only when it is showing the same window.
        if (encryptMode == MODE_DYNAMIC_KEY) {
            encryptDialog.dismiss();
            startBuildingPanorama(winId, password);
            if (panoramaView != null && winId == panoramaView.getWinID()) {
                panoramaView.showPanorama();
            }
        } else if (encryptMode == MODE_STATIC_PWD) {
            // In static-password mode the dialog stays open and the existing image is reloaded
            // with the password; dismissEncryptDialogFor closes it once loading succeeds or fails
            // without a key error.
            encryptDialog.restoreInput();
            if (getVideoView() != null) {
                loadPanorama(winId, getVideoView().getStringProperty(winId, "PANORAMA_URL"), password);
            }
        }
    }

    @Override
    public void onPanoramaResetClick() {
        if (getActivity() == null || getVideoView() == null) {
            return;
        }
        final int winId = getVideoView().getSelectedWinID();
        hideControls();
        // During a build the user must confirm cancelling. On confirm, the build is stopped
        // locally at once and the cancel request is also sent; a true reply stops it again, which
        // only re-sets the same state.
        if (getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") == OperationState.Status.Building) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            hideControls();
            builder.setTitle(R.string.play_module_media_play_cancel_build_image_title).setPositiveButton(R.string.play_module_media_play_continue_build, new LCAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean dontShowAnyMore) {
                    showControls();
                }
            }).setNegativeButton(R.string.play_module_media_play_cancel_build, new LCAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    if (cancelBuildCallback != null) {
                        cancelBuildCallback.cancel();
                        cancelBuildCallback = null;
                    }
                    cancelBuildCallback = new ToastMessageHandler() {
                        @Override
                        public void onMessage(Message msg) {
                            if (!isFragmentReady()) {
                                return;
                            }
                            if (1 == msg.what) {
                                boolean result = ((Boolean) msg.obj);
                                if (result) {
                                    stopBuildingPanorama(winId);
                                }
                            }
                        }
                    };

                    ProviderFactory.getChannelProvider().cancelBuildPanorama(getChannelUuid(winId), cancelBuildCallback);
                    stopBuildingPanorama(winId);

                }
            });
            builder.create().show(getActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else {
            // With an existing panorama, regenerating first cancels any server build and, once any
            // reply arrives, whatever its result, verifies the key and starts a new build. With no
            // panorama, the build starts directly.
            if (hasPanorama(winId)) {
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                hideControls();
                builder.setTitle(R.string.play_module_media_play_reset_panorama_alert_dialog_title).setMessage(R.string.play_module_media_play_reset_panorama_tips).setPositiveButton(R.string.mobile_common_cancel, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean dontShowAnyMore) {
                        showControls();
                    }
                }).setNegativeButton(R.string.play_module_media_play_generate_again, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        if (cancelBuildCallback != null) {
                            cancelBuildCallback.cancel();
                            cancelBuildCallback = null;
                        }
                        cancelBuildCallback = new ToastMessageHandler() {
                            @Override
                            public void onMessage(Message msg) {
                                if (!isFragmentReady()) {
                                    return;
                                }
                                hideLoadingDialog();
                                verifyEncryptionAndBuild(winId);
                                showControls();

                            }
                        };
                        showLoadingDialog(R.layout.play_module_common_progressdialog_layout);
                        ProviderFactory.getChannelProvider().cancelBuildPanorama(getChannelUuid(winId), cancelBuildCallback);
                    }
                });
                builder.create().show(getActivity().getSupportFragmentManager(), "mForegroundDialog");
            } else {
                verifyEncryptionAndBuild(winId);
            }
        }
    }

    @Override
    public void onPanoramaStopClick() {

    }

    /**
     * A stored panorama for the shown window in KeyError state asks for a password and reloads the
     * image with it. A stored panorama not in Failed state is reloaded with the saved key. Every
     * other case starts a build through verifyEncryptionAndBuild.
     */
    @Override
    public void onPanoramaStateClick() {
        Logger2.log("PTZ", "onPanoramaStateClick: ");
        if (getVideoView() == null) {
            return;
        }
        int winId = getVideoView().getSelectedWinID();
        if (hasPanorama(winId) && winId == panoramaView.getWinID() && getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") == OperationState.Status.KeyError) {
            if (encryptDialog == null) {
                encryptDialog = new VideoEncryptInputDialog(this, R.string.play_module_dev_encryption_modify_title, R.string.play_module_dev_encryption_modify_content, winId);
            }

            // The dialog is shown only if it is not already added, visible or being removed, so
            // repeated taps do not stack copies.
            if (!encryptDialog.isAdded() && !encryptDialog.isVisible() && !encryptDialog.isRemoving()) {
                encryptDialog.setWinId(winId);
                encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
            }
            encryptMode = MODE_STATIC_PWD;
        } else if (hasPanorama(winId) && winId == panoramaView.getWinID() && getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") != OperationState.Status.Failed) {
            loadPanorama(winId, getVideoView().getStringProperty(winId, "PANORAMA_URL"), null);
        } else {
            verifyEncryptionAndBuild(winId);
        }
    }

    /**
     * Cached device and channel info replace the window's copies when available; a CommonException
     * from the caches is logged and the window's copies are kept. Nothing happens when the play
     * window, device or channel is missing.
     */
    private void verifyEncryptionAndBuild(final int winId) {
        if (!isFragmentReady() || getVideoView() == null) {
            return;
        }
        String dynamicKey;
        DeviceInfo2 deviceInfo = (DeviceInfo2) getVideoView().getSerializableProperty(winId, "deviceInfo");
        DeviceState channelInfo = (DeviceState) getVideoView().getSerializableProperty(winId, "channelInfo");
        if (channelInfo != null) {
            try {
                DeviceInfo2 newDeviceInfo = (DeviceInfo2) ProviderFactory.getDeviceCacheProvider().getDeviceInfo(channelInfo.getDeviceSnCode());
                DeviceState newChannelInfo = (DeviceState) ProviderFactory.getChannelCacheProvider().getChannelInfo(channelInfo.getUuid());
                deviceInfo = newDeviceInfo == null ? deviceInfo : newDeviceInfo;
                channelInfo = newChannelInfo == null ? channelInfo : newChannelInfo;
            } catch (CommonException e) {
                e.printStackTrace();
            }
        }
        PlayWindowInfo windowInfo = getVideoView().getPlayWindow(winId);
        if (windowInfo == null || deviceInfo == null || channelInfo == null) {
            return;
        }
        // The key comes from storage only when both the channel port and the device encrypt mode
        // equal 1; otherwise the source id itself is the key.
        boolean channelDynamicKey = channelInfo.getPort() == 1;
        boolean deviceDynamicKey = deviceInfo.getEncryptMode() == 1;
        if (channelDynamicKey && deviceDynamicKey) {
            dynamicKey = ProviderFactory.getDeviceProvider().getStoredKey(windowInfo.getSourceId());
        } else {
            dynamicKey = windowInfo.getSourceId();
        }
        // Builds at once when the window is playing or the key equals the source id. Example:
        // without the dynamic-key condition the key is the source id, so the build always starts;
        // with it, a non-playing window whose stored key differs from the source id opens the
        // password dialog.
        if ((getVideoView() != null && getVideoView().getPlayState(winId) == PlayState.PLAYING) || TextUtils.equals(windowInfo.getSourceId(), dynamicKey)) {
            startBuildingPanorama(winId, dynamicKey);
            if (panoramaView != null && winId == panoramaView.getWinID()) {
                panoramaView.showPanorama();
            }

        } else {
            if (encryptDialog == null) {
                encryptDialog = new VideoEncryptInputDialog(this, R.string.play_module_dev_encryption_modify_title, R.string.play_module_dev_encryption_modify_content, winId);
            }

            if (!encryptDialog.isAdded() && !encryptDialog.isVisible() && !encryptDialog.isRemoving()) {
                encryptDialog.setWinId(winId);
                encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
            }
            encryptMode = MODE_DYNAMIC_KEY;
        }
    }

    @Override
    public void onPanoramaRetryClick() {
        if (panoramaView == null || getVideoView() == null) {
            return;
        }
        int winId = getVideoView().getSelectedWinID();
        // Retry queries the URL again in clearing mode, so an empty or failed result resets the
        // build state instead of marking a build failure.
        loadPanoramaUrl(winId);
    }

    @Override
    public void onPanoramaDownloadClick() {
        showToast("// TODO: 2017/4/20  下载全景图不做");
    }

    @Override
    public void onPanoramaPauseClick() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger2.log("pageChanged", "onPageScrolled: position = " + position + " positionOffset = " + positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger2.log("pageChanged", "onPageScrollStateChanged: state = " + state + " mViewPager.getCurrentItem()" + viewPager.getCurrentItem());
        // Page refresh runs when the pager starts settling on its target page; dragging sets
        // scrolling, and idle or settling clear it.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            scrolling = false;
            updateCurrentPage();
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrolling = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrolling = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page also clears scrolling, so the tab clicks work again right after a page
        // change.
        scrolling = false;
        Logger2.log("pageChanged", "onPageSelected: position = " + position);
    }

    /**
     * Told the layout id of the page that becomes current on each updateCurrentPage call.
     */
    public static interface PanoramaLayoutListener {
        void onLayoutChanged(int layoutId);
    }

    /**
     * Panorama images are cached in memory and on disk and are not resized by the loader.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resizeImage(false).build();

    /**
     * An empty URL resets the panorama view, closing a static-password dialog first. Otherwise the
     * key is the given password, else the stored key for the device, else the device id itself.
     * Example: no password and no stored key decodes with the device's source id.
     */
    private void loadPanorama(final int winID, final String panoramaUrl, final String pwdOrKey) {
        Logger2.log("PTZ", "loadPanorama: winID == " + winID + " panoramaUrl == " + panoramaUrl);
        if (TextUtils.isEmpty(panoramaUrl)) {
            if (encryptMode == MODE_STATIC_PWD) {
                dismissEncryptDialogFor(winID);
            }
            panoramaView.resetPanorama();
        } else {
            final String deviceId = getWinDeviceId(winID);
            String key;
            if (TextUtils.isEmpty(pwdOrKey)) {
                key = ProviderFactory.getDeviceProvider().getStoredKey(deviceId);
                if (TextUtils.isEmpty(key)) {
                    key = deviceId;
                }
            } else {
                key = pwdOrKey;
            }
            Logger2.log("PTZ", "loadPanorama: ");
            // NonViewAware loads into no view, sized to the panorama's dimensions; the bitmap is
            // handed over in onLoadingComplete, and the EncryptedImageDecoder decrypts the data
            // with the chosen key.
            ImageLoader.getInstance().displayImage(
                    panoramaUrl,
                    new NonViewAware(panoramaUrl, new ImageSize(panoramaView.getPanoramaImageWidth(), panoramaView.getPanoramaImageHeight()), ViewScaleType.CROP),
                    displayOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            if (panoramaView != null && winID == panoramaView.getWinID() && !panoramaView.isPanoramaShown()) {
                                panoramaView.showLoading();
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            getVideoView().putBooleanProperty(winID, "PANORAMA_HAS_LOADED", false);
                            // Failures for another window, or while the window is in KeyError
                            // state, only clear the loaded flag; otherwise the view shows a
                            // non-key failure.
                            if (panoramaView == null || getVideoView() == null || winID != panoramaView.getWinID() || getVideoView().getSerializableProperty(winID, "BUILD_PANORAMA_STATE") == OperationState.Status.KeyError) {
                                return;
                            }
                            if (encryptMode == MODE_STATIC_PWD) {
                                dismissEncryptDialogFor(winID);
                            }
                            processLoadPanoramaFailed(winID, false);
                            Logger2.log("PTZ", "onLoadingFailed: ");
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The URL and loaded flag are saved for the window even when the view
                            // has moved on. The bitmap is shown only if this window is still
                            // displayed and no build is running, and only then is the state set to
                            // Success.
                            getVideoView().putStringProperty(winID, "PANORAMA_URL", panoramaUrl);
                            getVideoView().putBooleanProperty(winID, "PANORAMA_HAS_LOADED", true);
                            if (encryptMode == MODE_STATIC_PWD) {
                                dismissEncryptDialogFor(winID);
                            }
                            if (panoramaView == null || getVideoView() == null || winID != panoramaView.getWinID() || getVideoView().getSerializableProperty(winID, "BUILD_PANORAMA_STATE") == OperationState.Status.Building) {
                                return;
                            }
                            panoramaView.setPanoramaBitmap(bitmap);
                            getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Success);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            getVideoView().putBooleanProperty(winID, "PANORAMA_HAS_LOADED", false);
                        }
                    },
                    new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(key), deviceId, new EncryptedImageDecoder.DecodeListener() {

                        @Override
                        public void onSuccess(final String realKey) {
                            Logger2.log("PTZ", "onSuccess");
                            // A decoded key that differs from the device id is saved, so later
                            // loads and builds find it through getStoredKey.
                            if (!TextUtils.equals(realKey, deviceId)) {
                                ProviderFactory.getDeviceProvider().saveKey(deviceId, realKey);
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            // Decoder callbacks can arrive on a loader worker thread, so view
                            // changes are posted to the UI thread; an empty activity ends the
                            // callback.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (encryptMode == MODE_STATIC_PWD) {
                                        dismissEncryptDialogFor(winID);
                                    }
                                    panoramaView.hideLoading();
                                    // A thumbnail is pushed to the preview only when the user
                                    // typed a password, giving it the key that worked.
                                    if (!TextUtils.isEmpty(pwdOrKey) && previewFragment != null) {
                                        previewFragment.showPanoramaThumb(winID, realKey);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final int errorCode) {
                            getVideoView().putBooleanProperty(winID, "PANORAMA_HAS_LOADED", false);
                            Logger2.log("PTZ", "onError" + errorCode);
                            if (getActivity() == null) {
                                return;
                            }
                            // A decode error counts as a wrong password only when a password was
                            // given; the dialog shows the error only if it is still open for this
                            // window.
                            final boolean keyError = !TextUtils.isEmpty(pwdOrKey);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (encryptDialog != null && encryptDialog.isVisible() && winID == encryptDialog.getWinId() && keyError) {
                                        encryptDialog.showError(R.string.play_module_common_password_error_short);
                                    }
                                    if (panoramaView == null || panoramaView.getWinID() != winID) {
                                        return;
                                    }
                                    processLoadPanoramaFailed(winID, true);
                                    if (getVideoView() == null) {
                                        return;
                                    }
                                    // KeyError makes the next state tap open the static-password
                                    // dialog, as onPanoramaStateClick checks.
                                    getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.KeyError);
                                }
                            });
                        }
                    })
            );
        }
    }

    /**
     * Clears and closes the encrypt dialog only when it is visible and belongs to the given
     * window; an IllegalStateException from dismissing is ignored.
     */
    void dismissEncryptDialogFor(int winID) {
        if (encryptDialog != null && encryptDialog.isVisible() && encryptDialog.getWinId() == winID) {
            encryptDialog.clearInput();
            try {
                encryptDialog.dismiss();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Reads the play state of the preview's selected window; a missing preview or video view
     * counts as not playing.
     */
    private boolean isPlaying() {
        return previewFragment != null && previewFragment.getVideoView() != null && (previewFragment.getVideoView().getPlayState(previewFragment.getVideoView().getSelectedWinID()) == PlayState.PLAYING);
    }

    /**
     * Re-applies the current play state to the rudder and the add-point button, which are the
     * controls that require playback.
     */
    public void refreshPanoramaButton() {
        boolean isPlaying = isPlaying();
        if (pagerAdapter != null && pagerAdapter.rudderView != null) {
            pagerAdapter.rudderView.setControlEnabled(isPlaying);
        }
        if (favAddView != null) {
            favAddView.setEnabled(isPlaying);
            favAddView.setAlpha(isPlaying ? 1.0f : 0.3f);
        }
    }

    private void processLoadPanoramaFailed(int winID, boolean keyError) {
        Logger2.log("PTZ", "processLoadPanoramaFailed: winID = " + winID + " ;keyError = " + keyError);
        if (panoramaView != null && panoramaView.getWinID() == winID) {
            panoramaView.showKeyError(keyError);
        }
    }

    /**
     * Marks the window Building before the request, so reopening the panorama page shows progress.
     * A true reply starts polling; a false reply or an error sets Stopped and reruns
     * onPanoramaLayoutShown to redraw the page.
     */
    private void startBuildingPanorama(final int winID, final String passwordOrKey) {
        Logger2.log("PTZ", "startBuildingPanorama: ");
        if (getVideoView() == null) {
            return;
        }
        if (buildCallback != null) {
            buildCallback.cancel();
            buildCallback = null;
        }
        buildCallback = new ToastMessageHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isFragmentReady()) {
                    return;
                }
                if (1 == msg.what) {
                    boolean result = ((Boolean) msg.obj);
                    if (result) {
                        sendBuildProgressQuery(winID, passwordOrKey);
                    } else {
                        getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Stopped);
                        onPanoramaLayoutShown(winID);
                        toast(R.string.play_module_media_play_image_build_failed);
                    }
                } else {
                    // An error argument of 3020 shows the key-error toast; any other code shows
                    // the generic build-failed toast.
                    if (3020 == msg.arg1) {
                        toast(R.string.play_module_media_play_generate_key_error);
                    } else {
                        toast(R.string.play_module_media_play_image_build_failed);
                    }
                    getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Stopped);
                    onPanoramaLayoutShown(winID);
                }
            }
        };
        ProviderFactory.getStatisticsProvider().recordEvent(getActivity(), "A01_realPlay_create_panorama", "A01_realPlay_create_panorama");
        getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Building);
        ProviderFactory.getChannelProvider().startBuildPanorama(getChannelUuid(winID), passwordOrKey, buildCallback);
    }

    /**
     * Records Failed on the window so onPanoramaLayoutShown shows the failure later, and updates
     * the view now if it shows this window.
     */
    private void processBuildPanoramaFailed(int winID, boolean hadPanorama) {
        Logger2.log("PTZ", "processBuildPanoramaFailed: winID = " + winID + " ;hasPanorama = " + hadPanorama);
        if (getVideoView() == null) {
            return;
        }
        getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Failed);
        if (panoramaView != null && panoramaView.getWinID() == winID) {
            panoramaView.showBuildFailed(hadPanorama);
        }
    }

    /**
     * Schedules the next progress query two seconds later, carrying the window id in arg1 and the
     * key in obj for the handler.
     */
    private void sendBuildProgressQuery(int winID, final String passwordOrKey) {
        Message message = Message.obtain();
        message.what = PANORAMA_BUILD_PROGRESS;
        message.arg1 = winID;
        message.obj = passwordOrKey;
        handler.sendMessageDelayed(message, 2000L);

    }

    /**
     * Queries progress only while the window still has a camera, cancelling any earlier progress
     * handler so only one reply is acted on.
     */
    private void processBuildProgress(final int winID, final String verifyCode) {

        Logger2.log("PTZ", "queryBuildingPanoramaProgress: winID = " + winID);
        if (getVideoView() == null || !getVideoView().isCameraExist(winID)) {
            return;
        }
        if (progressCallback != null) {
            progressCallback.cancel();
            progressCallback = null;
        }
        progressCallback = new ToastMessageHandler() {
            @Override
            public void onMessage(Message msg) {
                // After the fragment detaches, a final 100% reply still saves the key when it
                // differs from the device id; every other reply is dropped.
                if (!isFragmentReady()) {
                    if (1 == msg.what) {
                        int progress = ((Integer) msg.obj);
                        if (progress == 100) {
                            if (!TextUtils.equals(verifyCode, getWinDeviceId(winID))) {
                                ProviderFactory.getDeviceProvider().saveKey(getWinDeviceId(winID), verifyCode);
                            }
                        }
                    }
                    return;
                }
                if (1 == msg.what) {
                    int progress = ((Integer) msg.obj);
                    // Progress from 0 to 99 stores the value and schedules the next poll. 100
                    // finishes the build and -1 stops it. Any other value ends polling and leaves
                    // the state as Building.
                    if (progress >= 0 && progress < 100) {
                        getVideoView().putIntProperty(winID, "GET_PANORAMA_PROGRESS", progress);
                        if (panoramaView != null && panoramaView.getWinID() == winID) {
                            panoramaView.setProgress(progress);
                        }
                        sendBuildProgressQuery(winID, verifyCode);
                    } else if (progress == 100) {
                        if (!TextUtils.equals(verifyCode, getWinDeviceId(winID))) {
                            ProviderFactory.getDeviceProvider().saveKey(getWinDeviceId(winID), verifyCode);
                        }
                        previewFragment.showPanoramaThumb(winID, verifyCode);
                        getVideoView().putIntProperty(winID, "GET_PANORAMA_PROGRESS", progress);
                        getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Success);
                        queryPanoramaUrl(winID, false);
                        if (panoramaView != null && panoramaView.getWinID() == winID) {
                            panoramaView.showBuiltPanorama();
                            panoramaView.showLoading();
                        }

                    } else if (progress == -1) {
                        getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Stopped);
                        onPanoramaLayoutShown(winID);
                        toast(R.string.play_module_media_play_image_build_failed);
                    }
                } else {
                    // A failed progress query ends the build as Stopped and redraws the page, the
                    // same way progress -1 does.
                    getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Stopped);
                    onPanoramaLayoutShown(winID);
                    toast(R.string.play_module_media_play_image_build_failed);
                }
            }
        };
        ProviderFactory.getChannelProvider().queryBuildProgress(getChannelUuid(winID), progressCallback);
    }

    private void loadPanoramaUrl(int winID) {
        queryPanoramaUrl(winID, true);
    }

    /**
     * Fetches the panorama URL and loads it when one is returned, also saving it for this channel
     * and user. With clear set (page open or retry), an empty or failed reply resets the build
     * state; without it (after a build), the reply marks the build failed.
     */
    private void queryPanoramaUrl(final int winID, final boolean clear) {
        if (urlCallback != null) {
            urlCallback.cancel();
            urlCallback = null;
        }
        urlCallback = new ToastMessageHandler() {
            @Override
            public void onMessage(Message msg) {
                if (1 == msg.what) {
                    if (!isFragmentReady()) {
                        return;
                    }
                    String result = ((String) msg.obj);
                    if (!TextUtils.isEmpty(result)) {
                        if (getVideoView() != null) {
                            getVideoView().putStringProperty(winID, "PANORAMA_URL", result);
                        }
                        savePanoramaUrl(winID, result);
                        loadPanorama(winID, result, null);
                    } else {
                        if (clear) {
                            clearBuildState(winID, false);
                        } else {
                            processBuildPanoramaFailed(winID, hasPanorama(winID));
                        }
                    }
                } else {
                    if (clear) {
                        // In clearing mode an error code of 16004 resets without the reset icon
                        // and shows no toast; any other error shows the reset icon and the error
                        // message.
                        clearBuildState(winID, msg.arg1 == 16004 ? false : true);
                    } else {
                        processBuildPanoramaFailed(winID, hasPanorama(winID));
                    }
                    if (!clear || msg.arg1 != 16004) {
                        showToast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            }
        };
        // The placeholder is shown only while no panorama is displayed for this window, so an
        // already shown image is not hidden during the query.
        if (panoramaView != null && winID == panoramaView.getWinID() && !panoramaView.isPanoramaShown()) {
            panoramaView.showPlaceholder();
        }
        ProviderFactory.getChannelProvider().getPanoramaUrl(getChannelUuid(winID), urlCallback);
    }

    /**
     * The preference key joins the channel UUID, the property name and the user id, so each user
     * and channel has its own saved URL; a missing entry stores an empty string, which hasPanorama
     * treats as no panorama.
     */
    private void restorePanoramaUrl(final int winID) {
        if (getActivity() == null || getVideoView() == null) {
            return;
        }
        String key = getChannelUuid(winID) + "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        String url = PreferenceHelper.getInstance(getActivity().getApplicationContext()).getString(key, "");
        getVideoView().putStringProperty(winID, "PANORAMA_URL", url);
    }

    /**
     * Builds the same key restorePanoramaUrl reads and hands it with the URL to
     * PlayerUiUtils.openPanoramaUrlWithParams.
     */
    private void savePanoramaUrl(final int winID, String url) {
        if (getActivity() == null) {
            return;
        }
        String key = getChannelUuid(winID) + "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        PlayerUiUtils.openPanoramaUrlWithParams(getActivity().getApplicationContext(), key, url);
    }

    /**
     * A panorama counts as present whenever the window holds a non-empty URL, whether or not the
     * image has loaded.
     */
    private boolean hasPanorama(int winID) {
        return getVideoView() != null && !TextUtils.isEmpty(getVideoView().getStringProperty(winID, "PANORAMA_URL"));
    }

    /**
     * Sets Stopped and removes pending progress polls, but only when the panorama view shows this
     * window; polls for another window keep running.
     */
    private void stopBuildingPanorama(int winID) {
        if (getVideoView() != null) {
            getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", OperationState.Status.Stopped);
        }
        if (panoramaView != null && winID == panoramaView.getWinID()) {
            panoramaView.setHasPanorama(hasPanorama(winID));
            if (handler.hasMessages(PANORAMA_BUILD_PROGRESS)) {
                handler.removeMessages(PANORAMA_BUILD_PROGRESS);
            }
        }
        showControls();
    }

    /**
     * A null build state makes onPanoramaLayoutShown fall through to its URL checks instead of the
     * Building or Failed views.
     */
    private void clearBuildState(final int winID, boolean showResetIcon) {
        if (getVideoView() == null) {
            return;
        }
        getVideoView().putSerializableProperty(winID, "BUILD_PANORAMA_STATE", null);
        if (panoramaView != null && panoramaView.getWinID() == winID) {
            panoramaView.setBuildCleared(showResetIcon);
        }
    }

    /**
     * Cancels the previous PTZ handler and sends a move or stop for the given direction at the
     * given speed to the preview's selected channel. The statistics event is recorded before the
     * preview check, so it is logged even when no command is sent.
     */
    private void sendPtzMove(GestureDirection mRudderDirection, PtzControl.SpeedType speedType, boolean isStop) {
        if (ptzCallback != null) {
            ptzCallback.cancel();
            ptzCallback = null;
        }
        ptzCallback = new ToastMessageHandler() {
            @Override
            public void onMessage(Message msg) {
            }
        };
        ProviderFactory.getStatisticsProvider().recordEvent(getActivity().getApplicationContext(), "A04_realPlay_PTZ", "A04_realPlay_PTZ");
        PtzControl control = new PtzControl(PtzControl.Action.Move, PlayerUiUtils.hasValidSize(mRudderDirection));
        control.setSpeed(speedType);
        control.setAction(isStop ? PtzControl.Action.Stop : PtzControl.Action.Move);
        if (previewFragment == null) {
            return;
        }
        if (previewFragment.getVideoView() != null) {
            ProviderFactory.getChannelProvider().controlPtz(getChannelUuid(previewFragment.getVideoView().getSelectedWinID()), control, ptzCallback);
        }
    }

    public void setPreviewFragment(MediaLivePreviewFragment previewFragment) {
        this.previewFragment = previewFragment;
    }

    public void setLayoutListener(PanoramaLayoutListener l) {
        layoutListener = l;
    }

    /**
     * Re-derives the page set, rebuilds the adapter only if a flag changed, then shows the
     * requested page and refreshes it. The flags are compared with the old fields before those are
     * overwritten, so that order matters. The new values are then written back into the arguments.
     */
    public void updateSupportState(boolean panoramaSupport, boolean collectionPointSupport, boolean timedCruiseSupport, int panoState, int selectedWinId) {
        this.selectedWinId = selectedWinId;
        if (panoState == 0) {
            panoState = R.layout.play_module_ptz_icon_layout;
        }

        updateViewState(panoramaSupport, collectionPointSupport);
        updateLayoutIds(viewState, panoramaSupport, collectionPointSupport);
        if (panoramaSupport != this.panoramaSupported || collectionPointSupport != this.collectionPointSupported) {
            resetAdapter();
        }
        switchLayout(panoState, panoramaSupport, collectionPointSupport);
        updateCurrentPage();
        this.panoramaSupported = panoramaSupport;
        this.collectionPointSupported = collectionPointSupport;
        this.timedCruiseSupported = timedCruiseSupport;
        this.panoramaViewState = panoState;

        // The same arguments object is updated, so a recreated fragment starts from the latest
        // flags, page and window.
        Bundle args = getArguments();

        args.putBoolean(PANORAMA_SUPPORT, panoramaSupport);
        args.putBoolean(COLLECTION_POINT_SUPPORT, collectionPointSupport);
        args.putBoolean(TIMED_CRUISE_SUPPORT, timedCruiseSupport);
        args.putInt(PANORAMA_VIEW_STATE, panoState);
        args.putInt(SELECTED_WINID, selectedWinId);
    }

    /**
     * A fresh adapter makes the pager drop and re-instantiate every page for the rebuilt
     * layoutIds, which a data-change notice alone would not do.
     */
    private void resetAdapter() {
        pagerAdapter = null;
        pagerAdapter = new PanoramaPagerAdapter();
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread with the list left after a deletion, caches it on the selected
     * window and toggles the empty text, list and more button by whether it is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCollection(DeleteCollectionEvent deleteCollectionEvent) {
        ArrayList<FavPointInfo> favPoints = deleteCollectionEvent.favPoints;
        if (getVideoView() != null) {
            getVideoView().putSerializableProperty(getVideoView().getSelectedWinID(), "COLLECTION_POINT_INFOS", favPoints);
        }
        if (emptyText != null) {
            emptyText.setVisibility(favPoints.size() == 0 ? View.VISIBLE : View.GONE);
        }
        if (favRecycler != null) {
            favRecycler.setVisibility(favPoints.size() != 0 ? View.VISIBLE : View.GONE);
        }
        if (favMoreView != null) {
            setViewEnabled(favMoreView, favPoints.size() != 0);
        }
        if (favAdapter != null) {
            favAdapter.setData(favPoints);
        }
    }

    /**
     * Null until setPreviewFragment has been called with a preview fragment whose video view
     * exists.
     */
    public LCVideoView getVideoView() {
        return previewFragment == null ? null : previewFragment.getVideoView();
    }

    @Override
    public void onDestroy() {
        // Frees the rudder bitmaps and closes any open encrypt dialog before the fragment is
        // destroyed.
        if (pagerAdapter != null) {
            pagerAdapter.releaseRudder();
        }
        dismissEncryptDialog();
        super.onDestroy();

    }

    /**
     * Uses dismissAllowingStateLoss so closing works even after state is saved. The field is
     * cleared, so the next prompt builds a new dialog; returns whether a visible dialog was
     * closed.
     */
    private boolean dismissEncryptDialog() {
        if (encryptDialog != null && encryptDialog.isVisible()) {
            try {
                encryptDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {

            }
            encryptDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Callbacks use this check to skip work once the fragment has detached or lost its preview.
     */
    protected boolean isFragmentReady() {
        return previewFragment != null && getActivity() != null && isAdded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns the play window's source id, or an empty string when the video view or window is
     * missing; loadPanorama and the key-saving paths use it as the device id.
     */
    private String getWinDeviceId(int winID) {
        return getVideoView() == null ? "" : ((getVideoView().getPlayWindow(winID)) == null ? "" : ((getVideoView().getPlayWindow(winID)).getSourceId()));
    }

    /**
     * Returns an empty UUID when the video view or channel info is missing, so requests are still
     * sent, with an empty id.
     */
    private String getChannelUuid(int winID) {
        if (getVideoView() == null) {
            return "";
        }
        DeviceState channelInfo = getChannelInfo(winID);
        return channelInfo == null ? "" : channelInfo.getUuid();
    }

    /**
     * Channel info is the DeviceState stored on the window, so changes such as
     * updateChannelReverseState apply to that shared object.
     */
    private DeviceState getChannelInfo(int winID) {
        return getVideoView() == null ? null : ((DeviceState) getVideoView().getSerializableProperty(winID, "channelInfo"));
    }

    /**
     * Acts on the preview fragment only when isFragmentReady holds.
     */
    void showControls() {
        if (isFragmentReady()) {
            previewFragment.hideControls();
        }
    }

    void hideControls() {
        if (isFragmentReady()) {
            previewFragment.showControls();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported under this class's simple name, paired with onPageEnd in
        // onPause.
        ProviderFactory.getStatisticsProvider().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        ProviderFactory.getStatisticsProvider().onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.log("PTZ", "onViewCreated");
        // Re-applies tab visibility and the highlight once the views exist, using the page the
        // pager currently shows.
        updateLayoutVisibility(viewState, panoramaSupported, collectionPointSupported);
        updateBottomBackground(layoutIds.get(viewPager.getCurrentItem()));
    }

}
