/*
 * Draws an on-screen joystick (a ring image, an optional direction arrow and a draggable knob) and
 * turns touches into direction events for a RudderListener. onTouchEvent picks one of two modes on
 * ACTION_DOWN: touching the knob starts a drag that reports onDirectionChange while moving, while
 * touching the outer ring only shows the arrow and reports onDirectionCommit on release. Touch
 * handlers update knobPosition, arrowVisible and angle, and onDraw renders from those fields.
 * onSizeChanged must run before drawing gives sensible geometry, because it derives center,
 * outerRadius and knobRadius from the view size and the button bitmap loaded in init.
 */
package com.mm.android.playmodule.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreno.videoview.GestureDirection;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

@SuppressLint("DrawAllocation")
public class Rudder extends View
{
    /**
     * Receives joystick events; a null direction in onDirectionChange means the knob went back to
     * the center or the control was disabled.
     */
    public static interface RudderListener
    {
        public void onDirectionChange(GestureDirection vDirection);

        public void onDirectionCommit(GestureDirection vDirection);

        public void onPress();

        public void onRelease();
    }

    /**
     * Width in pixels of the dead band just outside the knob; a press there starts no mode.
     */
    private static final int LENGTH_MINI = 5;
    /**
     * Static, so every Rudder instance shares one decoded copy of each bitmap; recycleBitmaps
     * clears them for all instances.
     */
    private static Bitmap directionDefaultBitmap = null;
    private static Bitmap directionUpBitmap = null;
    private static Bitmap buttonBitmap = null;

    private Point knobPosition;
    /**
     * When true, onDraw paints the direction arrow rotated by angle.
     */
    private boolean arrowVisible;
    private Point center = new Point(100, 100);
    private Paint paint;
    private float buttonRadius = 60.0F;
    private int downX;
    private int downY;
    /**
     * Radius of the knob's hit circle and drawn size, recomputed in onSizeChanged as 17/40 of
     * outerRadius.
     */
    private float knobRadius = 60.0F;
    private RudderListener listener = null;
    /**
     * 0 = no active gesture, 1 = dragging the knob, 2 = pressing on the outer ring; reset to 0 on
     * ACTION_UP or ACTION_CANCEL.
     */
    private int touchMode;
    // 触摸点相对于圆心的偏移量
    private int offsetX;
    private int offsetY;
    private int outerRadius = 100;
    /**
     * Holds radians just after angleBetween, then directionFromAngle overwrites it with the canvas
     * rotation in degrees that onDraw uses.
     */
    private float angle;
    private boolean enabled = true;

    public Rudder(Context context)
    {
        super(context);
        init();
    }

    public Rudder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Returns the signed angle in radians of current around center, in screen coordinates: 0 to
     * the right, negative above center, positive below. For example, a point straight above gives
     * acos(0) = π/2 negated, so -π/2.
     */
    public static float angleBetween(Point center, Point current)
    {
        float dx = current.x - center.x;
        float dy = current.y - center.y;

        float distance = (float) Math.sqrt(dy * dy + dx * dx);
        float radians = (float) Math.acos(dx / distance);
        return (current.y < center.y ? -1 : 1) * radians;
    }

    /**
     * Maps angleBetween's result to counter-clockwise degrees from the right in the range 1..360.
     * A point above gives -90, which becomes 90; a point below gives 90, which becomes 360 - 90 =
     * 270; straight right rounds to 0, which becomes 360.
     */
    private int angleToDegrees(float angleRadians)
    {
        int nVal = (int) Math.round(angleRadians / 3.141592653589793D * 180.0D);
        if (nVal < 0)
        {
            return -nVal;
        }
        return 180 - nVal + 180;
    }

