/*
 * Static helpers that build an ObjectAnimator on a view and start it at once. The animator runs
 * the view's alpha or its Y position from a begin value to an end value over a given duration. The
 * shorter Y overloads delegate to the six-argument version and pass null for the interpolator, the
 * listener, or both.
 */
package com.mm.android.commonlib.utils.animationUtils;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class ObjectAnimatorUtils {

    public static void startAlphaObjectAnimator(View view, float begin,
			float end, long duration, BaseAnimatorListener listener) {
		ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(view,
				"alpha", begin, end).setDuration(duration);
		// Unlike the Y version, there is no null check here, so the listener argument is always
		// added.
		alphaObjectAnimator.addListener(listener);
		alphaObjectAnimator.start();
	}

	public static void startYObjectAnimator(View view, float begin, float end,
			long duration) {
		startYObjectAnimator(view, begin, end, duration, null, null);
	}

    public static void startYObjectAnimator(View view, float begin, float end,
                                            long duration, TimeInterpolator interpolator,
                                            BaseAnimatorListener listener) {
       ObjectAnimator yObjectAnimator = null;
       // The "Y" property drives the view's absolute Y position, so begin and end are
       // screen-layout coordinates, not offsets.
       yObjectAnimator = ObjectAnimator.ofFloat(view, "Y", begin, end);
       yObjectAnimator.setDuration(duration);
       // The shorter overloads pass null here, and Android's ValueAnimator treats a null
       // interpolator as linear interpolation.
       yObjectAnimator.setInterpolator(interpolator);
       // A listener is attached only when one is given, so the overloads can pass null.
       if (listener != null) {
           yObjectAnimator.addListener(listener);
       }
       yObjectAnimator.start();
    }

	public static void startYObjectAnimator(View view, float begin, float end,
			long duration, BaseAnimatorListener listener) {
		startYObjectAnimator(view, begin, end, duration, null, listener);
	}

}
