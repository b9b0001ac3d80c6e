/*
 * Wraps HeaderGridView as the refreshable child of the pull-to-refresh base class, pulled
 * vertically. createRefreshableView builds the grid and gives it the id R.id.gridview. On API 9
 * and above, the grid forwards every overscroll to OverscrollHelper, so pulling past an edge can
 * drive the refresh. setEmptyView called on the grid is sent to this wrapper, which reaches the
 * grid's own version through setEmptyViewInternal.
 */
package com.mm.android.lc.discovery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.mm.android.lc.R;

public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    
    
    public PullToRefreshHeaderGridView(Context context) {
        super(context);
        
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public PullToRefreshHeaderGridView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        
    }

    public PullToRefreshHeaderGridView(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        
    }
    
    /**
     * Fixed as vertical, and final so that subclasses cannot change the pull direction.
     */
    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }
    
    @TargetApi(9)
    final class InternalGridViewSDK9 extends InternalGridView {

        public InternalGridViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Keeps the framework's result and only adds the forwarding of the deltas and scroll
         * positions to OverscrollHelper.
         */
        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {

            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshHeaderGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
    
    /**
     * setEmptyView is redirected to the wrapper, and setEmptyViewInternal gives the wrapper a path
     * to the grid's own setEmptyView without looping back.
     */
    class InternalGridView extends HeaderGridView implements EmptyViewMethodAccessor {
    
        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        
        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshHeaderGridView.this.setEmptyView(emptyView);
        }
        
    
    }

    @Override
    protected final HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gridView;
        // overScrollBy exists only from API 9, so older releases get the plain grid without
        // overscroll forwarding.
        if (Build.VERSION.SDK_INT >= 9) {
            gridView = new InternalGridViewSDK9(context, attrs);
        } else {
            gridView = new InternalGridView(context, attrs);
        }

        gridView.setId(R.id.gridview);
        return gridView;
    }
    
    
    
}
