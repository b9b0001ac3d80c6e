/*
 * Draws one filled segment per adapter page across the padded width, with the current page in a
 * different color. setViewPager reads the pager's current page once; after that, only
 * onPageSelected moves the highlight, so this view must also be added to the pager as its page
 * change listener. Scroll progress is ignored, so the highlight jumps rather than sliding.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of equal line segments, one per page of a ViewPager, with the current page's segment
 * highlighted.
 */
public class LinePageIndicator4lc extends View implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xff4ea7f2;
    private static final int UNSELECTED_COLOR = 0x33000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public LinePageIndicator4lc(Context context) {
        super(context);
    }

    public LinePageIndicator4lc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Syncs with the pager's current page, so a pager that has already moved still shows the
        // right segment.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No pager, no adapter or an empty adapter all give zero pages; returning early also keeps
        // the width division below from dividing by zero.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Float division splits the whole width with nothing left over, e.g. 300px with 10px
        // padding on each side and 4 pages gives 70px segments starting at 10, 80, 150 and 220.
        float width = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? SELECTED_COLOR : UNSELECTED_COLOR);
            float left = getPaddingLeft() + i * width;
            canvas.drawRect(left, top, left + width, bottom, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
