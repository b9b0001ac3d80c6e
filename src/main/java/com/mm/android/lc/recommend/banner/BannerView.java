/*
 * A RelativeLayout showing a paging banner of images with indicator dots, opening the tapped
 * banner in the media player or a web page. setBanners must be called before use. It copies the
 * list, rebuilds the dots and ImageViews, installs a fresh BannerAdapter and page listener, and
 * starts auto-scrolling when there are several banners. Auto-scroll is a one-shot RxJava timer
 * that advances one page. The page listener restarts the timer when the pager settles and cancels
 * it when a drag begins. currentIndex, updated on page selection, tells onBannerClick which banner
 * was tapped.
 */
package com.mm.android.lc.recommend.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.model.ContentItem;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BannerView extends RelativeLayout implements BannerAdapter.BannerClickListener {

    ViewPager viewPager;
    LinearLayout pointsGroup;

    private List<ImageView> imageViews;

    /**
     * Seconds before the timer advances the page; defaults to 10.
     */
    private int interval = 10;

    /**
     * Index of the selected banner, set in onPageSelected; it stays 0 until the first page change.
     */
    private int currentIndex;

    private List<BannerInfo> banners;

    private int selectedDotRes = R.drawable
            .live_banner_ball_choosed,
            unselectedDotRes = R.drawable.live_banner_ball_unchoosed;

    /**
     * Set when the timer fires or a drag starts. The idle state restarts the timer only when this
     * is true, and it also stops a pending timer from moving the page once a drag has begun.
     */
    private boolean isScrolling = false;

    /**
     * Holds the pending timer; unsubscribing it cancels the next automatic page change.
     */
    private CompositeSubscription subscriptions;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet metrics, int defStyleAttr) {
        super(context, metrics, defStyleAttr);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .layout_custom_banner, this, true);

        bindView(rootView);
        imageViews = new ArrayList<>();

    }

    private void bindView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.layout_banner_viewpager);
        pointsGroup = (LinearLayout) view.findViewById(R.id.layout_banner_points_group);
    }

    /**
     * Starts a single delayed tick rather than a repeating one. Continuous scrolling comes from
     * the idle state of the page listener calling this again after each page change. isScrolling
     * is reset here so the new tick may fire.
     */
    private void startAutoScroll() {
        subscriptions = new CompositeSubscription();
        isScrolling = false;
        Subscription subscription = Observable.timer(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long
                                             aLong) {
                        if (!isScrolling) {
                            isScrolling = true;
                            // Moving forward by one relies on the adapter's near-unlimited count,
                            // so the pager keeps advancing instead of wrapping back to page 0.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                });

        subscriptions.add(subscription);

    }

    /**
     * Marks a user drag, so a pending tick does not move the page and the next idle state restarts
     * the timer.
     */
    private void onDragStart() {
        isScrolling = true;
    }

    private DisplayImageOptions getOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.live_banner_default)
                .showImageForEmptyUri(R.drawable.live_banner_default)
                .showImageOnFail(R.drawable.live_banner_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        return options;
    }

    /**
     * set auto scroll interval in seconds.
     */
    public BannerView setInterval(int interval) {
        // Applies from the next timer started; a timer already waiting keeps its old delay.
        this.interval = interval;
        return this;
    }

    @Override
    public void onBannerClick() {

        // currentIndex comes from the real banner count, so with two banners it is 0 or 1 even
        // though the list holds four entries.
        BannerInfo info = banners.get(currentIndex);

        // Activity banners always open as in progress, and banners of any other type do nothing on
        // tap.
        if (info.type == ContentItem.ItemType.Activity) {
            Bundle bundle = new Bundle();
            bundle.putLong("ACTIVITY_ID", info.id);
            bundle.putBoolean("IS_DISCOVERY_DETAIL_BEING", true);
            ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with
                    (bundle).navigation();
        } else if (info.type == ContentItem.ItemType.Web) {
            Intent intent = new Intent(getContext(), CommonWebActivity.class);
            intent.putExtra("url", info.url);
            intent.putExtra("IS_SUPORT_SHARE", true);
            getContext().startActivity(intent);
        }

    }

    public void setBanners(List<BannerInfo> banners) {
        stopAutoScroll();
        // An empty list gets one placeholder with empty URLs, so the default image shows. The
        // placeholder is added to the caller's own list, which therefore must be modifiable.
        if (banners.size() == 0) {
            banners.add(new BannerInfo("", "", 0, ContentItem.ItemType.Activity));
        }
        this.banners = new ArrayList<>();
        this.banners.addAll(banners);
        // Number of real banners, read before any doubling; it drives the dot count, the
        // page-to-dot mapping and whether auto-scroll starts.
        int byteSize = this.banners.size();
        // Two banners become four pages, for example A, B, A, B with two dots. With only two
        // views, the previous and next pages beside the current one would need the same ImageView.
        if (byteSize == 2) {
            this.banners.addAll(banners);
        }
        // Removes dots from an earlier call so repeated calls do not pile up dots.
        if (pointsGroup.getChildCount() != 0) {
            pointsGroup.removeAllViewsInLayout();
        }
        // A single banner hides the dots, and auto-scroll is skipped for it further down.
        if (byteSize == 1) {
            pointsGroup.setVisibility(GONE);
        } else {
            //set points group.
            pointsGroup.setVisibility(VISIBLE);
            // Each dot is a 7 dp square with a 7 dp left margin and starts unselected.
            for (int i = 0; i < byteSize; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(unselectedDotRes);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(
                        getContext(), 7), ScreenUtils.dp2px(
                        getContext(), 7));
                params.leftMargin = ScreenUtils.dp2px
                        (getContext(), 7);
                view.setLayoutParams(params);
                view.setEnabled(false);
                pointsGroup.addView(view);
            }

            // The first dot is marked because the pager starts at page 0.
            pointsGroup.getChildAt(0).setBackgroundResource(selectedDotRes);
        }

        imageViews.clear();
        // One ImageView per entry of the possibly doubled list, matching the pages the adapter
        // cycles through.
        for (int i = 0; i < this.banners.size(); i++) {
            ImageView view = new ImageView(getContext());
            ImageLoader.getInstance().displayImage(this.banners.get(i).imageUrl, view,
                    getOptions());
            imageViews.add(view);
        }
        //set scroller listener
        viewPager.clearOnPageChangeListeners();
        // Listeners from earlier calls are removed just above, so only this one maps pages to dots
        // and restarts the timer.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Maps the page to a real banner. For example, page 3 with two banners gives 3 % 2
                // = 1, which selects the second dot.
                int index = position % byteSize;
                currentIndex = index;

                for (int i = 0; i < pointsGroup.getChildCount(); i++) {
                    pointsGroup.getChildAt(i).setBackgroundResource(unselectedDotRes);
                }
                pointsGroup.getChildAt(index).setBackgroundResource(selectedDotRes);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Settling after a timer move or a drag restarts the timer, and starting a drag
                // cancels the pending one.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            startAutoScroll();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        onDragStart();
                        if (subscriptions != null) {
                            subscriptions.unsubscribe();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        // A new adapter is built on every call, wrapping the imageViews list that was just
        // refilled.
        BannerAdapter adapter = new BannerAdapter(imageViews);

        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter reads the listener only when a banner is tapped, so setting it after
        // setAdapter still covers every click.
        adapter.setClickListener(this);
        // Auto-scroll runs only with more than one real banner.
        if (byteSize > 1) {
            startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        // Does nothing when no timer has been started yet.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
