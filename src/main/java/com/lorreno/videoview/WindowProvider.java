/*
 * Supplies PlayWindow cells through createCellWindow.
 */
package com.lorreno.videoview;

public interface WindowProvider {
	PlayWindow createCellWindow();
}
