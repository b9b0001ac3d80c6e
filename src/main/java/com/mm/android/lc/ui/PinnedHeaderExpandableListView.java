/*
 * A list view that keeps one top header view, which stretches when pulled down and springs back on
 * release, plus an optional floating "toast" view drawn over the rows. The constructors install an
 * internal scroll listener and a group-click listener that reports every group click as handled,
 * so tapping a group does not expand or collapse it. Each scroll maps the first visible row to a
 * group/child pair, reports group changes and the first row's visible fraction to the
 * OnGroupSelectChangedListener, places the toast view, and then forwards the event to any listener
 * given through setOnScrollListener. onMeasure fixes the header height once, at 9/16 of its width;
 * onTouchEvent and restoreHeaderHeight vary the height around that value.
 */
package com.mm.android.lc.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView {

    private View headerView;

    /** 头部高度 */
    private int headerHeight;
    /**
     * Starts at -1, so the first scroll that lands on a real group reports a change from -1 to
     * that group.
     */
    private int currentGroup = -1;
    private ExpandableListAdapter adapter;

    /**
     * Registered with the base list in initListeners. It turns the first visible flat position
     * into a packed group/child position, where childPos is -1 for a group row, before anything
     * else runs.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 获取可扩展ListView的当前位置
            long flatPos = getExpandableListPosition(firstVisibleItem);
            int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
            int childPos = ExpandableListView.getPackedPositionChild(flatPos);
            // 更新悬浮标题
            updateToastView(groupPos, childPos);
            // 调用外部滚动监听
            if (outerScrollListener != null && null != adapter && adapter.getGroupCount() != 0) {
                outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 通知滚动状态改变
            if (groupSelectListener != null) {
                groupSelectListener.onScrollStateChanged(scrollState);
            }
            // 调用外部滚动回调
            if (outerScrollListener != null && null != adapter && adapter.getGroupCount() != 0) {
                outerScrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    };

    /** 外部滚动监听 */
    private AbsListView.OnScrollListener outerScrollListener = null;

    /** 分组点击监听 */
    private ExpandableListView.OnGroupClickListener groupClickListener = new OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };

    private OnGroupSelectChangedListener groupSelectListener;

    /** 悬浮标题是否在屏幕中可见 */
    private boolean headerVisible = false;

    /** 是否可以在横幅中显示当前选择的标签内容 */
    private boolean pinnedHeaderEnabled = false;

    private View toastView;
    private int toastWidth;
    private int toastHeight;

    // 放大效果用
    private boolean dragging = false;
    private float dragStartY;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void initListeners() {
        // super is needed here because this class's own setOnScrollListener only stores the outer
        // listener and would never attach the internal one to the list.
        super.setOnScrollListener(scrollListener);
        super.setOnGroupClickListener(groupClickListener);
    }

    /**
     * 恢复头部正常状态
     */
    private void restoreHeaderHeight() {
        // A header already shorter than headerHeight is left alone. Otherwise its height is
        // animated back to headerHeight over 200 ms, and each frame writes the animated value into
        // the layout params.
        final int currentHeight = headerView.getHeight();
        if (currentHeight < headerHeight) {
            return;
        }
        // 使用属性动画
        ValueAnimator animation = ObjectAnimator.ofInt(currentHeight, headerHeight);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200).start();
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = currentValue;
                headerView.setLayoutParams(params);
            }
        });
    }

    /**
     * 更新悬浮标题的内容
     */
    private void updateToastView(int groupPos, int childPos) {
        // With no adapter or zero groups, neither the listener callbacks nor the toast placement
        // run.
        if (adapter == null || adapter.getGroupCount() == 0) {
            return;
        }
        // 通知当前选择的分组改变
        if (groupClickListener != null) {
            // onGroupSelectChanged fires only when the group under the top row differs from the
            // stored one, and the new group is stored afterwards.
            if (currentGroup != groupPos) {
                if (groupSelectListener != null) {
                    groupSelectListener.onGroupSelectChanged(currentGroup, groupPos);
                }
                currentGroup = groupPos;
            }

            // 通知header透明度改变
            // Group -1 (a list header view on top) gives 0 without asking the adapter for group -1.
            if (groupPos == -1 || isHeaderPinnedAtGroup(groupPos, childPos) == 0) {
                // The offset is the first visible row's bottom divided by its height. Example: a
                // 200 px row with its bottom at 50 gives 0.25. A row height of 0 is skipped so the
                // division cannot happen.
                View v = getChildAt(0);
                int height = v.getHeight();
                if (height != 0) {
                    float offset = (float) v.getBottom() / height;
                    if (groupSelectListener != null) {
                        groupSelectListener.onOffsetChanged(offset);
                    }
                }
            }
        }
        // 更新标题悬浮标题的显示位置和显示内容
        if (pinnedHeaderEnabled) {
            // State 1 hides the toast. States 0 and 2 lay it out at the full toast width and
            // measured height, starting at y.
            int state = getPinnedHeaderState(groupPos, childPos);
            switch (state) {
            case 1:
                headerVisible = false;
                break;
            case 0: // 标题上滑
            case 2:
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                int headerHeight = 0;
                // 上滑标题
                if (state == 0) {
                    headerHeight = firstView.getHeight();
                }
                // For state 2 the toast top is the first row's bottom. For state 0 the row height
                // is subtracted, so the top is the row's top. Example: bottom 120 and height 80
                // give y = 40 for state 0 and 120 for state 2.
                int y = bottom - headerHeight;
                toastView.layout(0, y, toastWidth, y + toastHeight);
                headerVisible = true;
                break;
            default:
                break;
            }
        }
    }

    /** 判断标题应该显示还是隐藏，0表示当前为分组的最后一项或已收缩的分组 */
    private int isHeaderPinnedAtGroup(int groupPos, int childPos) {
        // Returns 0 for the last child of a group, or for a group row whose group is collapsed,
        // and 1 otherwise. Example: in a group with 3 children, childPos 2 gives 0. An expanded
        // group with no children also gives 0, because count - 1 is -1 and matches childPos.
        int result =
            (childPos != adapter.getChildrenCount(groupPos) - 1) && (childPos != -1 || isGroupExpanded(groupPos)) ? 1
                : 0;
        return result;
    }

    /** 获取标题的显示状态：0上滑，1隐藏，2显示 */
    public int getPinnedHeaderState(int groupPos, int childPos) {
        // Only a list header row gives 2, and only the row of group 0 gives 0. Every other
        // position gives 1.
        if (groupPos == -1) {
            return 2;
        }
        if (groupPos == 0 && childPos == -1) {
            return 0;
        }
        return 1;
    }

    /** 重写addHeaderView,只允许新增一个View */
    @Override
    public void addHeaderView(View view) {
        // Any earlier header is removed from the list first. This keeps headerView, which
        // measuring and dragging rely on, as the single header in the list.
        if (headerView != null) {
            removeHeaderView(headerView);
        }
        this.headerView = view;
        super.addHeaderView(view);
    }

    /** 重写dispatchDraw,加入绘制悬浮标题 */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The toast view is not a child of the list. It is drawn by hand after the rows so it sits
        // on top, at the bounds set in updateToastView.
        if (toastView != null && pinnedHeaderEnabled && headerVisible) {
            drawChild(canvas, toastView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /** 重写onMeasure,处理各元素测量 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Runs only while headerHeight is 0, so the 9:16 height is fixed on the first measure
            // that has a header. Example: width 1080 gives 1080 * 9 / 16 = 607.
            if (headerHeight == 0) {
                measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
                headerHeight = headerView.getMeasuredWidth() * 9 / 16;
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                if (lp != null) {
                    lp.height = headerHeight;
                } else {
                    lp = new ViewGroup.LayoutParams(headerView.getWidth(), headerHeight);
                }
                headerView.setLayoutParams(lp);
            }
        }
        if (toastView != null && toastHeight == 0) {
            // The toast is measured once, while toastHeight is still 0. Its size is cached for
            // layout in updateToastView.
            this.measureChild(toastView, widthMeasureSpec, widthMeasureSpec);
            this.toastWidth = toastView.getMeasuredWidth();
            this.toastHeight = toastView.getMeasuredHeight();
        }
    }

    /** 重写onTouchEvent，处理下拉放大头部 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so multi-touch actions compare equal to their base
        // actions.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        boolean consume;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            // During a drag the header grows by half the finger travel. Example: headerHeight 300
            // and a move of 100 px down give 350. The event is consumed so the list does not
            // scroll. Moving back to or above the start point snaps the height back, ends the drag
            // and lets the list handle the event.
            if (dragging) {
                float moveY = ev.getY() - dragStartY;
                if (moveY <= 0) {
                    ViewGroup.LayoutParams params1 = headerView.getLayoutParams();
                    params1.height = headerHeight;
                    headerView.setLayoutParams(params1);
                    dragging = false;
                    break;
                }
                // 定制高度
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = (int) (headerHeight + moveY / 2);
                headerView.setLayoutParams(params);
                consume = true;
                return consume;
            }
            // A drag starts only on a move when the header's bottom is exactly at headerHeight, as
            // when the header is fully shown at normal size at the top.
            if (headerView != null && headerHeight == headerView.getBottom()) {
                dragging = true;
                dragStartY = ev.getY();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Releasing or cancelling a drag animates the header back, not snapping it.
            if (dragging) {
                dragging = false;
                // 恢复头部正常状态，带有动画的
                restoreHeaderHeight();
            }
            break;
        }
        consume = super.onTouchEvent(ev);
        return consume;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Kept so the scroll callbacks can check the group count and the children count.
        this.adapter = adapter;
    }

    /** 设置分组选择状态监听 */
    public void setOnGroupSelectChangedListener(OnGroupSelectChangedListener listener) {
        this.groupSelectListener = listener;
    }

    /**
     * 重定向滚动事件，不再由本View处理，而由自己外部处理
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Not passed to super. The stored listener is called from the internal scroll listener
        // instead.
        this.outerScrollListener = onScrollListener;
    }

    /** 设置悬浮标题的View */
    public void setToastView(View toastView) {
        this.toastView = toastView;
        // Width matches the parent and height wraps content. onMeasure measures the toast with
        // these params.
        this.toastView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * onScrollStateChanged receives the raw scroll state on every change, even when the adapter
     * is empty.
     */
    public interface OnGroupSelectChangedListener {
        public void onGroupSelectChanged(int oldSelectGroup, int newSelectGroup);

        /**
         * Receives the bottom-to-height ratio of the first visible row computed in
         * updateToastView.
         */
        public void onOffsetChanged(float offset);
        public void onScrollStateChanged(int scrollState);
    }
}
