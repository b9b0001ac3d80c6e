/*
 * Draws a resource image inside text, centred vertically on the text line whatever
 * verticalAlignment is passed. getSize reports the image width and changes the line's font metrics
 * to fit it. draw reuses a weakly held drawable and reloads it with getDrawable once it has been
 * collected.
 */
package com.mm.android.lc.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakDrawableImageSpan
  extends ImageSpan
{
  private WeakReference<Drawable> cachedDrawable;
  
  public WeakDrawableImageSpan(Context context, int resourceId, int verticalAlignment)
  {
    super(context, resourceId, verticalAlignment);
  }
  
  /**
   * The weak reference lets the drawable be collected; a cleared or absent reference leads to a
   * fresh getDrawable call, whose result is cached again.
   */
  private Drawable getCachedDrawable()
  {
    Drawable drawable = null;
    if (this.cachedDrawable != null)
      drawable = this.cachedDrawable.get();
    if (drawable == null)
    {
      drawable = getDrawable();
      this.cachedDrawable = new WeakReference<Drawable>(drawable);
    }
    return drawable;
  }
  
  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
  {
    Drawable drawable = getCachedDrawable();
    canvas.save();
    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
    int lineHeight = fontMetrics.descent - fontMetrics.ascent;
    // Example: ascent -40, descent 10 and baseline y 100 give lineHeight 50 and textCenter 85. A
    // 30-pixel-high drawable then gets 70, which is its top edge, so it spans 70 to 100.
    int textCenter = y + fontMetrics.descent - lineHeight / 2;
    int drawableCenter = 0;
    if (drawable != null) {
    	drawableCenter = textCenter - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
	}
	else {
		drawableCenter = textCenter;
	}
    canvas.translate(x, drawableCenter);
    if (drawable != null)
      drawable.draw(canvas);
    canvas.restore();
  }
  
  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
  {
    int size = 0;
    // Reads getDrawable directly rather than the weak cache used by draw.
    Drawable drawable = getDrawable();
    if (drawable == null)
    {
      size = 0;
    }
    else
    {
      Rect bounds = drawable.getBounds();
      // With the same metrics, centerY is -15, so a 30-high drawable sets ascent and top to -30
      // and descent and bottom to 0, centred on the text.
      if (fm != null)
      {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textHeight = fontMetrics.descent - fontMetrics.ascent;
        int drawableHeight = bounds.bottom - bounds.top;
        int centerY = fontMetrics.ascent + textHeight / 2;
        fm.ascent = (centerY - drawableHeight / 2);
        fm.top = fm.ascent;
        fm.bottom = (centerY + drawableHeight / 2);
        fm.descent = fm.bottom;
      }
      // The reported width is bounds.right, which equals the drawable width when its bounds start
      // at 0.
      size = bounds.right;
    }
    return size;
  }

}
