/*
 * Draws a countdown dial. It has a 216° arc open at the bottom, made of a thin outer ring and a
 * thicker inner ring, with one tick per second that turns white as progress grows and the
 * remaining seconds in large digits at the centre. The owner calls updateProgress once per step,
 * and progress runs from 0 to maxSeconds. Reaching maxSeconds swaps the digits for an optional
 * continue button, whose hit area is buttonRect. All geometry is built once in initPaints from
 * circleWidth, so onDraw only reads the rectangles and paints.
 */
package com.mm.android.adddevicemodule.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.Logger2;

public class RingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Called from onContinueClicked when a click lands on the continue button after the count has
     * finished.
     */
    public interface ContinueWaitingListener {
        void onContinueWaiting();
    }

    private RectF outerRect;
    private RectF innerRect;
    private RectF majorTickRect;
    private RectF minorTickRect;

    private Paint arcPaint;
    private SweepGradient sweepGradient;
    private LinearGradient linearGradient;
    private Paint textPaint;

    /**
     * These starting colours are replaced in the constructor, so the values written here never
     * reach the gradients.
     */
    private int[] sweepColors = new int[]{0xFFFF4639, 0xFFCDD513, 0xFF3CDF5F};
    private int[] linearColors = new int[]{0xFF0000FF, 0xFF00FF00};

    private int unfinishedColor = 0xFF267E99;
    private int finishedColor = Color.WHITE;

    private int trackColor;
    private int textColor;

    private int maxSeconds;
    /**
     * Stays in 0..maxSeconds, because updateProgress stops incrementing once it equals maxSeconds.
     */
    private int progress = 0;
    private float strokeWidth;
    private int padding = 5;
    private int textSize;
    private float ringStrokeWidth;

    private int centerXY;
    private int tickInterval = 10;
    private int colorStart = 0xFF57CEF2;
    private int colorEnd = 0xFF5EE5D3;
    private int colorMid = 0xFF4BC3EB;
    private int colorEdge = 0xFF5CE5D5;
    private int ringGap = 20;
    private int outerRadius;
    private int innerRadius;
    private int circleWidth;
    /**
     * Canvas angles run clockwise from three o'clock, so the arc spans -198° to 18°. Its middle is
     * at -90° (the top) and the 144° gap is centred on the bottom.
     */
    private float startAngle = -198;
    /**
     * Replaced by initPaints and setMaxSecondAndReStart with the spacing that fits every tick
     * between the two padding margins.
     */
    private float tickStep = 9;
    private float tickSweep = 0.5f;
    private float sweepAngle = 216;
    private float majorTickWidth;
    private float minorTickWidth;
    private float labelTextSize;
    private String tipLine1;
    private String tipLine2;
    private boolean showContinue;
    private float borderWidth;
    private RectF buttonRect;
    private ContinueWaitingListener continueListener;


    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A ViewGroup skips onDraw by default, so without this the dial would never be painted.
        setWillNotDraw(false);
        textSize = dpToPx(14);
        maxSeconds = 45;
        // With 45 seconds, 45 % 10 is 5, so a major tick falls every 5 seconds; a multiple of 10
        // gives one every 10.
        tickInterval = maxSeconds % 10 == 0 ? 10 : 5;
        ringGap = dpToPx(8);
        // The dial is square with a side of two thirds of the screen width, whatever size the
        // layout gives the view.
        circleWidth = getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;

        trackColor = 0xFFDDDDDD;
        textColor = 0xFF999999;
        // The scaling is done in int before the float is stored: at 3x density dpToPx(2) is 6,
        // giving 6 * 2 / 3 = 4.
        strokeWidth = dpToPx(2) * 2 / 3;
        borderWidth = dpToPx(1);
        ringStrokeWidth = dpToPx(8);
        majorTickWidth = ringStrokeWidth - 5;
        minorTickWidth = majorTickWidth / 2 - 1;
        labelTextSize = dpToPx(8);

        sweepColors[0] = colorEdge;
        sweepColors[1] = colorMid;
        sweepColors[2] = colorEdge;
        linearColors[0] = colorStart;
        linearColors[1] = colorEnd;

        // Must run after every size, colour and maxSeconds above is set, because it derives the
        // radii, gradients and rectangles from them.
        initPaints();
        setOnClickListener(this);
    }

    private boolean isCountFinished(int progress) {
        Logger2.debug("RingView", "countDown--->isFinishCount" + progress);
        return maxSeconds == progress;
    }

    private int dpToPx(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    private void initSweepGradient() {
        sweepGradient = new SweepGradient(circleWidth / 2, circleWidth / 2, sweepColors, null);
        Matrix matrix = new Matrix();
        // Turning the gradient -90° about the centre moves its colour seam from three o'clock to
        // the top, which is the middle of the arc.
        matrix.setRotate(-90, circleWidth / 2, circleWidth / 2);
        sweepGradient.setLocalMatrix(matrix);
    }

    private void initLinearGradient() {
        linearGradient = new LinearGradient(centerXY, centerXY - textSize - strokeWidth, centerXY,
                centerXY + textSize + strokeWidth,
                linearColors, null, Shader.TileMode.CLAMP);
    }

    private void initPaints() {

        centerXY = circleWidth / 2;
        // Spreads maxSeconds + 1 ticks over the arc minus 5° at each end, for example (216 - 10) /
        // 45 ≈ 4.58° per second.
        tickStep = (sweepAngle - padding * 2) / maxSeconds;
        // Half the stroke is subtracted so the stroke's outer edge stays inside the square.
        outerRadius = (int) (centerXY - strokeWidth / 2f);
        // Places the thick ring one gap and one thin stroke inside the outer ring, measured to the
        // ring's centre line.
        innerRadius = (int) (centerXY - ringGap - strokeWidth - ringStrokeWidth / 2f);

        int majorTickRadius = innerRadius - 1;
        // The minor stroke spans ± minorTickWidth / 2 around this radius, so its inner edge sits 2
        // px outside the inner ring's inner edge.
        int minorTickRadius = (int) (innerRadius - ringStrokeWidth / 2f + minorTickWidth / 2 + 2);

        initSweepGradient();
        initLinearGradient();

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(labelTextSize);
        textPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(trackColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);

        outerRect = new RectF(
                centerXY - outerRadius,
                centerXY - outerRadius,
                centerXY + outerRadius, centerXY + outerRadius);
        innerRect = new RectF(
                centerXY - innerRadius,
                centerXY - innerRadius,
                centerXY + innerRadius,
                centerXY + innerRadius);
        majorTickRect = new RectF(
                centerXY - majorTickRadius, centerXY - majorTickRadius,
                centerXY + majorTickRadius, centerXY + majorTickRadius);
        minorTickRect = new RectF(
                centerXY - minorTickRadius, centerXY - minorTickRadius,
                centerXY + minorTickRadius, centerXY + minorTickRadius);
        // A square of side 2 * textSize, centred horizontally and spanning from 2.5 to 0.5
        // textSize above the centre. It is both the drawn button and the touch target.
        buttonRect = new RectF(
                centerXY - textSize, centerXY - textSize * 2 - textSize / 2,
                centerXY + textSize, centerXY - textSize / 2);
    }

    /**
     * Each call advances one step until progress reaches maxSeconds. From then on, every call runs
     * onCountFinished instead, and the view is redrawn either way.
     */
    public void updateProgress() {
        int old = progress;
        Logger2.debug("RingView", "countDown--->updateProgress " + progress);
        if (isCountFinished(progress)) {
            onCountFinished();
        } else {
            progress++;
        }
        invalidate();
    }

    public void setTipText(String line1, String line2) {
        tipLine1 = line1;
        tipLine2 = line2;
    }

    public void setContinueEnabled(boolean enabled) {
        showContinue = enabled;
    }

    public void finishProgress() {
        Logger2.debug("RingView", "countDown--->finishCountProgress " + progress);
        progress = maxSeconds;
        invalidate();
    }

    public boolean isProgressFinished() {
        Logger2.debug("RingView", "countDown--->finishCountProgress " + progress);
        return progress == maxSeconds;
    }

    public void onContinueClicked() {
        Logger2.debug("RingView", "countDown--->goback to 0   startConfig =" + progress);
        if (continueListener != null) {
            continueListener.onContinueWaiting();
        }
    }

    public void onCountFinished() {
        // Nothing to do by default when the count reaches its end.
    }

    /**
     * Acts only on a finished count, so calling it mid-count leaves the progress alone.
     */
    public void resetProgress() {
        if (isCountFinished(progress)) {
            setContinueEnabled(false);
            progress = 0;
            invalidate();
        }
    }

    public int getCircleWidth() {
        return circleWidth;
    }


    @Override
    public void onClick(View v) {
        onContinueClicked();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 外圆
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setShader(sweepGradient);
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, arcPaint);
        // The shader is cleared after each gradient draw so later tick and text draws use plain
        // colours.
        arcPaint.setShader(null);

        // 内圆
        arcPaint.setStrokeWidth(ringStrokeWidth);
        arcPaint.setShader(sweepGradient);
        canvas.drawArc(innerRect, startAngle, sweepAngle, false, arcPaint);
        arcPaint.setShader(null);

        // 大刻度,小刻度
        float angle = startAngle + padding;
        // Draws maxSeconds + 1 ticks, e.g. 46 for 45 seconds, from startAngle + 5° up to the arc's
        // end minus 5°.
        for (int i = 0; i <= maxSeconds; i++) {
            // Ticks 0 through progress are white, so at progress 0 only the first tick is lit.
            if (i > progress) {
                arcPaint.setColor(unfinishedColor);
            } else {
                arcPaint.setColor(finishedColor);
            }
            if (i % tickInterval == 0 || i == 0) {
                arcPaint.setStrokeWidth(majorTickWidth);
                // A 0.5° arc with a thick stroke renders as a short radial bar ending at the
                // current angle.
                canvas.drawArc(majorTickRect, angle - tickSweep, tickSweep, false, arcPaint);
            } else {
                arcPaint.setStrokeWidth(minorTickWidth);
                canvas.drawArc(minorTickRect, angle - tickSweep, tickSweep, false, arcPaint);
            }
            angle += tickStep;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0x00000000);

        canvas.drawText(getResources().getString(R.string.add_please_wait_for_config),
                centerXY, centerXY + innerRadius / 2, paint);
        paint.setShader(null);

        Logger2.debug("RingView", "countDown--->onDraw " + progress);
        // The finished state shows the continue button (if enabled) and no digits; otherwise the
        // remaining seconds are shown.
        if (isCountFinished(progress)) {
            if (showContinue) {
                float measuredTextSize = textSize;
                // The measured width of the continue label, at textSize, sets the vertical offsets
                // of the outline circle and both tip lines.
                float continueWidth = paint.measureText(getResources().getString(R.string.add_continue_config));

                arcPaint.setStrokeWidth(borderWidth);
                arcPaint.setShader(linearGradient);
                canvas.drawCircle(centerXY, centerXY - measuredTextSize - continueWidth / 4,
                        (borderWidth + measuredTextSize) * 2, arcPaint);
                arcPaint.setShader(null);

                arcPaint.setStrokeWidth(2 * measuredTextSize);
                arcPaint.setShader(linearGradient);
                // With useCenter and a stroke as wide as the rectangle, the arc paints a solid
                // gradient disc over buttonRect.
                canvas.drawArc(buttonRect, 360, 360, true, arcPaint);
                arcPaint.setShader(null);

                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(measuredTextSize);
                paint.setAntiAlias(true);

                canvas.drawText(tipLine1, centerXY, centerXY - 3 * continueWidth / 4, paint);

                canvas.drawText(tipLine2, centerXY, centerXY - continueWidth / 4, paint);
            }
        } else {
            float digitSize = textSize * 4;
            paint.setColor(textColor);
            paint.setStrokeWidth(10);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(digitSize);
            paint.setAntiAlias(true);

            int countDown = maxSeconds - progress;
            // Pads to two digits, e.g. progress 40 of 45 gives "05".
            String digitText = countDown < 10 ? "0" + countDown : "" + countDown;
            float digitWidth = paint.measureText(digitText);

            paint.setShader(linearGradient);
            canvas.drawText(digitText, centerXY, centerXY, paint);

            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            // The digits are centred, so half their width past the centre is where the unit label
            // starts.
            canvas.drawText("秒", digitWidth / 2 + centerXY, centerXY, paint);
            paint.setShader(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches only reach the click handling once the count has finished and a listener is set;
        // presses and releases outside the button are consumed.
        if (isCountFinished(progress) && continueListener != null) {
            // A press and a release inside buttonRect go to the default handling, which fires
            // onClick and so the listener. Other actions such as moves also go there.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (buttonRect.contains(event.getX(), event.getY())) {
                    return super.onTouchEvent(event);
                } else {
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (buttonRect.contains(event.getX(), event.getY())) {
                    return super.onTouchEvent(event);
                } else {
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }

        // While counting, or with no listener, every touch is swallowed, so no click is ever
        // delivered.
        return true;
    }

    public void setContinueWaitingClickListener(ContinueWaitingListener continueListener) {
        this.continueListener = continueListener;
    }

    /**
     * Restarts the count from zero with a new length and hides the continue button. The tick
     * spacing and major interval are recomputed, e.g. 60 seconds gives 206 / 60 ≈ 3.43° per tick
     * and a major tick every 10.
     */
    public void setMaxSecondAndReStart(int maxSeconds) {
        Logger2.debug("RingView", "countDown--->setMaxSecondAndReStart" + maxSeconds);
        this.maxSeconds = maxSeconds;
        tickStep = (sweepAngle - padding * 2) / maxSeconds;
        tickInterval = this.maxSeconds % 10 == 0 ? 10 : 5;
        progress = 0;
        setContinueEnabled(false);
        invalidate();
    }
}
