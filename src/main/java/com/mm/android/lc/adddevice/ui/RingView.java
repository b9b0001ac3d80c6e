/*
 * Countdown dial drawn on a fixed-size square whose side is two thirds of the screen width. It
 * draws a thin and a thick gradient arc over 216 degrees and a row of ticks, one per second from 0
 * to maxSecond. Ticks up to progress are drawn in finishedColor, and the centre shows the
 * remaining seconds. When the count is finished and the button is enabled, a continue button with
 * a title and subtitle replaces the number. Callers restart it with setMaxSecondAndReStart,
 * advance it with updateProgress, jump to the end with finishCountProgress, and clear a finished
 * count with resetIfFinished. Touches do nothing until the count is finished and a listener is
 * set; a tap inside the button then reaches onContinue.
 */
package com.mm.android.lc.adddevice.ui;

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

import com.example.dhcommonlib.util.LogHelper;

public class RingView extends RelativeLayout implements View.OnClickListener {
    private Paint arcPaint;
    private int unfinishedColor = 0xff267e99;
    private int finishedColor = 0xffffffff;

    /**
     * This value is replaced in initPaints by (sweepAngle - 2 * startOffset) / maxSecond; for 45
     * seconds that is (216 - 10) / 45, about 4.58 degrees per tick.
     */
    private float tickAngle = 216f / 24; // 刻度转过的角度
    private float tickSweep = 0.5f; // 刻度扫过的角度

    private SweepGradient sweepShader;
    private LinearGradient linearShader;
    private int progress = 0;

    /**
     * Canvas angles run clockwise from three o'clock, so -198 to 18 (start plus 216) is an arc
     * centred on the top at -90.
     */
    private float startAngle = -198f;
    private float sweepAngle = 216f; // 扇形整个角度
    private float strokeWidth;// 细圆环宽度
    private float ringStrokeWidth;// 粗圆环宽度
    private float smallStroke;
    private float tickStrokeMajor;// 大刻度宽度
    private float tickStrokeMinor;// 小刻度宽度
    private float countdownTextSize;
    private int arcColorStart = 0xff57cef2;// 渐变起始颜色
    private int arcColorEnd = 0xff5ee5d3;// 渐变结束颜色
    private int arcColorMid = 0xff4bc3eb;
    private int arcColorDark = 0xff5ce5d5;
    private int center;
    private int[] gradientColors = new int[] { 0xFFFF4639, 0xFFCDD513, 0xFF3CDF5F };
    private int[] textGradientColors = new int[] { 0xFF0000FF, 0xFF00FF00 };

    /**
     * The constructor replaces this with 45 before any geometry is computed.
     */
    private int maxSecond = 60;

    private String titleText;
    private String subtitleText;

    private int textSize;

    // 计次时，不需要转很整圈，这是开始的角度偏移量
    private int startOffset = 5;

    private RectF buttonRect;
    private boolean showContinueButton = false;
    private ContinueWaitingListener continueWaitingListener;
    private int outerRadius;
    private int innerRadius;// 粗圆环半径
    private RectF majorTickRect;
    private RectF minorTickRect;
    private int ringPadding = 20;
    private Paint textPaint;
    private int circleWidth;
    private int lightGray = 0xffdddddd;
    private int darkGray = 0xff999999;
    private int tickInterval = 10;
    private RectF outerRect;
    private RectF innerRect;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A RelativeLayout skips onDraw by default; this call turns drawing back on so the dial is
        // painted.
        setWillNotDraw(false);

        textSize = dpToPx(14);
        maxSecond = 45;
        // A count that is a multiple of 10 gets a major tick every 10 seconds; otherwise every 5.
        // For 45, 45 % 10 = 5, so the interval is 5.
        tickInterval = (maxSecond % 10 == 0) ? 10 : 5;

        ringPadding = dpToPx(8);
        // All geometry comes from the screen width, not from the measured view size, and it is not
        // recomputed when the view changes size.
        circleWidth = (getContext().getResources().getDisplayMetrics().widthPixels * 2) / 3;
        strokeWidth = dpToPx(2) * 2 / 3;
        smallStroke = dpToPx(1);
        ringStrokeWidth = dpToPx(8);
        tickStrokeMajor = ringStrokeWidth - 5 ;
        tickStrokeMinor = tickStrokeMajor / 2 - 1;
        countdownTextSize = dpToPx(8);

        // The sweep gradient runs dark, mid, dark, so its start and end colours match where the
        // gradient wraps around.
        gradientColors[0] = arcColorDark;
        gradientColors[1] = arcColorMid;
        gradientColors[2] = arcColorDark;

        textGradientColors[0] = arcColorStart;
        textGradientColors[1] = arcColorEnd;

        // initPaints derives every radius and rectangle from the sizes set above, so it must run
        // after them.
        initPaints();