    /**
     * Snaps degrees to four or eight directions, depending on the provider flag. As a side effect,
     * it stores the arrow's clockwise rotation in this.angle (0 for Up, 90 for Right). With four
     * directions, 100° lies in (45, 135] and gives Up with rotation 0.
     */
    private GestureDirection directionFromAngle(int angle)
    {
        GestureDirection nDirection = GestureDirection.Left;
        if (!ProviderFactory.getFuncControlProvider().isSupportEightDirections())
        {
            if ((angle <= 45) || (angle > 315))
            {
                nDirection = GestureDirection.Right;
                this.angle = 90.0F;
            }
            else if ((angle > 45) && (angle <= 135))
            {
                nDirection = GestureDirection.Up;
                this.angle = 0.0F;
            }
            else if ((angle > 135) && (angle <= 225))
            {
                nDirection = GestureDirection.Left;
                this.angle = 270.0F;
            }
            else if ((angle > 225) && (angle <= 315))
            {
                nDirection = GestureDirection.Down;
                this.angle = 180.0F;
            }
        }
        else
        {
            if ((angle <= 22.5D) || (angle > 337.5D))
            {
                nDirection = GestureDirection.Right;
                this.angle = 90.0F;
            }
            else if ((angle > 22.5D) && (angle <= 67.5D))
            {
                nDirection = GestureDirection.Right_up;
                this.angle = 45.0F;
            }
            else if ((angle > 67.5D) && (angle <= 112.5D))
            {
                nDirection = GestureDirection.Up;
                this.angle = 0.0F;
            }
            else if ((angle > 112.5D) && (angle <= 157.5D))
            {
                nDirection = GestureDirection.Left_up;
                this.angle = 315.0F;
            }
            else if ((angle > 157.5D) && (angle <= 202.5D))
            {
                nDirection = GestureDirection.Left;
                this.angle = 270.0F;
            }
            else if ((angle > 202.5D) && (angle <= 247.5D))
            {
                nDirection = GestureDirection.Left_down;
                this.angle = 225.0F;
            }
            else if ((angle > 247.5D) && (angle <= 292.5D))
            {
                nDirection = GestureDirection.Down;
                this.angle = 180.0F;
            }
            else if ((angle > 292.5D) && (angle <= 337.5D))
            {
                nDirection = GestureDirection.Right_down;
                this.angle = 135.0F;
            }
        }
        return nDirection;
    }

