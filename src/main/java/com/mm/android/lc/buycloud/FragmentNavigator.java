package com.mm.android.lc.buycloud;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that hosts the purchase steps: moves from one step to the next.
 */
public interface FragmentNavigator {
    void switchFragment(Fragment from, Fragment to);
}
