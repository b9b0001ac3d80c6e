/*
 * Draws a round countdown badge: a translucent black disc, a centered string resource, and an
 * orange round-capped arc that shrinks as progress falls from 1. startAnimation resets progress
 * and posts updateRunnable on a Handler shared by all instances; each tick adds 20 to elapsed and
 * sets progress to 1 - elapsed/duration. When progress drops below zero, setProgress notifies the
 * listener and removes pending ticks. stopAnimation and resumeAnimation pause the ticks and
 * continue them from the current elapsed value.
 */
package com.mm.android.lc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mm.android.lc.R;

/** 支持stop和start的进度条（带显示文本） */
public class ProgressView extends View {
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private float strokeWidth;
    private float textSize;
    private RectF arcBounds = new RectF();
    // 进度条开始的位置
    private final float startAngle = 0;
    // 进度条进度走过的弧度
    private final float sweepAngle = 270;

    // 显示的进度，范围[0,1]
    private float progress = 1;
    // 总时长
    private float duration;

    // 已经度过的时间
    private float elapsed = 0;
    /**
     * Static, so every instance posts to the same Handler. removeCallbacks with this instance's
     * runnable leaves other instances' ticks in place.
     */
    private static Handler handler = new Handler();
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with duration 2000, progress reaches 0 after 100 ticks and becomes negative
            // on the 101st. That tick ends the chain and does not repost.
            elapsed += 20;
            progress = 1 - elapsed / duration;
            setProgress(progress);
            if (progress < 0) {
                return;
            }
            handler.postDelayed(this, 10);
        }
    };

    private ProgressListener2 progressListener;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @SuppressLint("ResourceAsColor")
    private void initPaints() {
        // 2dp转成px
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textSize = getResources().getDimension(R.dimen.strokeWidth);
        fillPaint = new Paint();
        fillPaint.setColor(0xff000000);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(50);
        fillPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#f29018"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void setProgress(float progress) {
        // 允许progress为负数，以表示结束
        if (progress < 0) {
            if (progressListener != null) {
                progressListener.onFinished();
                stopAnimation();
            }
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public void stopAnimation(){
        if(handler!=null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    public void startAnimation(long duration) {
        // Durations above 10000 are capped. Example: 15000 becomes 10000.
        if(duration>10*1000){
            duration=10*1000;
        }
        progress = 1;
        elapsed = 0;
        this.duration = (int) duration;
        handler.postAtTime(updateRunnable, 10);
    }

    /**
     * elapsed and progress are not reset, so the countdown continues from where it stopped.
     */
    public void resumeAnimation(){
        handler.postDelayed(updateRunnable, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画一个圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - strokeWidth * 2) / 2, fillPaint);
        //绘制文本
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // fontMetrics.top is negative, so this baseline puts the text's vertical middle at the
        // view's center.
        int baseline = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(getResources().getString(R.string.login_weixin_bind_phone_jump_icon), getWidth() / 2, baseline, textPaint);

        // 画弧
        float centerX = getWidth()/2.0f;
        float radius = centerX - strokeWidth;
        // The arc bounds are inset by the stroke width. centerX is used for both axes, so the arc
        // is centered only in a square view.
        arcBounds.set(centerX-radius, centerX-radius, centerX+radius, centerX+radius);
        // As progress falls, the start angle moves clockwise and the sweep shrinks, while the end
        // stays at 270 degrees, the top. Example: progress 0.5 starts at 135 and sweeps 135.
        canvas.drawArc(arcBounds, startAngle + (1 - progress) * sweepAngle, sweepAngle - (1 - progress) * sweepAngle, false, strokePaint);
    }

    public void setProgressListener(ProgressListener2 progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener2 {
        public void onFinished();
    }
}
