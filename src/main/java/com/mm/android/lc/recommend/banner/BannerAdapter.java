/*
 * Pages a fixed list of ImageViews in a ViewPager. With two or more views it loops endlessly by
 * reporting a huge page count and mapping each page back to a view with a modulo. The same
 * ImageView objects are reused on every lap, so instantiateItem detaches a view from its old
 * parent before adding it again. Taps on any page go to the BannerClickListener.
 */
package com.mm.android.lc.recommend.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<ImageView> views;

    private BannerClickListener clickListener;

    private int position = 0;

    BannerAdapter(List<ImageView> views) {
        this.views = views;
    }

    void setClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * With zero or one view the real size is returned, so a single banner does not page.
     */
    @Override
    public int getCount() {
        // more than one banner: endless paging
        return views.size() <= 1 ? views.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Left empty because views are reused; each one is detached from its previous parent in
     * instantiateItem instead.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position1) {
        // Maps the virtual page back to a list index. For example, page 7 with 3 views gives 7 % 3
        // = 1. The negative branch only applies to negative positions.
        int position = position1 % views.size();

        if (position < 0) {
            position = views.size() + position;
        }

        ImageView view = views.get(position);

        this.position = position;
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // A view can have only one parent, so it is removed from where an earlier page placed it;
        // without this, addView throws IllegalStateException.
        ViewParent vp = view.getParent();

        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }

        // The click handler is replaced each time the view is instantiated, and it reaches the
        // listener set through setClickListener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onBannerClick();
                }
            }
        });

        container.addView(view);
        return view;
    }

    interface BannerClickListener {

        void onBannerClick();
    }
}
