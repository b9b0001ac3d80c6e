/*
 * Draws a horizontal line chart of counts, one slot per data point. When drawing is enabled and
 * there are at least two points, it fills the area under the polyline. It then draws, slot by
 * slot, the axis label, the segment from the previous point, the point's circle (or a highlighted
 * circle with its value when the stored touch position is near it) and a faded vertical grid line.
 * The constructor derives all geometry from the screen width and dimension resources. setData
 * stores the arrays and sizes the view to the number of points. valueToY turns a count into a y
 * coordinate, scaled by values[1].
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class ChartViewSensor extends View {

    public String lineColor = "#1ecdde";// #1ecdde
    public String pointColor = "#ff6833";
    public String gridColor = "#dddddd";
    public String fadeColor = "#FFFFFF";
    public String labelColor = "#666666";
    public String fillColor = "#258fc70e";

    public Paint paint = new Paint();

    public int originX = 40;
    public int baselineY = 210;

    public int stepWidth = 80;

    public int scaleHeight = 30;

    public int chartWidth = 180;

    public int chartHeight = 160;

    protected float textSize = 0;
    private Context context;

    protected final int screenWidth;
    protected final int halfWidth;

    protected float[] data;
    protected String[] labels;
    protected float[] values;
    public float touchX;
    public float touchY;

    /**
     * chartWidth is the full screen width and chartHeight half of it. baselineY sits a resource
     * offset above the bottom. stepWidth splits the width, minus an originX margin on each side,
     * into six slots: 1080 px with originX 60 gives (1080 - 120) / 6 = 160. scaleHeight is a third
     * of chartHeight.
     */
    public ChartViewSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.screenWidth = ScreenUtils.getScreenWidth(this.context);
        this.halfWidth = this.screenWidth / 2;
        chartWidth = this.screenWidth;
        chartHeight = this.halfWidth;
        originX = getResources().getDimensionPixelOffset(R.dimen.chartview_xpoint);
        baselineY = chartHeight - getResources().getDimensionPixelOffset(R.dimen.chartview_ypoint_to_bottom);
        textSize = getResources().getDimensionPixelOffset(R.dimen.chartview_text_size);
        stepWidth = (chartWidth - originX * 2) / 6;
        scaleHeight = chartHeight / 3;
    }

    private boolean drawing = false;

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    /**
     * data must not be null, because its length is read here. The view is measured and laid out
     * directly, at data.length * stepWidth + 30 but never narrower than the screen. onMeasure
     * ignores the specs it is given and computes its own width, so the layout call is what fixes
     * the final bounds.
     */
    public void setData(String[] labels, float[] values, float[] data) {
        this.labels = labels;
        this.values = values;
        this.data = data;
        invalidate();
        if (this.data.length > 0) {
            int width = this.data.length * stepWidth + 30;
            if (width < screenWidth) {
                width = screenWidth;
            }
            this.measure(width, halfWidth);
            this.layout(0, 0, width, halfWidth);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Recomputes the same slot width as stepWidth, from the resource and the screen width.
     */
    public int getXScale() {
        int xPoint = getResources().getDimensionPixelOffset(R.dimen.chartview_xpoint);
        return (ScreenUtils.getScreenWidth(context) - xPoint * 2) / 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor(lineColor));
        paint.setTextSize(textSize);

        // The path starts on the baseline at the first x, climbs through every point and drops
        // back to the baseline at the last x, so the filled shape closes along the axis.
        if (this.data != null && this.data.length > 1 && this.drawing) {
            paint.setColor(Color.parseColor(fillColor));
            Path mPath = new Path();
            mPath.moveTo(originX, baselineY);
            for (int i = 0; i < this.data.length; i++) {
                mPath.lineTo(originX + stepWidth * i,
                        valueToY(this.data[i]));
            }
            mPath.lineTo(
                    originX
                            + stepWidth
                            * (this.data.length - 1),
                    baselineY);
            canvas.drawPath(mPath, paint);
        }
        // Slots run while their offset is inside the view width, which can go past the end of
        // labels or data. An index that is out of range throws, and the catch below skips the rest
        // of that slot only. For example, a missing label also drops that slot's grid line.
        for (int i = 0; stepWidth * i < getWidth(); i++) {
            try {
                paint.setColor(Color.parseColor(labelColor));
                canvas.drawText(labels[i], originX + stepWidth * i - 10, baselineY
                        + getResources().getDimensionPixelOffset(R.dimen.chartview_x_to_top), paint);
                paint.setColor(Color.parseColor(lineColor));
                if (this.data != null && i > 0 && this.valueToY(this.data[i - 1]) != -999
                        && this.valueToY(this.data[i]) != -999) {
                    canvas.drawLine(originX + stepWidth * (i - 1), valueToY(this.data[i - 1]),
                            originX + stepWidth * i, valueToY(this.data[i]), paint);
                }
                // The highlighted value is printed with no decimals and the suffix 次. Near the top
                // edge (touchY < 50) or away from the baseline, the text goes below the point,
                // because y grows downward. Within 50 px of the baseline it goes above the point
                // instead.
                if (this.data != null && isNearPoint((float) (originX + stepWidth * i),
                        valueToY(this.data[i]), touchX, touchY)) {
                    paint.setColor(Color.parseColor(pointColor));
                    canvas.drawCircle((float) (originX + stepWidth * i),
                            valueToY(this.data[i]),
                            getResources().getDimensionPixelOffset(R.dimen.chartview_radius), paint);

                    if (touchY < 50) {
                        canvas.drawText(String.format("%.0f", this.data[i]) + "次",
                                (float) (originX + stepWidth * i),
                                valueToY(this.data[i]) + getResources().getDimensionPixelOffset(R.dimen.chartview_degree), paint);
                    } else {
                        if (Math.abs(touchY - baselineY) < 50) {
                            canvas.drawText(String.format("%.0f", this.data[i]) + "次",
                                    (float) (originX + stepWidth * i),
                                    valueToY(this.data[i]) - getResources().getDimensionPixelOffset(R.dimen.chartview_degree), paint);
                        } else {
                            canvas.drawText(String.format("%.0f", this.data[i]) + "次",
                                    (float) (originX + stepWidth * i),
                                    valueToY(this.data[i]) + getResources().getDimensionPixelOffset(R.dimen.chartview_degree), paint);
                        }
                    }
                } else {
                    paint.setColor(Color.parseColor(lineColor));
                    if (this.data != null)
                        canvas.drawCircle((float) (originX + stepWidth * i),
                                valueToY(this.data[i]),
                                getResources().getDimensionPixelOffset(R.dimen.chartview_radius), paint);
                }

                // The grid line is drawn as two gradients: from the baseline up to baselineY / 2,
                // going fadeColor to gridColor, then from there to baselineY - chartHeight, going
                // back to fadeColor. The line is darkest in its middle.
                Paint shadow1 = new Paint();
                shadow1.setShader(new LinearGradient((float) (originX + stepWidth * i),
                        baselineY, (float) (originX + stepWidth * i),
                        baselineY / 2, Color.parseColor(fadeColor),
                        Color.parseColor(gridColor), Shader.TileMode.MIRROR));
                canvas.drawLine((float) (originX + stepWidth * i), baselineY,
                        (float) (originX + stepWidth * i), baselineY / 2,
                        shadow1);
                Paint shadow2 = new Paint();
                shadow2.setShader(new LinearGradient((float) (originX + stepWidth * i),
                        baselineY / 2 + 1, (float) (originX + stepWidth * i),
                        baselineY - chartHeight, Color.parseColor(gridColor),
                        Color.parseColor(fadeColor), Shader.TileMode.MIRROR));
                canvas.drawLine((float) (originX + stepWidth * i), baselineY / 2 + 1,
                        (float) (originX + stepWidth * i), baselineY - chartHeight,
                        shadow2);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without data the width covers 24 slots, and with data one slot per point; one extra step
        // is then added. For example, 10 points at 160 px give 1760 px. The height is always half
        // the screen width.
        int width = stepWidth * 24;
        if (this.data != null) {
            width = this.data.length * stepWidth;
        }
        setMeasuredDimension(width + stepWidth, halfWidth);
    }

    /**
     * A value equal to values[1] sits one scaleHeight above the baseline. With scaleHeight 180,
     * values[1] = 5 and value 10, y is baselineY - 360. If values is null or has fewer than two
     * entries, the caught exception returns the raw value as y. A zero values[1] is float
     * division, so it gives infinity rather than an exception.
     */
    private float valueToY(float value) {
        if (value == 0) {
            try {
                return baselineY;
            } catch (Exception e) {
                return -999;
            }
        } else {
            try {
                return baselineY - scaleHeight * value / values[1];
            } catch (Exception e) {
                return value;
            }
        }
    }

    /**
     * A touch counts as near when it lies inside a circle of half a slot width around the point.
     * Comparing squared distances avoids a square root.
     */
    private boolean isNearPoint(float px, float py, float x, float y) {
        float r = stepWidth / 2f;
        return (x - px) * (x - px) + (y - py) * (y - py) < r * r;
    }

    /**
     * Returning true only for ACTION_DOWN makes this view the target of the rest of the gesture;
     * the later events are not acted on here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isMove = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = true;
                break;
            default:
                break;

        }
        return isMove;
    }
}
