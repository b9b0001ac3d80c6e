package com.lorreno.videoview;

/**
 * An event that asks a window to act on its player; CellWindow executes the ones that are also
 * WindowCommands.
 */
public interface Command extends Event2 {
}
