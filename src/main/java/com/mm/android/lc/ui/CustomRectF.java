/*
 * A RectF with four point tests that each first reject an empty rectangle. Each then checks the
 * point against the bounds moved by half the width and height, right and down or left and up, or
 * by 2 units. The shifted-right and padded tests exclude the low edges and include the high ones;
 * the other two do the reverse.
 */
package com.mm.android.lc.ui;

import android.graphics.RectF;

/**
 * 
 *
 * 定义了为了避免手指触摸遮挡和更方便与手指交互而增加的RectF类型
 */
public class CustomRectF extends RectF {

	public CustomRectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}
	
	/**
	 * Example: for left 0, right 10, top 0, bottom 10, this accepts x and y in the range (5, 15].
	 */
	public boolean containsShiftedRight(float x, float y) {
	      return left < right && top < bottom  // check for empty first
	          && x > left + width() / 2 && x <= right + width() / 2
	          && y > top + height() / 2 && y <= bottom + height()/2;
    }
	
	public boolean containsShiftedLeft(float x, float y) {
	      return left < right && top < bottom  // check for empty first
	          && x >= left - width() / 2 && x < right - width() / 2
	          && y >= top - height() / 2 && y < bottom - height() / 2;
    }
	
	public boolean containsPadded(float x, float y) {
	      return left < right && top < bottom  // check for empty first
	          && x >= left + 2 && x <= right + 2
	          && y >= top + 2 && y <= bottom + 2;
  }
	public boolean containsInset(float x, float y) {
	      return left < right && top < bottom  // check for empty first
	          && x >= left - 2 && x < right - 2
	          && y >= top - 2 && y < bottom - 2;
  }
}
