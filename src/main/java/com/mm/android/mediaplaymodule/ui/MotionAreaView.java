/*
 * Draws a motion-detection area editor: a grid of rows by columns cells under a draggable,
 * resizable selection frame, with the area outside or inside the frame dimmed. Region strings of
 * comma-separated row bitmasks come in through setRegion, which sizes the grid, marks cells and
 * fits the frame to them; getRegion encodes the cell states back the same way. Touch events move
 * the frame or one of its four corner handles, and on release commitSelection snaps the frame to
 * cell edges and recomputes every cell's selected flag. The inverted flag flips the meaning, so
 * cells outside the frame are the selected ones. A FullScreenListener is told about full-frame
 * states and, on every draw, gets the grid size and current region.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.business.model.PageInfo;
import com.mm.android.mediaplaymodule.entity.CustomRectF;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Sizes and distances are in view pixels, with the grid starting at the top-left padding;
 * selectionRect is the frame the user edits and boundsRect is the grid's outer edge.
 */
public class MotionAreaView extends View {
    /**
     * The frame may not shrink below this many cells in each direction; buildCells turns these
     * into minWidth and minHeight.
     */
    private final static int FRAME_HEIGHT_MIN_TIMES = 4;
    private final static int FRAME_WIDTH_MIN_TIMES = 4;
    private Paint borderPaint;
    private Paint gridPaint;
    private Paint maskPaint;


    private int handleRadius;
    private float minHeight;
    private float minWidth;
    private int maskColor;
    private int guideColor;
    private int gridColor;

    private boolean inverted;

    private int rows;
    private int columns;

    private float cellWidth;
    private float cellHeight;

    private int contentWidth;
    private int contentHeight;

    private float strokeWidth;
    private float gridStrokeWidth = 1f;

    private  int handleColor;

    private float lastTouchX;
    private float lastTouchY;

    private boolean showGuide;
    private boolean showCells;
    private boolean operated;

    /**
     * The part of the frame the current gesture grabbed; it picks which move or resize method
     * handleTouchMove calls.
     */
    private DragHandle dragHandle = DragHandle.OUT_OF_BOUNDS;

    /**
     * True from ACTION_DOWN until the tracked pointer lifts or the gesture is cancelled.
     */
    private boolean moving;

    private FullScreenListener fullScreenListener;

    /**
     * Stays true until setRegion runs; after that, each onLayout re-applies the region so cells
     * are rebuilt for the new size.
     */
    private boolean regionPending = true;

    /**
     * Id of the pointer that started the gesture; move and up events from other pointers are
     * ignored.
     */
    private int activePointerId = -1;

    /**
     * Cells in row-major order, so a cell's list index equals its id, columns * row + column;
     * getAreas and setAreas rely on this.
     */
    private List<Cell> cells = new ArrayList<Cell>();

    private PageInfo pageInfo = new PageInfo();

    /**
     * Starts at an arbitrary 100,100,300,400 pixel frame, replaced by setRegion or by onDraw when
     * empty.
     */
    private RectF selectionRect;
    private RectF boundsRect;
    /**
     * Extra pixels added to handleRadius when hit-testing a corner, so a touch slightly outside
     * the drawn circle still grabs it.
     */
    private int touchTolerance = 5;//响应抬起坐标周围阈值

    private enum DragHandle {
        OUT_OF_BOUNDS, CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Pixel sizes come from the display density, e.g. density 3 gives a 3 px stroke, 30 px handles
     * and 150 px minimum frame until buildCells replaces the minimum with four cells.
     */
    public MotionAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
                final float density = getDensity();
                strokeWidth = (density * 1);
                handleRadius = (int) (density * 10);
                minWidth = (density * 50);
                minHeight = (density * 50);

                maskPaint = new Paint();
                borderPaint = new Paint();
                gridPaint = new Paint();

                maskColor = 0x88000000;
                guideColor = 0xFFFFFFFF;
                gridColor = 0xFF8BCDDD;
                handleColor = 0xFFFFFFFF;

                rows = 18;
                columns = 22;

                selectionRect = new RectF(100, 100, 300, 400);
                boundsRect = new RectF(0, 0, 0, 0);
    }

    private float square(final float x) {
        return x * x;
    }

