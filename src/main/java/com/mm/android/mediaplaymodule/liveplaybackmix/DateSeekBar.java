/*
 * Draws a day's recorded stretches around a centre line and turns drags and pinches into time
 * changes. The view keeps progress and scale; secondsPerPixel and toX map seconds to x so that
 * progress always sits at the horizontal centre. Touches go first to the ScaleGestureDetector; a
 * one-finger drag shifts progress and reports onTimeChanged on each move, and its release reports
 * onSeekEnd then onSeekTo. The setters clamp their values and invalidate, so onDraw reflects each
 * change.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mm.android.mediaplaymodule.liveplaybackmix.model.ClipRect;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The time line of one day under the live view: the recorded stretches (clip rects) are drawn
 * along it and the middle line marks the played time (progress, seconds after the day's
 * midnight). Dragging moves the time line and seeks when released; pinching zooms it (scale 1 shows
 * the whole day, scale n a 24/n hour span).
 */
public class DateSeekBar extends View {
    private static final long DAY_SECONDS = 24 * 60 * 60;
    /**
     * Zoom limit: at 144 the width spans 86400 / 144 = 600 seconds, ten minutes.
     */
    private static final float MAX_SCALE = 144f;

    /**
     * Told about the user's gestures on the bar. Times given to onTimeChanged are milliseconds
     * since 1970, the time given to onSeekTo seconds since 1970.
     */
    public interface DateSeekBarListener {
        void onSeekBegin(DateSeekBar bar);

        void onScaleChanged(DateSeekBar bar, float scale);

        void onSeekEnd(DateSeekBar bar, float x, float y);

        void onTimeChanged(DateSeekBar bar, long time, float x, float y);

        void onSeekTo(DateSeekBar bar, long time, int seekType);

        void onSeekFinish(DateSeekBar bar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ClipRect> clipRects = new ArrayList<ClipRect>();
    private final ScaleGestureDetector scaleDetector;
    private Date startDate = new Date(0);
    private long progress;
    private float scale = 1f;
    /**
     * Touch x already counted into progress; it advances only by whole seconds' worth of pixels.
     */
    private float lastX;
    /**
     * True only during a one-finger drag begun by ACTION_DOWN; a pinch clears it so the release
     * does not seek.
     */
    private boolean dragging;
    private DateSeekBarListener listener;

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor; setScale clamps it to
                // 1..144, and the listener gets the clamped value.
                setScale(scale * detector.getScaleFactor());
                if (listener != null) {
                    listener.onScaleChanged(DateSeekBar.this, scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onSeekFinish(DateSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(DateSeekBarListener listener) {
        this.listener = listener;
    }

    /** The day shown: its midnight. */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        invalidate();
    }

    public Date getStartDate() {
        return startDate;
    }

    /** The day's midnight, milliseconds since 1970. */
    public long getStartTime() {
        return startDate.getTime();
    }

    /** The end of the day, milliseconds since 1970. */
    public long getEndTime() {
        return startDate.getTime() + DAY_SECONDS * 1000L;
    }

    /** Seconds after the day's midnight, kept within the day. */
    public void setProgress(long seconds) {
        // E.g. -5 becomes 0 and 90000 becomes 86400.
        progress = Math.max(0, Math.min(DAY_SECONDS, seconds));
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setScale(float scale) {
        this.scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    public void setClipRects(List<ClipRect> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    public int getClipRectCounts() {
        return clipRects.size();
    }

    /** Back to an empty bar at midnight, the whole day shown. */
    public void reset() {
        // startDate and the listener are kept.
        clipRects.clear();
        progress = 0;
        scale = 1f;
        invalidate();
    }

    private float secondsPerPixel() {
        int width = getWidth();
        // With 1080 px at scale 1 this gives 86400 / 1080 = 80 seconds per pixel; before layout
        // (width 0) it gives 0.
        return width <= 0 ? 0 : DAY_SECONDS / scale / width;
    }

    private float toX(long seconds) {
        float spp = secondsPerPixel();
        // With width 1080, scale 1 and progress 43200, second 39200 lands at 540 - 4000 / 80 =
        // 490; a 0 spp puts every x at 0.
        return spp == 0 ? 0 : getWidth() / 2f + (seconds - progress) / spp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        for (ClipRect rect : clipRects) {
            float left = toX(rect.start);
            float right = toX(rect.end);
            // Stretches wholly past either edge are skipped.
            if (right < 0 || left > getWidth()) {
                continue;
            }
            paint.setColor(rect.color);
            // Clamped to the view and at least 1 px wide so a very short stretch stays visible;
            // stretches fill the middle half of the height.
            canvas.drawRect(Math.max(0, left), height / 4f, Math.min(getWidth(), Math.max(right, left + 1)),
                    height * 3 / 4f, paint);
        }
        paint.setColor(Color.WHITE);
        // A 2 px white line at the centre marks progress.
        canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector first so it can follow pointers through a pinch.
        scaleDetector.onTouchEvent(event);
        // A second finger or a running pinch ends the drag; later moves are ignored until a fresh
        // ACTION_DOWN, and the release reports onSeekEnd but not onSeekTo.
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            dragging = false;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragging = true;
                setPressed(true);
                if (listener != null) {
                    listener.onSeekBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Dragging right (positive dx) moves progress back in time; the cast truncates
                    // delta to whole seconds.
                    long delta = (long) ((event.getX() - lastX) * secondsPerPixel());
                    setProgress(progress - delta);
                    if (delta != 0) {
                        // lastX advances only by the pixels the applied seconds cover, so the
                        // remainder carries over: at scale 144 and width 1080 (about 0.556 s/px) a
                        // 1 px move gives delta 0 and keeps lastX, a 2 px move gives 1 s and
                        // advances 1.8 px. The check also avoids dividing when spp is 0, since
                        // delta is then 0.
                        lastX += delta / secondsPerPixel();
                    }
                    if (listener != null) {
                        // Milliseconds: startTime plus progress * 1000.
                        listener.onTimeChanged(this, getStartTime() + progress * 1000L, event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onSeekEnd(this, event.getX(), event.getY());
                    // Only a drag ended by ACTION_UP seeks, not a cancel; a tap without movement
                    // still seeks, to the unchanged progress.
                    if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Seconds since 1970: startTime / 1000 + progress.
                        listener.onSeekTo(this, getStartTime() / 1000L + progress, 0);
                    }
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps the gesture's moves and release coming to this view.
        return true;
    }
}
