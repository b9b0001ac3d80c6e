/*
 * An EditText with two additions. Touches on its right compound drawable are reported to an
 * OnDrawableRightClickListener. An InputFilter rejects any inserted text with a character outside
 * allowedPattern. onTouchEvent counts a touch as on the drawable when its x falls in the rightmost
 * strip as wide as the drawable's bounds, and then still passes the event on to EditText.
 */
package com.mm.android.lc.model.lechat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.text.Spanned;

public class DrawableRightEditText extends EditText{

	private OnDrawableRightClickListener listener;
	/**
	 * Allows one or more of ASCII letters, digits, '-', '_', '@' and CJK ideographs from U+4E00 to
	 * U+9FA5. String.matches needs the whole inserted text to match.
	 */
	private String allowedPattern="^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@]+"; 
	private InputFilter filter = new InputPatternFilter(this);  
	  
	public DrawableRightEditText(Context context,AttributeSet attrs){
		super(context,attrs);
		this.setFilters(new InputFilter[]{filter});
	}
	
	public OnDrawableRightClickListener getDrawableRightListener() {
		return listener;
	}
	
	public void setDrawableRightListener(OnDrawableRightClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable rightDrawable = this.getCompoundDrawables()[2];
		if(rightDrawable != null){
			float x = event.getX();
			float edittext_width = this.getWidth();
			float drawable_width = rightDrawable.getBounds().width();
			Log.i("myinfo", "edittext_width:"+edittext_width+"X:"+x+"drawable_width:"+drawable_width);
			// With a width of 300 and a drawable 40 wide, any x of 260 or more calls the listener.
			// This happens on every touch event in that strip (down, move and up), not once per
			// tap.
			if( x >= edittext_width - drawable_width){
				listener.onDrawableRightClick((EditText)this);
			}
		}
		// The event is still passed on, so focus and cursor placement behave as in a normal
		// EditText.
		return super.onTouchEvent(event);
	}
	

	public interface OnDrawableRightClickListener{
		public void onDrawableRightClick(EditText editText);
	}


	/** Drops typed or pasted text that holds a character outside allowedPattern. */
	static class InputPatternFilter implements InputFilter {
		private final DrawableRightEditText editText;

		InputPatternFilter(DrawableRightEditText editText) {
			this.editText = editText;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence typed = source.subSequence(start, end);
			// null keeps the insertion unchanged, and "" drops all of it. A paste of "ab#" is
			// dropped whole, not trimmed to "ab". An empty source, as in a deletion, always
			// passes.
			if (typed.length() == 0 || typed.toString().matches(editText.allowedPattern)) {
				return null;
			}
			return "";
		}
	}
}
