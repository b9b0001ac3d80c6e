/*
 * Holds the view passed at construction and gives empty defaults for every play lifecycle
 * callback, so subclasses override only the ones they need.
 */
package com.mm.android.mediaplaymodule.presenter;

import com.mm.android.mediaplaymodule.contract.PlayLifecycle;
import com.mm.android.mediaplaymodule.contract.PlayView;

public abstract class BasePresenter2 implements PlayLifecycle {

    private PlayView playView;

    public BasePresenter2(PlayView dv, String tag) {
        playView = dv;
    }

    @Override
    public void onCreate() {
        
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void onDestroy() {
        
    }

    /**
     * Throws instead of returning null when no view was given, so a caller gets either a non-null
     * view or an exception.
     */
    public PlayView getPlayView() {
        if (playView == null) {
            throw new NullPointerException("mPlayView not init ! Check your code");
        }
        return playView;
    }
}
