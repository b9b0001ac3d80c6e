/*
 * Draws the y-axis labels, using the same geometry formulas as ChartViewSensor: baselineY is
 * chartHeight minus the bottom offset, and scaleHeight is a third of chartHeight. setValues stores
 * the scale values and redraws. onDraw then writes values[i] with two decimals at baselineY -
 * scaleHeight * i, shifted left of originX by a resource offset. The view is originX wide and half
 * the screen width tall.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class ChartViewSensorLeft extends View {

    public String labelColor = "#666666";

    public Paint paint = new Paint();

    public int originX = 40;
    public int baselineY = 210;

    public int scaleHeight = 30;

    public int chartHeight = 160;

    protected float textSize = 0;
    private Context context;

    protected final int screenWidth;
    protected final int halfWidth;

    protected float[] values;

    public ChartViewSensorLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.screenWidth = ScreenUtils.getScreenWidth(this.context);
        this.halfWidth = this.screenWidth / 2;
        chartHeight = this.halfWidth;
        originX = getResources().getDimensionPixelOffset(R.dimen.chartview_xpoint);
        baselineY = chartHeight - getResources().getDimensionPixelOffset(R.dimen.chartview_ypoint_to_bottom);
        textSize = getResources().getDimensionPixelOffset(R.dimen.chartview_text_size);
        scaleHeight = chartHeight / 3;
    }

    public void setValues(float[] values) {
        this.values = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setTextSize(textSize);
        // Labels are drawn while scaleHeight * i stays below chartHeight. For chartHeight 540,
        // scaleHeight is 180 and i runs 0 to 2. For 541, the truncated scaleHeight 180 lets i
        // reach 3 as well. A missing values entry throws, which is caught for that label alone.
        for (int i = 0; scaleHeight * i < chartHeight; i++) {
            try {
                paint.setColor(Color.parseColor(labelColor));
                canvas.drawText(String.format("%.2f", values[i]),
                        originX - getResources().getDimensionPixelOffset(R.dimen.chartview_xpoint_to_left),
                        baselineY - scaleHeight * i, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height matches ChartViewSensor, so the labels line up with its steps.
        setMeasuredDimension(originX, halfWidth);
    }
}
