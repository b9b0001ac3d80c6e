package com.mm.android.commonlib.utils.animationUtils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks; subclasses override the ones they need.
 */
public class BaseAnimatorListener extends AnimatorListenerAdapter {
}
