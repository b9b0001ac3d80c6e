/*
 * A ViewDragHelper moves the surface both for finger drags and for open and close, so both paths
 * end in the same settle check. The open flag records what listeners were last told, and opening
 * marks the span between onStartOpen and the settle. settled reports onOpen or onClose only when
 * the settled position changes that flag. It runs at once when no slide is needed, and otherwise
 * from computeScroll once the helper is idle. onLayout puts an open surface back at the open
 * offset after each layout and pins the menu to the right edge.
 */
package com.mm.android.commonlib.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * List row that swipes open to the left: the last child is the surface, the first child the menu
 * lying under its right end. Dragging the surface left by more than half the menu width (or a
 * fling) opens it fully, otherwise it springs back. Listeners are told of each step.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private boolean swipeEnabled = true;
    /**
     * True only after listeners heard onOpen, until they hear onClose.
     */
    private boolean open;
    /**
     * Set with onStartOpen and cleared on settling, so a drag or repeated open calls send
     * onStartOpen once.
     */
    private boolean opening;

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    private View surface() {
        // getChildAt returns null for index -1, so with no children this is null and moveTo does
        // nothing.
        return getChildAt(getChildCount() - 1);
    }

    private View menu() {
        // With one child there is no menu: the only child is the surface and it cannot be dragged.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int menuWidth() {
        View menu = menu();
        // Zero before layout, so an open call made earlier slides the surface to 0.
        return menu == null ? 0 : menu.getWidth();
    }

    public void open() {
        moveTo(-menuWidth());
    }

    public void close() {
        moveTo(0);
    }

    private void moveTo(int left) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        // A close on a row already closed and at rest sends no onStartClose. Since no slide is
        // needed, settled(0) changes nothing, and no event fires at all.
        if (left < 0) {
            notifyStartOpen();
        } else if (open || surface.getLeft() != 0) {
            notifyStartClose();
        }
        // smoothSlideViewTo returns false when the surface is already at the target; then no
        // animation runs and the settle is reported here.
        if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            settled(left);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = surface();
        View menu = menu();
        if (surface != null && open) {
            // Layout puts the surface back at left 0. With a 200 px menu, an open row is offset by
            // -200 so it stays open.
            surface.offsetLeftAndRight(-menuWidth() - surface.getLeft());
        }
        if (menu != null) {
            // The menu is placed at its measured width against the right edge, keeping its
            // vertical placement.
            menu.layout(getWidth() - menu.getMeasuredWidth(), menu.getTop(), getWidth(), menu.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, touches are never taken from the children.
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here so the helper can track it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the slide one frame and schedules the next; once the slide ends, the
        // final position is checked.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (surface() != null && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            int left = surface().getLeft();
            // Only the two end positions count: 0 while open or opening reports a close, including
            // a drag that went back, and the full menu offset while not open reports an open.
            if ((left == 0 && (open || opening)) || (left != 0 && left == -menuWidth() && !open)) {
                settled(left);
            }
        }
    }

    private void settled(int left) {
        // Any nonzero offset counts as open, since callers only settle at 0 or the full menu
        // offset.
        boolean nowOpen = left != 0;
        opening = false;
        if (nowOpen != open) {
            open = nowOpen;
            // The loop walks a copy, so a listener may add listeners while being told.
            for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    private void notifyStartOpen() {
        if (!open && !opening) {
            opening = true;
            for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
    }

    private void notifyStartClose() {
        for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
            listener.onStartClose(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface is dragged, and only when a menu exists.
            return swipeEnabled && child == surface() && menu() != null;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the surface between the fully open offset and 0. With a 200 px menu, a drag to
            // -260 stops at -200 and one to 30 stops at 0.
            return Math.max(-menuWidth(), Math.min(0, left));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range of 0 when there is no menu means the helper does not treat horizontal
            // movement as a drag of the surface.
            return menuWidth();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // A leftward step marks the start of opening, and onStartOpen guards against firing
            // again mid-drag.
            if (dx < 0) {
                notifyStartOpen();
            }
            for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                listener.onUpdate(SwipeLayout.this, left, top);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            // Any leftward fling opens and any rightward one closes. At rest with a 200 px menu,
            // -120 is past -100 and opens, while -80 springs back.
            boolean toOpen = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -menuWidth() / 2);
            moveTo(toOpen ? -menuWidth() : 0);
        }
    }
}
