/*
 * Draws a 1-pixel horizontal line in a given color below each list item except the last attached
 * one. That pixel is reserved by a bottom offset on every item, and the line is painted into the
 * gap.
 */
package com.mm.android.lc.recommend.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider; //分割线

    public LineItemDecoration(int color) { //初始化
        divider = new ColorDrawable(color); //构建分割线
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The offset applies to all items, including the last, which gets the gap but no line.
        outRect.set(0, 0, 0, 1); //每项底部留出 1px
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft(); //去除 rv 的 padding
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount(); //获子项总数
        // Loops over attached children only. Example: a child with bottom 120 and bottomMargin 4
        // gets a line from y 124 to 125, spanning the width inside the left and right padding.
        for (int i = 0; i < childCount - 1; i++) { //除最后一项外绘制分割线
            View child = parent.getChildAt(i); //当前孩子项
            RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) child.getLayoutParams());
            int top = child.getBottom() + params.bottomMargin; //分割线顶部
            int bottom = top + 1; //分割线底部
            divider.setBounds(left, top, right, bottom); //设置分割线区域
            divider.draw(c); //绘制
        }
    }
}
