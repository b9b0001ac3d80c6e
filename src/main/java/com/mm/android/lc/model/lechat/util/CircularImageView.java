/*
 * Draws an ImageView's bitmap clipped to a circle inside a filled border ring. Each image setter,
 * and onMeasure, calls updateShader. It takes the bitmap from a BitmapDrawable, scales it to a
 * square the size of the measured width, and wraps it in a BitmapShader. onDraw paints the border
 * circle first, then the shader circle on top. The circle's center and radius come from the
 * border-free width that onMeasure stores.
 */
package com.mm.android.lc.model.lechat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class CircularImageView extends ImageView {

	private Bitmap bitmap;
	private BitmapShader shader;
	private Paint bitmapPaint;
	private Paint borderPaint;
	private int borderWidth = 0;
	private int drawableWidth;
	private int drawableHeight;

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CircularImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		
		borderPaint = new Paint();
		this.setBorderColor(0xFF000000);
		borderPaint.setAntiAlias(true);
		// Software rendering is needed for setShadowLayer on non-text drawing on older API levels,
		// and the border paint gets a shadow layer just below.
		setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
		borderPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0xFF000000);
	}
	
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		this.invalidate();
	}
	
    public void setBorderColor(int color){
        if(borderPaint!=null)
            borderPaint.setColor(color);
        this.invalidate();
    }
	
	private void updateBitmap() {
		// Only a BitmapDrawable is supported; other drawable types are ignored. A null or
		// unsupported drawable leaves the previous bitmap in place.
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		bitmapPaint.setShader(shader);
		// Both center coordinates come from the width, so the height never affects the circle.
		// With width 100 and border 5, drawableWidth is 90, the center is (50, 50), the ring
		// radius is 46 and the image radius is 41.
		int mCenterY = drawableWidth/2;
		int mCenterX = drawableWidth/2;
		// Ring first, image on top. The two radii always differ by exactly borderWidth, and that
		// difference is the visible ring.
		canvas.drawCircle(borderWidth + mCenterX, borderWidth + mCenterY, borderWidth + mCenterX-4.0f, borderPaint);
		canvas.drawCircle(borderWidth + mCenterX, borderWidth + mCenterY, mCenterX-4.0f, bitmapPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		// The width spec is passed in but the height is computed from its own spec only.
		int height = measureHeight(heightMeasureSpec, widthMeasureSpec);
		// The stored sizes exclude the border on both sides. They are also the fallback size on
		// the next non-EXACTLY measure (the width with the border added back), and are 0 before
		// the first exact one.
		drawableWidth = width - borderWidth * 2;
		drawableHeight = height - borderWidth * 2;
		setMeasuredDimension(width, height);
		updateShader();
	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// With border 5 and a stored drawableWidth of 90, this returns 100.
			result = drawableWidth + borderWidth * 2;
		}
		return result;
	}
	
	private int measureHeight(int measureSpec, int widthMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = drawableHeight;
		}
		// Two pixels are added in both modes, so an EXACTLY spec of 100 gives a measured height of
		// 102.
		result += 2;
		return result;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateShader();
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateShader();
	}
	
	private void updateShader() {
		updateBitmap();
		if (bitmap == null) {
			return;
		}
		// Measured sizes are 0 before the first layout pass. Images set before then get no shader
		// until onMeasure calls this again.
		if (getMeasuredWidth() <= 0 || getMeasuredHeight() == 0) {
			return;
		}
		// The bitmap is stretched to a square of the measured width on each side, whatever its
		// aspect ratio. CLAMP repeats the edge pixels outside it, and each call makes a new scaled
		// bitmap.
		shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, getMeasuredWidth(), getMeasuredWidth(), false),
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}
}
