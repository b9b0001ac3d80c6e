/*
 * Turns raw touch events and GestureDetector callbacks for a play window into higher-level
 * callbacks. handleTouch tracks two-finger pinches, onDown times double taps, and onScroll sorts
 * single-finger moves by direction. The first direction that detectDirection can classify is
 * latched into currentDirection. Scrolls are then routed as a fling if the host is draggable, as a
 * translate if it is movable, or as a plain fling gesture otherwise. onDown clears the fling and
 * translate flags, and endTask delivers the matching end callback and clears currentDirection.
 */
package com.lorreno.videoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    private final PlayWindow gestureHost;
    private GestureCallback callback;
    /**
     * flingStarted and flingActive become true together only when onFlingBegin accepts; while they
     * are false, each scroll asks onFlingBegin again. onDown and endFling clear both.
     */
    private boolean flingStarted = false;
    private boolean flingActive = false;
    /**
     * Same pair for translates: translating holds the last canTranslate answer, and
     * translateStarted is set only when that answer was true.
     */
    private boolean translateStarted = false;
    private boolean translating = false;
    // 0x02 while a two-finger pinch is in progress, 0x00 otherwise
    private int pinchState = 0;
    /**
     * Latched from the first scroll event that detectDirection classifies, and kept for the rest
     * of the gesture even if the finger turns; endTask and a detected double tap reset it to null.
     */
    private GestureDirection currentDirection = null;
    /**
     * Span between the first two pointers when the pinch began, the baseline for every scale
     * ratio.
     */
    private float startDistance;
    /**
     * Cumulative ratio at the previous move, so that onScale can be given only the change since
     * then; reset to 1 when a pinch ends by release.
     */
    private float lastScale = 1.0F;
    /**
     * Span at the latest pinch move, compared with startDistance on release to choose the zoom
     * action.
     */
    private float currentDistance;
    /**
     * Time of the previous down that may start a double tap; 0 means no first tap is pending.
     */
    private long lastTapTime = 0L;

    GestureHandler(PlayWindow gestureHost, GestureCallback callback) {
        this.gestureHost = gestureHost;
        this.callback = callback;
    }

    interface GestureCallback {
        boolean onPress(MotionEvent event);
        void onTap(MotionEvent event);

        boolean canTranslate();
        boolean onTranslateMove(float rawX, float rawY);
        boolean onTranslateEnd(GestureDirection direction);

        void onScale(float scale);
        void onPinchBegin();
        void onZoom(ZoomAction action);

        boolean onDoubleTapZoom();

        boolean onFlingGesture(MotionEvent start, MotionEvent end, float distanceX, float distanceY, GestureDirection direction);
        boolean onFlingExtended(MotionEvent start, MotionEvent end, float distanceX, float distanceY, GestureDirection direction, boolean active);
        boolean onFlingBegin(GestureDirection direction);
        boolean onFlinging(GestureDirection direction);
        boolean onFlingEnd(GestureDirection direction);
    }

    /**
     * Custom translate handler
     */
    private void endTranslate(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, GestureDirection direction) {
        // Acts only when a translate was accepted; if onTranslateEnd returns false, the end is
        // reported through onFlingExtended with active set to true instead.
        if (!translateStarted) return;
        if (!translating) return;

        Logger2.info("apptest", "onTranslateEnd");
        if (!callback.onTranslateEnd(direction)) {
            callback.onFlingExtended(e1, e2, distanceX, distanceY, currentDirection, true);
        }

        translating = false;
        translateStarted = false;
    }

    /**
     * On the first scroll of a gesture, the canTranslate answer is stored in translating. Only a
     * true answer sets translateStarted, so a refusal sends the move to onFlingGesture and is
     * asked again on the next scroll. Once started, each scroll passes the raw screen position to
     * onTranslateMove. Returns whether a translate is running.
     */
    private boolean handleTranslate(GestureDirection direction, MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        if (!translateStarted) {
            // Check if translation should be initiated
            if (translating = callback.canTranslate()) {
                Logger2.info("apptest", "translate:onTranslateBegin");
                translateStarted = true;
            } else {
                callback.onFlingGesture(start, end, distanceX, distanceY, direction);
            }
        } else if (translating) {
            // Handle ongoing translation
            callback.onTranslateMove(end.getRawX(), end.getRawY());
        }
        return translating;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
     * for example (0,0) and (30,40) give 50.
     */
    private float spanDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Classifies by the net offset from start to end. Each moving axis must have an offset over 35
     * and a distance since the previous scroll over 15 in magnitude. Diagonals are tested first,
     * and a straight direction also needs the other axis offset under 70. Example: start
     * (100,100), end (40,120), distanceX 20. The y offset of 20 rules out every diagonal, while x
     * moved 60 and |20| < 70, so the result is Left. Returns null when nothing matches.
     */
    private GestureDirection detectDirection(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        GestureDirection direction = null;

        if (start.getX() - end.getX() > 35.0F && Math.abs(distanceX) > 15.0F && start.getY() - end.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            direction = GestureDirection.Left_up;
        } else if (end.getX() - start.getX() > 35.0F && Math.abs(distanceX) > 15.0F && start.getY() - end.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            direction = GestureDirection.Right_up;
        } else if (start.getX() - end.getX() > 35.0F && Math.abs(distanceX) > 15.0F && end.getY() - start.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            direction = GestureDirection.Left_down;
        } else if (end.getX() - start.getX() > 35.0F && Math.abs(distanceX) > 15.0F && end.getY() - start.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            direction = GestureDirection.Right_down;
        } else if (start.getX() - end.getX() > 35.0F && Math.abs(distanceX) > 15.0F && Math.abs(start.getY() - end.getY()) < 70.0F) {
            direction = GestureDirection.Left;
        } else if (end.getX() - start.getX() > 35.0F && Math.abs(distanceX) > 15.0F && Math.abs(start.getY() - end.getY()) < 70.0F) {
            direction = GestureDirection.Right;
        } else if (start.getY() - end.getY() > 35.0F && Math.abs(distanceY) > 15.0F && Math.abs(start.getX() - end.getX()) < 70.0F) {
            direction = GestureDirection.Up;
        } else if (end.getY() - start.getY() > 35.0F && Math.abs(distanceY) > 15.0F && Math.abs(start.getX() - end.getX()) < 70.0F) {
            direction = GestureDirection.Down;
        }

        return direction;
    }

    private void endFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, GestureDirection direction) {
        // Acts only when a fling was accepted; if onFlingEnd returns false, the end is reported
        // through onFlingExtended with active set to true instead.
        if (!flingStarted) return;
        if (!flingActive) return;

        Logger2.info("apptest", "translate:onFlingEnd");
        if (!callback.onFlingEnd(direction)) {
            callback.onFlingExtended(e1, e2, distanceX, distanceY, direction, true);
        }

        flingStarted = false;
        flingActive = false;
    }

    /**
     * With no latched direction there is no callback at all. Otherwise onFlingBegin decides the
     * gesture: a refusal sends the move to onFlingGesture and is asked again on the next scroll,
     * and after acceptance each scroll calls onFlinging.
     */
    private boolean handleFling(GestureDirection direction, MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        if (direction == null) return false;
        if (!flingStarted) {
            // Check if fling should be initiated
            if (flingActive = callback.onFlingBegin(direction)) {
                Logger2.info("apptest", "translate:onFlingBegin:"+ direction);
                flingStarted = true;
            } else {
                callback.onFlingGesture(start, end, distanceX, distanceY, currentDirection);
            }
        } else if (flingActive) {
            // Handle ongoing fling
            Logger2.debug("apptest", "onFlinging:" + direction);
            callback.onFlinging(direction);
        }
        return flingActive;
    }

    // scale view, etc
    public boolean handleTouch(MotionEvent event) {
        // Masking with 0xff keeps only the action code, dropping the pointer index bits carried by
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        int action = event.getAction() & 0xff;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // 大于1个手指触摸屏幕 && 主动点击屏幕
                if(event.getPointerCount() > 1){
                    pinchState = 0x02;
                    startDistance = spanDistance(event);
                    callback.onPinchBegin();
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 大于1个手指触摸屏幕 或 所有的手指盖离开触摸屏
                if(pinchState == 0x02) {
                    // The last span against the starting span picks the action: start 200 and last
                    // 300 give ZOOM_OUT, while equal or smaller spans give ZOOM_IN.
                    if(currentDistance > startDistance){
                       callback.onZoom(ZoomAction.ZOOM_OUT);
                    }else{
                       callback.onZoom(ZoomAction.ZOOM_IN);
                    }
                    lastScale = 1;
                    pinchState = 0x00;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean singleMove = event.getPointerCount() == 1;
                // A pinch that drops to one pointer during a move ends as ZOOM_IN without
                // comparing spans, and lastScale is left as it was.
                if(singleMove && pinchState == 0x02) {
                    pinchState = 0x00;
                    callback.onZoom(ZoomAction.ZOOM_IN);
                    return true;
                }else if(pinchState == 0x02) {
                    currentDistance = spanDistance(event);
                    // onScale receives the step factor, not the total ratio. Start 100 with moves
                    // to 150 then 180 gives totals 1.5 and 1.8, so onScale gets 1.5 then 1.2.
                    float scale = currentDistance / startDistance;
                    float newScale = scale / lastScale;
                    callback.onScale(newScale);
                    lastScale = scale;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Ends a scroll gesture using its last events and the latched direction. If the host is
     * neither movable nor draggable, onFlingExtended is reported as inactive and the result is
     * true. Otherwise the fling or translate end callbacks run and the result is false.
     */
    boolean endTask(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Logger2.info("apptest", "doEndTask");

        if (!gestureHost.isMovable() && !gestureHost.isDraggable()) {
            callback.onFlingExtended(e1, e2, distanceX, distanceY, currentDirection, false);
            currentDirection = null;
            return true;
        }
        // Nothing was latched and no translate runs, so a plain end with a null direction is
        // reported and currentDirection is already null.
        if (currentDirection == null && !translating) {
            callback.onFlingExtended(e1, e2, distanceX, distanceY, null, false);
            return false;
        }

        Logger2.info("apptest", "doEndTask:"+ currentDirection);

        // The fling end is checked before the translate end.
        if (flingActive) {
            // Handle ending fling
            endFling(e1, e2, distanceX, distanceY, currentDirection);
            flingActive = false;
        } else if (translating) {
            // Handle ending translation
            endTranslate(e1, e2, distanceX, distanceY, currentDirection);
            translating = false;
        } else {
            // The host allows movement, but no fling or translate was accepted, so the end is
            // reported with active set to false.
            callback.onFlingExtended(e1, e2, distanceX, distanceY, currentDirection, false);
        }
        // Cleared so that the next gesture latches a fresh direction.
        currentDirection = null;
        return false;
    }

    // 手指接触触摸屏的瞬间回调下一个 onShowPress ，或者离开触摸屏是 onSingleTapUp
    @Override
    public boolean onDown(MotionEvent e) {
        // Every new touch resets the fling and translate flags, so the begin callbacks are asked
        // afresh for this gesture.
        flingStarted = false;
        translateStarted = false;
        flingActive = false;
        translating = false;
        callback.onPress(e);

        // A second single-pointer down within 300 ms of the recorded one triggers onDoubleTapZoom
        // and clears lastTapTime, so a third tap starts a new pair. For example, downs at 1000 and
        // 1250 ms are 250 ms apart, which counts as a double tap.
        if(lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
        }else{
            long currentTimeMillis = System.currentTimeMillis();
            long spaceTime = currentTimeMillis - lastTapTime;
            if( spaceTime < 300 && e.getPointerCount() == 1){
                // 本次的双击事件
                callback.onDoubleTapZoom();
                lastTapTime = 0;
                currentDirection = null;
                return true;
            }
            // A down that is too late, or has several pointers, becomes the new first tap.
            lastTapTime = currentTimeMillis;
        }
        return false;
    }

    // 用户按下屏幕,快速滑动后松开触发
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }
        Logger2.info("apptest", "onFling:"+ currentDirection);
        return false;
    }

    // 长在屏幕上
    @Override
    public void onLongPress(MotionEvent e) {
    }

    // 手指离开屏幕的瞬间
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Every tap-up is forwarded and reported as consumed.
        callback.onTap(e);
        return true;
    }

    // 用户调用MotionEvent.ACTION_MOVE,在屏幕上滑动
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 手指个数 > 1 退出
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }

        // Any scroll cancels a pending first tap, so a drag followed by a quick touch is not a
        // double tap.
        lastTapTime = 0;
        GestureDirection direction = detectDirection(e1, e2, distanceX, distanceY);
        if (currentDirection == null && direction != null) {
            currentDirection = direction;
        }

        // Draggable takes precedence over movable, and each path receives the latched direction
        // rather than this event's own direction.
        if (gestureHost.isDraggable()) {
            handleFling(currentDirection, e1, e2, distanceX, distanceY);
        } else if (gestureHost.isMovable()) {
            handleTranslate(currentDirection, e1, e2, distanceX, distanceY);
        } else {
            callback.onFlingGesture(e1, e2, distanceX, distanceY, currentDirection);
        }
        return false;
    }

    /**
     * 按住事件，在屏幕上单击后按住不能立即释放也不能后续手势动作，经过短暂时间后被触发.
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    // 此事件参数与onSingleTapUp事件时相同的，且一定发生在onSingleTapUp或onScroll之后.
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    // 双击手指接触触摸屏的瞬间回调事件
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    // 第二次并且都还在按下，这个回调就会执行
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
