/*
 * Single-method callback contract that hands a PlayWindow to its implementer.
 */
package com.lorreno.videoview.callback;

import com.lorreno.videoview.PlayWindow;

public interface WindowCallback {
    void onEvent(PlayWindow playWindow);
}
