/*
 * One video cell placed by an AbsoluteLayout parent that also implements WindowQuery. It moves
 * itself by rewriting its own layout params and switches between its grid cell and the whole
 * window area. It reports state as WindowCellEvents tagged with its winId through its
 * EventDispatcher. Touches go first to GestureHandler; if that claims a down, the rest of the
 * gesture is swallowed. Otherwise they feed a long-press timer, the GestureDetector and the child
 * views. Double taps only request maximize or resume, and the pending flags block further double
 * taps until the next size change.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractCellWindow extends FrameLayout implements PlayWindow, GestureHandler.GestureCallback {
    /**
     * Set when a maximize or resume request has been sent. Either flag makes onDoubleTapZoom
     * ignore taps until onSizeChanged clears both.
     */
    private boolean notifyMaxFlag = false;
    private boolean notifyResumeFlag = false;
    /**
     * Holds the time of the last accepted double tap. It stays 0 until the first one.
     */
    private long lastClickTime = 0;	// 上次双击的时间，用于过滤过快的双击
    /**
     * True from a down that GestureHandler claimed until the matching up. While set, the
     * long-press timer, GestureDetector and child views receive no events.
     */
    private boolean touchConsumed = false;
    private int winPos;
    private int winId;
    private boolean maximized = false;
    /**
     * Shared by all cells: each constructor takes the next value, and resetWinIdCounter restarts
     * numbering at 0.
     */
    private static int winIdCounter = 0;
    private View coverView;
	/**
	 * Raw screen position of the last down that armed the long-press timer, used to measure later
	 * movement.
	 */
	private float downRawX;
	private float downRawY;

    private final Handler handler = new WeakWindowHandler(this);
    private final GestureHandler gestureHandler;
    private final GestureDetector gestureDetector;

    private EventDispatcher dispatcher;
    private Player player;


	/**
	 * Holds the window only weakly, so a long-press message still queued after the window is
	 * dropped does not keep it alive; such a message is then ignored.
	 */
	static class WeakWindowHandler extends Handler {

		Reference<AbstractCellWindow> windowRef;

		WeakWindowHandler(AbstractCellWindow window) {
			windowRef = new WeakReference<AbstractCellWindow>(
					window);
		}

		@Override
		public void handleMessage(Message msg) {
			// 6: 长按消息
			if (msg.what == 6 && !NullChecker.isNull(windowRef)) {
				AbstractCellWindow window = windowRef.get();
				if (window != null) {
					// onDelayedClick does nothing in this class; it is the hook a long press
					// reaches after 450 ms without lift or large movement.
					window.onDelayedClick();
				}
			}
		}}

    public AbstractCellWindow(Context context) {
        super(context);
        this.dispatcher = new EventDispatcher(this);
        this.winId = nextWinId();
        Logger2.log("apptest.AbstractCellWin", "resetWinID: mWinIDCreator == " + winIdCounter + "" + winId);
        this.gestureHandler = new GestureHandler(this, this);
        this.gestureDetector = new GestureDetector(context, gestureHandler);
    }

	// 多指触摸时取消长按检测
	private void cancelLongPress(MotionEvent event) {
		// A second finger turns the touch into a multi-touch gesture, so any pending long press is
		// dropped.
		if (event.getPointerCount() > 1) {
			if (!NullChecker.isNull(handler) && handler.hasMessages(6)) {
				handler.removeMessages(6);
			}
		}
	}

    private void handleLongPressTouch(MotionEvent event){
		switch (event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				// A pending message means a timer is already running, so it is neither restarted
				// nor are new down coordinates recorded.
				if(!handler.hasMessages(6)){
					Message msg = new Message();
					msg.what = 6;
					handler.sendMessageDelayed(msg, 450);

					// 记录点位，以便之后进行移动预判断
					downRawX = event.getRawX();
					downRawY = event.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if(!NullChecker.isNull(handler) && handler.hasMessages(6)){
					handler.removeMessages(6);
				}
				break;
			// Small jitter keeps the timer alive; only movement past the slop cancels the long
			// press.
			case MotionEvent.ACTION_MOVE:
				if(!NullChecker.isNull(handler)){
					// 判断移动距离是否超出阈值
					boolean beyond = isMovedBeyondSlop(event);
					if(beyond){
						if(handler.hasMessages(6)) {
							handler.removeMessages(6);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	private boolean isMovedBeyondSlop(MotionEvent event) {
		float offsetX = event.getRawX() - downRawX;
		float offsetY = event.getRawY() - downRawY;
		// The slop is compared squared: 300 means roughly 17.3 pixels, so a move of 12 by 12 (288)
		// still counts as a press while 13 by 12 (313) cancels it.
		if(offsetX * offsetX + offsetY * offsetY > 300){
			return true;
		}else{
			return false;
		}
	}

    static void resetWinIdCounter() {
        winIdCounter = 0;
    }

    private int nextWinId() {
        return winIdCounter++;
    }

    @Override
    public void onResumeRequested() {
        // Resume only makes sense for a maximized cell; otherwise the request is ignored.
        if (!isMaximized())
            return;
        EventType2 resumeState = EventType2.WINDOW_RESUME;
        // Raises the pending flag before sending, so double taps are blocked until onSizeChanged
        // sees the new size.
        notifyResumeFlag = true;
        dispatchStates(resumeState);
    }


    @Override
    public void onScale(float factor) {

    }

    public void onDelayedClick() {

    }

    @Override
    public boolean onFlingEnd(GestureDirection direction) {
        return false;
    }

    @Override
    public void onTap(MotionEvent event) {
        dispatchStates();
    }


    @Override
    public boolean canTranslate() {
        return true;
    }

    @Override
    public void setCoverView(View coverView) {
        // Only one cover is kept: the previous one is removed before the new one is added to fill
        // the cell.
        if (this.coverView != null) {
            removeView(this.coverView);
        }
        coverView.setLayoutParams(
                new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        );
        addView(coverView);
        this.coverView = coverView;
    }

    @Override
    public void attachPlayer(Player player) {
        // Unlike setPlayer, this only stores the player and leaves the cover view untouched.
        this.player = player;
    }

    @Override
    public void onZoom(ZoomAction action) {

    }


    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public void sendEvent(Event2 event) {
        if (NullChecker.isNull(dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "sendEvent returned: mDispatcher == null");
            return;
        } else {
            dispatcher.sendEvent(event);
        }
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public void addChildDispatcher(ChildDispatcher dispatcher) {
        if (NullChecker.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "addChildDispatcher returned: mDispatcher == null");
            return;
        }

        this.dispatcher.addChildDispatcher(dispatcher);
    }

    @Override
    public void removeChildDispatcher(ChildDispatcher dispatcher) {
        if (NullChecker.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "removeChildDispatcher returned: mDispatcher == null");
            return;
        }

        this.dispatcher.removeChildDispatcher(dispatcher);
    }

    protected void dispatchStates(EventType2... states) {
        for (EventType2 t : states) {
            WindowCellEvent event = new WindowCellEvent(t, winId);
            sendEvent(event);
        }
    }

    @Override
    public boolean onTranslateMove(float rawX, float rawY) {
        return false;
    }

    @Override
    public boolean onFlingGesture(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY, GestureDirection direction) {
        return false;
    }

    @Override
    public boolean onFlingExtended(MotionEvent e1, MotionEvent e2,
                                   float distanceX, float distanceY, GestureDirection direction,
                                   boolean isSwipe) {
        return false;
    }

    @Override
    public boolean onPress(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFlinging(GestureDirection direction) {
        return false;
    }

    @Override
    public boolean dispatchEvent(Event2 event) {
        if (NullChecker.isNull(dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "dispatchEvent returned: mDispatcher == null");
            // Without a dispatcher the event is reported as handled, so callers stop passing it
            // on.
            return true;
        } else {
            return dispatcher.dispatchEvent(event);
        }
    }

    public List<ChildDispatcher> getChildDispatchers() {
        if (NullChecker.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "getChildDispatchers returned: mDispatcher == null");
            return null;
        }

        return dispatcher.getChildDispatchers();
    }

    @Override
    public ChildDispatcher getParentDispatcher() {
        if (NullChecker.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "getParentDispatcher returned: mDispatcher == null");
            return null;
        }

        return dispatcher.getParentDispatcher();
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    public WindowQuery getVideoView() {
        // Assumes the parent implements WindowQuery; a different parent makes this cast throw,
        // while a detached cell returns null.
        return (WindowQuery) this.getParent();
    }

    @Override
    public int getWinID() {
        return winId;
    }

    @Override
    public int getWinPos() {
        return winPos;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public boolean dispatchTapEvent(GestureDirection direction) {
        return false;
    }

    @Override
    public boolean onDoubleTapZoom() {
        // Every exit returns true, so a double tap is always treated as consumed, even when it is
        // ignored.
        if (NullChecker.isNull(getVideoView())) {
            Logger2.log("apptest.AbstractCellWin", "onDoubleClick returned: getVideoView == null");
            return true;
        }

        if (getVideoView().isFreezeMode()) {
            Logger2.log("apptest.AbstractCellWin", "getVideoView().isFreezeMode() == true");
            return true;
        }
        if (notifyMaxFlag || notifyResumeFlag) {
            Logger2.log("apptest.AbstractCellWin", "onDoubleClick: mNotifyMaxFlag == true || mNotifyResumeFlag == true");
            return true;
        }

        // Taps less than 1000 ms after the last accepted one are ignored. For example, taps at
        // 5000 ms and 5600 ms keep only the first, and an ignored tap does not move lastClickTime.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastClickTime < 1000) {
            Logger2.log("apptest.AbstractCellWin", "onDBCLick is too quick");
            return true;
        }

        lastClickTime = System.currentTimeMillis();

        // Toggles: a maximized cell asks to resume, any other cell asks to maximize.
        if (isMaximized())
            onResumeRequested();
        else
            onMaximizeRequested();

        return true;
    }

    @Override
    public void onPinchBegin() {

    }

    @Override
    public boolean hasPlayer() {
        return !NullChecker.isNull(getPlayer());
    }

    @Override
    public boolean isMaximized() {
        return maximized;
    }

    @Override
    public void restoreLayout() {
        Rect videoRect;
        int windowWidth = getVideoView().getWindowWidth();
        int windowHeight = getVideoView().getWindowHeight();

        Rect winRect = new Rect(0, 0, windowWidth, windowHeight);

        // Clears the maximized state before recomputing the layout. A frozen video view leaves
        // visibility as it was instead of showing this cell.
        maximized = false;
        if (!getVideoView().isFreezeMode())
            setVisibility(View.VISIBLE);

		// RectCalculator takes the cell's position and the full window area to produce the cell
		// rectangle.
		videoRect = RectCalculator.calculateRect(getWinPos(), winRect);
        setWindowRect(videoRect);
        Logger2.log("apptest.AbstractCellWin", "resume: videoRect = " + videoRect.toString() + "winID = " + getWinID());

        // 预留一部分间隙给边框线
        setPadding(2, 2, 2, 2);
    }

    @Override
    public void maximize() {

        Rect winRect = null;
        Rect videoRect = null;
        int windowWidth = 0;
        int windowHeight = 0;
        windowWidth = getVideoView().getWindowWidth();
        windowHeight = getVideoView().getWindowHeight();
        winRect = new Rect(0, 0, windowWidth, windowHeight);
        videoRect = winRect;
        maximized = true;
        // Brings the cell above its sibling cells before it is stretched over the whole window
        // area.
        bringToFront();
        setVisibility(View.VISIBLE);
        setWindowRect(videoRect);
        Logger2.log("apptest.AbstractCellWin", "maximize: videoRect = " + videoRect.toString() + "winID = " + getWinID());
        setWindowBorder(ColorTheme.maxedColor);
    }

    @Override
    public void minimize() {
        // INVISIBLE hides the cell but keeps its layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
        setWindowBorder(ColorTheme.unselectedColor);
    }

    @Override
    public void onMaximizeRequested() {
        // An already maximized cell sends no second request.
        if (isMaximized()) {
            return;
        }

        EventType2 maxState = EventType2.WINDOW_MAX;
        notifyMaxFlag = true;
        dispatchStates(maxState);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change after a request ends it: both flags are cleared, whichever was
        // set, so double taps work again.
        if (notifyMaxFlag) {
            dispatchStates();
            notifyMaxFlag = false;
            notifyResumeFlag = false;
        } else if (notifyResumeFlag) {
            dispatchStates();
            notifyResumeFlag = false;
            notifyMaxFlag = false;
        }
    }

    @Override
    public boolean onTranslateEnd(GestureDirection direction) {
        return false;
    }

    @Override
    public void setParentDispatcher(ChildDispatcher dispatcher) {
        if (NullChecker.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "setParentDispatcher returned: mDispatcher == null");
            return;
        }

        this.dispatcher.setParentDispatcher(dispatcher);
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
        // Clearing the player also hides the cover view, if one has been set.
        if(player == null)
        {
            if(NullChecker.isNull(coverView)){
                Logger2.log("apptest.AbstractCellWin", "setPlayer returned: mCoverView == null");
            }else {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setWinPos(int pos) {
        winPos = pos;
    }


    @Override
    public void setWindowBorder(String colorString) {
        try {
            // Color.parseColor throws IllegalArgumentException for unknown strings. That is caught
            // here, and the existing border is left in place.
            int color = Color.parseColor(colorString);
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(2, color);
            setBackgroundDrawable(gd);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWindowRect(Rect rect) {

        // Requires the parent to be an AbsoluteLayout; other layout params make this cast throw.
        // Params not yet assigned leave the position unchanged.
        AbsoluteLayout.LayoutParams st = (AbsoluteLayout.LayoutParams) getLayoutParams();
        if (NullChecker.isNull(st)) {
            Logger2.log("apptest.AbstractCellWin", "setWindowRect: st == null");
            return;
        }

        st.x = rect.left;
        st.y = rect.top;
        // Width and height come from the rect edges, so Rect(10, 20, 110, 80) places the cell at
        // 10,20 with size 100 by 60.
        st.width = rect.right - rect.left;
        st.height = rect.bottom - rect.top;
        setLayoutParams(st);
    }

    @Override
    public String toString() {
        return winId + ";<mWinPos> : " + winPos;
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// GestureHandler sees every event first, including ones later swallowed.
		boolean gestureOK = !NullChecker.isNull(gestureHandler) && gestureHandler.handleTouch(ev);
		cancelLongPress(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A down claimed by GestureHandler marks the whole gesture as consumed until its
				// up.
				if (gestureOK) {
					touchConsumed = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchConsumed){
					touchConsumed = false;
					// The up that ends a consumed gesture is swallowed here, so children and
					// GestureDetector never see it.
					return true;
				}
			default:
				break;
		}

		if (!touchConsumed){

			handleLongPressTouch(ev);

			// 在非手势处理情况下，再派发给GestureDetector
			if (gestureDetector != null) {
				gestureDetector.onTouchEvent(ev);
			}

			// On a single-finger up, GestureHandler is told the gesture ended even when it did not
			// claim it.
			if(!NullChecker.isNull(gestureHandler) && ev.getAction() == MotionEvent.ACTION_UP && ev.getPointerCount() == 1){
				gestureHandler.endTask(ev, ev, 0, 0);
			}
			super.dispatchTouchEvent(ev);
		}

		// Always true, so the parent never gets this cell's touches back.
		return true;
	}
}
