/*
 * Page and window actions for page-change callbacks, each holding an int.
 */
package com.lorreno.videoview;

public enum WindowAction {
	PrePage(-1),
	NextPage(1),
	MaxWindow(2),
	ResumeWindow(3);

	private final int value;
	private WindowAction(int value) {
		this.value = value;
	}
}
