/*
 * Overrides only the animation-start callback, and passes it straight to the BaseAnimatorListener
 * implementation.
 */
package com.mm.android.commonlib.utils.animationUtils;

import android.animation.Animator;

public class StartAnimatorListener extends BaseAnimatorListener {

	@Override
	public void onAnimationStart(Animator animator) {
		super.onAnimationStart(animator);
	}
}
