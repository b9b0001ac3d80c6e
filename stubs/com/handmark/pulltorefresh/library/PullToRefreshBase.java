// Stand-in for the pull-to-refresh library (served only as an apklib, which cannot go on a class path).
// Own code: a LinearLayout holding a pull header, the refreshable view and a pull footer. A drag
// past the edge of the refreshable view (when the mode allows that edge) pulls the header/footer
// in; releasing past the header's height starts a refresh and calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private T refreshableView;
    private final LoadingView headerLayout;
    private final LoadingView footerLayout;
    private boolean refreshing;
    private boolean overScrollEnabled = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private final int touchSlop;
    private boolean beingDragged;
    private float initialMotion;
    private float lastMotion;
    private float lastMotionOther;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingView(context);
        footerLayout = new LoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView.getId() != NO_ID && refreshableView.getId() == getId()) {
            // The inner view was made from this view's attributes: it must not share its id.
            refreshableView.setId(generateViewId());
        }
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        if (getOrientation() == HORIZONTAL) {
            lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        addView(refreshableView, lp);
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMode(mode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its start, so a pull from the start may begin. */
    protected boolean isReadyForPullStart() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? !refreshableView.canScrollHorizontally(-1) : !refreshableView.canScrollVertically(-1);
    }

    /** True when the refreshable view is scrolled to its end, so a pull from the end may begin. */
    protected boolean isReadyForPullEnd() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? !refreshableView.canScrollHorizontally(1) : !refreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            return;
        }
        this.mode = mode;
        this.currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        if (!refreshing) {
            resetHeaderAndFooter();
        }
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullFromStart() || mode.permitsPullFromEnd();
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** The labels of the header (start) and/or footer (end). */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingView start = includeStart ? headerLayout : null;
        final LoadingView end = includeEnd ? footerLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.pullLabel = label;
                if (end != null) end.pullLabel = label;
                refreshLabels();
            }
        };
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** Shows the refreshing state from the start edge and calls the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        currentMode = mode.permitsPullFromEnd() && !mode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        startRefreshing(true);
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            resetHeaderAndFooter();
        }
    }

    private void startRefreshing(boolean callListener) {
        refreshing = true;
        LoadingView view = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        view.showRefreshing();
        setPullOffset(0);
        if (!callListener) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void resetHeaderAndFooter() {
        headerLayout.hide();
        footerLayout.hide();
        setPullOffset(0);
    }

    private void refreshLabels() {
        headerLayout.updateLabel();
        footerLayout.updateLabel();
    }

    /** Shows the pull header/footer at the given pull distance (negative: from the start). */
    private void setPullOffset(int offset) {
        if (offset < 0) {
            headerLayout.showPull(-offset);
        } else if (offset > 0) {
            footerLayout.showPull(offset);
        } else if (!refreshing) {
            headerLayout.hide();
            footerLayout.hide();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotion = initialMotion = primary(event);
                    lastMotionOther = secondary(event);
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float diff = primary(event) - lastMotion;
                    final float otherDiff = secondary(event) - lastMotionOther;
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(otherDiff)) {
                        if (mode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                            lastMotion = primary(event);
                            beingDragged = true;
                            if (mode == Mode.BOTH) currentMode = Mode.PULL_FROM_START;
                        } else if (mode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotion = primary(event);
                            beingDragged = true;
                            if (mode == Mode.BOTH) currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        if (refreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotion = initialMotion = primary(event);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = primary(event);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    beingDragged = false;
                    LoadingView view = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
                    if (view.isReleaseToRefresh() && (onRefreshListener != null || onRefreshListener2 != null)) {
                        startRefreshing(true);
                    } else {
                        setPullOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int offset;
        if (currentMode == Mode.PULL_FROM_END) {
            offset = Math.round(Math.max(initialMotion - lastMotion, 0) / FRICTION);
        } else {
            offset = -Math.round(Math.max(lastMotion - initialMotion, 0) / FRICTION);
        }
        setPullOffset(offset);
    }

    private boolean isReadyForPull() {
        return (mode.permitsPullFromStart() && isReadyForPullStart())
                || (mode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    private float primary(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? event.getX() : event.getY();
    }

    private float secondary(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? event.getY() : event.getX();
    }

    /** The pull header or footer: a spinner and a label whose height follows the pull. */
    private static final class LoadingView extends LinearLayout {
        private final ProgressBar progress;
        private final TextView label;
        private final int releaseHeight;
        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        CharSequence refreshingLabel = "Loading...";
        private boolean refreshingShown;
        private int pull;

        LoadingView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            releaseHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
            progress = new ProgressBar(context);
            progress.setIndeterminate(true);
            label = new TextView(context);
            addView(progress, new LayoutParams(releaseHeight / 2, releaseHeight / 2));
            addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hide();
        }

        void showPull(int distance) {
            refreshingShown = false;
            pull = distance;
            progress.setVisibility(View.GONE);
            label.setText(isReleaseToRefresh() ? releaseLabel : pullLabel);
            setHeight(distance);
        }

        void showRefreshing() {
            refreshingShown = true;
            progress.setVisibility(View.VISIBLE);
            label.setText(refreshingLabel);
            setHeight(releaseHeight);
        }

        void hide() {
            refreshingShown = false;
            pull = 0;
            setHeight(0);
        }

        boolean isReleaseToRefresh() {
            return pull >= releaseHeight;
        }

        void updateLabel() {
            label.setText(refreshingShown ? refreshingLabel : (isReleaseToRefresh() ? releaseLabel : pullLabel));
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            setVisibility(height > 0 ? View.VISIBLE : View.GONE);
            if (lp != null) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
