/*
 * A ViewPager whose touch paging can be turned off: after setSlipping(false), touch interception
 * and touch handling both return false, so swipes neither page nor get consumed here. Paging
 * starts enabled.
 */
package com.mm.android.lc.discovery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscoveryDetailViewPager extends ViewPager {

    private boolean mIsSlipping=true;

    public DiscoveryDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryDetailViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mIsSlipping){
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false lets child views keep receiving the touch stream.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mIsSlipping){
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setSlipping(boolean isSlipping) {
        mIsSlipping=isSlipping;
    }
}
