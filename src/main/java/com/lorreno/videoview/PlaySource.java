/*
 * A playable source that can say whether another source matches it.
 */
package com.lorreno.videoview;

public interface PlaySource {
    boolean matches(PlaySource data);
}
