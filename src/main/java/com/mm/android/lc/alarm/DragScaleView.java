/*
 * Draws a red rectangular frame inset by a fixed margin, and lets the user move or resize the view
 * itself by touch. On a press, onTouch records the view's bounds and the raw touch point, then
 * sorts the touch into a corner, edge or center region. On each move, handleTouchAction turns the
 * change in raw coordinates into either a whole-view move (moveView) or changes to the recorded
 * bounds made by the edge helpers, which it then applies with layout. Edges are kept between
 * -margin and the display size plus margin, and the inner frame is kept at least 200 pixels each
 * way.
 */
package com.mm.android.lc.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DragScaleView extends View implements View.OnTouchListener {

    protected int screenWidth;
    protected int screenHeight;
    /**
     * touchStartX and touchStartY hold the raw screen position of the last handled event; raw
     * rather than view-local, because the view itself moves under the finger.
     */
    protected int touchStartX;
    protected int touchStartY;
    /**
     * viewLeft to viewBottom are captured on press and changed in place across a resize drag, so
     * the corner cases build on them rather than re-reading the view.
     */
    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;

    private int dragMode; // 17 左上 18 右上 19 左下 20 右下 21 上中 22 左中 23 下中
    // 24 右中 25 中拖拽
    private int margin = 20;

    protected Paint paint = new Paint();

    /**
     * Every constructor makes the view its own touch listener, so onTouch's v is this view, and
     * reads the screen bounds.
     */
    public DragScaleView(Context context) {
        super(context);
        setOnTouchListener(this);
        initScreenSize();
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initScreenSize();
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        initScreenSize();
    }

    protected void initScreenSize() {
        // Read once per construction from the display metrics, with 40 pixels taken off the
        // height; these cap the right and bottom edges in the move helpers.
        screenHeight = getResources().getDisplayMetrics().heightPixels - 40 ;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画边框
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        // The inset frame's inner area is the size reported by getCutWidth and getCutHeight.
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight()
                - margin, paint);
        Log.e("aa", "onDraw");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 点下
                viewLeft = v.getLeft();
                viewRight = v.getRight();
                viewTop = v.getTop();
                viewBottom = v.getBottom();
                touchStartY = (int) event.getRawY();
                touchStartX = (int) event.getRawX();
                // The region uses view-local coordinates, since it is measured from the view's own
                // edges.
                dragMode = getTouchRegion(v, (int) event.getX(),(int) event.getY());
                break;
        }
        handleTouchAction(v, event, action);
        invalidate();
        // Returning true consumes the event, which is needed for the later MOVE and UP events to
        // reach this listener.
        return true;
    }

    protected void handleTouchAction(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 点下
                break;
            case MotionEvent.ACTION_UP: // 拿起
                // Resetting to 0 matches no move case.
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                // 计算移动偏移
                int deltaX = (int) event.getRawX() - touchStartX;
                int deltaY = (int) event.getRawY() - touchStartY;
                // Edge codes 21 to 24 have no case here, so a move in those regions lays the view
                // out again at its unchanged recorded bounds.
                switch (dragMode) {
                    case 25: // 中间拖动
                        moveView(v, deltaX, deltaY);
                        break;
                    case 17: // 左上
                        moveLeft(v, deltaX);
                        moveTop(v, deltaY);
                        break;
                    case 18: // 右上
                        moveRight(v, deltaX);
                        moveTop(v, deltaY);
                        break;
                    case 19: // 左下
                        moveLeft(v, deltaX);
                        moveBottom(v, deltaY);
                        break;
                    case 20: // 右下
                        moveRight(v, deltaX);
                        moveBottom(v, deltaY);
                        break;
                }
                // moveView lays the view out itself from its current position, so only the corner
                // modes apply the recorded bounds.
                if (dragMode != 25) {
                    v.layout(viewLeft, viewTop, viewRight, viewBottom);
                }
                // 记录当前坐标
                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                break;
        }
    }

    /**
     * Shifts all four edges by the same delta, then clamps each axis while keeping the size.
     * Example with margin 20: left 5 and deltaX -30 give l = -25, which is clamped to -20, and r
     * becomes -20 plus the width. At -margin, the frame drawn margin pixels inside sits at parent
     * coordinate 0.
     */
    private void moveView(View v, int deltaX, int deltaY) {
        int l = v.getLeft() + deltaX;
        int t = v.getTop() + deltaY;
        int r = v.getRight() + deltaX;
        int b = v.getBottom() + deltaY;
        // 设置不可超出右下边
        if (l < -margin) {
            l = -margin;
            r = l + v.getWidth();
        }
        if (r > screenWidth + margin) {
            r = screenWidth + margin;
            l = r - v.getWidth();
        }
        if (t < -margin) {
            t = -margin;
            b = t + v.getHeight();
        }
        if (b > screenHeight + margin) {
            b = screenHeight + margin;
            t = b - v.getHeight();
        }
        v.layout(l, t, r, b);
    }

    /**
     * 上移动
     */
    private void moveTop(View v, int deltaY) {
        // The bound clamp runs first and the minimum-size rule second, so the minimum wins when
        // both apply. Example with margin 20 and viewBottom 500: moving viewTop to 300 gives 500 -
        // 300 - 40 = 160, below 200, so viewTop becomes 260.
        viewTop += deltaY;
        if (viewTop < -margin) {
            viewTop = -margin;
        }
        if (viewBottom - viewTop - 2 * margin < 200) {
            viewTop = viewBottom - 2 * margin - 200;
        }
    }

    /**
     * 下移动
     */
    private void moveBottom(View v, int deltaY) {
        // Same order as moveTop: clamp at screenHeight plus margin, then push viewBottom down so
        // the inner height stays at least 200.
        viewBottom += deltaY;
        if (viewBottom > screenHeight + margin) {
            viewBottom = screenHeight + margin;
        }
        if (viewBottom - viewTop - 2 * margin < 200) {
            viewBottom = viewTop + 200 + 2 * margin;
        }
    }

    /**
     * 右移动
     */
    private void moveRight(View v, int deltaX) {
        // Mirrors moveBottom horizontally, with screenWidth plus margin as the cap and a 200-pixel
        // minimum inner width.
        viewRight += deltaX;
        if (viewRight > screenWidth + margin) {
            viewRight = screenWidth + margin;
        }
        if (viewRight - viewLeft - 2 * margin < 200) {
            viewRight = viewLeft + 2 * margin + 200;
        }
    }

    /**
     * 左移动
     */
    private void moveLeft(View v, int deltaX) {
        // Mirrors moveTop horizontally: the edge stops at -margin, then is pulled back so the
        // inner width stays at least 200.
        viewLeft += deltaX;
        if (viewLeft < -margin) {
            viewLeft = -margin;
        }
        if (viewRight - viewLeft - 2 * margin < 200) {
            viewLeft = viewRight - 2 * margin - 200;
        }
    }


    /**
     * 获取点击区域，上下左右中
     */
    protected int getTouchRegion(View v, int touchX, int touchY) {
        // Touch points are tested against 40-pixel bands along each edge, measured from the view's
        // width and height. Corners are tested before edges, so a point in two bands gets a corner
        // code. Example for a 300 by 300 view: (10, 290) misses both top checks, then matches
        // touchX < 40 with 300 - 290 = 10 < 40, giving 19. A point outside every band gives 25, a
        // whole-view drag.
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (touchX < 40 && touchY < 40) {
            return 17;
        } else if (touchY < 40 && right - left - touchX < 40) {
            return 18;
        } else if (touchX < 40 && bottom - top - touchY < 40) {
            return 19;
        } else if (right - left - touchX < 40
                && bottom - top - touchY < 40) {
            return 20;
        } else if (touchX < 40) {
            return 22;
        } else if (touchY < 40) {
            return 21;
        } else  if (right - left - touchX < 40) {
            return 24;
        } else if (bottom - top - touchY < 40) {
            return 23;
        } else {
            return 25;
        }
    }

    /**
     * The view width minus margin on both sides, e.g. 400 gives 360.
     */
    public int getCutWidth() {
        return this.getWidth() - 2*margin;
    }

    public int getCutHeight() {
        return this.getHeight() - 2*margin;
    }
}
