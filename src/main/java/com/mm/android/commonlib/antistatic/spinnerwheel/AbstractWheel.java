/*
 * The wheel's position is the current item plus scrollOffset, the pixels its items are drawn away
 * from their resting rows. Drags feed scrollBy, which turns each half item height of offset into a
 * step of currentItem through setCurrentItem, so listeners hear of every item passed. A release or
 * fling hands over to settleTo, which animates the remaining distance through the same scrollBy
 * and zeroes the offset when done. onDraw paints the rows from currentItem and scrollOffset,
 * taking each text from a per-index cache.
 */
package com.mm.android.commonlib.antistatic.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical spinning wheel picker. It shows the adapter's items around the current one, which is
 * drawn in the middle; dragging or flinging turns the wheel, and on release it settles on the
 * nearest item. A cyclic wheel runs from the last item back to the first. Listeners are told of
 * every change of the current item.
 */
public class AbstractWheel extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int CENTER_COLOR = Color.BLACK;
    private static final int SIDE_COLOR = Color.GRAY;
    private static final float ITEM_HEIGHT_FACTOR = 2f;
    private static final int SETTLE_MILLIS = 300;
    /**
     * A fling moves this fraction of visibleItems per pixel-per-second: velocityY -3000 with 5
     * visible items gives round(3000 / 1500 * 5) = 10 items forward.
     */
    private static final float FLING_ITEMS_PER_VELOCITY = 1f / 1500f;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private Interpolator interpolator = new DecelerateInterpolator();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Item texts by adapter index, cleared whenever the adapter changes.
     */
    private final SparseArray<String> textCache = new SparseArray<String>();
    private final GestureDetector gestureDetector;
    /**
     * After each scrollBy this stays within plus or minus half an item height; positive values
     * draw the items lower.
     */
    private float scrollOffset;
    /**
     * Non-null while a settling turn runs; onTouchEvent checks it so a release after a fling
     * doesn't start a second turn.
     */
    private ValueAnimator settleAnimator;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Grabs the wheel mid-turn; cancelling runs the animator's end listener, which
                // also zeroes scrollOffset.
                stopSettling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the new one, so negating it makes a downward
                // drag move the items down.
                scrollBy(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int items = Math.round(-velocityY * FLING_ITEMS_PER_VELOCITY * visibleItems);
                settleTo(scrollOffset - items * itemHeight());
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.viewAdapter = adapter;
        textCache.clear();
        // Keeps the current item inside a shorter adapter; an empty one leaves it at 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps out-of-range indexes: -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates a copy so a listener may add listeners during its callback.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    /**
     * The timing of the settling turn after a drag or fling.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Drops the cached item texts (and, with them, the memory they hold); they are made again
     * when next drawn.
     */
    public void removeBitmap() {
        textCache.clear();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private float textSizePx() {
        // The adapter's size is in sp; each row is twice its pixel size tall.
        int sp = viewAdapter == null ? AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE : viewAdapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return textSizePx() * ITEM_HEIGHT_FACTOR;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for visibleItems rows plus padding, which resolveSize may shrink to fit
        // the parent.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private String textAt(int index) {
        String text = textCache.get(index);
        if (text == null) {
            CharSequence value = viewAdapter.getText(index);
            text = value == null ? "" : value.toString();
            textCache.put(index, text);
        }
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setTextSize(textSizePx());
        // Shifts the baseline so the glyphs are centred vertically on the row's y.
        float baseline = -(paint.descent() + paint.ascent()) / 2f;
        // One extra row beyond the visible ones on each side, so rows scrolling in are already
        // drawn: 5 visible items give half 3 and 7 rows.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // 0 at the centre up to 1 at half rows away; alpha then falls from 255 to 76.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
            // The centre row loses its colour once it has moved half a row, as it is about to give
            // way.
            paint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2 ? CENTER_COLOR : SIDE_COLOR);
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(textAt(index), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        // Stops a scrolling parent from taking the vertical drag away from the wheel.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector has already seen this event, so a fling has set settleAnimator and a plain
        // release settles in place.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && settleAnimator == null) {
            settleTo(scrollOffset);
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Moves the wheel by a distance in pixels, stepping the current item for every item height.
     */
    private void scrollBy(float dy) {
        scrollOffset += dy;
        float itemHeight = itemHeight();
        int count = itemsCount();
        // With itemHeight 40 and offset 50, one pass leaves offset 10 and the previous item
        // current.
        while (scrollOffset > itemHeight / 2) {
            // A non-cyclic wheel at its first item can be pulled at most half a row before it
            // stops.
            if (!cyclic && currentItem == 0) {
                scrollOffset = Math.min(scrollOffset, itemHeight / 2);
                break;
            }
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2) {
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = Math.max(scrollOffset, -itemHeight / 2);
                break;
            }
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }

    /**
     * Turns the wheel from its offset to the item nearest to the given offset, and stops there.
     */
    private void settleTo(float targetOffset) {
        stopSettling();
        float itemHeight = itemHeight();
        // Rounds to whole rows: offset 15 with itemHeight 40 gives target 0, an animation from 0
        // to -15.
        final float target = Math.round(targetOffset / itemHeight) * itemHeight;
        settleAnimator = ValueAnimator.ofFloat(0f, target - scrollOffset);
        settleAnimator.setDuration(SETTLE_MILLIS);
        settleAnimator.setInterpolator(interpolator);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The part of the turn already applied, so each frame passes scrollBy only its
            // increment, letting scrollBy step the items on the way.
            private float done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scrollBy(value - done);
                done = value;
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                // Snaps onto the current item, also where a non-cyclic end clamped the turn short
                // of its target.
                scrollOffset = 0;
                invalidate();
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            ValueAnimator animator = settleAnimator;
            // The field is cleared first because cancel runs the end listener straight away.
            settleAnimator = null;
            animator.cancel();
        }
    }
}
