/*
 * A ViewPager whose height follows the measured height of the child at the current-item index, but
 * never goes below a minimum set by setRestHeight. Swiping can be turned off, and then the pager
 * neither intercepts nor handles touches.
 */
package com.mm.android.lc.discovery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 高度取当前页子View的测量高度，且不小于mRestHeight。
 */
public class DiscoveryViewPager extends ViewPager {

    private boolean mIsSlipping = true;// 是否响应滑动事件
    private int mRestHeight;// 最小高度
    public DiscoveryViewPager(Context context) {
        super(context);
    }

    public DiscoveryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is disabled, returning false leaves touches to the children and the parent.
        if (!mIsSlipping) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsSlipping) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置是否响应滑动事件
     * @param enable 是否可滑动
     */
    public void setSlipping(boolean enable) {
        this.mIsSlipping = enable;
    }

    /**
     * 设置ViewPager中View的最小高度，既子View的最小高度
     * @param height 高度 px
     */
    public void setRestHeight(int height) {
        mRestHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // If no child's index equals getCurrentItem(), the final height is mRestHeight. With no
        // children at all, the incoming heightMeasureSpec is passed on unchanged.
        int measureHeight = mRestHeight;
        //下面遍历所有child的高度
        for (int i = 0, childrenSize = getChildCount(); i < childrenSize; i++) {
            View childView = getChildAt(i);

            //wrap_content
            childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (i == getCurrentItem()) {
                int h = childView.getMeasuredHeight();
                // For example, with mRestHeight = 300, a child measured at 200 gives 300 and a
                // child measured at 500 gives 500.
                if (h > mRestHeight) {
                    measureHeight = h;
                } else {
                    measureHeight = mRestHeight;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
