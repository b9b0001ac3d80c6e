/*
 * Overrides only the animation-end callback, and passes it straight to the BaseAnimatorListener
 * implementation.
 */
package com.mm.android.commonlib.utils.animationUtils;

import android.animation.Animator;

public class EndAnimatorListener extends BaseAnimatorListener {

	@Override
	public void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
	}
}
