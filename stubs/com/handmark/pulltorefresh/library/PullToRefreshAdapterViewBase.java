// Stand-in for the pull-to-refresh library (served only as an apklib, which cannot go on a class path).
// Own code: a pull-to-refresh wrapper around an AbsListView; adapter, item clicks and the empty view
// pass through to the inner view, and the last-item listener fires when the list reaches its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private boolean lastItemVisible;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private View emptyView;
    private boolean scrollEmptyView = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLastItemVisibleListener != null) {
            lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && onLastItemVisibleListener != null && lastItemVisible) {
            onLastItemVisibleListener.onLastItemVisible();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /** Whether the empty view moves with a pull (it is then shown in place of the list). */
    public final void setScrollEmptyView(boolean doScroll) {
        scrollEmptyView = doScroll;
    }

    /**
     * Shows emptyView in place of the inner view while its adapter is empty. The view is moved into
     * a frame over the inner view.
     */
    public final void setEmptyView(View newEmptyView) {
        T refreshableView = getRefreshableView();
        if (emptyView != null && emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        if (newEmptyView != null) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            FrameLayout frame = emptyFrame();
            frame.addView(newEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (refreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    /** The frame that holds the inner view and, over it, the empty view; made on first use. */
    private FrameLayout emptyFrame() {
        T refreshableView = getRefreshableView();
        ViewParent parent = refreshableView.getParent();
        if (parent instanceof EmptyFrame) {
            return (FrameLayout) parent;
        }
        ViewGroup.LayoutParams lp = refreshableView.getLayoutParams();
        int index = indexOfChild(refreshableView);
        removeView(refreshableView);
        FrameLayout frame = new EmptyFrame(getContext());
        frame.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(frame, index, lp);
        return frame;
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            return scrollEmptyView;
        }
        return super.isReadyForPullStart();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            return scrollEmptyView;
        }
        return super.isReadyForPullEnd();
    }

    private static final class EmptyFrame extends FrameLayout {
        EmptyFrame(Context context) {
            super(context);
        }
    }
}