        setOnClickListener(this);
    }

    public void setContinueWaitingClickListener(ContinueWaitingListener listener) {
        continueWaitingListener = listener;
    }

    private boolean isCountFinished(int progress) {
        LogHelper.log("RingView","countDown--->isFinishCount" +progress);
        // The count is finished only on exact equality; updateProgress stops increasing once
        // progress reaches maxSecond.
        return (maxSecond == progress);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    private void initSweepGradient() {
        sweepShader = new SweepGradient(circleWidth / 2, circleWidth / 2, gradientColors, null);
        Matrix matrix = new Matrix();
        // A SweepGradient starts at three o'clock; rotating it by -90 degrees about the centre
        // moves its start to the top.
        matrix.setRotate(-90, circleWidth / 2, circleWidth / 2);
        sweepShader.setLocalMatrix(matrix);
    }

    private void initLinearGradient() {
        // This vertical gradient spans about one text height above and below the centre and is
        // used for the number and the button.
        linearShader = new LinearGradient(center, center - textSize - strokeWidth, center, center + textSize
                + strokeWidth, textGradientColors, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setShader(sweepShader);

        // The shader is cleared after each arc so the ticks below are drawn in plain colours.
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, arcPaint);
        arcPaint.setShader(null);

        arcPaint.setStrokeWidth(ringStrokeWidth);
        arcPaint.setShader(sweepShader);

        canvas.drawArc(innerRect, startAngle, sweepAngle, false, arcPaint);
        arcPaint.setShader(null);

        // 画刻度
        float cStartAngle = startAngle + startOffset;
        // The loop is inclusive, giving maxSecond + 1 ticks. Tick i ends at startAngle +
        // startOffset + i * tickAngle; for 45 seconds, tick 45 ends at -198 + 5 + 206 = 13, which
        // is 5 degrees before the arc ends at 18.
        for (int i = 0; i <= maxSecond; ++i) {
            // Tick 0 is finished whenever progress is 0 or more, and the tick equal to progress is
            // finished as well.
            if (i > this.progress) {
                arcPaint.setColor(unfinishedColor);
            } else {
                arcPaint.setColor(finishedColor);
            }
            // Major ticks use a wider stroke on majorTickRect; minor ticks use a narrower stroke
            // on the smaller minorTickRect.
            if (i % tickInterval == 0 || i == 0) {
                arcPaint.setStrokeWidth(tickStrokeMajor);
                canvas.drawArc(majorTickRect, cStartAngle - tickSweep, tickSweep, false, arcPaint);
            } else {
                arcPaint.setStrokeWidth(tickStrokeMinor);
                canvas.drawArc(minorTickRect, cStartAngle - tickSweep, tickSweep, false, arcPaint);
            }
            cStartAngle += tickAngle;
        }

        Paint wordPaint = new Paint();
        wordPaint.setTextSize(textSize);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setColor(Color.TRANSPARENT);
        canvas.drawText("配对中，请耐心等待", center, center + innerRadius / 2, wordPaint);

        wordPaint.setShader(null);
        LogHelper.log("RingView","countDown--->onDraw "+this.progress);
        if (isCountFinished(this.progress)) {
            // 显示继续配对按钮
            if (showContinueButton) {
                float circleRadius = textSize;
                float buttonRadius = textSize + smallStroke;
                float measureText = wordPaint.measureText("继续");
                // The button layout is scaled from the measured width of the fixed two-character
                // label, at the current text size.
                float circleYGap = circleRadius + measureText / 4;
                float circleY = center - circleYGap;
                float circleStroke = smallStroke;

                arcPaint.setStrokeWidth(circleStroke);
                arcPaint.setShader(linearShader);
                canvas.drawCircle(center, circleY, buttonRadius * 2, arcPaint);
                arcPaint.setShader(null);

                arcPaint.setStrokeWidth(circleRadius * 2);
                arcPaint.setShader(linearShader);
                // A 360-degree arc with useCenter set fills the whole circle inside buttonRect,
                // thickened by a stroke twice the text size.
                canvas.drawArc(buttonRect, 360, 360, true, arcPaint);
                arcPaint.setShader(null);

                wordPaint.setColor(Color.WHITE);
                wordPaint.setTextAlign(Paint.Align.CENTER);
                wordPaint.setTextSize(circleRadius);
                wordPaint.setAntiAlias(true);
                // titleText and subtitleText must be set with setTexts before this branch runs,
                // since they are drawn as they are.
                canvas.drawText(titleText, center, center - 3 * measureText / 4, wordPaint);
                canvas.drawText(subtitleText, center, center - measureText / 4, wordPaint);
            }
        } else {
            Paint timeTextPaint = wordPaint;
            timeTextPaint.setColor(darkGray);
            timeTextPaint.setStrokeWidth(10);
            timeTextPaint.setTextAlign(Paint.Align.CENTER);
            timeTextPaint.setTextSize(textSize * 4);
            timeTextPaint.setAntiAlias(true);
            // Remaining seconds below 10 are zero-padded; for example, progress 38 of 45 leaves 7,
            // shown as "07".
            int remainingTime = maxSecond - this.progress;
            String progressText;
            if (remainingTime < 10) {
                progressText = "0"+remainingTime;
            } else {
                progressText = remainingTime+"";
            }

            float textWidth = timeTextPaint.measureText(progressText);
            timeTextPaint.setShader(linearShader);
            canvas.drawText(progressText, center, center, timeTextPaint);
            timeTextPaint.setTextSize(textSize);
            timeTextPaint.setTextAlign(Paint.Align.LEFT);
            // The number is centred, so center + textWidth / 2 is its right edge, and the unit
            // label is left-aligned from there.
            canvas.drawText("秒", center + textWidth / 2, center, timeTextPaint);
            timeTextPaint.setShader(null);
        }
    }

    private void initPaints() {
        center = circleWidth / 2;
        tickAngle = (sweepAngle - startOffset * 2) / maxSecond;

        // The outer arc is inset by half its stroke so it fits in circleWidth; the inner ring is
        // further inset by the padding, the thin stroke and half its own stroke.
        outerRadius = (int) (center - strokeWidth / 2);
        innerRadius = (int) (center - ringPadding - strokeWidth - ringStrokeWidth / 2);

        int majorTickRectRadius = innerRadius - 1;
        // The minor-tick radius sits inside the thick ring's centre line, so minor ticks lie
        // nearer its inner edge than the major ticks at innerRadius - 1.
        int minorTickRectRadius = (int) (innerRadius - ringStrokeWidth / 2 + tickStrokeMinor / 2 + 2);

        initSweepGradient();
        initLinearGradient();

        textPaint = new Paint();
        textPaint.setColor(darkGray);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(countdownTextSize);
        textPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(lightGray);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);

        outerRect = new RectF(center - outerRadius, center - outerRadius, center + outerRadius, center + outerRadius);
        innerRect = new RectF(center - innerRadius, center - innerRadius, center + innerRadius, center + innerRadius);
        majorTickRect = new RectF(center - majorTickRectRadius, center - majorTickRectRadius, center
                + majorTickRectRadius, center + majorTickRectRadius);
        minorTickRect = new RectF(center - minorTickRectRadius, center - minorTickRectRadius, center
                + minorTickRectRadius, center + minorTickRectRadius);
        // The button square is 2 * textSize wide, centred horizontally, and runs from center - 2.5
        // * textSize to center - 0.5 * textSize, so it sits above the centre.
        buttonRect = new RectF(center - textSize, center - textSize * 2 - textSize / 2, center + textSize, center
                - textSize / 2);
    }

    public int getCircleWidth() {
        return circleWidth;
    }

    public void setMaxSecondAndReStart(int maxTime) {
        LogHelper.log("RingView","countDown--->setMaxSecondAndReStart"+maxTime);
        maxSecond = maxTime;
        // Only the tick spacing depends on maxSecond, so the radii and rectangles are not rebuilt
        // here.
        tickAngle = (sweepAngle - startOffset * 2) / maxSecond;
        tickInterval = (maxSecond % 10 == 0) ? 10 : 5;
        progress = 0;
        // Restarting hides the button and sets progress back to 0, so the number shows again.
        setShowContinueButton(false);
        invalidate();
    }

    public void updateProgress() {
        int cProgress = progress;
        LogHelper.log("RingView","countDown--->updateProgress "+this.progress);
        // Each call adds one second; at maxSecond it calls onCountFinished instead, so this path
        // never takes progress past maxSecond.
        if (isCountFinished(this.progress)) {
            onCountFinished();
        } else {
            progress++;
        }
        invalidate();
    }

    public void finishCountProgress() {
        LogHelper.log("RingView","countDown--->finishCountProgress "+this.progress);
        progress = maxSecond;
        invalidate();
    }

    public boolean isFinished() {
        LogHelper.log("RingView","countDown--->finishCountProgress "+this.progress);
        return progress == maxSecond;
    }

    public void goBack() {
        LogHelper.log("RingView","countDown--->goback to 0   startConfig ="+this.progress);
        if (continueWaitingListener != null) {
            continueWaitingListener.onContinue();
        }
    }

    /**
     * Empty hook that subclasses can override to run when a finished count is advanced again.
     */
    public void onCountFinished() {
    }

    public void resetIfFinished() {
        // Nothing changes unless the count is finished.
        if (isCountFinished(progress)) {
            setShowContinueButton(false);
            progress = 0;
            invalidate();
        }
    }

    public void setTexts(String title, String subtitle) {
        titleText = title;
        subtitleText = subtitle;
    }

    public void setShowContinueButton(boolean showContinueButton) {
        this.showContinueButton = showContinueButton;
    }

    public interface ContinueWaitingListener {
        void onContinue();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCountFinished(progress)) {
            // Events are consumed without a click until the count is finished and a listener is
            // set.
            return true;
        }
        if (continueWaitingListener == null) {
            return true;
        }
        // Only presses and releases inside the continue button are handled
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press or release outside buttonRect is consumed; only when both fall inside does
            // View's default handling see the full gesture and perform the click.
            if (!buttonRect.contains(event.getX(), event.getY())) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!buttonRect.contains(event.getX(), event.getY())) {
                return true;
            }
            break;
        }
        // setOnClickListener in the constructor made the view clickable, so the default handler
        // fires onClick on release, which calls goBack.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        goBack();
    }

}
