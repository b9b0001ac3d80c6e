/*
 * A fragment shows up to three swipeable pages under a live video view: a touch pad for pan-tilt
 * moves, a panorama image page and a page of saved collection points. The support flags passed to
 * newInstance or setAbilities choose the pages, through updatePageMode and updatePageLayouts.
 * State for each playback window is stored as named properties on the LCVideoView that the live
 * preview fragment supplies, and is read back by window ID. A panorama is built in steps:
 * checkEncryptionThenPlay picks a key or asks for one, the server build is started, progress is
 * polled every two seconds through eventHandler, then the image URL is fetched and loadPanorama
 * downloads and decrypts it. setLivePreviewFragment must be called first, since most paths stop
 * while getVideoView() is null or isFragmentReady() is false.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.Resolution;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.fragment.MediaLivePreviewFragment;
import com.mm.android.mediaplaymodule.liveplaybackmix.adapter.FavPointRvAdapter;
import com.mm.android.mediaplaymodule.liveplaybackmix.dialog.CollectionPointNameDialog;
import com.mm.android.mediaplaymodule.playback.DecodeStates;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.mm.android.mediaplaymodule.ui.HackyViewPager;
import com.mm.android.mediaplaymodule.ui.PanoramaListener;
import com.mm.android.mediaplaymodule.ui.PanoramaView;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.entity.IdentifiedItem;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PanoramaViewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, VideoEncryptInputDialog.DialogClickListener, PanoramaListener {

    // Tells on which side of one of the rectangle's diagonals the point lies: 1, -1, or 0 for a degenerate rectangle.
    private static int getSideOfLine(Rect r, boolean start, Point p) {
        // Holds the x coordinate at which the chosen diagonal crosses the point's height. The sign
        // of the point's offset from it is the result.
        float x;
        if (r.top != r.bottom && r.left != r.right) {
            if (start) {
                // The start diagonal runs from (left, top) to (right, bottom). The whole
                // expression is computed in int arithmetic before it is widened to float, so the
                // division truncates. Example for r = (0,0,100,100) and p = (80,20): x =
                // 20*100/100 + 0 = 20.
                x = (p.y - r.top) * (r.right - r.left) / (r.bottom - r.top) + r.left;
            } else {
                // The other diagonal runs from (left, bottom) to (right, top). For r =
                // (0,0,100,100) and p = (80,20): x = (20-100)*100/(0-100) + 0 = 80.
                x = (p.y - r.bottom) * (r.right - r.left) / (r.top - r.bottom) + r.left;
            }

            // Returns 1 when the point is right of the crossing, -1 when it is left of it, and 0
            // when it lies exactly on the diagonal.
            return x < (float) p.x?1:(x > (float) p.x?-1:0);
        } else {
            // A rectangle with zero width or height has no usable diagonals. touchBounds stays in
            // that state until the pad has been measured.
            return 0;
        }
    }

    /**
     * Splits the rectangle along both diagonals into four triangles and maps each to a direction.
     * Worked for r = (0,0,100,100): (80,50) is right of both diagonals, giving Right. (50,10) is
     * right of the first and left of the second, giving Up. (50,90) gives Down and (10,50) gives
     * Left. Returns null for a null rectangle, a degenerate one, or a point on either diagonal.
     */
    public static GestureDirection getTouchDirection(Rect r, Point touchPoint) {
        GestureDirection result = null;
        // Each diagonal test is evaluated twice, once for each sign. A result of 0 makes both
        // booleans false, so no direction is chosen.
        if (r != null) {
            boolean topSide = getSideOfLine(r, true, touchPoint) == 1;
            boolean top = getSideOfLine(r, true, touchPoint) == -1;
            boolean bottomSide = getSideOfLine(r, false, touchPoint) == 1;
            boolean bottom = getSideOfLine(r, false, touchPoint) == -1;
            if(topSide) {
                if(bottomSide) {
                    result = GestureDirection.Right;
                } else if(bottom) {
                    result = GestureDirection.Up;
                }
            } else if(top) {

                if(bottomSide) {
                    result = GestureDirection.Down;
                } else if(bottom) {
                    result = GestureDirection.Left;
                }
            }
        }
        return result;
    }

    /**
     * Supplies the pager's pages from pageLayoutIds. It looks a page's layout up by position and
     * reuses one inflated view per position.
     */
    class PanoramaPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        /**
         * Cache indexed by page position. It has three slots because updatePageLayouts produces at
         * most three layouts.
         */
        private View[] pageViews = new View[3];
        private ImageView ptzIconView;
        /**
         * Filled by the pad background's pre-draw listener with its measured size. It stays all
         * zero until then, and getTouchDirection returns null for a zero rectangle.
         */
        private Rect touchBounds = new Rect();
        /**
         * A single mutable point reused for every touch event, to avoid allocating one per event.
         */
        private Point touchPoint = new Point(0, 0);
        /**
         * Shared by the "more" and "setting" buttons on the collection point page. The clicked
         * view's ID picks the branch.
         */
        private View.OnClickListener favClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.tv_fav_more) {
                    // Drops rapid repeat taps, and clicks that arrive before the live preview
                    // fragment is attached.
                    if (UIUtils.isFastDoubleClick() || !isFragmentReady() || getVideoView() == null) {
                        return;
                    }

                    // A window with no play source has no device serial or channel to open
                    // settings for.
                    PlayWindowInfo playInfo = (PlayWindowInfo) getVideoView().getPlayerSource(getVideoView().getSelectedWinID());
                    if (playInfo == null) {
                        return;
                    }

                    final int winId = getVideoView().getSelectedWinID();
                    // The names come from the list cached on the video view for this window, which
                    // updateFavPoints or addCollectionPoint fill.
                    ArrayList<String> favPointInfos = getVideoView().getStringListProperty(winId, CONSTANTS_COLLECTION_POINT_INFOS);
                    openCollectionPointSettings(playInfo.getDeviceSn(), playInfo.getChannelId(), favPointInfos);
                } else if (i == R.id.tv_fav_setting) {
                    if (UIUtils.isFastDoubleClick() || !isFragmentReady() || getVideoView() == null) {
                        return;
                    }

                    // The cruise screen is keyed by the channel UUID, so nothing opens without
                    // channel info on the window.
                    ChannelInfo2 channelInfo = (ChannelInfo2) getVideoView().getSerializableProperty(getVideoView().getSelectedWinID(), CONSTANTS_CHANNEL_INFO);
                    if (channelInfo == null) {
                        return;
                    }
                    // Opens the timed cruise screen by router path, with request code 0x101 (257).
                    ARouter.getInstance()
                            .build("/DeviceManagerModule/activity/TimedCruiseActivity")
                            .withString("CHANNEL_UUID", channelInfo.getUuid())
                            .navigation(getActivity(), 0x101);
                }
            }
        };
        /**
         * Turns touches on the pad into direction commands. While the video is not playing it
         * returns true for every event, so touches are swallowed and do nothing.
         */
        private View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // True consumes the event. DOWN, MOVE and UP while playing are consumed, CANCEL
                // and any other action while playing are passed on, and everything is consumed
                // while the video is not playing.
                boolean needIntercept = true;
                if (isVideoPlaying()) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    touchPoint.x = x;
                    touchPoint.y = y;
                    // The direction is recomputed for every event from the current finger
                    // position, so only the position at release decides the move.
                    GestureDirection direction = getTouchDirection(touchBounds, touchPoint);
                    // The command is sent only on release. DOWN and MOVE merely highlight the
                    // direction under the finger.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Logger2.debug(TAG, "onTouch: x== " + x + " y == " + y);
                        Logger2.debug(TAG, "onTouch: level ==  " + direction);
                        // A release on a diagonal or before the pad is measured gives null, and
                        // then no command is sent.
                        if (null != direction) {
                            livePreviewFragment.onSlippingEnd(livePreviewFragment.getVideoView().getSelectedWinID(), direction);
                        }
                        // The highlight is cleared after release whether or not a command went
                        // out.
                        setDirectionIcon((ImageView) v, null);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_MOVE) {
                        setDirectionIcon((ImageView) v, direction);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        setDirectionIcon((ImageView) v, null);
                        // A cancelled gesture resets the icon and returns false, so the event is
                        // not consumed.
                        needIntercept = false;
                    } else {
                        needIntercept = false;
                    }
                }

                return needIntercept;
            }
        };

        /**
         * Opens the collection point settings screen with the device serial, the channel and the
         * current names. With no names it does nothing. The result comes back under request code
         * CONSTANTS_FAV_POINT_SETTING (0x0100).
         */
        private void openCollectionPointSettings(String sn, int channelIndex, ArrayList<String> favPoints) {
            if (favPoints == null || favPoints.size() == 0) {
                return;
            }
            Intent collectionPointSettingIntent = new Intent();
            collectionPointSettingIntent.setClass(getActivity(), CollectionPointSettingActivity.class);
            collectionPointSettingIntent.putExtra(DEVICE_SN, sn);
            collectionPointSettingIntent.putExtra(CHANNEL_INDEX, channelIndex);
            collectionPointSettingIntent.putStringArrayListExtra(CONSTANTS_FAV_POINT_INFOS, favPoints);
            startActivityForResult(collectionPointSettingIntent, CONSTANTS_FAV_POINT_SETTING);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Delegates to createPageView, which also adds the page to the container.
            return createPageView(container, position);
        }

        /**
         * Inflates a position's layout once and caches it, then wires that layout's views each
         * time the page is instantiated. The wiring also assigns several fragment fields that
         * other methods check for null, so they are set only after the page has been created.
         */
        public View createPageView(final ViewGroup container, final int position) {
            Logger2.debug(TAG, "instantiateItem: " + position);
            if (null == inflater) {
                // The inflater comes from the application context and is created lazily on the
                // first page.
                inflater = (LayoutInflater) container.getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // Inflated with no parent. destroyItem only detaches the view, so a revisited page
            // gets the same view object back.
            if (null == pageViews[position]) {
                pageViews[position] = inflater.inflate(pageLayoutIds.get(position), null);
            }
            View view = pageViews[position];
            // Branches on the layout ID rather than the position, because the same position maps
            // to different layouts in different page modes.
            if (pageLayoutIds.get(position) == R.layout.ptz_icon_layout) {
                ptzIconView = (ImageView) view.findViewById(R.id.iv_media_play_ptz_controller);
                final ImageView background = (ImageView) view.findViewById(R.id.iv_media_play_ptz_background);
                ptzIconView.setOnTouchListener(ptzTouchListener);
                setDirectionIcon(ptzIconView, null);
                // The pad is faded to 10% opacity while the video is not playing. refreshPtzIcon
                // and onPageScrollStateChanged apply the same rule.
                ptzIconView.setAlpha(isVideoPlaying() ? 1.0f : 0.1f);
                // A one-shot pre-draw listener reads the background's measured size, which is not
                // known while inflating.
                background.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                if (background == null) {
                                    return true;
                                }
                                Logger2.debug(TAG, "onPreDraw: ");
                                // Removes itself so the bounds are taken from the first measured
                                // draw only.
                                background.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (pagerAdapter != null && pagerAdapter.touchBounds != null && background != null) {
                                    // Bounds are (0, 0, width, height) of the background, so the
                                    // direction diagonals run corner to corner across it.
                                    pagerAdapter.touchBounds.top = 0;
                                    pagerAdapter.touchBounds.bottom = background.getMeasuredHeight();
                                    pagerAdapter.touchBounds.left = 0;
                                    pagerAdapter.touchBounds.right = background.getMeasuredWidth();

                                }

                                return true;
                            }
                        });
            } else if (pageLayoutIds.get(position) == R.layout.panorama_layout) {
                // panoramaView exists only after this page has been instantiated. Every other
                // method checks it for null or relies on being called from its listener.
                panoramaView = (PanoramaView) view.findViewById(R.id.panorama_view);
                panoramaView.setPanoramaListener(PanoramaViewFragment.this);
                // The view is given the full display width in pixels, not the page width.
                int width = view.getResources().getDisplayMetrics().widthPixels;
                panoramaView.setScreenWidth(width);
                // Each new panorama page starts with its shown flag off. setAbilities, initView
                // and the page-settle handler reset it the same way.
                panoramaView.setPanoramaShown(false);
            } else if (pageLayoutIds.get(position) == R.layout.fav_point_layout) {
                TextView favAddView = (TextView) view.findViewById(R.id.tv_fav_add);
                TextView favMore = (TextView) view.findViewById(R.id.tv_fav_more);
                TextView favSettingView = (TextView) view.findViewById(R.id.tv_fav_setting);
                RelativeLayout timedCruiseLayout = (RelativeLayout) view.findViewById(R.id.rl_timed_cruise_setting);
                // These fields are assigned only when the collection point page is built. Until
                // then updateFavPoints and the event handler skip them through null checks.
                loadingProgress = (ProgressBar) view.findViewById(R.id.pb_fav_loading);
                favEmptyView = (TextView) view.findViewById(R.id.tv_fav_none);
                favRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fav_point_list);

                PanoramaViewFragment.this.timedCruiseLayout = timedCruiseLayout;
                PanoramaViewFragment.this.favMoreView = favMore;
                PanoramaViewFragment.this.favAddView = favAddView;

                // Follows the timed cruise flag as it is when the page is built. updatePageLayouts
                // and the page-settle handler update it later.
                PanoramaViewFragment.this.timedCruiseLayout.setVisibility(timedCruiseSupport ? View.VISIBLE : View.GONE);


                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                favRecyclerView.setLayoutManager(linearLayoutManager);
                ViewGroup.LayoutParams params = favRecyclerView.getLayoutParams();
                // Sizes the list as 2/5 of the screen width at a 16:9 ratio, in integer steps. For
                // a 1080 px wide screen: 1080*2 = 2160, /5 = 432, *9 = 3888, /16 = 243 px.
                int height = view.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
                params.height = height;
                favRecyclerView.setLayoutParams(params);

                favAddView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getVideoView() == null) {
                            return;
                        }

                        final int winId = getVideoView().getSelectedWinID();
                        ArrayList<String> favPointInfos = getVideoView().getStringListProperty(winId, CONSTANTS_COLLECTION_POINT_INFOS);
                        // Six names is the limit. At six or more the add dialog is not shown,
                        // matching the truncation to six in updateFavPoints.
                        if (favPointInfos != null && favPointInfos.size() >= 6) {
                            toast(R.string.media_play_collection_max);
                            return;
                        }
                        // Passes the current favAdapter, which may still be null.
                        // addCollectionPoint then creates it through setupFavPoints.
                        addCollectionPoint(favRecyclerView, favAdapter);
                    }
                });

                favMore.setOnClickListener(favClickListener);

                favSettingView.setOnClickListener(favClickListener);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The cached copy in pageViews is kept for the next
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the shared list, which updatePageLayouts clears and refills in place before
            // calling notifyDataSetChanged.
            return pageLayoutIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are returned as the View itself, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * Bound to the pager in initView. Hidden in normal mode, where only one page exists.
     */
    private CirclePageIndicator pageIndicator;
    private static final String TAG = "PTZ";
    private static final String CONSTANTS_PANORAMA_URL = "PANORAMA_URL";
    /**
     * Filled from the arguments in onCreate or by setAbilities. Together with
     * collectionPointSupport it decides pageMode.
     */
    private boolean panoramaSupport;
    private boolean collectionPointSupport;
    /**
     * Only affects whether the timed cruise row is shown on the collection point page.
     */
    private boolean timedCruiseSupport;
    /**
     * One of the CONSTANTS_PAGE_* values. It decides how many pages exist and whether the pager is
     * locked.
     */
    private int pageMode;
    private static final String PANORAMA_SUPPORT = "PANORAMA_SUPPORT";
    private static final String COLLECTION_POINT_SUPPORT = "COLLECTION_POINT_SUPPORT";
    private static final String TIMED_CRUISE_SUPPORT = "TIMED_CRUISE_SUPPORT";
    public static final String PANORAMA_VIEW_STATE = "PANORAMA_VIEW_STATE";
    /**
     * Used as the pager page index for setCurrentItem. It is also compared to
     * CONSTANTS_PANORAMA_STATE (1), which is the panorama page's index in both panorama modes.
     */
    private int panoramaViewState = 0;
    private static final String DEVICE_SN = "DEVICE_SNCODE";
    private static final String CHANNEL_INDEX = "CHANNEL_INDEX";
    private static final String CONSTANTS_CHANNEL_INFO = "channelInfo";
    private static final String CONSTANTS_DEVICE_INFO = "deviceInfo";

    /**
     * The flags go into the arguments bundle, which onCreate reads back. setAbilities later writes
     * into the same bundle, so it relies on the fragment having been built here.
     */
    public static PanoramaViewFragment newInstance(boolean panoramaSupport, boolean collectionPointSupport, boolean timedCruiseSupport, int viewState) {
        PanoramaViewFragment panoramaViewFragment = new PanoramaViewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PANORAMA_SUPPORT, panoramaSupport);
        bundle.putBoolean(COLLECTION_POINT_SUPPORT, collectionPointSupport);
        bundle.putBoolean(TIMED_CRUISE_SUPPORT, timedCruiseSupport);
        bundle.putInt(PANORAMA_VIEW_STATE, viewState);
        panoramaViewFragment.setArguments(bundle);
        return panoramaViewFragment;
    }

    /**
     * The collection point flag counts only together with panorama support. Without panorama the
     * mode is always normal, with the pad as the single page.
     */
    private void updatePageMode(boolean panorama, boolean collectionPoint) {
        if (panorama) {
            if (collectionPoint) {
                pageMode = CONSTANTS_PAGE_PANORAMA_COLLECTION_MODE;
            } else {
                pageMode = CONSTANTS_PAGE_PANORAMA_MODE;
            }
        } else {
            pageMode = CONSTANTS_PAGE_NORMAL_MODE;
        }
    }

    /**
     * The mode values are ordered. updatePageLayouts tests pageMode >=
     * CONSTANTS_PAGE_PANORAMA_COLLECTION_MODE, so a new mode's number decides which rows it shows.
     */
    private static final int CONSTANTS_PAGE_NORMAL_MODE = 0x0001;
    private static final int CONSTANTS_PAGE_PANORAMA_MODE = 0x0002;
    private static final int CONSTANTS_PAGE_PANORAMA_COLLECTION_MODE = 0x0003;

    @Override
    public void notifyTouch(float touchP, float touchX, float touchY) {
        // Acts only when the selected window has a camera and the panorama page exists.
        if (isFragmentReady() && getVideoView() != null
                && getVideoView().isCameraExist(getVideoView().getSelectedWinID())
                && panoramaView != null) {
            int width = panoramaView.getDisplayImageWidth();
            int height = panoramaView.getDisplayImageHeight();
            // Computed in float and then truncated to int. touchY equal to the display height maps
            // to the image's full height.
            int y = (int) (panoramaView.getPanoramaImageHeight() * (touchY)/(height));
            int x;
            if (!isReverseChannel()) {
                x = (int) (panoramaView.getPanoramaImageWidth() * (touchX)/(width));
            } else {
                // Reversed channels mirror the horizontal coordinate, because the image is shown
                // flipped relative to the camera.
                x = (int) ((width - touchX) * panoramaView.getPanoramaImageWidth()/(width));
            }

            // Cancels the previous request's handler so an older reply cannot arrive after a newer
            // touch.
            if (turnDirHandler != null) {
                turnDirHandler.cancle();
                turnDirHandler = null;
            }

            // Replies are received but not acted on. The request itself moves the camera.
            turnDirHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {

                }
            };
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "A02_realPlay_turn_panorama_dir", "A02_realPlay_turn_panorama_dir");
            // The target pixel is carried in a Resolution object, with width holding x and height
            // holding y.
            Resolution resolution = new Resolution();
            resolution.setWidth(x);
            resolution.setHeight(y);
            // Keyed by serial, channel UUID and channel ID, the same key the build and URL
            // requests use.
            String uuid = getPanoramaKey(getVideoView().getSelectedWinID());
            ProviderManager.getChannelProvider().updateChannelRule(uuid, resolution, turnDirHandler);
        }
    }

    /**
     * False when there is no video view or no channel info. Only FlipMode.Reverse counts as
     * reversed.
     */
    private boolean isReverseChannel() {
        if (getVideoView() == null) {
            return false;
        }
        ChannelInfo2 channelInfo = getChannelInfo(getVideoView().getSelectedWinID());

        return channelInfo != null && channelInfo.getFlipMode() == ChannelInfo2.FlipMode.Reverse;

    }

    /**
     * Asks the live preview fragment's video view about its selected window. Both the pad's
     * opacity and whether touches are acted on depend on it.
     */
    private boolean isVideoPlaying() {
        return livePreviewFragment != null
                && livePreviewFragment.getVideoView() != null
                && livePreviewFragment.getVideoView().getPlayState(livePreviewFragment.getVideoView().getSelectedWinID()) == PlayState.PLAYING;
    }

    private HackyViewPager viewPager;
    private PanoramaView panoramaView;
    private EventHandler eventHandler;

    /**
     * Lets the host learn which page the pager settled on. It is called from
     * onPageScrollStateChanged during SETTLING.
     */
    public interface PanoramaPageListener {
        void onPageSettled(int position);
    }

    private PanoramaPagerAdapter pagerAdapter;
    /**
     * Shared with the adapter. It maps each page position to a layout and is rebuilt in place by
     * updatePageLayouts.
     */
    private List<Integer> pageLayoutIds;
    /**
     * Source of the video view and its window state. It is null until setLivePreviewFragment,
     * which keeps isFragmentReady false.
     */
    private MediaLivePreviewFragment livePreviewFragment;
    private TextView favEmptyView;
    private TextView favMoreView;
    /**
     * One password dialog is reused for build and load prompts. pendingPasswordAction records
     * which one it is serving.
     */
    private VideoEncryptInputDialog encryptDialog;
    private TextView favAddView;
    private ProgressBar loadingProgress;
    private RecyclerView favRecyclerView;
    /**
     * Created by setupFavPoints on first use and then reused through setItems.
     */
    private FavPointRvAdapter favAdapter;
    private RelativeLayout timedCruiseLayout;
    private PanoramaPageListener pageListener;

    /**
     * Lets the host refresh the pad's opacity when playback starts or stops. It does nothing
     * before the pad page exists.
     */
    public void refreshPtzIcon() {
        if (pagerAdapter != null && pagerAdapter.ptzIconView != null) {
            pagerAdapter.ptzIconView.setAlpha(isVideoPlaying() ? 1.0f : 0.1f);
        }
    }

    /**
     * Closes the password dialog only if it is showing for the given window, so results for other
     * windows leave it open. A dismiss after state loss throws IllegalStateException, which is
     * ignored here.
     */
    void clearEncryptDialog(int winId) {
        if (encryptDialog != null && encryptDialog.isVisible() && encryptDialog.getWinIndex() == winId) {
            encryptDialog.clearPassword();
            try {
                encryptDialog.dismiss();
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Must be called before use. Until then getVideoView returns null and isFragmentReady is
     * false, so most actions return early.
     */
    public void setLivePreviewFragment(MediaLivePreviewFragment livePreviewFragment) {
        this.livePreviewFragment = livePreviewFragment;
    }

    public void setPageListener(PanoramaPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Updates the flags at runtime and also writes them into the arguments, so a recreated
     * fragment starts with the same pages. getArguments() is dereferenced, so the fragment must
     * have been built by newInstance.
     */
    public void setAbilities(boolean panoramaSupport, boolean collectionPointSupport, boolean timedCruiseSupport, int viewState) {
        Logger2.debug(TAG, "setAbilitySupport: ");
        this.panoramaSupport = panoramaSupport;
        this.collectionPointSupport = collectionPointSupport;
        this.timedCruiseSupport = timedCruiseSupport;
        panoramaViewState = viewState;

        Bundle bundle = getArguments();
        bundle.putBoolean(PANORAMA_SUPPORT, panoramaSupport);
        bundle.putBoolean(COLLECTION_POINT_SUPPORT, collectionPointSupport);
        bundle.putBoolean(TIMED_CRUISE_SUPPORT, timedCruiseSupport);
        bundle.putInt(PANORAMA_VIEW_STATE, viewState);

        // Recomputes the mode and then rebuilds the page list. updatePageLayouts reads pageMode
        // and timedCruiseSupport, so the fields must be set first.
        updatePageMode(this.panoramaSupport, this.collectionPointSupport);
        updatePageLayouts(pageMode);

        // When the new state points at the panorama page, the existing panorama view's shown flag
        // is reset, as on first display.
        if (panoramaViewState == CONSTANTS_PANORAMA_STATE && panoramaView != null) {
            panoramaView.setPanoramaShown(false);
        }
    }

    /**
     * Panorama images are cached in memory and on disk and are decoded without scaling.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .build();
    private static final String CONSTANTS_FAV_POINT_INFOS = "fav_point_list";
    private static final String CONSTANTS_COLLECTION_POINT_INFOS = "COLLECTION_POINT_INFOS";

    /**
     * Null when no live preview fragment has been set. Almost every method checks for this.
     */
    public LCVideoView getVideoView() {
        return livePreviewFragment == null ? null : livePreviewFragment.getVideoView();
    }

    @Override
    public void onPanoramaStart() {

    }

    @Override
    public void onPanoramaStateClick() {
        Logger2.debug(TAG, "onPanoramaStateClick: ");
        if (getVideoView() == null) {
            return;
        }
        int winID = getVideoView().getSelectedWinID();
        // The panorama view must currently show this window. If it shows another window, the build
        // flow runs instead.
        if (hasPanoramaUrl(winID) && winID == panoramaView.getWinID()
                && getVideoView().getSerializableProperty(winID, BUILD_PANORAMA_STATE) == DecodeStates.DecodeState.KeyError) {
            // The dialog is created once and reused. Its window index is updated before every
            // show.
            if (encryptDialog == null) {
                encryptDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, winID);
            }
            // Avoids showing the same fragment instance twice while it is added or being removed.
            if (!encryptDialog.isAdded() && !encryptDialog.isVisible() && !encryptDialog.isRemoving()) {
                encryptDialog.setWinIndex(winID);
                encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
            }
            // Makes confirm retry the image decode with the typed password instead of starting a
            // build.
            pendingPasswordAction = CONSTANTS_ENCRYPTION_PANORAMA;
        } else if (hasPanoramaUrl(winID) && winID == panoramaView.getWinID()
                && getVideoView().getSerializableProperty(winID, BUILD_PANORAMA_STATE) != DecodeStates.DecodeState.Failed) {
            loadPanorama(winID, getVideoView().getStringProperty(winID, CONSTANTS_PANORAMA_URL), null);
        } else {
            checkEncryptionThenPlay(winID);
        }
    }

    /**
     * Values for pendingPasswordAction. PLAY starts a build with the typed key, PANORAMA retries
     * the image decode with it.
     */
    private static final int CONSTANTS_ENCRYPTION_PLAY = 0x0001;
    private static final int CONSTANTS_ENCRYPTION_PANORAMA = 0x0000;
    /**
     * Starts as PLAY, so a confirm before either prompt set it starts a build.
     */
    private int pendingPasswordAction = CONSTANTS_ENCRYPTION_PLAY;

    @Override
    public void cancel() {
        // Dismisses the dialog without clearing the reference, so the same dialog can be shown
        // again.
        if (encryptDialog != null) {
            encryptDialog.dismiss();
        }
    }

    @Override
    public void confirm(int winId, String password) {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
        if (pendingPasswordAction == CONSTANTS_ENCRYPTION_PLAY) {
            encryptDialog.dismiss();
            startBuildingPanorama(winId, password);
            // The view is told a build started only if it is showing this window.
            if (panoramaView != null && winId == panoramaView.getWinID()) {
                panoramaView.onBuildingStarted();
            }
        } else if (pendingPasswordAction == CONSTANTS_ENCRYPTION_PANORAMA) {
            encryptDialog.showWaitingProgressBar();
            if (getVideoView() != null) {
                loadPanorama(winId, getVideoView().getStringProperty(winId, CONSTANTS_PANORAMA_URL), password);
            }
        }
    }

    /**
     * Pauses the selected window. Used while reset and cancel dialogs are on screen.
     */
    void pausePreview() {
        if (isFragmentReady()) {
            livePreviewFragment.getVideoView().pausePlayer(livePreviewFragment.getVideoView().getSelectedWinID());
        }
    }

    /**
     * Counterpart of pausePreview. Called on dialog cancel, after a reset reply, and by
     * stopBuildingPanorama.
     */
    void resumePreview() {
        if (isFragmentReady()) {
            livePreviewFragment.getVideoView().resumePlayer(livePreviewFragment.getVideoView().getSelectedWinID());
        }
    }

    @Override
    public void onPanoramaPause() {

    }

    @Override
    public void onPanoramaStop() {

    }

    @Override
    public void onPanoramaResetClick() {
        if (getActivity() == null || getVideoView() == null) {
            return;
        }
        // Captured before the dialogs open, so their buttons act on the window that was selected
        // at click time.
        final int winId = getVideoView().getSelectedWinID();
        pausePreview();
        if (getVideoView().getSerializableProperty(winId, BUILD_PANORAMA_STATE) == DecodeStates.DecodeState.Building) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            pausePreview();
            builder.setTitle(R.string.media_play_cancel_build_image_title)
                    .setCancelButton(R.string.media_play_continue_build, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            resumePreview();
                        }
                    }).setConfirmButton(R.string.media_play_cancel_build, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    // Only the newest cancel request's reply is handled. Any earlier one is
                    // cancelled first.
                    if (cancelBuildHandler != null) {
                        cancelBuildHandler.cancle();
                        cancelBuildHandler = null;
                    }
                    cancelBuildHandler = new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (!isFragmentReady()) {
                                return;
                            }
                            // what 1 with a true object means the server confirmed the cancel. The
                            // window is then marked stopped again, which repeats the local stop
                            // done below.
                            if (1 == msg.what && (Boolean) msg.obj) {
                                stopBuildingPanorama(winId);
                            }
                        }
                    };
                    ProviderFactory.getChannelProvider().cancelBuildPanorama(getPanoramaKey(winId), cancelBuildHandler);
                    // The local stop does not wait for the server. The view and state change at
                    // once and the preview resumes.
                    stopBuildingPanorama(winId);
                }
            });
            builder.create().show(getActivity().getSupportFragmentManager(), FOREGROUND_DIALOG_TAG);
        } else if (hasPanoramaUrl(winId)) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            pausePreview();
            builder.setTitle(R.string.media_play_reset_panorama_alert_dialog_title)
                    .setMessage(R.string.media_play_reset_panorama_tips)
                    .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            resumePreview();
                        }
                    }).setConfirmButton(R.string.common_reset, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    if (cancelBuildHandler != null) {
                        cancelBuildHandler.cancle();
                        cancelBuildHandler = null;
                    }
                    // For a reset, the build running on the server is cancelled first. Whatever
                    // the reply says, a fresh build flow follows.
                    cancelBuildHandler = new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (!isFragmentReady()) {
                                return;
                            }

                            // The reply's content is not checked, so a failed cancel still leads
                            // to a new build attempt.
                            checkEncryptionThenPlay(winId);

                            resumePreview();
                        }
                    };
                    ProviderFactory.getChannelProvider().cancelBuildPanorama(getPanoramaKey(winId), cancelBuildHandler);
                }
            });
            builder.create().show(getActivity().getSupportFragmentManager(), FOREGROUND_DIALOG_TAG);
        } else {
            checkEncryptionThenPlay(winId);
        }
    }

    @Override
    public void onDownloadClick() {
        // TODO: 2017/4/20  下载全景图不做
        toast("// TODO: 2017/4/20  下载全景图不做");
    }

    @Override
    public void refreshPanorama() {
        if (panoramaView == null) {
            return;
        }

        if (getVideoView() == null) {
            return;
        }

        final int winId = getVideoView().getSelectedWinID();
        // The window ID is stored on the view first. Every later callback compares against it to
        // drop results for other windows.
        panoramaView.setWinID(winId);
        if (getVideoView().getSerializableProperty(winId, BUILD_PANORAMA_STATE) == DecodeStates.DecodeState.Building) {
            panoramaView.updateBuildingProgress(getVideoView().getIntProperty(winId, GET_PANORAMA_PROGRESS));
        } else if (getVideoView().getSerializableProperty(winId, BUILD_PANORAMA_STATE) == DecodeStates.DecodeState.Failed) {
            panoramaView.onBuildingFailed(hasPanoramaUrl(winId));
        } else if (hasPanoramaUrl(winId)) {
            loadPanorama(winId, getVideoView().getStringProperty(winId, CONSTANTS_PANORAMA_URL), null);
        } else {
            panoramaView.showBuildFirst();
        }
    }

    /**
     * Each request type keeps its latest handler. A new request cancels the previous one so only
     * its reply is acted on.
     */
    private LCBusinessHandler buildHandler;
    private LCBusinessHandler cancelBuildHandler;
    private LCBusinessHandler panoramaUrlHandler;
    private LCBusinessHandler progressHandler;
    private LCBusinessHandler turnDirHandler;

    /**
     * Marks the window Building, then asks the server to build a panorama with buildKey. A reply
     * of what 1 with true starts progress polling. A reply with arg1 3020 shows a key error toast.
     * Every other reply marks the build failed.
     */
    private void startBuildingPanorama(final int winId, final String buildKey) {
        Logger2.debug(TAG, "startBuildingPanorama: ");
        if (getVideoView() == null) {
            return;
        }

        // Replaces any build request still waiting, so two replies for different builds are not
        // both handled.
        if (buildHandler != null) {
            buildHandler.cancle();
            buildHandler = null;
        }

        buildHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                // Replies arriving after the fragment is detached are ignored and the state is
                // left as it was.
                if (!isFragmentReady()) {
                    return;
                }

                // A reply of what 1 with false is not returned from, so it falls through to the
                // failure handling below.
                if (1 == message.what) {
                    if ((Boolean) message.obj) {
                        scheduleProgressCheck(winId, buildKey);
                        return;
                    }
                } else if (ERROR_CODE_SERVICE_IMAGE_KEY == message.arg1) {
                    toast(R.string.media_play_generate_key_error);
                }

                processBuildPanoramaFailed(winId, hasPanoramaUrl(winId));
            }
        };
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "A01_realPlay_create_panorama", "A01_realPlay_create_panorama");
        // The state is set before the request goes out, so refreshPanorama and
        // onPanoramaResetClick see Building right away.
        getVideoView().setSerializableProperty(winId, BUILD_PANORAMA_STATE, DecodeStates.DecodeState.Building);

        String uuid = getPanoramaKey(winId);
        ProviderFactory.getChannelProvider().startBuildPanorama(uuid, buildKey, buildHandler);
    }

    /**
     * Joins device serial, channel UUID and channel ID with '$'. A missing channel leaves an empty
     * middle part.
     */
    private static final String PANORAMA_KEY$1$2$3 = "%s$%s$%s";

    /**
     * Builds the server key for a window's panorama. Returns an empty string when there is no
     * video view or play source.
     */
    private String getPanoramaKey(int winId) {
        if (getVideoView() == null) {
            return "";
        }
        PlayWindowInfo playWindowInfo = (PlayWindowInfo) getVideoView().getPlayerSource(winId);
        return playWindowInfo != null ? String.format(PANORAMA_KEY$1$2$3, playWindowInfo.getDeviceSn(), getChannelInfo(winId) == null ? "" : getChannelInfo(winId)
                .getUuid(), playWindowInfo.getChannelId()) : "";
    }

    /** Displays uri into aware, the downloaded file going through decoder (e.g. to decrypt it) first. */
    private static void displayDecoded(String uri, ImageAware aware, DisplayImageOptions options,
                                       ImageLoadingListener listener, FileImageDecoder decoder) {
        ImageLoader.getInstance().displayImage(uri, aware, FileImageDecoding.options(options, decoder), listener);
    }

    /**
     * Reads the channel info stored on the window. A missing property or video view gives null.
     */
    private ChannelInfo2 getChannelInfo(int winId) {
        return getVideoView() == null ? null : (ChannelInfo2) (getVideoView().getSerializableProperty(
                winId, CONSTANTS_CHANNEL_INFO) == null ? null : getVideoView()
                .getSerializableProperty(winId, CONSTANTS_CHANNEL_INFO));
    }

    /**
     * password is one the user typed, or null. An empty url means no panorama exists yet, so the
     * build prompt is shown and any password dialog for the window is closed. Key order is the
     * typed password, then the stored device key, then the device serial number.
     */
    private void loadPanorama(final int winID, String url, final String password) {
        Logger2.debug(TAG, "loadPanorama: winID == " + winID + " panoramaUrl == " + url);
        // With no URL nothing is downloaded. The build prompt replaces the panorama, and
        // panoramaView must already exist.
        if (TextUtils.isEmpty(url)) {
            clearEncryptDialog(winID);
            panoramaView.showBuildFirst();
            return;
        }

        final String deviceSn = getDeviceSn(winID);
        String encryptionKey;
        // Without a typed password the stored device key is tried, and the serial number is used
        // when no key is stored.
        if (TextUtils.isEmpty(password)) {
            encryptionKey = ProviderFactory.getDeviceProvider().getDevicePassword(deviceSn);
            encryptionKey = TextUtils.isEmpty(encryptionKey) ? deviceSn : encryptionKey;
        } else {
            encryptionKey = password;
        }
        Logger2.debug(TAG, "loadPanorama: ");
        displayDecoded(url,
                new NonViewAware(url, new ImageSize(panoramaView.getPanoramaImageWidth(), panoramaView.getPanoramaImageHeight()), ViewScaleType.CROP), displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        if (panoramaView == null) {
                            return;
                        }
                        // Loads can finish after the user switches windows. Every callback drops
                        // results for a window the view no longer shows.
                        if (winID != panoramaView.getWinID()) {
                            return;
                        }
                        // The loading indicator appears only when no image is shown yet, so a
                        // reload keeps the old image visible.
                        if (!panoramaView.hasPanorama()) {
                            panoramaView.onLoadingStart();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (panoramaView == null) {
                            return;
                        }
                        if (getVideoView() == null) {
                            return;
                        }
                        if (winID != panoramaView.getWinID()) {
                            return;
                        }
                        // A key error is handled by the decoder's onError, which shows the locked
                        // state. A second failure report here would replace it.
                        if (getVideoView().getSerializableProperty(winID, BUILD_PANORAMA_STATE)
                                == DecodeStates.DecodeState.KeyError) {
                            return;
                        }
                        clearEncryptDialog(winID);
                        processLoadPanoramaFailed(winID, false);
                        Logger2.debug(TAG, "onLoadingFailed: ");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The dialog is closed before the window checks, so a successful load
                        // always ends the password prompt for that window.
                        clearEncryptDialog(winID);
                        if (panoramaView == null) {
                            return;
                        }
                        if (getVideoView() == null) {
                            return;
                        }
                        if (winID != panoramaView.getWinID()) {
                            return;
                        }
                        // A build started during the download has priority. The old image is not
                        // shown and the Building state is kept.
                        if (getVideoView().getSerializableProperty(winID, BUILD_PANORAMA_STATE)
                                == DecodeStates.DecodeState.Building) {

                            return;
                        }
                        panoramaView.onLoadingComplete(bitmap);
                        // Success is recorded on the window, so later refreshes reload instead of
                        // building.
                        getVideoView().setSerializableProperty(winID,
                                BUILD_PANORAMA_STATE, DecodeStates.DecodeState.Success);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                },
                new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(encryptionKey), deviceSn, new EncryptedImageDecoder.DecodeCallback() {
                    @Override
                    public void onError(int errorCode) {
                        Logger2.debug(TAG, "onError" + errorCode);
                        if (getActivity() == null) {
                            return;
                        }
                        // Only a password the user typed earns an error tip. A failed automatic
                        // key just leads to the locked state.
                        final boolean needToast = !TextUtils.isEmpty(password);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (encryptDialog != null && encryptDialog.isVisible()
                                        && winID == encryptDialog.getWinIndex()) {
                                    if (needToast) {
                                        encryptDialog.showErrorTip(R.string.common_password_error_short);
                                    }
                                }
                                if (panoramaView == null) {
                                    return;
                                }
                                if (panoramaView.getWinID() != winID) {
                                    return;
                                }
                                // keyError true shows the locked state. The KeyError recorded
                                // below makes the next state click ask for a password.
                                processLoadPanoramaFailed(winID, true);
                                if (getVideoView() != null) {
                                    getVideoView().setSerializableProperty(winID,
                                            BUILD_PANORAMA_STATE, DecodeStates.DecodeState.KeyError);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final String successKey) {
                        Logger2.debug(TAG, "onSuccess");
                        // The working key is stored for the device unless it is the serial number,
                        // which is the default anyway.
                        if (!TextUtils.equals(successKey, deviceSn)) {
                            ProviderFactory.getDeviceProvider().saveDevicePassword(deviceSn, successKey);
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearEncryptDialog(winID);
                                panoramaView.hideLockedState();
                                // With an automatic key there is nothing new to report. A typed
                                // password is forwarded so the live preview can use it too.
                                if (TextUtils.isEmpty(password)) {
                                    return;
                                }

                                if (livePreviewFragment == null) {
                                    return;
                                }

                                livePreviewFragment.onPasswordInput(winID, successKey);
                            }
                        });
                    }
                }));
    }

    /**
     * Shows the load failure only when the view is still bound to the window. keyError selects the
     * locked variant.
     */
    private void processLoadPanoramaFailed(int winID, boolean keyError) {
        Logger2.debug(TAG, "processLoadPanoramaFailed: winID = " + winID + " ;keyError = " + keyError);
        if (panoramaView == null) {
            return;
        }
        if (panoramaView.getWinID() != winID) {
            return;
        }
        panoramaView.onLoadingFailed(keyError);
    }

    /**
     * Asks for a name, rejects empty and duplicate names, and adds the point on the device. On
     * success the name is appended to the window's list, the list is shown and the new last entry
     * is selected. Nothing happens unless the fragment is attached and visible.
     */
    private void addCollectionPoint(final RecyclerView favPoints, final FavPointRvAdapter favPointRvAdapter) {
        if (getActivity() == null || !isAdded() || !isVisible()) {
            return;
        }

        final CollectionPointNameDialog dialog = new CollectionPointNameDialog();
        dialog.setCancelable(false);
        dialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int selectedWinID;
                // The dialog passes the typed name as the clicked view's tag.
                final String tag = (String) v.getTag();
                if (TextUtils.isEmpty(tag)) {
                    toast(R.string.media_play_collection_name_not_null);
                    return;
                }

                if (getVideoView() == null) {
                    return;
                }

                PlayWindowInfo playInfo = (PlayWindowInfo) getVideoView().getPlayerSource(getVideoView().getSelectedWinID());
                if (playInfo != null) {
                    // The window is captured so a reply that arrives after the user switched
                    // windows is ignored.
                    selectedWinID = getVideoView().getSelectedWinID();

                    ArrayList<String> favPointInfos = getVideoView().getStringListProperty(selectedWinID, CONSTANTS_COLLECTION_POINT_INFOS);
                    // Duplicates are checked against the cached list only, before any request is
                    // sent.
                    if (ListUtils.contains(tag, favPointInfos)) {
                        toast(R.string.media_play_collection_name_exist);
                        return;
                    }

                    if (loadingProgress != null) {
                        loadingProgress.setVisibility(View.VISIBLE);
                    }
                    // Both the inline spinner and a blocking progress dialog stay up until the
                    // reply.
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    ProviderFactory.getDeviceProvider().addCollectionPoint(playInfo.getDeviceSn(),
                            playInfo.getChannelId(), new IdentifiedItem(tag, tag), new LCBusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (isFragmentReady() && getVideoView() != null) {
                                        UIUtils.setViewVisibility(loadingProgress, View.GONE);
                                        dissmissProgressDialog();
                                        // The spinners are cleared before this check, so they go
                                        // away even when the reply is ignored.
                                        if (selectedWinID != getVideoView().getSelectedWinID()) {
                                            return;
                                        }
                                        if (msg.what == 1 && (Boolean) msg.obj) {
                                            ArrayList<String> favPointInfos = getVideoView().getStringListProperty(selectedWinID, CONSTANTS_COLLECTION_POINT_INFOS);
                                            if (dialog != null && dialog.isVisible()) {
                                                dialog.dismiss();
                                            }
                                            // There is now at least one point, so the "more"
                                            // button becomes usable.
                                            setViewEnabled(favMoreView, true);

                                            if (favPointInfos == null) {
                                                favPointInfos = new ArrayList<>();
                                            }
                                            // The name is added only once, even if the list
                                            // changed while the request was pending.
                                            if (!ListUtils.contains(tag, favPointInfos)) {
                                                favPointInfos.add(tag);
                                            }
                                            getVideoView().setStringListProperty(selectedWinID, CONSTANTS_COLLECTION_POINT_INFOS, favPointInfos);

                                            UIUtils.setViewVisibility(favEmptyView, View.GONE);
                                            if (favRecyclerView != null) {
                                                favRecyclerView.setVisibility(View.VISIBLE);
                                            }
                                            // The adapter captured at click time may be null.
                                            // setupFavPoints then creates favAdapter, and that
                                            // field is used for the selection.
                                            if (favPointRvAdapter == null) {
                                                setupFavPoints(favPoints, favPointInfos);
                                                // Selects the new last entry. With three names it is
                                                // index 3 - 1 = 2.
                                                refreshFavPoint(favAdapter, favPointInfos.size() - 1);
                                            } else {
                                                favPointRvAdapter.setItems(favPointInfos);
                                                refreshFavPoint(favPointRvAdapter, favPointInfos.size() - 1);
                                            }
                                        } else {
                                            toast(R.string.media_play_set_collection_failed);
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Shows the given names in the list. The existing adapter is reused with setItems, or one is
     * created whose item clicks turn the camera to that point and highlight it on success. Nothing
     * happens before the pager adapter exists.
     */
    private void setupFavPoints(RecyclerView favPoints, ArrayList<String> favPointInfos) {
        if (pagerAdapter == null) {
            return;
        }

        setViewEnabled(favMoreView, true);
        if (favAdapter != null) {
            favAdapter.setItems(favPointInfos);
            return;
        }
        favAdapter = new FavPointRvAdapter(favPointInfos);
        favPoints.setAdapter(favAdapter);
        favAdapter.notifyDataSetChanged();

        favAdapter.setItemClickListener(new FavPointRvAdapter.FavPointItemClickListener() {
            @Override
            public void onItemClick(View view, String favPoint, final int position) {
                if (getVideoView() == null) {
                    return;
                }

                final int selectedWinID = getVideoView().getSelectedWinID();
                ChannelInfo2 channelInfo = getChannelInfo(selectedWinID);
                if (channelInfo == null) {
                    return;
                }

                // The progress dialog is dismissed in the reply handler before any readiness
                // check, so it never stays up.
                showProgressDialog(R.layout.common_progressdialog_layout);
                ProviderFactory.getDeviceProvider().turnCollectionPoint(channelInfo.getDeviceSn(),
                        channelInfo.getChannelIndex(), favPoint, new LCBusinessHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                dissmissProgressDialog();
                                if (!isFragmentReady()) {
                                    return;
                                }

                                if (msg.what == 1 && (Boolean) msg.obj) {
                                    // Only a confirmed turn moves the highlight to the tapped
                                    // item.
                                    refreshFavPoint(favAdapter, position);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Scrolls to the position and marks it selected. -1 skips the scroll but is still stored as
     * the selection. adapter must not be null.
     */
    private void refreshFavPoint(FavPointRvAdapter adapter, int position) {
        if (position != -1 && favRecyclerView != null) {
            favRecyclerView.scrollToPosition(position);
        }
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }


    private static final int CONSTANTS_FAV_POINT_SETTING = 0x0100;

    /**
     * The live preview fragment, an activity and being added are all required. Async replies use
     * this to drop results after detach.
     */
    protected boolean isFragmentReady() {
        return livePreviewFragment != null && getActivity() != null && isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandler();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(PANORAMA_SUPPORT)) {
                panoramaSupport = bundle.getBoolean(PANORAMA_SUPPORT);
            }
            if (bundle.containsKey(COLLECTION_POINT_SUPPORT)) {
                collectionPointSupport = bundle.getBoolean(COLLECTION_POINT_SUPPORT);
            }
            if (bundle.containsKey(TIMED_CRUISE_SUPPORT)) {
                timedCruiseSupport = bundle.getBoolean(TIMED_CRUISE_SUPPORT);
            }
            if (bundle.containsKey(PANORAMA_VIEW_STATE)) {
                panoramaViewState = bundle.getInt(PANORAMA_VIEW_STATE);
            }
        }
        Logger2.debug(TAG, "onCreate: ");
        updatePageMode(panoramaSupport, collectionPointSupport);
        updatePageLayouts(pageMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView builds the pager adapter. Pages and their views are created later, when the
        // pager instantiates them.
        View view = inflater.inflate(R.layout.panorama_view_fragment
                                     , container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Enables or disables each view by position. Views beyond the flag array are disabled. Text
     * views also get a dark or gray text color. Example: two views and one true flag leave the
     * first enabled and the second disabled and gray.
     */
    private void setViewsEnabled(View[] views, boolean[] viewsEnabled) {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].setEnabled(i < viewsEnabled.length ? viewsEnabled[i] : false);
                if (views[i] instanceof TextView) {
                    ((TextView) views[i]).setTextColor(views[i].getResources()
                            .getColor((i < viewsEnabled.length && (viewsEnabled[i]))
                                      ? R.color.lc_color_595a66 : R.color.gray));
                }
            }
        }
    }

    /**
     * Fills the collection point page for the selected window. A cached non-empty list is shown
     * directly. A cached empty list, or a window without channel info, shows the empty view. Only
     * a window that has never been loaded, with a null list, triggers a server query.
     */
    private void updateFavPoints() {
        Logger2.debug(TAG, "updateFavPointInfos");
        if (getVideoView() == null) {
            return;
        }

        final int winId = getVideoView().getSelectedWinID();
        ArrayList<String> favPointInfos = getVideoView().getStringListProperty(winId, CONSTANTS_COLLECTION_POINT_INFOS);
        final ChannelInfo2 channelInfo = (ChannelInfo2) getVideoView().getSerializableProperty(winId,
                CONSTANTS_CHANNEL_INFO);
        if (favPointInfos != null && favPointInfos.size() > 0) {
            Logger2.debug(TAG, "updateFavPointInfos   favPointInfos != null && favPointInfos.size() > 0");

            setViewEnabled(favMoreView, true);

            UIUtils.setViewsVisibility(new View[]{favEmptyView, favRecyclerView}, new int[]{View.GONE, View.VISIBLE});
            setupFavPoints(favRecyclerView, favPointInfos);
        } else {
            Logger2.debug(TAG, "updateFavPointInfos   favPointInfos == null || favPointInfos.size() == 0");
            // A non-null empty list means an earlier query found no points, so the server is not
            // asked again.
            if (channelInfo == null || favPointInfos != null) {
                Logger2.debug(TAG, "updateFavPointInfos   channelInfo == null || favPointInfos != null");
                UIUtils.setViewsVisibility(new View[]{favEmptyView, favRecyclerView}, new int[]{View.VISIBLE, View.GONE});
                return;
            }
            Logger2.debug(TAG, "updateFavPointInfos   channelInfo != null && favPointInfos == null");
            // Both buttons stay disabled until the query answers, so no add or edit runs against
            // an unknown list.
            setViewsEnabled(new View[]{favMoreView, favAddView}, new boolean[]{false, false});
            UIUtils.setViewVisibility(loadingProgress, View.VISIBLE);
            ProviderFactory.getDeviceProvider().queryCollectionPoints(channelInfo.getDeviceSn(),
                    channelInfo.getChannelIndex(), new LCBusinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            if (!isFragmentReady()) {
                                return;
                            }
                            if (getVideoView() == null) {
                                return;
                            }
                            UIUtils.setViewVisibility(loadingProgress, View.GONE);

                            // Loading state and the add button are restored even if the user
                            // changed windows. Only the list update is skipped.
                            setViewEnabled(favAddView, true);
                            if (winId != getVideoView().getSelectedWinID()) {
                                return;
                            }
                            ArrayList<String> favPoints = (ArrayList<String>) msg.obj;
                            if (msg.what == 1 && favPoints != null && favPoints.size() > 0) {

                                // Only the first six points are kept, matching the add limit.
                                // Eight returned names become the first six.
                                if (favPoints.size() > 6) {
                                    ArrayList<String> sixPoints = new ArrayList<>();
                                    for (int i = 0; i < 6; i++) {
                                        sixPoints.add(favPoints.get(i));
                                    }
                                    // Trimmed in place, so the reply's list object is what gets
                                    // cached on the window.
                                    favPoints.clear();
                                    favPoints.addAll(sixPoints);
                                }

                                setViewEnabled(favMoreView, true);

                                UIUtils.setViewsVisibility(new View[]{favEmptyView, favRecyclerView}, new int[]{View.GONE, View.VISIBLE});
                                Logger2.debug(TAG, "updateFavPointInfos  success favPoints.size == " + favPoints.size());
                                getVideoView().setStringListProperty(winId, CONSTANTS_COLLECTION_POINT_INFOS, favPoints);
                                setupFavPoints(favRecyclerView, favPoints);
                            } else {
                                Logger2.debug(TAG, "updateFavPointInfos  error favPoints.size == 0");
                                // An empty list is stored after a failed or empty reply, so later
                                // visits show the empty view without querying again.
                                getVideoView().setStringListProperty(winId, CONSTANTS_COLLECTION_POINT_INFOS,
                                        new ArrayList<String>());

                                setViewEnabled(favMoreView, false);

                                UIUtils.setViewsVisibility(new View[]{favEmptyView, favRecyclerView}, new int[]{View.VISIBLE, View.GONE});
                            }
                        }
                    });
        }
    }

    /**
     * Binds pager, indicator and adapter, then opens the page given by panoramaViewState. Must run
     * after onCreate has built pageLayoutIds, because the adapter reads it right away.
     */
    private void initView(View view) {
        Logger2.debug(TAG, "initView: ");
        viewPager = (HackyViewPager) view.findViewById(R.id.pager);

        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        pageIndicator.setPageColor(getResources().getColor(R.color.white));
        pageIndicator.setFillColor(getResources().getColor(R.color.bg_color_orange));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.bg_color_orange));

        pagerAdapter = new PanoramaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(panoramaViewState);
        // Usually false on first creation, because pages are instantiated after this call and
        // panoramaView is still null.
        if (panoramaViewState == CONSTANTS_PANORAMA_STATE && panoramaView != null) {
            panoramaView.setPanoramaShown(false);
        }
    }

    /**
     * Rebuilds the page list in place for the mode. Normal mode has the pad only, panorama mode
     * adds the panorama page, and collection mode adds the point page third. Any other value
     * leaves the list empty.
     */
    private void updatePageLayouts(int pageMode) {
        if (pageLayoutIds == null) {
            pageLayoutIds = new ArrayList<>();
        }

        pageLayoutIds.clear();

        switch (pageMode) {
            case CONSTANTS_PAGE_NORMAL_MODE:
                pageLayoutIds.add(R.layout.ptz_icon_layout);
                break;
            case CONSTANTS_PAGE_PANORAMA_MODE:
                pageLayoutIds.add(R.layout.ptz_icon_layout);
                pageLayoutIds.add(R.layout.panorama_layout);
                break;
            case CONSTANTS_PAGE_PANORAMA_COLLECTION_MODE:
                pageLayoutIds.add(R.layout.ptz_icon_layout);
                pageLayoutIds.add(R.layout.panorama_layout);
                pageLayoutIds.add(R.layout.fav_point_layout);
                break;
            default:
                break;
        }
        if (pageIndicator != null) {
            // Normal mode has one page, so the dots are hidden and the pager is locked against
            // swiping.
            pageIndicator.setVisibility(pageMode == CONSTANTS_PAGE_NORMAL_MODE ? View.INVISIBLE : View.VISIBLE);
        }
        if (panoramaView != null) {
            panoramaView.setVisibility(pageMode == CONSTANTS_PAGE_NORMAL_MODE ? View.GONE : View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.setLocked(pageMode == CONSTANTS_PAGE_NORMAL_MODE);
        }

        if (timedCruiseLayout != null) {
            // The cruise row follows its flag, while its parent is shown only in collection mode.
            timedCruiseLayout.setVisibility(timedCruiseSupport ? View.VISIBLE : View.INVISIBLE);
            ((ViewGroup) timedCruiseLayout.getParent()).setVisibility(pageMode >= CONSTANTS_PAGE_PANORAMA_COLLECTION_MODE ? View.VISIBLE : View.GONE);
        }

        if (pagerAdapter != null) {
            // Makes the pager re-read the count and pages after the list change.
            pagerAdapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            // Returns to the configured page, so a mode change keeps the pager on the requested
            // page.
            viewPager.setCurrentItem(panoramaViewState);
        }
    }

    /**
     * Shows the direction as the icon's image level, using the enum's ordinal, and stores the
     * direction in the tag. Null uses level 4 and clears the tag, so the enum's declaration order
     * decides which image each direction gets.
     */
    private void setDirectionIcon(ImageView ptzIcon, GestureDirection gestureDirection) {
        if (gestureDirection == null) {
            ptzIcon.setImageLevel(4);
            ptzIcon.setTag(null);
        } else {
            ptzIcon.setImageLevel(gestureDirection.ordinal());
            ptzIcon.setTag(gestureDirection);
        }
    }

    /**
     * Index of the panorama page in both panorama modes. Compared with panoramaViewState.
     */
    private static final int CONSTANTS_PANORAMA_STATE = 0x0001;

    /**
     * Null-safe version of the single-view case of setViewsEnabled, with the same two text colors.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(view.getResources()
                        .getColor(enabled ? R.color.lc_color_595a66 : R.color.gray));

            }
        }
    }

    /**
     * An empty string stands for no video view or no play source. loadPanorama then uses it as the
     * serial.
     */
    private String getDeviceSn(int winID) {
        if (getVideoView() == null) {
            return "";
        }

        PlayWindowInfo playWindowInfo = (PlayWindowInfo) getVideoView().getPlayerSource(winID);
        return playWindowInfo == null ? "" : playWindowInfo.getDeviceSn();
    }

    @Override
    public void onDestroy() {
        // The password dialog is closed before the fragment goes away, so it is not left showing
        // for a dead fragment.
        dismissEncryptDialog();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes the handler registered in onCreate from the event engine.
        EventEngine.getDefault().unregister(eventHandler);
        super.onDestroyView();
    }

    /**
     * Closes a visible password dialog while allowing state loss, and drops the reference so the
     * next prompt makes a new one. Returns whether a dialog was closed.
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
     * Names of the per-window properties kept on the video view for build state, dialog tag and
     * build progress.
     */
    private static final String BUILD_PANORAMA_STATE = "BUILD_PANORAMA_STATE";
    private static final String FOREGROUND_DIALOG_TAG = "mForegroundDialog";
    private static final String GET_PANORAMA_PROGRESS = "GET_PANORAMA_PROGRESS";

    /**
     * Marks the window's build Stopped and tells the panorama view when it shows this window. In
     * that case pending progress polls are also removed. The preview always resumes.
     */
    private void stopBuildingPanorama(int winID) {
        if (getVideoView() != null) {
            getVideoView().setSerializableProperty(winID, BUILD_PANORAMA_STATE, DecodeStates.DecodeState.Stopped);
        }
        if (panoramaView != null && winID == panoramaView.getWinID()) {
            panoramaView.onBuildingStopped(hasPanoramaUrl(winID));
            if (eventHandler.hasMessages(CONSTANTS_QUERY_BUILD_PROGRESS)) {
                eventHandler.removeMessages(CONSTANTS_QUERY_BUILD_PROGRESS);
            }
        }
        resumePreview();
    }

    /**
     * One poll step. Progress 0 to 99 stores the value, updates the view and schedules the next
     * poll. 100 finishes the build, and -1 means generating the image key failed. Any other value
     * neither schedules another poll nor changes state. A reply other than what == 1
     * marks the build Failed.
     */
    private void queryBuildProgress(final int winId, final String buildKey) {
        // Each poll replaces the previous progress handler, so only the newest reply continues the
        // cycle.
        Logger2.debug(TAG, "queryBuildingPanoramaProgress: winID = " + winId);
        if (getVideoView() == null) {
            return;
        }

        // A window whose camera is gone ends the polling quietly, with no further messages
        // scheduled.
        if (!getVideoView().isCameraExist(winId)) {
            return;
        }

        if (progressHandler != null) {
            progressHandler.cancle();
            progressHandler = null;
        }

        progressHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentReady()) {
                    // After detach only a finished build still matters. Its key is saved so it is
                    // not lost, and the views are not touched.
                    if (1 != msg.what) {
                        return;
                    }
                    int progress = (Integer) msg.obj;
                    if (progress == 100 && !TextUtils.equals(buildKey, getDeviceSn(winId))) {
                        ProviderFactory.getDeviceProvider().saveDevicePassword(getDeviceSn(winId), buildKey);
                    }
                    return;
                }

                if (1 != msg.what) {
                    // A failed query reply marks the build Failed, which also ends the polling.
                    processBuildPanoramaFailed(winId, hasPanoramaUrl(winId));
                    return;
                }

                int progress = (Integer) msg.obj;
                if (progress >= 0 && progress < 100) {
                    // The progress is stored on the window so refreshPanorama can show it after a
                    // window switch.
                    getVideoView().setIntProperty(winId, GET_PANORAMA_PROGRESS, progress);
                    if (panoramaView != null && panoramaView.getWinID() == winId) {
                        panoramaView.setProgress(progress);
                    }
                    scheduleProgressCheck(winId, buildKey);
                } else if (progress == 100) {
                    // buildKey is saved as the device key when it is not
                    // simply the serial number.
                    if (!TextUtils.equals(buildKey, getDeviceSn(winId))) {
                        ProviderFactory.getDeviceProvider().saveDevicePassword(getDeviceSn(winId), buildKey);
                    }
                    // The key that finished the build is passed to the live preview for this
                    // window, so playback can use it too.
                    livePreviewFragment.onPasswordInput(winId, buildKey);
                    getVideoView().setIntProperty(winId, GET_PANORAMA_PROGRESS, progress);
                    getVideoView().setSerializableProperty(winId, BUILD_PANORAMA_STATE, DecodeStates.DecodeState.Success);
                    // The build is done, so the image URL is fetched next. Its reply loads the
                    // image.
                    queryPanoramaUrl(winId);
                    if(panoramaView != null && panoramaView.getWinID() == winId) {
                        panoramaView.onBuildingCompleted();
                        panoramaView.onLoadingStart();
                    }
                } else if (progress == ERROR_CODE_GENERATE_IMG_KEY_FAILED) {
                    processBuildPanoramaFailed(winId, hasPanoramaUrl(winId));
                }
            }
        };

        ProviderFactory.getChannelProvider().queryBuildProgress(getPanoramaKey(winId), progressHandler);
    }

    private static final int ERROR_CODE_GENERATE_IMG_KEY_FAILED = -1;

    /**
     * Marks the window's build Failed and updates the panorama view if it shows that window.
     * hasPanoramaUrl tells the view whether an older image is still there.
     */
    private void processBuildPanoramaFailed(int winId, boolean hasPanoramaUrl) {
        Logger2.debug(TAG, "processBuildPanoramaFailed: winID = " + winId + " ;hasPanorama = " + hasPanoramaUrl);
        if (getVideoView() != null) {
            getVideoView().setSerializableProperty(winId, BUILD_PANORAMA_STATE, DecodeStates.DecodeState.Failed);
            if (panoramaView != null && panoramaView.getWinID() == winId) {
                panoramaView.onBuildingFailed(hasPanoramaUrl);
            }
        }
    }

    private static final int ERROR_CODE_SERVICE_IMAGE_KEY = 3020;

    /**
     * Asks the server for the finished image's URL. A non-empty URL is stored on the window and
     * loaded. Any other reply while attached marks the build failed, passing false for an existing
     * image.
     */
    private void queryPanoramaUrl(final int winId) {
        if (panoramaUrlHandler != null) {
            panoramaUrlHandler.cancle();
            panoramaUrlHandler = null;
        }
        panoramaUrlHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (1 == msg.what) {
                    // Replies after detach are dropped without marking failure.
                    if (!isFragmentReady()) {
                        return;
                    }

                    String imageUrl = (String) msg.obj;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        if (getVideoView() != null) {
                            getVideoView().setStringProperty(winId, CONSTANTS_PANORAMA_URL, imageUrl);
                        }
                        loadPanorama(winId, imageUrl, null);
                        return;
                    }
                }
                processBuildPanoramaFailed(winId, false);
            }
        };
        ProviderFactory.getChannelProvider().getPanoramaUrl(getPanoramaKey(winId), panoramaUrlHandler);
    }

    private void registerEventHandler() {
        // One handler does two jobs. It handles the event sent when collection points are deleted,
        // and it runs the delayed progress polls scheduled by scheduleProgressCheck.
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                super.handleEventOnUiThread(event);
                if (event == null) {
                    return;
                }
                if (event.getEventId() != R.id.media_play_delete_collections) {
                    return;
                }

                // The event's list replaces the selected window's cached list. The visibility
                // updates below call size() on it, so the event must carry a non-null list.
                final ArrayList<String> favPoints = (ArrayList<String>) event.getSerializable(CONSTANTS_FAV_POINT_INFOS);
                if (getVideoView() != null) {
                    getVideoView().setStringListProperty(getVideoView().getSelectedWinID(), CONSTANTS_COLLECTION_POINT_INFOS, favPoints);
                }
                if (favEmptyView != null) {
                    favEmptyView.setVisibility(favPoints.size() == 0 ? View.VISIBLE : View.GONE);
                }
                if (favRecyclerView != null) {
                    favRecyclerView.setVisibility(favPoints.size() == 0 ? View.GONE : View.VISIBLE);
                }
                if (favMoreView != null) {
                    setViewEnabled(favMoreView, favPoints.size() == 0 ? false : true);
                }
                if (favAdapter != null) {
                    favAdapter.setItems(favPoints);
                }
            }

            @Override
            public void handleMessage(Message message) {
                if (!isFragmentReady()) {
                    return;
                }
                // Only the progress poll message is handled here. Its arg1 is the window and its
                // obj the build key.
                switch (message.what) {
                    case CONSTANTS_QUERY_BUILD_PROGRESS:
                        queryBuildProgress(message.arg1, (String) message.obj);
                        break;
                    default:
                }
                super.handleMessage(message);
            }
        };

        EventEngine.getDefault().register(eventHandler);
    }

    private static final int CONSTANTS_QUERY_BUILD_PROGRESS = 0x0003;

    /**
     * Schedules the next poll two seconds later. The loop is: query, reply under 100, schedule,
     * handleMessage, query again, until 100, failure or removal.
     */
    private void scheduleProgressCheck(int winID, String buildKey) {
        Message message = Message.obtain();
        message.what = CONSTANTS_QUERY_BUILD_PROGRESS;
        message.arg1 = winID;
        message.obj = buildKey;
        eventHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * A window has a panorama when a non-empty URL is stored for it, whatever its build state.
     */
    private boolean hasPanoramaUrl(int winId) {
        return getVideoView() == null ? false : !TextUtils.isEmpty(getVideoView().getStringProperty(winId, CONSTANTS_PANORAMA_URL));
    }

    /**
     * Works out the key to build with and either asks for a password or starts the build. Cached
     * device and channel records are preferred to those stored on the window. The build runs only
     * when a play source, device info and channel info are all known.
     */
    private void checkEncryptionThenPlay(int winId) {
        if (!isFragmentReady() || getVideoView() == null) {
            return;
        }

        DeviceInfo deviceInfo = (DeviceInfo) getVideoView().getSerializableProperty(winId, CONSTANTS_DEVICE_INFO);
        ChannelInfo2 channelInfo = (ChannelInfo2) getVideoView().getSerializableProperty(winId, CONSTANTS_CHANNEL_INFO);
        if (channelInfo != null) {
            try {
                DeviceInfo deviceInfoCache = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                ChannelInfo2 channelInfo2Cache = ProviderManager.getChannelCacheProvider().findChannel(channelInfo.getUuid());
                deviceInfo = deviceInfoCache == null ? deviceInfo : deviceInfoCache;
                channelInfo = channelInfo2Cache == null ? channelInfo : channelInfo2Cache;
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        PlayWindowInfo source = (PlayWindowInfo) getVideoView().getPlayerSource(winId);
        if (source == null || deviceInfo == null || channelInfo == null) {
            return;
        }
        // A status of 1 is treated as encrypted. Only when both channel and device are encrypted
        // is the stored device password used. Every other case uses the serial.
        boolean channelIsEncrypted = channelInfo.getStatus() == 1;
        boolean deviceIsEncrypted = deviceInfo.getStatus() == 1;

        String deviceKey;

        if (channelIsEncrypted) {
            if (deviceIsEncrypted) {
                deviceKey = ProviderFactory.getDeviceProvider().getDevicePassword(source.getDeviceSn());
            } else {
                deviceKey = source.getDeviceSn();
            }
        } else {
            deviceKey = source.getDeviceSn();
        }
        // The dialog appears only when the window is not playing and the key differs from the
        // serial. A missing stored password also differs from it. While playing, the build starts
        // with that key, even a null one.
        if ((getVideoView() == null
                || getVideoView().getPlayState(winId) != PlayState.PLAYING)
                && !TextUtils.equals(source.getDeviceSn(), deviceKey)) {
            if (encryptDialog == null) {
                encryptDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, winId);
            }
            if (!encryptDialog.isAdded() && !encryptDialog.isVisible() && !encryptDialog.isRemoving()) {
                encryptDialog.setWinIndex(winId);
                encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
            }
            // Makes the dialog's confirm start a build with the typed key.
            pendingPasswordAction = CONSTANTS_ENCRYPTION_PLAY;
        } else {
            startBuildingPanorama(winId, deviceKey);
            if (panoramaView != null && winId == panoramaView.getWinID()) {
                panoramaView.onBuildingStarted();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger2.debug("pageChanged", "onPageScrolled: position = " + position + " positionOffset = " + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        Logger2.debug("pageChanged", "onPageSelected: position = " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reacts when a swipe starts settling, when getCurrentItem already holds the target page.
        Logger2.debug("pageChanged", "onPageScrollStateChanged: state = " + state + " mViewPager.getCurrentItem()" + viewPager.getCurrentItem());
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            int layoutId = pageLayoutIds.get(viewPager.getCurrentItem());
            // The panorama page resets its shown flag. Every other page closes the password
            // dialog, because it belongs to the panorama page.
            if (layoutId == R.layout.panorama_layout) {
                if (panoramaView != null) {
                    panoramaView.setPanoramaShown(false);
                }
            } else {
                dismissEncryptDialog();
                if (layoutId == R.layout.fav_point_layout) {
                    // The point page loads its list for the current window and re-applies the
                    // cruise row visibility.
                    updateFavPoints();
                    if (timedCruiseLayout != null) {
                        timedCruiseLayout.setVisibility(timedCruiseSupport ? View.VISIBLE : View.GONE);
                    }
                } else if (layoutId == R.layout.ptz_icon_layout && pagerAdapter != null && pagerAdapter.ptzIconView != null) {
                    pagerAdapter.ptzIconView.setAlpha(isVideoPlaying() ? 1.0f : 0.1f);
                }
            }
            if (pageListener != null) {
                // The host is told about every settle, whichever page was reached.
                pageListener.onPageSettled(viewPager.getCurrentItem());
            }
        }
    }
}