    /**
     * Prepares paint and focus and loads the shared bitmaps only if they are not already loaded.
     * buttonRadius depends on buttonBitmap, so this decode has to succeed before the height is
     * read.
     */
    private void init()
    {
        Logger2.debug("RUDDER", "init: ");

        setBackgroundColor(0);
        setKeepScreenOn(true);

        enabled = true;
        paint = new Paint();
        paint.setColor(-16711936);
        paint.setAntiAlias(true);

        // Copies center so that later changes to knobPosition do not move center.
        knobPosition = new Point(center);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if (directionDefaultBitmap == null)
        {
            directionDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_module_cloudstage_direction_default);
        }
        if (directionUpBitmap == null)
        {
            directionUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_module_cloudstage_direction_up);
        }
        if (buttonBitmap == null)
        {
            buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_module_cloudstage_direction_button);
        }

        buttonRadius = (float) (buttonBitmap.getHeight() / 2.0);
    }

    // Recycle memory
    public void recycleBitmaps()
    {
        Logger2.debug("RUDDER", "unit: ");
        if (directionDefaultBitmap != null)
        {
            directionDefaultBitmap.recycle();
            directionDefaultBitmap = null;
        }
        if (directionUpBitmap != null)
        {
            directionUpBitmap.recycle();
            directionUpBitmap = null;
        }
        if (buttonBitmap != null)
        {
            buttonBitmap.recycle();
            buttonBitmap = null;
        }
    }

    /**
     * On a change from enabled to disabled, recenters the knob and sends a null direction plus
     * onRelease, so the listener does not keep a held direction. Disabled views are drawn at half
     * alpha.
     */
    public void setControlEnabled(boolean isEnable)
    {
        if ((enabled) && (!isEnable))
        {
            arrowVisible = false;
            knobPosition = new Point(center);

            invalidate();

            if (listener != null)
            {
                listener.onDirectionChange(null);
                listener.onRelease();
            }
        }

        setEnabled(isEnable);
        setAlpha(isEnable ? 1.0F : 0.5F);

        enabled = isEnable;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draws nothing when the shared ring bitmap has been recycled, which keeps a recycled
        // bitmap from being drawn.
        if ((directionDefaultBitmap != null) && (!directionDefaultBitmap.isRecycled()))
        {
            try
            {
                canvas.save();

                // The ring is drawn in a 2*outerRadius square centered on center, which is why the
                // canvas is translated to the center first.
                canvas.translate(center.x, center.y);

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                Paint p = new Paint();
                p.setAntiAlias(true);
                Rect src = new Rect(0, 0, directionDefaultBitmap.getWidth(), directionDefaultBitmap.getHeight());
                RectF dst = new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius);
                canvas.drawBitmap(directionDefaultBitmap, src, dst, p);

                canvas.restore();

                if (arrowVisible)
                {
                    canvas.save();
                    canvas.translate(center.x, center.y);
                    // Rotates around the center by the degrees that directionFromAngle stored.
                    canvas.rotate(angle);

                    src = new Rect(0, 0, directionUpBitmap.getWidth(), directionUpBitmap.getHeight());
                    dst = new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius);
                    canvas.drawBitmap(directionUpBitmap, src, dst, p);

                    canvas.restore();
                }

                src = new Rect(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
                // The knob is drawn in view coordinates after restore, centered on knobPosition
                // with radius knobRadius.
                dst = new RectF(knobPosition.x - knobRadius, knobPosition.y - knobRadius, knobPosition.x + knobRadius,
                        knobPosition.y + knobRadius);
                canvas.drawBitmap(buttonBitmap, src, dst, p);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // With a 300x300 view and an 80 px high button bitmap, buttonRadius is 40, so outerRadius
        // = 150 - 20 = 130 and knobRadius = 130*17/40 = 55 in integer math.
        outerRadius = (int) (Math.min(w, h) / 2 - buttonRadius / 2.0F);
        knobRadius = (outerRadius * 17 / 40);
        center.set(w / 2, h / 2);
        knobPosition.set(w / 2, h / 2);
        postInvalidate();
    }

    // 中心圆内按下可拖动摇杆；外环内按下直接选择方向
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!enabled)
        {
            // Consumes events while disabled, so touches do not pass to views underneath.
            return true;
        }

        // Distance from the center to the current finger position, used for hit-testing the knob
        // and the ring on every action.
        int distance = (int) Math.sqrt(Math.pow(center.x - event.getX(), 2.0D) + Math.pow(center.y - event.getY(), 2.0D));

        switch (event.getAction() & 0xFF)
        {
            case MotionEvent.ACTION_DOWN:
                // A touch inside the knob circle starts a drag (mode 1); a touch in the ring
                // between knobRadius + LENGTH_MINI and outerRadius starts mode 2; touches in the
                // dead band or outside the ring start no mode.
                if (distance < knobRadius)
                {
                    if (listener != null)
                    {
                        listener.onPress();
                    }

                    touchMode = 1;

                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    offsetX = (downX - center.x);
                    offsetY = (downY - center.y);
                }
                else if ((distance > knobRadius + LENGTH_MINI) && (distance <= outerRadius))
                {
                    if (listener != null)
                    {
                        listener.onPress();
                    }

                    touchMode = 2;

                    arrowVisible = true;

                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    offsetX = (downX - center.x);
                    offsetY = (downY - center.y);

                    // Converts the finger position to an arrow rotation; the returned direction is
                    // dropped here because mode 2 reports only on release.
                    angle = angleBetween(center, new Point((int) event.getX(), (int) event.getY()));
                    int nDegrees = angleToDegrees(angle); // 将getX,getY的坐标差转为角度
                    directionFromAngle(nDegrees);
                }
                else if (distance > outerRadius)
                {
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1)
                {
                    // Drag distance from the press point. Since the knob starts at center and
                    // moves by (finger - press point), this also equals the knob's distance from
                    // center.
                    int distance2 = (int) Math.sqrt(Math.pow(downX - event.getX(), 2.0D) + Math.pow(downY - event.getY(), 2.0D));
                    // The knob may travel up to outerRadius - knobRadius/2 from center. With
                    // outerRadius 130 and knobRadius 55, that limit is 102.5.
                    if (distance2 <= outerRadius - (float) knobRadius / 2)
                    {
                        knobPosition.set((int) event.getX() - offsetX, (int) event.getY() - offsetY);
                    }
                    else
                    {
                        int nRadius = (int) (outerRadius - (float) knobRadius / 2);
                        Point nCenter = center;
                        // Unclamped knob position (finger minus its initial offset); its angle
                        // from center places the knob on the limit circle instead.
                        Point pCorrection = new Point((int) event.getX() - (downX - center.x), (int) event.getY()
                                - (downY - center.y));
                        float thetaPrime = angleBetween(nCenter, pCorrection);

                        int nSpotX = center.x + (int) (nRadius * Math.cos(thetaPrime));
                        int nSpotY = center.y + (int) (nRadius * Math.sin(thetaPrime));

                        knobPosition = new Point(nSpotX, nSpotY);
                    }
                    arrowVisible = true;

                    // The direction comes from the raw finger position relative to center, not
                    // from the clamped knob.
                    angle = angleBetween(center, new Point((int) event.getX(), (int) event.getY()));
                    int nDegrees = angleToDegrees(angle); // 将getX,getY的坐标差转为角度
                    GestureDirection nDirection = directionFromAngle(nDegrees);

                    // Direction changes are reported only after the knob has moved at least half
                    // its radius, so small jitters near the center stay silent.
                    if ((distance2 >= (float) knobRadius / 2) && (listener != null))
                    {
                        listener.onDirectionChange(nDirection);
                    }
                }
                else if (touchMode == 2)
                {
                    if (listener != null)
                    {
                        // Arrow tracking in mode 2 runs only when a listener is registered;
                        // sliding off the ring band hides the arrow without reporting anything.
                        if ((distance >= knobRadius + LENGTH_MINI) && (distance <= outerRadius))
                        {
                            arrowVisible = true;
                            angle = angleBetween(center, new Point((int) event.getX(), (int) event.getY()));
                            int nDegrees = angleToDegrees(angle); // 将getX,getY的坐标差转为角度

                            directionFromAngle(nDegrees);
                        }
                        else
                        {
                            arrowVisible = false;
                        }
                    }
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing a drag recenters the knob and sends a null direction followed by
                // onRelease.
                if (touchMode == 1)
                {
                    arrowVisible = false;

                    knobPosition = new Point(center);
                    if (listener != null)
                    {
                        listener.onDirectionChange(null);
                        listener.onRelease();
                    }

                }
                else if (touchMode == 2)
                {
                    arrowVisible = false;

                    // In ring mode the direction is computed from the release point and delivered
                    // as a commit, so a finger that slid to another sector commits that sector.
                    angle = angleBetween(center, new Point((int) event.getX(), (int) event.getY()));
                    int nDegrees = angleToDegrees(angle); // 将触摸点的坐标和圆心坐标差拿来用，转为角度

                    GestureDirection nDirection = directionFromAngle(nDegrees);

                    knobPosition = new Point(center);

                    if (listener != null)
                    {
                        listener.onDirectionCommit(nDirection);
                        listener.onRelease();
                    }

                }

                downX = 0;
                downY = 0;
                touchMode = 0;

                invalidate();
                break;
        }

        return true;
    }

    public void setRudderListener(RudderListener vRudderListener)
    {
        listener = vRudderListener;
    }

}
