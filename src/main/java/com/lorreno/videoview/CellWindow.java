/*
 * One cell of a multi-cell video view. It stacks an LCSDK_PlayWindow that renders video under an
 * "add" ImageView that is shown only while no player is attached. Gesture callbacks from the base
 * class go either to electronic zoom and pan on the play window, when the player reports EPTZ
 * support and is playing or paused, or upward as PTZ events, when the player reports PTZ support
 * and is playing. SDK playback callbacks arrive on the listener methods and are posted to a
 * Handler. There they update player properties such as PLAY_STATE, the EPTZ flag, scale and
 * translation, and emit events through sendEvent. The scale and translation saved into the player
 * when a zoom or pan ends are reapplied in onPlayBegan, so a restarted stream keeps its view.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.callback.WindowCommand;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class CellWindow extends AbstractCellWindow implements LCSDK_PlayListener
{
    /**
     * True when the cell is shorter than half the smaller screen side minus 50 px. It is set on
     * every size change and picks the small or large add icon when the placeholder is shown again
     * in setPlayer(null).
     */
    private boolean minimized = false;

    /**
     * Width in dp of the square tap target around the add icon, passed to isInsideCenter by onTap.
     */
    private float hitRadius = 60.0F;

    /**
     * A single PlayerDataEvent reused by obtainEvent for the file-time, player-time and
     * received-data callbacks. Each of those events is the same object with its fields
     * overwritten, so a receiver that keeps a reference sees later values.
     */
    PlayerDataEvent timeEvent;

    private final Handler callbackHandler = new WeakContextHandler(getContext());

    /**
     * The SDK render surface. Registering this cell as its listener routes every SDK playback
     * callback to the on* methods below.
     */
    private LCSDK_PlayWindow playWindow = null;

    /**
     * Full-cell placeholder that shows an add icon when the cell has no player. It is toggled only
     * by setPlayer.
     */
    private final ImageView openView;

    public CellWindow(Context context)
    {
        super(context);

        this.playWindow = new LCSDK_PlayWindow(context);
        this.playWindow.setListener(this);
        addView(this.playWindow);

        this.openView = new ImageView(context);
        // MATCH_PARENT with CENTER_INSIDE keeps the icon at its natural size, centred, unless it
        // is larger than the cell. The background colour then covers the whole cell.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.openView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layoutParams.gravity = Gravity.CENTER;
        this.openView.setLayoutParams(layoutParams);
        addView(this.openView);
        this.openView.setImageResource(R.mipmap.small_add);
        // Color.parseColor throws IllegalArgumentException for an unparsable theme string.
        // Catching it lets construction finish with the default background.
        try
        {
            openView.setBackgroundColor(Color.parseColor(ColorTheme.videoViewBgColor));
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        // Hidden at start. setPlayer(null) reveals it and brings it above the play window.
        this.openView.setVisibility(View.GONE);
    }

    /**
     * When no player is attached, getPlayState returns null, which matches neither state, so this
     * yields false.
     */
    private boolean isPlayingOrPaused()
    {
        return (getPlayState() == PlayState.PLAYING) || (getPlayState() == PlayState.PAUSE) ;
    }

    /**
     * Updates the event id, player id and window id on each reuse, because the attached player can
     * change between callbacks. It calls getPlayer(), so callers must have checked hasPlayer()
     * first, as each posted runnable does.
     */
    private PlayerDataEvent obtainEvent(EventType2 eventType)
    {
        if (this.timeEvent == null) {
            this.timeEvent = new PlayerDataEvent(eventType, getPlayer().getPlayerId(), getWinID());
        } else {
            this.timeEvent.setEventId(eventType);
            this.timeEvent.setPlayerId(getPlayer().getPlayerId());
            this.timeEvent.setWindowId(getWinID());
        }
        return this.timeEvent;
    }

    /**
     * Example on a 1080x1920 screen: the threshold is 1080/2 - 50 = 490 px. A cell 480 px tall is
     * minimized and gets the small icon; a cell 960 px tall gets the large one.
     */
    private void updateMinimizedIcon(int cellHeight)
    {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        int screenWidth = displayMetrics.widthPixels;

        int screenHeight = displayMetrics.heightPixels;

        if (cellHeight < Math.min(screenHeight, screenWidth) / 2 - 50) {
            this.minimized = true;
        } else {
            this.minimized = false;
        }
        if (this.minimized) {
            showSmallIcon();
        } else {
            showLargeIcon();
        }
    }

    private boolean isInsideCenter(float sizeDp, float x, float y)
    {
        // The hit area is a square of sizeDp dp centred on the cell, not a circle. With
        // hitRadius 60 at density 3.0 it is 180 px wide, accepting touches within 90 px of the
        // centre on each axis.
        int halfSizePx = dpToPx(sizeDp) / 2;
        return (x >= getWidth() / 2 - halfSizePx) && (x <= getWidth() / 2 + halfSizePx) && (y >= getHeight() / 2 - halfSizePx) && (y <= getHeight() / 2 + halfSizePx);
    }

    /**
     * Converts dp to px, rounding to the nearest pixel by adding 0.5 before truncation. For
     * example, 60 dp at density 2.0 gives 120.5, which becomes 120. If resources or display
     * metrics are null it falls back to density 1.5, so 60 dp becomes 90.
     */
    private int dpToPx(float dp)
    {
        float density;
        if ((NullChecker.isNull(getResources())) || (NullChecker.isNull(getResources().getDisplayMetrics()))) {
            density = 1.5F;
            Logger2.log("apptest.LCCellWindow", "dp2px: default value scale = 1.5f");
            return (int)(dp * density + 0.5F);
        }
        density = getResources().getDisplayMetrics().density;

        return (int)(dp * density + 0.5F);
    }


    /**
     * The arguments are pan deltas in units where the full view width or height spans 2, as
     * produced by onTranslateMove. When the scale is not more than 0.0001 above 1 (not zoomed),
     * nothing is panned. The method returns false on every path, so onTranslateMove never reports
     * a move as consumed.
     */
    private boolean processTranslate(float dx, float dy)
    {
        float percentY = 100.0F;
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.log("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }
        float scale = this.playWindow.getScale();
        if (scale - 1.0F < 0.0001D) {
            Logger2.log("apptest.LCCellWindow", "processTranslate returned: scale-1.0f<0.0001");
            return false;
        }
        this.playWindow.doTranslating(dx, dy);

        float translateX = this.playWindow.getTranslateX();
        float translateY = this.playWindow.getTranslateY();

        // Each axis offset is expressed as a percentage of the pan range scale - 1, clamped to 100
        // and signed by the direction of translation. For example, at scale 2 with translateX
        // -0.5, percentX is 0.5/1*100 = 50, then -50.
        float offset = Math.abs(translateX);
        float absY = Math.abs(translateY);


        float percentX = offset > scale - 1.0F ? scale - 1.0F : offset;
        percentX = percentX / (scale - 1.0F) * 100.0F;

        offset = absY > scale - 1.0F ? scale - 1.0F : absY;
        percentY = offset / (scale - 1.0F) * 100.0F;

        if (percentX > 100.0F) {
            percentX = 100.0F;
        }
        if (percentY > 100.0F) {
            percentY = 100.0F;
        }


        if (translateX < 0.0F) {
            percentX = -percentX;
        }

        if (translateY < 0.0F) {
            percentY = -percentY;
        }
        return false;
    }

    /**
     * Rightward flings, including both rightward diagonals, request the previous page; leftward
     * ones request the next page. Pure up or down and any other direction send nothing.
     */
    private void processSlide(GestureDirection direction)
    {
        if ((direction == GestureDirection.Right) || (direction == GestureDirection.Right_up) || (direction == GestureDirection.Right_down))
        {
            sendEvent(new WindowCellEvent(EventType2.SLIDE_LAST_PAGE, getWinID(), WindowAction.PrePage));
        }
        else if ((direction == GestureDirection.Left) || (direction == GestureDirection.Left_up) || (direction == GestureDirection.Left_down))
        {
            sendEvent(new WindowCellEvent(EventType2.SLIDE_NEXT_PAGE, getWinID(), WindowAction.NextPage));
        }
    }

    private void showSmallIcon()
    {
        if (NullChecker.isNull(this.openView)) {
            Logger2.log("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
            return;
        }
        this.openView.setImageResource(R.mipmap.small_add);
    }

    private void showLargeIcon()
    {
        if (NullChecker.isNull(this.openView)) {
            Logger2.log("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
            return;
        }
        this.openView.setImageResource(R.mipmap.video_icon_h_add);
    }

    /**
     * EPTZ is checked first, so when the player supports both EPTZ and PTZ, pinches zoom the
     * picture locally. The EPTZ event carries the accumulated scale read back from the play
     * window, while the PTZ event carries the raw gesture factor. EPTZ also works while paused;
     * PTZ works only while playing.
     */
    @Override
    public void onScale(float scale)
    {
        if ((isMovable()) && (isPlayingOrPaused()))
        {
            Logger2.log("apptest.LCCellWindow", "doDoingZoom: isEPTZOpened() == true");

            if (NullChecker.isNull(this.playWindow)) {
                Logger2.log("apptest.LCCellWindow", "doDoingZoom returned: mPlayWindow == null");
                return;
            }
            this.playWindow.doEZooming(scale);

            float totalScale = this.playWindow.getScale();

            sendEvent(new WindowCellEvent(EventType2.EZOOMING, getWinID(), Float.valueOf(totalScale)));
        }
        else if ((isDraggable()) && (getPlayState() == PlayState.PLAYING))
        {
            Logger2.log("apptest.LCCellWindow", "doDoingZoom: isPTZOpened() == true");

            sendEvent(new WindowCellEvent(EventType2.PTZ_ZOOMING, getWinID(), Float.valueOf(scale)));
        }
    }


    /**
     * There are three outcomes. A tap inside the centre square of a visible add icon selects the
     * cell and asks to add a camera. If the video view wants a point, the tap coordinates are sent
     * in a bundle. Otherwise the cell is only selected.
     */
    @Override
    public void onTap(MotionEvent event)
    {
        if ((NullChecker.isNull(this.openView) == false) && (this.openView.isShown()) && (isInsideCenter(this.hitRadius, event.getX(), event.getY())))
        {
            dispatchStates(new EventType2[] { EventType2.WINDOW_SELECTED, EventType2.ADD_CAMERA });
        }
        else if (getVideoView().isNeedSelectedPoint())
        {
            Bundle bundle = new Bundle();

            // The coordinates are in this cell's own pixel space, taken from
            // MotionEvent.getX/getY; a float[] is Serializable, so it fits in the Bundle.
            bundle.putSerializable("SELECTED_POINT", new float[] { event.getX(), event.getY() });

            sendEvent(new WindowCellEvent(EventType2.WINDOW_SELECTED, getWinID(), bundle));
        }
        else
        {
            dispatchStates(new EventType2[] { EventType2.WINDOW_SELECTED });
        }
    }

    @Override
    public void attachPlayer(Player player)
    {
        super.attachPlayer(player);
    }

    /**
     * At the end of an EPTZ pinch, the final scale and translation are written into player
     * properties. onPlayBegan reads them back to restore the view when playback restarts. The PTZ
     * branch only forwards the gesture's ZoomAction upward.
     */
    @Override
    public void onZoom(ZoomAction action)
    {
        if ((isMovable()) && (isPlayingOrPaused()))
        {
            Logger2.log("apptest.LCCellWindow", "doZoomEnd: isEPTZOpened() == true");
            if (NullChecker.isNull(this.playWindow))
            {
                Logger2.log("apptest.LCCellWindow", "doZoomEnd returned: mPlayWindow == null");
            }
            else
            {
                this.playWindow.doEZoomEnd();

                dispatchStates(new EventType2[] { EventType2.EZOOM_END });

                float scale = this.playWindow.getScale();

                if (hasPlayer()) {
                    getPlayer().setFloatProperty("lc.player.property.SCALE_RATIO", scale);
                }
                float translateX = this.playWindow.getTranslateX();

                float translateY = this.playWindow.getTranslateY();

                if (hasPlayer())
                {
                    getPlayer().setFloatProperty("lc.player.property.TRANSLATE_X", translateX);
                    getPlayer().setFloatProperty("lc.player.property.TRANSLATE_Y", translateY);
                }
            }
        }
        else if ((isDraggable()) && (getPlayState() == PlayState.PLAYING))
        {
            Logger2.log("apptest.LCCellWindow", "doZoomEnd: isPTZOpened() == true");
            sendEvent(new WindowCellEvent(EventType2.PTZ_ZOOM_END, getWinID(), action));
        }
    }

    /**
     * Received-data events are not logged, because one is sent for every onReceiveData report from
     * the SDK.
     */
    @Override
    public void sendEvent(Event2 event)
    {
        if (event.getEventId() != EventType2.PLAYER_ON_RECEIVE_DATA) {
            Logger2.log("apptest.LCCellWindow", "sendEvent: " + event.getEventId() + "winID" + getWinID());
        }
        super.sendEvent(event);
    }

    /**
     * The previous touch position for onTranslateMove. The pair (0,0) means "no previous point",
     * and canTranslate resets both at the start of each pan. As a result, a touch exactly at (0,0)
     * is also treated as a first point.
     */
    float lastX = 0.0F;
    float lastY = 0.0F;

    @Override
    public boolean onTranslateMove(float x, float y)
    {
        if (isPlayingOrPaused())
        {

            // The first move after canTranslate only records the position, so the first delta is
            // not measured from (0,0).
            if ((this.lastX == 0.0F) && (this.lastY == 0.0F))
            {
                this.lastX = x;
                this.lastY = y;
                return false;
            }
            float dx = x - this.lastX;

            float dy = y - this.lastY;

            // Pixel deltas become fractions of a span of 2 across the view, and y is negated
            // because screen y grows downward. For example, on a 1000 px wide cell a 250 px drag
            // right gives dx 0.5.
            boolean consumed = processTranslate(2.0F * dx / getWidth(), -(2.0F * dy) / getHeight());

            this.lastX = x;
            this.lastY = y;

            return consumed;
        }


        return false;
    }


    @Override
    public boolean onFlingGesture(MotionEvent start, MotionEvent end, float distanceX, float distanceY, GestureDirection direction)
    {


        return false;
    }

    /**
     * Early exits return true, with no video view, in freeze mode or with no direction, so the
     * fling is absorbed without paging. A valid fling triggers processSlide and returns false.
     */
    @Override
    public boolean onFlingExtended(MotionEvent start, MotionEvent end, float distanceX, float distanceY, GestureDirection direction, boolean active)
    {
        if (NullChecker.isNull(getVideoView()))
        {
            Logger2.log("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView() == " + getVideoView());
            return true;
        }
        if (getVideoView().isFreezeMode())
        {
            Logger2.log("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView().isFreezeMode() == " + getVideoView().isFreezeMode());
            return true;
        }
        if (NullChecker.isNull(direction))
        {
            Logger2.log("apptest.LCCellWindow", "onCellMoveEnd() returned: dir == " + direction);
            return true;
        }

        processSlide(direction);
        return false;
    }

    /**
     * 播放命令处理，在dispatch中调用
     */
    public boolean processPlayCommand(Command command)
    {
        // Needs both a player and a play window. Only WindowCommand instances are run, with the
        // player and this cell as arguments; anything else is reported as unhandled, so
        // dispatchEvent passes it on to the base class.
        boolean handled;

        if (!hasPlayer()) {
            Logger2.log("apptest.LCCellWindow", "processPlayCommand returned: mPlayer == null");
            return false;
        }
        if (NullChecker.isNull(this.playWindow))
        {
            Logger2.log("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }
        if ((command instanceof WindowCommand))
        {
            handled = ((WindowCommand)command).execute(getPlayer(), this);
        }
        else
            handled = false;
        return handled;
    }

    /**
     * When the player offers EPTZ but not PTZ, the fling is declined (false) and no event is sent.
     * In every other case, including no support at all, SLIPPING_BEGIN is sent and true returned.
     */
    @Override
    public boolean onFlingBegin(GestureDirection direction)
    {
        if ((!isDraggable() ) && (isMovable()))
        {
            Logger2.log("apptest.LCCellWindow", "onFlingBegin: !isPTZOpened() && isEPTZOpened()");
            return false;
        }

        sendEvent(new WindowCellEvent(EventType2.SLIPPING_BEGIN, getWinID(), direction));
        return true;
    }

    @Override
    public void restoreLayout()
    {
        super.restoreLayout();
    }

    @Override
    public boolean onPress(MotionEvent event)
    {

        return false;
    }

    /**
     * Uses the same EPTZ-only gate as onFlingBegin to suppress FlINGING events. The return value
     * always comes from the base class.
     */
    @Override
    public boolean onFlinging(GestureDirection direction)
    {
        if ((!isDraggable() ) && (isMovable()))
        {

            Logger2.log("apptest.LCCellWindow", "onFlingBegin: isPTZOpened() == false && isEPTZOpened() == true");
        }
        else
        {
            sendEvent(new WindowCellEvent(EventType2.FlINGING, getWinID(), direction));
        }
        return super.onFlinging(direction);
    }

    /**
     * Commands are offered to processPlayCommand first. Only a command it actually handles stops
     * here; everything else falls through to the base dispatch.
     */
    @Override
    public boolean dispatchEvent(Event2 event)
    {
        if ((event instanceof Command) && 
                (processPlayCommand((Command)event)))
        {
            return true;
        }
        return super.dispatchEvent(event);
    }

    @Override
    public void bringToFront()
    {
        super.bringToFront();
    }

    /**
     * Reports the player's PTZ support flag, and false when no player is attached. The gesture
     * methods use it to choose the PTZ paths.
     */
    @Override
    public boolean isDraggable()
    {
        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
            return false;
        }
        return getPlayer().getBooleanProperty("lc.player.property.PTZ_IS_SUPPORTED");
    }

    /**
     * With PTZ, a fling in freeze mode while playing ends the slip with SLIPPING_END; otherwise it
     * pages. With only EPTZ, the fling is consumed silently. With neither, false is returned so it
     * is not consumed.
     */
    @Override
    public boolean onFlingEnd(GestureDirection direction)
    {
        if (isDraggable())
        {
            Logger2.log("apptest.LCCellWindow", "onFlingBegin: isPTZOpened() == true");
            if ((getVideoView().isFreezeMode()) && (getPlayState() == PlayState.PLAYING)) {
                sendEvent(new WindowCellEvent(EventType2.SLIPPING_END, getWinID(), direction));
            } else {
                processSlide(direction);
            }
        }
        else if (isMovable())
        {
            Logger2.log("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * 电子放大是否支持，放大和移动都支持
     */
    @Override
    public boolean isMovable()
    {
        if (!hasPlayer()) {
            Logger2.log("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
            return false;
        }


        // The flag is set true by nextWinId and cleared by onBadFile, onPlayFinished and stopPlay.
        return getPlayer().getBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED");
    }

    /**
     * Mirrors onZoom for panning: the play window's final translation is stored in the player so
     * that onPlayBegan can reapply it. It returns whatever doTranslateEnd reported.
     */
    @Override
    public boolean onTranslateEnd(GestureDirection direction)
    {
        if (NullChecker.isNull(this.playWindow))
        {
            Logger2.log("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }
        boolean ended = this.playWindow.doTranslateEnd();

        float translateX = this.playWindow.getTranslateX();

        float translateY = this.playWindow.getTranslateY();

        if (hasPlayer())
        {
            getPlayer().setFloatProperty("lc.player.property.TRANSLATE_X", translateX);
            getPlayer().setFloatProperty("lc.player.property.TRANSLATE_Y", translateY);
        }
        return ended;
    }

    /**
     * While the parent video view is dragging a cell, every touch is swallowed here so this cell's
     * own gestures do not fire during the drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if ((!NullChecker.isNull(getVideoView())) && (getVideoView().isDragging()))
        {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns null when no player is attached. Callers compare the result with ==, so a null state
     * never counts as PLAYING or PAUSE.
     */
    @Override
    public PlayState getPlayState()
    {
        if (!hasPlayer()) {
            Logger2.log("apptest.LCCellWindow", "getPlayState returned: mPlayer == null");
            return null;
        }
        return (PlayState)this.getPlayer().getSerializableProperty("lc.player.property.PLAY_STATE");
    }

    @Override
    public Object getPlayWindow()
    {
        return this.playWindow;
    }

    @Override
    public PlaySource getPlayerSource()
    {
        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return null;
        }
        return getPlayer().getPlaySource();
    }

    /**
     * The parent is cast directly to WindowQuery. A detached cell yields null, and callers such as
     * onTap and onFlingEnd use the result without a null check.
     */
    @Override
    public WindowQuery getVideoView()
    {
        return (WindowQuery)getParent();
    }

    /**
     * Selects the cell first, then starts dragging it only when a player is attached and the video
     * view is not in freeze mode.
     */
    @Override
    public void onDelayedClick()
    {
        dispatchStates(new EventType2[] { EventType2.WINDOW_SELECTED });
        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "onLongClick returned: mPlayer == null");
        }
        else if (getVideoView().isFreezeMode())
        {
            Logger2.log("apptest.LCCellWindow", "onLongClick: getVideoView().isFreezeMode() == true");
        }
        else
        {
            sendEvent(new WindowCellEvent(EventType2.WINDOW_DRAGING_START, getWinID()));
        }
    }

    @Override
    public boolean isShown()
    {
        return super.isShown();
    }

    /**
     * 双击恢复原样
     */
    @Override
    public boolean onDoubleTapZoom()
    {
        // Restoring happens only when the view is zoomed beyond 1 (tolerance 0.0001). It clears
        // the play window transform and the saved player properties so onPlayBegan will not
        // re-zoom. The method returns true even when no player is left to update. An unzoomed cell
        // defers to the base class.
        if (NullChecker.isNull(this.playWindow))
        {
            Logger2.log("apptest.LCCellWindow", "onDoubleClick returned: mPlayWindow == null");
            return true;
        }
        if (this.playWindow.getScale() - 1.0F > 0.0001D)
        {
            this.playWindow.setIdentity();
            if (!hasPlayer())
            {
                Logger2.log("apptest.LCCellWindow", "onDoubleClick returned: mPlayer == null");
                return true;
            }

            getPlayer().setFloatProperty("lc.player.property.SCALE_RATIO", 1.0F);
            getPlayer().setFloatProperty("lc.player.property.TRANSLATE_X", 0);
            getPlayer().setFloatProperty("lc.player.property.TRANSLATE_Y", 0);
            return true;
        }
        return super.onDoubleTapZoom();
    }


    /**
     * When PTZ is unsupported and playback is running or paused, nextWinId turns EPTZ on first.
     * That ordering makes the isMovable check below succeed, so a pinch on such a cell always
     * begins an electronic zoom.
     */
    @Override
    public void onPinchBegin()
    {
        if ((isDraggable() == false) && (isPlayingOrPaused()))
        {
            Logger2.log("apptest.LCCellWindow", "onFlingBegin: isPTZOpened() == false");

            nextWinId();
        }
        dispatchStates(new EventType2[] { EventType2.WINDOW_SELECTED });
        if (isMovable())
        {
            Logger2.log("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
            if (NullChecker.isNull(this.playWindow))
                Logger2.log("apptest.LCCellWindow", "doZoomBegin returned: mPlayWindow == null");
            else {
                this.playWindow.doEZoomBegin();

                dispatchStates(new EventType2[] { EventType2.EZOOM_BEGIN });
            }
        }
        else if (isDraggable())
        {
        }
    }

    /**
     * Sets the player's EPTZ support flag to true; without a player it only logs.
     */
    public void nextWinId() {
        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "openEPTZ returned: mPlayer == null");
            return;
        }
        getPlayer().setBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED", true);

    }

    /**
     * Resets lastX and lastY so the first move of this pan only seeds the position. The method
     * returns true only when PTZ or EPTZ is supported, the play window exists and doTranslateBegin
     * succeeds; only then is the cell selected.
     */
    @Override
    public boolean canTranslate()
    {
        this.lastX = 0.0F;
        this.lastY = 0.0F;
        if ((isDraggable()) || (isMovable()))
        {
            if (NullChecker.isNull(this.playWindow))
                Logger2.log("apptest.LCCellWindow", "onTranslateBegin returned: mPlayWindow == null");
            else if (this.playWindow.doTranslateBegin()) {
                dispatchStates(new EventType2[] { EventType2.WINDOW_SELECTED });
                return true;
            }
        }
        else {
            Logger2.log("apptest.LCCellWindow", "onTranslateBegin: isPTZOpened() == false && isEPTZOpened() == false");
        }

        return false;
    }

    @Override
    public void onBadFile(int index)
    {
        Logger2.log("lcsdk.playerResult", "onBadFile PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));

        // SDK callbacks post their work to callbackHandler, which runs it on the looper of the thread
        // that built this view. hasPlayer is checked again inside, since the player can be removed
        // between posting and running.
        this.callbackHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.log("apptest.LCCellWindow", "onBadFile run returned: mPlayer == null");
                    return;
                }

                // Stops rendering, clears EPTZ and sets PLAY_STATE to STOPPED before sending
                // PLAYER_STOPPED and then PLAYER_BAD_FILE, so receivers of either event read
                // STOPPED.
                playWindow.stop();

                getPlayer().setBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
                getPlayer().setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                sendEvent(new PlayerEvent(EventType2.PLAYER_STOPPED, getPlayer().getPlayerId(), getWinID()));
                sendEvent(new PlayerEvent(EventType2.PLAYER_BAD_FILE, getPlayer().getPlayerId(), getWinID()));
            }
        });
    }

    /**
     * The begin and end times are captured as final locals so the posted runnable can copy them
     * into the shared timeEvent on the handler thread.
     */
    @Override
    public void onFileTime(int index, final long beginTime, final long endTime)
    {
        Logger2.log("lcsdk.playerResult", "onFileTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " beginTime = " + beginTime + "endTime = " + endTime);

        this.callbackHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.log("apptest.LCCellWindow", "onFileTime run returned: mPlayer == null");
                    return;
                }
                PlayerDataEvent event = obtainEvent(EventType2.PLAYER_ON_FILE_TIME);
                event.setStartTime(beginTime);
                event.setEndTime(endTime);
                sendEvent(event);
            }
        });
    }

    /**
     * Frame loss is only logged; it changes no state and sends no event.
     */
    @Override
    public void onFrameLost(int index)
    {
        Logger2.log("lcsdk.playerResult", "onFrameLost PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
    }

    /**
     * A network disconnect is only logged here; no event is sent and the play state is left as it
     * is.
     */
    @Override
    public void onNetworkDisconnected(int index)
    {
        Logger2.log("lcsdk.playerResult", "onNetworkDisconnected PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
    }

    @Override
    public void onPlayBegan(int index)
    {
        Logger2.log("lcsdk.playerResult", "onPlayBegan PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));

        this.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer())
                {
                    Logger2.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
                    return;
                }


                // When the player's CAN_PLAY flag is false, the start is ignored. PLAY_STATE is
                // left unchanged and no PLAYER_BEGIN is sent.
                if (!getPlayer().getBooleanProperty("lc.player.property.CAN_PLAY"))
                {
                    return;
                }

                // PLAYING is set before PLAYER_BEGIN is sent. Only after that are the scale and
                // translation stored by onZoom and onTranslateEnd reapplied to the fresh play
                // window.
                getPlayer().setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.PLAYING);
                CellWindow.this.sendEvent(new PlayerEvent(EventType2.PLAYER_BEGIN, getPlayer().getPlayerId(), getWinID()));

                float scale = getPlayer().getFloatProperty("lc.player.property.SCALE_RATIO");

                if (NullChecker.isNull(playWindow)) {
                    Logger2.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                } else if (scale - 1.0F > 0.0001D)
                {
                    CellWindow.this.playWindow.doEZooming(scale);
                }

                float translateX = getPlayer().getFloatProperty("lc.player.property.TRANSLATE_X");

                float translateY = getPlayer().getFloatProperty("lc.player.property.TRANSLATE_Y");

                if (NullChecker.isNull(CellWindow.this.playWindow))
                {
                    Logger2.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                }
                else
                {
                    if ((translateX != 0.0F) || (translateY != 0.0F))
                        CellWindow.this.playWindow.doTranslating(translateX, translateY);
                }
            }
        });
    }

    @Override
    public void onPlayFinished(int index)
    {
        Logger2.log("lcsdk.playerResult", "onPlayFinished PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));

        this.callbackHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!CellWindow.this.hasPlayer())
                {
                    Logger2.log("apptest.LCCellWindow", "onPlayFinished run returned: mPlayer == null");
                    return;
                }

                // Unlike onBadFile and stopPlay, PLAY_STATE becomes FINISHED only after both
                // events are sent. Receivers of PLAYER_STOPPED and PLAYER_FINISHED therefore still
                // read the previous state.
                CellWindow.this.playWindow.stop();
                CellWindow.this.getPlayer().setBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
                CellWindow.this.sendEvent(new PlayerEvent(EventType2.PLAYER_STOPPED, CellWindow.this.getPlayer().getPlayerId(), CellWindow.this.getWinID()));
                CellWindow.this.sendEvent(new PlayerEvent(EventType2.PLAYER_FINISHED, CellWindow.this.getPlayer().getPlayerId(), CellWindow.this.getWinID()));
                CellWindow.this.getPlayer().setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.FINISHED);
            }
        });
    }

    /**
     * The SDK result code and type are forwarded unchanged in a PlayerCallbackEvent. They are
     * interpreted only by whoever receives the event.
     */
    @Override
    public void onPlayerResult(final int index, final String code, final int type)
    {
        Logger2.log("lcsdk.playerResult", "onPlayerResult " + "mPlayer.getPlayerID() = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " code = " + code + "type = " + type);

        this.callbackHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer()) {
                    Logger2.log("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
                    return;
                }
                sendEvent(new PlayerCallbackEvent(getPlayer().getPlayerId(), getWinID(), code, type));
            }
        });
    }

    @Override
    public void onPlayerTime(int index, final long time)
    {
        Logger2.log("lcsdk.playerResult", "onPlayerTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " time = " + time);

        // The position is copied into the shared timeEvent on the handler thread, so the next
        // onPlayerTime overwrites it in the same object.
        this.callbackHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.log("apptest.LCCellWindow", "onPlayerTime run returned: mPlayer == null");
                    return;
                }
                PlayerDataEvent event = obtainEvent(EventType2.PLAYER_TIME);
                event.setPosition(time);
                sendEvent(event);
            }
        });
    }

    @Override
    public void onReceiveData(int index, final int bytes)
    {
        // No log line is written here, unlike the other callbacks, because this one is reported
        // for every chunk of received data.
        this.callbackHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.log("apptest.LCCellWindow", "onReceiveData run returned: mPlayer == null");
                    return;
                }

                PlayerDataEvent event = obtainEvent(EventType2.PLAYER_ON_RECEIVE_DATA);
                event.setReceivedBytes(bytes);
                sendEvent(event);
            }
        });
    }

    @Override
    public void onRecordStop(int index, int error)
    {
    }

    /**
     * A resolution change is only logged; the play window and the player are left as they are.
     */
    @Override
    public void onResolutionChanged(int index, int width, int height)
    {
        Logger2.log("lcsdk.playerResult", "onResolutionChanged PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " width = " + width + "height = " + height);
    }

    /**
     * Sends the new width and height in a bundle, then re-evaluates the minimized flag from the
     * new height so the add icon matches the cell size.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        Bundle bundle = new Bundle();
        bundle.putInt("cell_window_width", newWidth);
        bundle.putInt("cell_window_height", newHeight);
        sendEvent(new WindowCellEvent(EventType2.WINDOW_SIZE_CHANGED, getWinID(), bundle));
        updateMinimizedIcon(newHeight);
    }

    /**
     * Tears down the SDK window and then detaches the player. setPlayer(null) shows the add
     * placeholder and sends REMOVE_CAMERA_SUCCESS as part of this.
     */
    @Override
    public void release() {
        this.playWindow.uninit();
        setPlayer(null);
    }

    /**
     * Reads the player's PLAYER_AUDIO flag; false when no player is attached.
     */
    @Override
    public boolean isSoundOpened()
    {
        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "isSoundOpened returned: mPlayer == null");
            return false;
        }
        boolean bool = getPlayer().getBooleanProperty("lc.player.property.PLAYER_AUDIO");

        return bool;
    }

    /**
     * Reads the player's PLAYER_RECORD flag; false when no player is attached.
     */
    @Override
    public boolean isRecording()
    {
        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "isRecording returned: mPlayer == null");
            return false;
        }

        boolean bool = getPlayer().getBooleanProperty("lc.player.property.PLAYER_RECORD");

        return bool;
    }

    @Override
    public void stopAudio()
    {
        if (NullChecker.isNull(this.playWindow))
        {
            Logger2.log("apptest.LCCellWindow", "stopAudio returned: mPlayWindow == null");
            return;
        }
        // The play window's result is only logged; callers get no indication of whether audio
        // actually stopped.
        boolean stopped = this.playWindow.stopAudio();
        Logger2.log("testSound", "stopAudio bRet=" + stopped + "; winID = " + getWinID());
    }

    /**
     * On null, the player is detached, REMOVE_CAMERA_SUCCESS is announced and the placeholder is
     * raised above the play window with the icon chosen by minimized. On a real player, the
     * placeholder is hidden before the player is attached.
     */
    @Override
    public void setPlayer(Player player)
    {
        if (player == null)
        {
            super.setPlayer(null);
            sendEvent(new WindowCellEvent(EventType2.REMOVE_CAMERA_SUCCESS, getWinID()));
            this.openView.setVisibility(View.VISIBLE);
            bringChildToFront(this.openView);

            if (minimized)
                showSmallIcon();
            else
                showLargeIcon();
        }
        else
        {
            this.openView.setVisibility(View.GONE);

            super.setPlayer(player);
        }
    }

    @Override
    public void setWinPos(int winPos)
    {
        super.setWinPos(winPos);
    }

    @Override
    public void setWindowRect(Rect rect)
    {
        super.setWindowRect(rect);
    }

    /**
     * Returns -1 when there is no play window; otherwise it returns the play window's own result
     * code unchanged.
     */
    @Override
    public int playAudio()
    {
        int i;
        if (NullChecker.isNull(this.playWindow))
        {
            Logger2.log("apptest.LCCellWindow", "playAudio returned: mPlayWindow == null");
            return -1;
        }
        i = this.playWindow.playAudio();
        Logger2.log("testSound", "playAudio bRet=" + i + " winID = " + getWinID());
        return i;
    }

    @Override
    public String toString()
    {
        return "<mWinID> : " + getWinID() + ";<mWinPos> : " + getWinPos();
    }

    @Override
    public boolean isTalkEnabled()
    {
        if (!hasPlayer()) {
            Logger2.log("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
            return false;
        }

        // Talk is reported only for a ChannelSource that has a device. The answer comes from that
        // device's TALK_STATE, and every other source yields false.
        if ((getPlayer().getPlaySource() instanceof ChannelSource))
        {
            ChannelSource channelSource = (ChannelSource)getPlayer().getPlaySource();

            if (channelSource != null)
            {
                if (channelSource.getDevice() != null) {
                    return channelSource.getDevice().getBooleanState("lc.player.property.TALK_STATE");
                }
            }
        }
        return false;
    }

    /**
     * A Handler subclass that keeps the context only through a WeakReference. Because it uses
     * Handler's no-argument constructor, it binds to the looper of the thread that constructs the
     * cell.
     */
    static class WeakContextHandler extends Handler {
        Reference<Context> contextRef;

        WeakContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
    }


    @Override
    public boolean isRunP2p()
    {
        // True only when a player and a play window exist, the state is PLAYING and the play
        // window reports stream mode 0.
        boolean runP2p = false;

        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "isRunP2p returned: mPlayer == null");
        }
        else if (NullChecker.isNull(this.playWindow))
        {
            Logger2.log("apptest.LCCellWindow", "isRunP2p returned: mPlayWindow == null");
        }
        else if ((getPlayState() == PlayState.PLAYING) && (this.playWindow.getCurStreamMode() == 0))
        {
            runP2p = true;
        }
        return runP2p;
    }

    @Override
    public void stopPlay()
    {
        if (!hasPlayer())
        {
            Logger2.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
            return;
        }

        // Stopping is skipped when the state is FINISHED, STOPPED or null (never set). It then
        // clears EPTZ, sets STOPPED and sends PLAYER_STOPPED directly on the calling thread, not
        // through callbackHandler.
        if ((getPlayState() == PlayState.FINISHED) || (getPlayState() == PlayState.STOPPED) || (getPlayState() == null))
        {
            return;
        }
        Logger2.log("apptest.LCCellWindow", " stop()");
        this.playWindow.stop();
        getPlayer().setBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
        getPlayer().setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
        sendEvent(new PlayerEvent(EventType2.PLAYER_STOPPED, getPlayer().getPlayerId(), getWinID()));
    }
}
