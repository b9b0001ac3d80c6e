/*
 * Hosts one ViewPager that fills the banner frame. setData keeps the caller's list and installs a
 * new pager adapter, whose page count follows that list's size. Pages are built on demand: each is
 * a stretched ImageView that takes its image from the XBannerAdapter and its taps from the
 * listener field. The adapter is read when a page is built and the listener when a page is tapped,
 * so the adapter should be set before setData.
 */
package com.mm.android.lc.discovery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * A swipeable banner with one image page per data item. The XBannerAdapter fills each page's
 * ImageView for its position; a tap on a page reaches the OnItemClickListener with that position.
 */
public class XBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    private final ViewPager pager;
    private List<?> data;
    private OnItemClickListener itemClickListener;
    private XBannerAdapter adapter;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setmAdapter(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public List<?> getData() {
        return data;
    }

    /** Shows one page per item, starting again at the first. */
    public void setData(List<?> data) {
        this.data = data;
        // A fresh adapter rather than a data-change notice makes the pager drop every page it has
        // built and rebuild them from the new list.
        pager.setAdapter(new BannerPagerAdapter());
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the banner shows no pages instead of failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, because instantiateItem returns the
            // view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView page = new ImageView(getContext());
            // FIT_XY stretches each image to the page size and ignores its aspect ratio.
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so one set after the pages exist
                    // still receives taps.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, position);
                    }
                }
            });
            // Without an adapter the page stays blank until the pager builds it again.
            if (adapter != null) {
                adapter.loadBanner(XBanner.this, page, position);
            }
            // The page has to be in the container before it is returned, since the pager only
            // positions views it holds.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object here is the ImageView returned by instantiateItem for this position.
            container.removeView((View) object);
        }
    }
}
