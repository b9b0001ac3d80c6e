/*
 * Places every child in one row along the top padding: the first at the left padding, the last
 * flush against the right padding, and any children between them spaced by a fixed gap. onMeasure
 * sizes the container from its specs and measures the children with the same specs. onLayout then
 * positions the children from those measured sizes.
 */
package com.mm.android.lc.messagecenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AverageLinearLayout extends ViewGroup {
	public AverageLinearLayout(Context context) {
		super(context);
	}
	public AverageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AverageLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);

	}
	// 主要就是设置布局位置
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int cCount = getChildCount();
		int cWidth = 0;
		int cHeight = 0;
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			cWidth = cWidth + childView.getMeasuredWidth();
		}
		int left;
		int top = getPaddingTop();
		// The gap is a third of the width left over after all children. For example, width 300
		// with no padding and three 50px children leaves 150 spare and a 50px gap, so the lefts
		// are 0, 100 and 250. Children wider than the inner width make the gap negative, so they
		// overlap.
		int space = (w - getPaddingLeft() - getPaddingRight() - cWidth) / 3;
		left = getPaddingLeft();
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			cWidth = childView.getMeasuredWidth();
			cHeight = childView.getMeasuredHeight();
			if (i != 0) {
			    left += space;
			}
			if (i != cCount -1) {
				childView.layout(left ,top,  left + cWidth, top + cHeight);
			} else {
				// 最后一个子视图靠右对齐（使用自身坐标系）
				childView.layout(r - l - getPaddingRight() - cWidth ,top,  r - l - getPaddingRight(), top + cHeight);
			}
			left += cWidth;
		}

	}
}
