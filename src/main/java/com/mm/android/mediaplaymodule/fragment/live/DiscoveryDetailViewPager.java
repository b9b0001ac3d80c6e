/*
 * A ViewPager whose swiping can be switched off: while the flag is false, both touch hooks return
 * false, so the pager neither intercepts nor handles touches and its children receive them.
 */
package com.mm.android.mediaplaymodule.fragment.live;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscoveryDetailViewPager extends ViewPager {

	 /**
	  * Starts true, so the pager behaves normally until setSlipping(false) is called.
	  */
	 private boolean mSlippingEnabled = true;

    public DiscoveryDetailViewPager(Context context) {
        super(context);
    }

    public DiscoveryDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return mSlippingEnabled ? super.onInterceptTouchEvent(ev) : false;
      }

      @Override public boolean onTouchEvent(MotionEvent ev) {
    	  return mSlippingEnabled ? super.onTouchEvent(ev) : false;
      }

      public void setSlipping(boolean enable) {
    	  mSlippingEnabled = enable;
      }
}
