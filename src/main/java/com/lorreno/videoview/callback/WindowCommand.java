/*
 * Extends Event2 with an execute step that takes a Player and a PlayWindow and returns a boolean.
 */
package com.lorreno.videoview.callback;

import com.lorreno.videoview.Event2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayWindow;

public interface WindowCommand extends Event2 {
    boolean execute(Player player, PlayWindow window);
}
