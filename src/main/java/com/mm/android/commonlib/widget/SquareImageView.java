/*
 * ImageView whose height is always derived from the width it is offered, not from its own layout
 * height.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 /* height = width * 3 / 4 */
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 3 / 4, MeasureSpec.EXACTLY);
        // Example: a width of 400 gives an EXACTLY height of 300; integer division floors, so 401
        // also gives 300. The incoming height spec is discarded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
