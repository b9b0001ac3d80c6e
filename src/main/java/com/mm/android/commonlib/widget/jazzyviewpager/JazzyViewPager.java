/*
 * Extends ViewPager with an optional zoom-and-fade page transformer and a map from position to
 * object, which a pager adapter fills through setObjectForPosition. findViewFromObject and
 * getViewAt read that map back and return a page only when the stored object is a View.
 */
package com.mm.android.commonlib.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager with an animated page transition, which also remembers the view shown at each
 * position, as its adapter reports through setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {
    private static final float ZOOM_MIN_SCALE = 0.5f;

    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

    public enum TransitionEffect {
        Standard,
        ZoomIn
    }

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.ZoomIn) {
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position is 0 for the centred page, -1 one page to the left and 1 one page
                    // to the right. Both branches give 1 - |position| * 0.5; for example, position
                    // 0.5 gives 0.75.
                    float scale = position <= 0 ? 1 + position * (1 - ZOOM_MIN_SCALE) : 1 - position * (1 - ZOOM_MIN_SCALE);
                    // Clamps the scale to the range 0.5 to 1, so pages further away than one page
                    // width stay at half size.
                    scale = Math.max(ZOOM_MIN_SCALE, Math.min(1f, scale));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    // Pages one width away or more are fully transparent. Closer pages fade
                    // linearly from 1 to 0.5; for example, position 0.5 gives 0.75.
                    page.setAlpha(Math.abs(position) >= 1 ? 0f : 1f - Math.abs(position) * 0.5f);
                }
            });
        } else {
            // Removes any transformer, so pages slide past without changing scale or alpha.
            setPageTransformer(false, null);
        }
    }

    /**
     * Records the page object at the position; null forgets it.
     */
    public void setObjectForPosition(Object object, int position) {
        if (object == null) {
            objects.remove(position);
        } else {
            objects.put(position, object);
        }
    }

    /**
     * The view recorded for the position, or null.
     */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        return object instanceof View ? (View) object : null;
    }

    public View getViewAt(int position) {
        return findViewFromObject(position);
    }
}