    /**
     * Subtracts through the shortest decimal form of each float and rounds once back to float, so
     * edges built from hundredth-rounded values stay on those values; addExact and multiplyExact
     * work the same way.
     */
    private float subtractExact(float x, float y) {
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(x));
        BigDecimal bigDecimal2 = new BigDecimal(Float.toString(y));
        return bigDecimal1.subtract(bigDecimal2).floatValue();
    }

    private float addExact(float x, float y) {
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(x));
        BigDecimal bigDecimal2 = new BigDecimal(Float.toString(y));
        return bigDecimal1.add(bigDecimal2).floatValue();
    }

    private float multiplyExact(float x, float y) {
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(x));
        BigDecimal bigDecimal2 = new BigDecimal(Float.toString(y));
        return bigDecimal1.multiply(bigDecimal2).floatValue();
    }

    //检查是否在选择框内
    private boolean isInsideSelection(final float x, final float y) {
        // Edges count as inside; a hit also sets dragHandle to CENTER as a side effect.
        if ((selectionRect.left <= x) && (selectionRect.right >= x)
                && (selectionRect.top <= y) && (selectionRect.bottom >= y)) {
            dragHandle = DragHandle.CENTER;
            return true;
        } else {
            return false;
        }
    }

    // 平移选择框
    private void moveSelection(final float dx, final float dy) {
        // Translates all four edges, then shiftIntoBounds slides the frame back inside the grid
        // without changing its size.
        selectionRect.left = addExact(selectionRect.left, dx);
        selectionRect.right = addExact(selectionRect.right, dx);
        selectionRect.top = addExact(selectionRect.top, dy);
        selectionRect.bottom = addExact(selectionRect.bottom, dy);
        shiftIntoBounds();
    }

    //重新应用region
    private void reapplyRegion() {
        // Does nothing while cells hold fewer than rows * columns entries, because getRegion then
        // returns an empty string.
        String region = getRegion();
        if (!TextUtils.isEmpty(region)) {
            // setRegion rebuilds the cells from the current content size and reselects the same
            // bitmasks, so the frame follows a size change.
            setRegion(rows, columns, region);
        }
    }

    // 按下
    private void handleTouchDown(final MotionEvent event) {
        // Only records the start point and the grabbed handle; nothing moves until ACTION_MOVE.
        invalidate();
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        updateDragHandle(event.getX(), event.getY());
    }

    // 松手
    private void finishDrag() {
        // cancelDrag does the same steps, so a cancelled gesture is committed like a released one.
        commitSelection();
        dragHandle = DragHandle.OUT_OF_BOUNDS;
        invalidate();
    }

    //create grid
    private void buildCells() {
        cells.clear();
        // contentWidth * 100 / columns is integer division, so the cell size is cut down to
        // hundredths: 1000 px over 22 columns gives 100000 / 22 = 4545, so 45.45 px, and the grid
        // spans 999.9 px rather than 1000.
        cellWidth = (float) (Math.floor(contentWidth * 100 / columns) / 100);
        cellHeight = (float) (Math.floor(contentHeight * 100 / rows) / 100);
        // The bounds cover exactly the cells, which may leave a sliver of content unused on the
        // right and bottom.
        boundsRect = new RectF(getPaddingLeft(), getPaddingTop(), addExact(getPaddingLeft(), multiplyExact(cellWidth, columns)), addExact(getPaddingTop(), multiplyExact(cellHeight, rows)));
        // Minimum frame is four cells less 3 px, e.g. 45.45 * 4 - 3 = 178.8 px.
        minWidth = multiplyExact(cellWidth, FRAME_WIDTH_MIN_TIMES) - 3f;
        minHeight = multiplyExact(cellHeight, FRAME_HEIGHT_MIN_TIMES) - 3f;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                float left = addExact(getPaddingLeft(), multiplyExact(cellWidth, j));
                float top = addExact(getPaddingTop(), multiplyExact(cellHeight, i));
                float right = addExact(left, cellWidth);
                float bottom = addExact(top, cellHeight);

                CustomRectF rect = new CustomRectF(left, top, right, bottom);

                // Every new cell starts unselected; callers such as setAreas mark them afterwards.
                Cell cell = new Cell(rect, false, columns * i + j);
                cells.add(cell);
            }
        }
    }

    /**
     * Flips every cell, so toggleInverted keeps the same cells marked in meaning while the frame's
     * role swaps.
     */
    private void invertCellSelection() {
        if ((cells != null) && !cells.isEmpty()) {
            for (Cell c : cells) {
                c.selected = !c.selected;
            }
        }
    }

    //获取密度
    private float getDensity() {
        // Reads the default display's metrics through WindowManager, so the density is the
        // screen's, not a resource override.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.density;
    }

    private float getFrameW() {
        return subtractExact(selectionRect.right, selectionRect.left);
    }

    private float getFrameH() {
        return subtractExact(selectionRect.bottom, selectionRect.top);
    }

    // Convenience method to round a float to 2 decimal places.
    private float roundToHundredths(final float f) {
        // Rounds half up to two decimals, e.g. 12.347 becomes 1234.7, then 1235, then 12.35.
        return (Math.round(f * 100) / 100f);
    }

    private boolean isWidthBelowMin() {
        return getFrameW() < minWidth;
    }

    private boolean isHeightBelowMin() {
        return getFrameH() < minHeight;
    }

    //判断是否触发左上手柄
    private boolean isOnLeftTopHandle(final float x, final float y) {
        // Squared distances are compared so no square root is needed; with density 2 the hit
        // radius is 20 + 5 = 25 px, so a touch within 625 squared px of the corner counts.
        final float distanceSqr = square(x - selectionRect.left) + square(y - selectionRect.top);
        return square(handleRadius + touchTolerance) >= distanceSqr;
    }



    //判断是否触发右上手柄
    private boolean isOnRightTopHandle(final float x, final float y) {
        final float distanceSqr = square(x - selectionRect.right) + square(y - selectionRect.top);
        return square(handleRadius + touchTolerance) >= distanceSqr;
    }

    private boolean isOnLeftBottomHandle(final float x, final float y) {
        final float distanceSqr = square(x - selectionRect.left) + square(y - selectionRect.bottom);
        return square(handleRadius + touchTolerance) >= distanceSqr;
    }

    private boolean isOnRightBottomHandle(final float x, final float y) {
        final float distanceSqr = square(x - selectionRect.right) + square(y - selectionRect.bottom);
        return square(handleRadius + touchTolerance) >= distanceSqr;
    }

    /**
     * Applies the drag to the left and top edges, then, if the frame is now narrower or shorter
     * than the minimum, pushes those same edges back out; with minWidth 178.8 and a width of 150,
     * left moves 28.8 px left and the right edge stays put.
     */
    private void resizeFromLeftTop(final float dx, final float dy) {
            selectionRect.left = addExact(selectionRect.left, dx);
            selectionRect.top = addExact(selectionRect.top, dy);
        if (isWidthBelowMin()) {
                final float diff = subtractExact(minWidth, getFrameW());
                selectionRect.left = subtractExact(selectionRect.left, diff);
        }
        if (isHeightBelowMin()) {
                final float diff = subtractExact(minHeight, getFrameH());
                selectionRect.top = subtractExact(selectionRect.top, diff);
        }

        // Resizing clamps single edges rather than shifting, so an edge dragged past the grid is
        // cut back while the opposite edge stays fixed.
        clampEdges();
    }

    /**
     * Same as resizeFromLeftTop, but growing back from the right and top edges, so the left and
     * bottom edges stay fixed.
     */
    private void resizeFromRightTop(final float dx, final float dy) {
        selectionRect.right += dx;
        selectionRect.top += dy;

        if (isWidthBelowMin()) {
            final float diff = minWidth - getFrameW();
           selectionRect.right += diff;
        }
        if (isHeightBelowMin()) {
            final float diff = minHeight - getFrameH();
            selectionRect.top -= diff;
        }

        clampEdges();
    }

    /**
     * Moves the left and bottom edges; any shortfall against the minimum is made up on those same
     * edges.
     */
    private void resizeFromLeftBottom(final float dx, final float dy) {
        selectionRect.left += dx;
        selectionRect.bottom += dy;

        if (isWidthBelowMin()) {
            final float diff = minWidth - getFrameW();
            selectionRect.left -= diff;
        }
        if (isHeightBelowMin()) {
            final float diff = minHeight - getFrameH();
            selectionRect.bottom += diff;
        }

        clampEdges();
    }

    /**
     * Moves the right and bottom edges; any shortfall against the minimum is made up on those same
     * edges.
     */
    private void resizeFromRightBottom(final float dx, final float dy) {
        selectionRect.right += dx;
        selectionRect.bottom += dy;

        if (isWidthBelowMin()) {
            final float diff = minWidth - getFrameW();
            selectionRect.right += diff;
        }
        if (isHeightBelowMin()) {
            final float diff = minHeight - getFrameH();
            selectionRect.bottom += diff;
        }

        clampEdges();
    }



    /**
     * Corners are tested before the interior and in a fixed order, so when handle circles overlap
     * on a small frame the left-top handle wins, then right-top, left-bottom and right-bottom.
     */
    private void updateDragHandle(final float x, final float y) {
        if (isOnLeftTopHandle(x, y)) {
            dragHandle = DragHandle.LEFT_TOP;
        } else if (isOnRightTopHandle(x, y)) {
            dragHandle = DragHandle.RIGHT_TOP;
        } else if (isOnLeftBottomHandle(x, y)) {
            dragHandle = DragHandle.LEFT_BOTTOM;
        } else if (isOnRightBottomHandle(x, y)) {
            dragHandle = DragHandle.RIGHT_BOTTOM;
        } else if (isInsideSelection(x, y)) {
            dragHandle = DragHandle.CENTER;
        } else {
            dragHandle = DragHandle.OUT_OF_BOUNDS;
        }
    }

    // If the selection is out of bounds, pull the edges back in.
    private void clampEdges() {
        // Each difference is the overshoot of one edge past the matching bounds edge: negative on
        // the left or top, positive on the right or bottom.
        float diffHorizontal = subtractExact(selectionRect.left, boundsRect.left);

        float diffHorizontal2 = subtractExact(selectionRect.right, boundsRect.right);
        float diffVertical = subtractExact(selectionRect.top, boundsRect.top);

        float diffVertical2 = subtractExact(selectionRect.bottom, boundsRect.bottom);

        if (diffHorizontal < 0) {
            selectionRect.left = subtractExact(selectionRect.left, diffHorizontal);
        }
        if (diffHorizontal2 > 0) {
            selectionRect.right = subtractExact(selectionRect.right, diffHorizontal2);
        }
        if (diffVertical < 0) {
            selectionRect.top = subtractExact(selectionRect.top, diffVertical);
        }
        if (diffVertical2 > 0) {
            selectionRect.bottom = subtractExact(selectionRect.bottom, diffVertical2);
        }
    }

    // If the selection is out of bounds, shift it in.
    private void shiftIntoBounds() {
        // Same overshoots as clampEdges, but both opposite edges move together, keeping the
        // frame's width and height; a frame larger than the bounds would end up aligned to the
        // right or bottom edge.
        float diffHorizontal = subtractExact(selectionRect.left, boundsRect.left);

        float diffHorizontal2 = subtractExact(selectionRect.right, boundsRect.right);
        float diffVertical = subtractExact(selectionRect.top, boundsRect.top);

        float diffVertical2 = subtractExact(selectionRect.bottom, boundsRect.bottom);

        if (diffHorizontal < 0) {
            selectionRect.left = subtractExact(selectionRect.left, diffHorizontal);
            selectionRect.right = subtractExact(selectionRect.right, diffHorizontal);
        }
        if (diffHorizontal2 > 0) {
            selectionRect.left = subtractExact(selectionRect.left, diffHorizontal2);
            selectionRect.right = subtractExact(selectionRect.right, diffHorizontal2);
        }
        if (diffVertical < 0) {
            selectionRect.top = subtractExact(selectionRect.top, diffVertical);
            selectionRect.bottom = subtractExact(selectionRect.bottom, diffVertical);
        }
        if (diffVertical2 > 0) {
            selectionRect.top = subtractExact(selectionRect.top, diffVertical2);
            selectionRect.bottom = subtractExact(selectionRect.bottom, diffVertical2);
        }
    }

    //总结结果
    private void commitSelection() {
        // Rounds the frame, snaps its corners to cell edges, keeps it in bounds, then rewrites
        // every cell's flag; if either corner falls in no cell it returns early, leaving cells and
        // listener untouched.
        boolean fullScreenEnabled = false;
        roundSelection();
        Cell cell1, cell2;
        // A moved frame and a resized one match their corners to cells with different CustomRectF
        // tests; the first matching cell in row-major order is used.
        if (dragHandle == DragHandle.CENTER) {
            cell1 = findCellContaining(selectionRect.left, selectionRect.top);
            cell2 = findCellTopLeftAt(selectionRect.right, selectionRect.bottom);
        } else {
            cell1 = findCellBottomLeftAt(selectionRect.left, selectionRect.top);
            cell2 = findCellBottomRightAt(selectionRect.right, selectionRect.bottom);
        }
        if ((cell1 != null) && (cell2 != null)) {
            selectionRect.bottom = cell2.rect.bottom;
            selectionRect.right = cell2.rect.right;
            selectionRect.top = cell1.rect.top;
            selectionRect.left = cell1.rect.left;
        } else {
            return;
        }
        // Snapped corners come from real cells, so shifting then clamping only matters if the cell
        // rectangles reach past boundsRect.
        shiftIntoBounds();
        clampEdges();
        for (Cell c : cells) {
            // A cell is in the area only when wholly inside the frame; in inverted mode the result
            // is flipped, so cells outside the frame are the selected ones.
            if (selectionRect.contains(c.rect)) {
                if (this.inverted) {
                    c.selected = false;
                } else {
                    c.selected = true;
                }
            } else {
                if (this.inverted) {
                    c.selected = true;
                } else {
                    c.selected = false;
                }
            }
        }
        if (this.fullScreenListener != null) {
            if ((selectionRect.top == boundsRect.top)
                    && (selectionRect.right == boundsRect.right)
                    && (selectionRect.left == boundsRect.left)
                    && (selectionRect.bottom == boundsRect.bottom)) {
                fullScreenEnabled = true;
            }
            // Only an inverted frame covering the whole grid reports true; in normal mode the
            // listener is always told false.
            if (this.inverted) {
                this.fullScreenListener.onFullScreenChanged(fullScreenEnabled);//全屏
            } else {
                this.fullScreenListener.onFullScreenChanged(false);//不全屏
            }
        }
    }

    // Round the selection to the nearest hundredth.
    private void roundSelection() {
        selectionRect.top = roundToHundredths(selectionRect.top);
        selectionRect.left = roundToHundredths(selectionRect.left);
        selectionRect.bottom = roundToHundredths(selectionRect.bottom);
        selectionRect.right = roundToHundredths(selectionRect.right);
    }

    //查找引导线交点的区域
    private Cell findCellContaining(float x, float y) {
        // These four lookups scan all cells and return the first match or null when the point lies
        // in no cell.
        for (Cell c : cells) {
            if (c.rect.containsShiftedByNegativeHalfSize(x, y)) {
                return c;
            }
        }
        return null;
    }

    //查找引导线左上角交点的区域
    private Cell findCellTopLeftAt(float x, float y) {
        for (Cell c : cells) {
            if (c.rect.containsShiftedByHalfSize(x, y)) {
                return c;
            }
        }
        return null;
    }

    //查找引导线左下角交点的区域
    private Cell findCellBottomLeftAt(float x, float y) {
        for (Cell c : cells) {
            if (c.rect.containsShiftedByNegative2(x, y)) {
                return c;
            }
        }
        return null;
    }

    //查找引导线右下角交点的区域
    private Cell findCellBottomRightAt(float x, float y) {
        for (Cell c : cells) {
            if (c.rect.containsInsetBy2(x, y)) {
                return c;
            }
        }
        return null;
    }

    //绘制黑色遮罩
    private void drawMask(Canvas canvas) {
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(maskColor);
        maskPaint.setColor(this.maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // Bounds are widened outward to whole pixels so the dimmed area also covers the partial
        // pixels at the grid edge.
        RectF maskBounds = new RectF((float) Math.floor(boundsRect.left), (float) Math.floor(boundsRect.top), (float) Math.ceil(boundsRect.right),
                (float) Math.ceil(boundsRect.bottom));

        // In normal mode the outer rectangle is wound clockwise and the frame counter-clockwise,
        // so under the path's default winding fill the frame is a hole and only the area outside
        // it is dimmed; in inverted mode only the frame is dimmed.
        if (this.inverted) {
            path.addRect(selectionRect, Path.Direction.CW);
        } else {
            path.addRect(maskBounds, Path.Direction.CW);
            path.addRect(selectionRect, Path.Direction.CCW);
        }
        canvas.drawPath(path, maskPaint);
    }

    //绘制框框
    private void drawBorder(Canvas canvas) {
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(guideColor);
        borderPaint.setStrokeWidth(strokeWidth);
        // Dashes are 14 px on and 7 px off with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[]{14f, 7f, 14f, 7f}, 1);
        borderPaint.setPathEffect(effects);
        if (this.inverted) {
            // Inverted mode draws the dashed line half a stroke inside the frame and half a stroke
            // outside the grid; normal mode puts it half a stroke outside the frame.
            canvas.drawRect(new RectF(selectionRect.left + strokeWidth / 2f, selectionRect.top + strokeWidth / 2f,
                    selectionRect.right - strokeWidth / 2f, selectionRect.bottom - strokeWidth / 2f), borderPaint);
            canvas.drawRect(new RectF(boundsRect.left - strokeWidth / 2f, boundsRect.top - strokeWidth / 2f,
                    boundsRect.right + strokeWidth / 2f, boundsRect.bottom + strokeWidth / 2f), borderPaint);
        } else {
            canvas.drawRect(new RectF(selectionRect.left - strokeWidth / 2f, selectionRect.top - strokeWidth / 2f,
                    selectionRect.right + strokeWidth / 2f, selectionRect.bottom + strokeWidth / 2f), borderPaint);
        }
        // borderPaint is reused as a fill paint for the handles, so the dash effect is removed
        // here.
        borderPaint.setPathEffect(null);
    }

    //绘制格子
    private void drawGrid(Canvas canvas) {
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setFilterBitmap(true);
        // Set after setColor, which would otherwise replace this alpha with gridColor's own.
        gridPaint.setAlpha(166);

        float frameWidth = boundsRect.right - boundsRect.left;
        float frameHeight = boundsRect.bottom - boundsRect.top;
        float columnWidth = frameWidth / columns;
        float rowHeight = frameHeight / rows;

        // Starts at 1 so only interior lines are drawn; the outer edge is left to the border and
        // mask.
        for (int i = 1; i < columns; i++) {
            float left = i * columnWidth + boundsRect.left;
            canvas.drawLine(left, boundsRect.top, left, boundsRect.bottom, gridPaint);
        }

        for (int i = 1; i < rows; i++) {
            float top = boundsRect.top + i * rowHeight;
            canvas.drawLine(boundsRect.left, top, boundsRect.right, top, gridPaint);
        }
    }

    //绘制框框四角手柄
    private void drawHandles(Canvas canvas) {
        // Shadows go first, 1 px lower, so a dark rim shows below each white handle.
        drawHandleShadows(canvas);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(handleColor);
        canvas.drawCircle(selectionRect.left, selectionRect.top, handleRadius, borderPaint);
        canvas.drawCircle(selectionRect.right, selectionRect.top, handleRadius, borderPaint);
        canvas.drawCircle(selectionRect.left, selectionRect.bottom, handleRadius, borderPaint);
        canvas.drawCircle(selectionRect.right, selectionRect.bottom, handleRadius, borderPaint);
    }

    private void drawHandleShadows(Canvas canvas) {
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(0x88000000);

        float offset = 1;
        RectF shadowRect = new RectF(selectionRect);
        shadowRect.offset(0, offset);

        canvas.drawCircle(shadowRect.left, shadowRect.top, handleRadius, borderPaint);
        canvas.drawCircle(shadowRect.right, shadowRect.top, handleRadius, borderPaint);
        canvas.drawCircle(shadowRect.left, shadowRect.bottom, handleRadius, borderPaint);
        canvas.drawCircle(shadowRect.right, shadowRect.bottom, handleRadius, borderPaint);
    }

    //绘制格子
    private void drawCells(Canvas canvas) {
        // A local paint shadows the field of the same name, leaving the shared borderPaint's state
        // untouched.
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(0xFFAA703D);
        for (Cell c : cells) {
            if (c.selected) {
                canvas.drawRect(c.rect, borderPaint);
            }
        }
    }

    //取消结果
    private void cancelDrag() {
        commitSelection();
        dragHandle = DragHandle.OUT_OF_BOUNDS;
        invalidate();
    }

    /**
     * Packs each row into an int with the leftmost column in the highest bit: with 22 columns, bit
     * 21 is column 0 and bit 0 is column 21; cells must hold rows * columns entries, which
     * getRegion checks first.
     */
    public int[] getAreas() {
        int[] areas = new int[rows];
        for (int i = 0; i < rows; i++) {
            int row = 0;
            for (int j = columns - 1; j >= 0; j--) {
                Cell cell = cells.get(columns * i + (columns - j) - 1);
                if (cell.selected) {
                    row += 1 << j;
                }
            }
            areas[i] = row;
        }
        return areas;
    }

    /**
     * Appends a comma after each value and drops the last character, so {3,5} becomes "3,5".
     */
    public String toCsv(int[] value) {
        StringBuilder builder = new StringBuilder();
        for (int i : value) {
            builder.append(i).append(",");
        }
        return builder.toString().substring(0, builder.length() - 1);
    }

    public boolean getMoveState() {
        return moving;
    }

    /**
     * True once a handle drag moved at least 2 px or inversion was toggled, until
     * clearOperateState resets it.
     */
    public boolean getOperateState() {
        return operated;
    }

    //复位设置信息
    public void clearOperateState() {
        operated = false;
    }

    /**
     * First seeds the frame with the first selected cell, then grows it to the bounding box of
     * every selected cell; with none selected it stays at 0,0,0,0.
     */
    public void fitSelectionToCells() {
        RectF frame = new RectF(0, 0, 0, 0);
        for (Cell c : cells) {
            if (c.selected) {
                frame.top = c.rect.top;
                frame.left = c.rect.left;
                frame.right = c.rect.right;
                frame.bottom = c.rect.bottom;
                break;
            }
        }
        for (Cell c : cells) {
            if (c.selected) {
                frame.top = Math.min(frame.top, c.rect.top);
                frame.left = Math.min(frame.left, c.rect.left);
                frame.right = Math.max(frame.right, c.rect.right);
                frame.bottom = Math.max(frame.bottom, c.rect.bottom);
            }
        }

        // If any cell inside that box is unselected, the selection is taken as inverted and the
        // frame is fitted to the unselected cells instead; an L-shaped selection is treated this
        // way. If no cell lies inside the box, inverted keeps its previous value.
        for (Cell c : cells) {
            if (frame.contains(c.rect)) {
                if (!c.selected) {
                    inverted = true;
                    break;
                }
                inverted = false;
            }
        }
        if (inverted) {
            fitToUnselectedCells();
        } else {
            selectionRect = frame;
            invalidate();
        }
    }

    /**
     * Builds the bounding box of all unselected cells the same way and uses it as the frame; with
     * every cell selected the frame stays at 0,0,0,0.
     */
    public void fitToUnselectedCells() {
        RectF frame = new RectF(0, 0, 0, 0);
        for (Cell c : cells) {
            if (!c.selected) {
                frame.top = c.rect.top;
                frame.left = c.rect.left;
                frame.right = c.rect.right;
                frame.bottom = c.rect.bottom;
                break;
            }
        }
        for (Cell c : cells) {
            if (!c.selected) {
                frame.top = Math.min(frame.top, c.rect.top);
                frame.left = Math.min(frame.left, c.rect.left);
                frame.right = Math.max(frame.right, c.rect.right);
                frame.bottom = Math.max(frame.bottom, c.rect.bottom);
            }
        }
        selectionRect = frame;
        invalidate();
    }

    //设置动检框
    public void setAreas(long[] value) {
        if (cells.isEmpty()) {
            buildCells();
        }
        for (int i = 0; i < rows; i++) {
            long column = value[i];
            for (int j = columns - 1; j >= 0; j--) {
                // Uses the same bit order as getAreas, so the highest of the columns bits marks
                // the leftmost cell of row i.
                if ((column & (1 << j)) != 0) {
                    Cell cell = cells.get(columns * i + (columns - j) - 1);
                    cell.selected = true;
                }
            }
        }
        fitSelectionToCells();
    }

    /**
     * The grid size changes only when both rows and columns are non-zero; any exception, such as a
     * non-number token or fewer values than rows, is caught and discarded, leaving the cells as
     * far as they got.
     */
    public void setRegion(int rows, int columns, String area) {
        try {
            this.regionPending = false;
            if ((rows != 0) && columns != 0) {
                this.rows = rows;
                this.columns = columns;
            }

            if (!TextUtils.isEmpty(area)) {
                buildCells();
                long[] value = parseRegion(area);
                setAreas(value);
            }
        } catch (Exception e) {
        }
    }

    public long[] parseRegion(String region) {
        // StringTokenizer skips empty tokens, so "1,,2" yields two values, not three.
        StringTokenizer st = new StringTokenizer(region, ",");
        long[] value = new long[st.countTokens()];
        int index = 0;
        while (st.hasMoreElements()) {
            value[index] = Long.valueOf(st.nextToken());
            index += 1;
        }
        return value;
    }


    // 全屏状态变换时，调用FullScreenListener接口对应的方法
    public void setMotionAreaViewFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public void setShowCellsEnabled(boolean showCells) {
        this.showCells = showCells;
        invalidate();
    }

    public void setShowGuideEnabled(boolean showGuide) {
        this.showGuide = showGuide;
        invalidate();
    }

    public String getRegion() {
        if (cells.size() < rows * columns) {
            return "";
        } else {
            return toCsv(getAreas());
        }
    }

    /**
     * Reports the full-screen state before flipping: going from normal to inverted with the frame
     * covering the whole grid reports true, any other change reports false.
     */
    public void toggleInverted() {
        operated = true;
        boolean fullScreenEnabled = false;
        if (!inverted) {
            if (fullScreenListener != null) {
                if ((selectionRect.top == boundsRect.top)
                        && (selectionRect.right == boundsRect.right)
                        && (selectionRect.left == boundsRect.left)
                        && (selectionRect.bottom == boundsRect.bottom)) {
                    fullScreenEnabled = true;
                }
                fullScreenListener.onFullScreenChanged(fullScreenEnabled);
            }
        } else {
            if (fullScreenListener != null)
                fullScreenListener.onFullScreenChanged(false);
        }
        inverted = !inverted;
        invertCellSelection();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty frame, for instance after fitting to no cells, is reset to cover the whole
        // grid.
        if (selectionRect.isEmpty()) {
            selectionRect.set(boundsRect);
        }
        // Draw order puts grid lines and marked cells on top of the mask, border and handles.
        drawMask(canvas);
        drawBorder(canvas);
        drawHandles(canvas);
        if (this.showGuide) {
            drawGrid(canvas);
        }
        if (this.showCells) {
            drawCells(canvas);
        }
        // Runs on every draw and reuses one PageInfo: page size carries the column count, page
        // index the row count and cursor the region string.
        if (fullScreenListener != null) {
            pageInfo.setPageSize(columns);
            pageInfo.setPageIndex(rows);
            pageInfo.setCursor(getRegion());
            fullScreenListener.onStateChanged(pageInfo);
        }
    }

    //布局
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // regionPending is still true before the first setRegion, so layouts until then only
        // record the content size.
        contentWidth = (getWidth() - getPaddingLeft() - getPaddingRight());
        contentHeight = (getHeight() - getPaddingTop() - getPaddingBottom());
        if (!regionPending) {
            reapplyRegion();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽的测量大小
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取高的测量大小
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        contentWidth = (widthSize - getPaddingLeft() - getPaddingRight());
        contentHeight = (heightSize - getPaddingTop() - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent m) {
        switch (m.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true for ACTION_DOWN keeps later events of the gesture coming to this
                // view.
                activePointerId = m.getPointerId(m.getActionIndex());
                moving = true;
                handleTouchDown(m);
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                if (activePointerId == m.getPointerId(m.getActionIndex())) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (dragHandle != DragHandle.OUT_OF_BOUNDS) {
                        finishDrag();
                    }
                    moving = false;
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragHandle != DragHandle.OUT_OF_BOUNDS) {
                    cancelDrag();
                }
                moving = false;
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (activePointerId == m.getPointerId(m.getActionIndex())) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (dragHandle != DragHandle.OUT_OF_BOUNDS) {
                        finishDrag();
                    }
                    moving = false;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == m.getPointerId(m.getActionIndex())) {
                    handleTouchMove(m);
                    if (dragHandle != DragHandle.OUT_OF_BOUNDS) {
                        // While a handle or the frame is held, the parent is kept from taking over
                        // the gesture; up and cancel release this.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
            break;

            default:
                return false;
        }

        return true;
    }

    //触摸移动
    private void handleTouchMove(final MotionEvent event) {
        // lastTouchX and lastTouchY are updated after each move, so dx and dy are the step since
        // the previous event, not since the press.
        final float dx = subtractExact(event.getX(), lastTouchX);
        final float dy = subtractExact(event.getY(), lastTouchY);
        // Steps under 2 px in both axes move the frame but do not mark it as operated.
        if ((dragHandle != DragHandle.OUT_OF_BOUNDS) && ((Math.abs(dx) >= 2) || Math.abs(dy) >= 2)) {
            operated = true;
        }
        switch (dragHandle) {
            case LEFT_TOP:
                resizeFromLeftTop(dx, dy);
                break;

            case RIGHT_TOP:
                resizeFromRightTop(dx, dy);
                break;

            case LEFT_BOTTOM:
                resizeFromLeftBottom(dx, dy);
                break;

            case RIGHT_BOTTOM:
                resizeFromRightBottom(dx, dy);
                break;

            case CENTER:
                moveSelection(dx, dy);
                break;

            default:
                break;
        }
        invalidate();
        lastTouchX = event.getX();
        lastTouchY = event.getY();
    }

    /**
     * onFullScreenChanged fires on commit and toggle; onStateChanged fires on every draw with the
     * grid size and region string.
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean enabled);

        void onStateChanged(PageInfo info);
    }
}
