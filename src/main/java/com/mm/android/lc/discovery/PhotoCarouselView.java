/*
 * Shows a horizontally paged image carousel that loops without end, with one indicator dot per
 * distinct picture, and can advance itself every three seconds. setImgUrlAndOnClickListener fills
 * the path list, rebuilds the dots and installs CarouselAdapter. The adapter exposes sixty pages
 * per ImageView and reuses one cached ImageView for every page with the same index modulo
 * mImgCount. onPageSelected maps each page to a dot and, near either end, jumps back to the
 * middle. mHandler runs the timer, which drag state changes and window attach or detach pause and
 * resume, while setDefaultImg swaps in a single local drawable with no loop or dots.
 */
package com.mm.android.lc.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.lc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 页轮播框架组件
 */
public class PhotoCarouselView extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * 图片滚动当前图片下标
     */
    private int mCurrentPager;

    /**
     * Recreated on every load; its getCount and getStartPageIndex drive the looping and the
     * re-centring.
     */
    private CarouselAdapter mAdapter;
    /**
     * Reused for each dot created in setImgUrlAndOnClickListener.
     */
    private LinearLayout.LayoutParams mParams;
    /**
     * 图片轮播视图
     */
    ViewPager mViewPage;

    /**
     * 滚动图片视图 两张图时自动复制一份
     **/
    private ImageView[] mImgs;
    /**
     * 上下文
     * */
    private Context mContext;
    /**
     * 轮播指示点
     */
    private View mPointView;
    /**
     * 图片轮播点布局
     */
    private LinearLayout mPointLayout;
    /**
     * 根视图
     */
    private View mView;
    /**
     * 图片资源列表
     */
    private List<Integer> mImgResources = new ArrayList<Integer>();
    /**
     * 图片路径列表
     */
    private List<String> mImgPaths = new ArrayList<String>();
    /**
     * 是否允许自动滚动
     */
    private boolean mAutoScroll = false;

    /**
     * 图片点击事件接口
     * */
    public interface ImageCycleViewListener {

        /**
         * 单击图片事件
         * 
         * @param position
         * @param imageView
         */
        void onImageClick(int position, View imageView);
    }

    /**
     * Number of ImageViews, which is also the number of pages in one cycle; it is four when two
     * URLs are given, because each URL is added twice.
     */
    private int mImgCount;

    /**
     * Index of the dot that is currently enabled, so onPageSelected can disable it on the next
     * change.
     */
    private int mPrePosition;

    /**
     * Receives clicks with the index of the distinct picture, not the page position.
     */
    ImageCycleViewListener mImageOnClickListener;

    public static final int MSG_UPDATE_IMAGE = 1;

    public static final int MSG_KEEP_SILENT = 2;

    public static final int MSG_BREAK_SILENT = 3;

    public static final int MSG_PAGE_CHANGED = 4;

    /**
     * Number of dots, equal to the number of distinct pictures; page positions and click positions
     * are reduced modulo this.
     */
    int mPointCount;

    /**
     * Milliseconds between automatic advances, and also the wait before the timer restarts.
     */
    public static final long MSG_DELAY = 3000;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first removes any pending advance, so at most one MSG_UPDATE_IMAGE
            // stays queued after handling, and MSG_KEEP_SILENT works purely as a cancel.
            if (hasMessages(MSG_UPDATE_IMAGE)) {
                removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Moves to the next virtual page; onPageSelected then keeps the position away
                    // from the ends.
                    mViewPage.setCurrentItem(mViewPage.getCurrentItem() + 1);
                    sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    break;
                case MSG_BREAK_SILENT:
                    // Restarts the loop one delay later, so after setImgUrlAndOnClickListener the
                    // first advance comes about 6000 ms after loading: 3000 for this message and
                    // 3000 for the advance.
                    sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                default:
                    break;
            }
        };
    };

    public PhotoCarouselView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PhotoCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PhotoCarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Inflates the layout into this view and looks up the pager and the dot container; every
     * constructor calls it, so both exist before any public method runs.
     */
    private void init() {

        mView = View.inflate(mContext, R.layout.photo_carousel_view_layout, null);

        addView(mView);

        mViewPage = (ViewPager) mView.findViewById(R.id.vp);
        mPointLayout = (LinearLayout) mView.findViewById(R.id.ll_point);
    }

    /**
     * Built anew for every image load in instantiateItem.
     */
    private DisplayImageOptions getOptions() {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.live_banner_default)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.live_banner_default)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.live_banner_default)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置是否考虑JPEG图像EXIF数据
                .considerExifParams(true)
                // 设置图片可以放大
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        return options;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Dragging cancels the pending advance and coming to rest schedules the next one, so a drag
     * stops auto-scrolling until the pager settles; this is ignored with a single picture or when
     * auto-scroll is off.
     */
    @Override
    public void onPageScrollStateChanged(int status) {
        if (mImgs.length > 1 && mAutoScroll) {
            switch (status) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    mHandler.sendEmptyMessage(MSG_KEEP_SILENT);
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns the page into a dot index, moves the enabled state from the previous dot to the new
     * one, and re-centres the pager when it comes within three pages of either end. With a single
     * picture no dots exist, so getChildAt returns null and the checks skip the toggling.
     */
    @Override
    public void onPageSelected(int position) {
        // Example with two URLs: mPointCount is 2, so page 121 selects dot 1.
        mCurrentPager = position % mPointCount;
        if (mPointLayout.getChildAt(mPrePosition) != null) {
            mPointLayout.getChildAt(mPrePosition).setEnabled(false);
        }
        if (mPointLayout.getChildAt(mCurrentPager) != null) {
            mPointLayout.getChildAt(mCurrentPager).setEnabled(true);
        }

        mPrePosition = mCurrentPager;
        // 接近两端时跳回中间的同一张图，实现无限循环
        if (position <= 2 || position >= mAdapter.getCount() - 3) {
            // Jumps to the page that shows the same picture in the middle. Example with five URLs:
            // getCount is 300 and the start is 150, so page 297 goes to 150 + 297 % 5 = 152, which
            // shows picture 2 again.
            final int total = mAdapter.getStartPageIndex() + position % mImgCount;
            mViewPage.setCurrentItem(total);
        }
    };

    /**
     * 加载图片资源
     * 
     * @param imgUrls(图片資源列表)
     * @param imageCycleViewListener（图片点击接口）
     * @param enable（是否允许滚动）
     * 
     *            视图初始化
     */
    public void setImgUrlAndOnClickListener(List<String> imgUrls,
            ImageCycleViewListener imageCycleViewListener, boolean enable) {

        // Does nothing unless both the list and the listener are non-null; otherwise it replaces
        // the current pictures with the URLs, so mImgResources is emptied and only paths are
        // loaded.
        if (imgUrls != null) {
            mImgResources.clear();
            mImgPaths.clear();

            if (imageCycleViewListener != null) {
                mImageOnClickListener = imageCycleViewListener;
                // With two pictures, the neighbours on both sides of a page would map to the same
                // ImageView, so the paths are repeated to give four views. mPointCount stays 2, so
                // dots and clicks still count two pictures.
                if (imgUrls.size() == 2) {
                    mImgPaths.add(imgUrls.get(0));
                    mImgPaths.add(imgUrls.get(1));

                    mImgPaths.add(imgUrls.get(0));
                    mImgPaths.add(imgUrls.get(1));
                    mImgCount = mImgPaths.size();
                    mPointCount = imgUrls.size();
                } else {
                    mImgPaths.addAll(imgUrls);
                    mImgCount = mImgPaths.size();
                    mPointCount = mImgPaths.size();
                }
                // An empty list hides the whole view and leaves the previous adapter in place.
                if (mImgCount > 0) {
                    setVisibility(VISIBLE);
                    // A fresh array makes CarouselAdapter create new ImageViews for the new paths.
                    mImgs = new ImageView[mImgCount];
                    // Dots are drawn only for two or more pictures, 20 by 20 pixels each, all
                    // disabled except the one at mPrePosition.
                    mPointLayout.removeAllViews();
                    if (mPointCount > 1) {
                        for (int i = 0; i < mPointCount; i++) {
                            mPointView = new View(getContext());
                            mPointView.setBackgroundResource(R.drawable.photo_carousel_view_point_bg);
                            mParams = new LinearLayout.LayoutParams(20, 20);
                            mParams.setMargins((int) mContext.getResources().getDimension(R.dimen.photo_carousel_point_padding), 0, 0, 0);
                            mPointView.setEnabled(false);
                            mPointLayout.addView(mPointView, mParams);
                        }
                        if (mPointLayout.getChildAt(mPrePosition) != null) {
                            mPointLayout.getChildAt(mPrePosition).setEnabled(true);
                        }
                    }
                    // The adapter is installed before setCurrentItem, so the start index refers to
                    // the new page count.
                    mViewPage.setOnPageChangeListener(this);
                    mAdapter = new CarouselAdapter();
                    mViewPage.setAdapter(mAdapter);
                    if (mAdapter != null) {
                        mViewPage.setCurrentItem(mAdapter.getStartPageIndex());
                    }
                    mAutoScroll = enable;
                    if (mAutoScroll) {
                        mHandler.sendEmptyMessageDelayed(MSG_BREAK_SILENT, MSG_DELAY);
                    }
                } else {
                    setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Restarts the timer when the view returns to a window, since onDetachedFromWindow dropped all
     * pending messages.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll && mImgs != null && mImgs.length > 1) {
            mHandler.sendEmptyMessageDelayed(MSG_BREAK_SILENT, MSG_DELAY);
        }
    }

    /**
     * Removes every queued message so nothing changes pages while the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the carousel with one local drawable: the timer is stopped, paths and dots are
     * cleared and the dot index is reset. A one-image array makes getCount return 1, so there is
     * no looping, and the length checks keep drags and reattaching from restarting the timer.
     */
    public void setDefaultImg(int resourceId) {

        mHandler.removeCallbacksAndMessages(null);
        mPrePosition = 0;
        mImgPaths.clear();
        mImgResources.clear();
        mImgs = null;
        mPointLayout.removeAllViews();
        mImgResources.add(resourceId);
        mImgCount = mImgResources.size();
        setVisibility(VISIBLE);
        mImgs = new ImageView[mImgCount];
        mAdapter = new CarouselAdapter();
        mViewPage.setAdapter(mAdapter);
        mViewPage.setCurrentItem(0);
    }

    /**
     * 图片滚动适配器
     * */
    class CarouselAdapter extends PagerAdapter {

        /**
         * Sixty pages per ImageView leave room to swipe both ways before onPageSelected
         * re-centres, while a single picture gets one fixed page. Example: four views give 240
         * pages.
         */
        @Override
        public int getCount() {
            return mImgs.length != 1 ? mImgs.length * 60 : 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages that share an index modulo mImgCount share one lazily created ImageView. It is
         * tagged with that index and filled from a resource or, through ImageLoader, from a URL.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            if (mImgs[position % mImgCount] == null) {
                mImgs[position % mImgCount] = new ImageView(getContext());
                mImgs[position % mImgCount].setTag(position % mImgCount);
                mImgs[position % mImgCount].setScaleType(ImageView.ScaleType.FIT_XY);
                if (mImgResources.size() != 0) {
                    mImgs[position % mImgCount].setImageResource(mImgResources.get(position % mImgCount));
                }
                if (mImgPaths.size() != 0) {

                    ImageLoader.getInstance().displayImage(mImgPaths.get(position % mImgCount),
                            mImgs[position % mImgCount], getOptions());
                }

                mImgs[position % mImgCount].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mImageOnClickListener != null) {
                             // Reports the picture index; for example, page 123 with two
                             // duplicated URLs gives 123 % 2 = 1. Since mPointCount divides
                             // mImgCount, the value is the same for every page that later reuses
                             // this view.
                             mImageOnClickListener.onImageClick(position%mPointCount, view);
                        }
                    }

                });
            }
            // The view may still be attached at another page, so it is detached before being added
            // here, because a view can have only one parent.
            ViewGroup parent = (ViewGroup) mImgs[position % mImgCount].getParent();
            if (parent != null) {
                parent.removeView(mImgs[position % mImgCount]);
            }
            mViewPage.addView(mImgs[position % mImgCount]);
            return mImgs[position % mImgCount];
        }

        /**
         * Views are left in the pager; the next instantiateItem for the same index detaches and
         * re-adds them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * On notifyDataSetChanged, only the view whose tag equals mCurrentPager is reported as
         * gone and rebuilt; the others keep their positions.
         */
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            return mCurrentPager == (Integer) view.getTag() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        /**
         * The middle page, rounded down to a multiple of mImgCount so that it shows picture 0.
         * Example: five views give 300 pages, 300 / 2 = 150 and 150 % 5 = 0, so paging starts at
         * 150.
         */
        public int getStartPageIndex() {
            int index = getCount() / 2;
            return index - (index % mImgCount);
        }

    }

}
