/*
 * Makes the image view square: the height is the incoming width divided by a ratio fixed at 1, and
 * both sizes are passed to ImageView as EXACTLY.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView with aspect ratio for its height to calculate.
 *
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final float mAR = 1.0F;
        // The incoming height spec is ignored. Example: width 300 gives height round(300 / 1) =
        // 300.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(Math.round(mWidth * 1.0F / mAR), View.MeasureSpec.EXACTLY));
    }
}
