/*
 * Draws a line for each visible LineEntity, plus two axes and x labels, mapping value pairs to
 * pixels through one MappingManager. showLines stores the lines and sets the value range,
 * onSizeChanged sets the plot area, and onDraw asks the manager for each point's pixel. A
 * horizontal drag shifts the manager's pan and redraws. The manager is exposed through
 * get_MappingManager, where its zoom is set; at the default zoom of 1 the pan is clamped to 0, so
 * dragging moves nothing.
 */
package com.mm.android.commonlib.widget.linechart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.commonlib.widget.linechart.LineEntity;
import com.mm.android.commonlib.widget.linechart.utils.SingleF_XY;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of the visible LineEntities over a common x axis, scaled to the largest value. A
 * horizontal drag pans a zoomed chart.
 */
public class LineChart extends View {
    private static final float PADDING_PX = 24f;
    private static final float LINE_WIDTH_PX = 3f;

    private final MappingManager mappingManager = new MappingManager();
    private final List<LineEntity> entities = new ArrayList<LineEntity>();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastTouchX;
    private int pointCount;
    /**
     * The number drawn under x index 0; the label at index i reads firstLabel + i.
     */
    private int firstLabel = 1;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(LINE_WIDTH_PX);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(PADDING_PX * 0.6f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The time unit of the points: "day" points are the hours 0 to 23, other units count from 1
     * (days of the week or month, months of the year). The x axis is labelled so.
     */
    public void setUnit(String unit) {
        // Any other unit, null included, starts the labels at 1.
        firstLabel = "day".equals(unit) ? 0 : 1;
        invalidate();
    }

    public MappingManager get_MappingManager() {
        return mappingManager;
    }

    public void showLines(List<LineEntity> lines) {
        entities.clear();
        entities.addAll(lines);
        int points = 0;
        long max = 0;
        // points counts every line, hidden ones too, so the x axis spans the longest line. max
        // counts only visible values, so hidden lines never change the y scale.
        for (LineEntity entity : entities) {
            points = Math.max(points, entity.getValues().length);
            if (entity.isVisible()) {
                for (long value : entity.getValues()) {
                    max = Math.max(max, value);
                }
            }
        }
        pointCount = points;
        // x runs from 0 to points - 1 across the width, so 24 points put index 23 at the right
        // edge. With one point or none the range is 1. setRange also treats a max of 0 as 1, which
        // avoids dividing by zero.
        mappingManager.setRange(Math.max(1, points - 1), max);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the plot area by PADDING_PX on every side. Until the first layout the area is
        // zero-sized, so every point maps to the origin.
        mappingManager.setArea(PADDING_PX, PADDING_PX, w - 2 * PADDING_PX, h - 2 * PADDING_PX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = getHeight() - PADDING_PX;
        canvas.drawLine(PADDING_PX, bottom, getWidth() - PADDING_PX, bottom, axisPaint);
        canvas.drawLine(PADDING_PX, PADDING_PX, PADDING_PX, bottom, axisPaint);
        canvas.save();
        // Clipping to the plot's horizontal span hides points panned past either side. The save
        // above and the restore at the end keep this clip away from later drawing.
        canvas.clipRect(PADDING_PX, 0, getWidth() - PADDING_PX, getHeight());
        for (LineEntity entity : entities) {
            long[] values = entity.getValues();
            if (!entity.isVisible() || values.length == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < values.length; i++) {
                // The index i is the x value, so points are evenly spaced whatever the time unit.
                SingleF_XY point = mappingManager.getPxByValue(i, values[i]);
                if (i == 0) {
                    path.moveTo(point.getX(), point.getY());
                } else {
                    path.lineTo(point.getX(), point.getY());
                }
            }
            linePaint.setColor(entity.getColor());
            canvas.drawPath(path, linePaint);
        }
        for (int i = 0; i < pointCount; i++) {
            SingleF_XY point = mappingManager.getPxByValue(i, 0);
            // Only x is checked, so a label is drawn only when its column lies inside the visible
            // span after panning.
            if (point.getX() >= PADDING_PX && point.getX() <= getWidth() - PADDING_PX) {
                canvas.drawText(String.valueOf(firstLabel + i), point.getX(), getHeight() - PADDING_PX * 0.2f, labelPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Stops the parent, such as a pager or scroller, from taking over the gesture once
                // the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pans by the finger's movement since the last event, and MappingManager clamps
                // the result to the zoomed width.
                mappingManager.pan(event.getX() - lastTouchX);
                lastTouchX = event.getX();
                invalidate();
                return true;
            // Other actions, such as up or cancel, get View's default handling.
            default:
                return super.onTouchEvent(event);
        }
    }
}
