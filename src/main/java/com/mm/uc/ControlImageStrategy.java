package com.mm.uc;

/**
 * Which image a control shows in which state. Its type says what it applies to: 0 control
 * buttons, 1 the video surface, 2 toolbar buttons.
 */
public class ControlImageStrategy {
	private final int stategyType;

	public ControlImageStrategy(int stategyType) {
		this.stategyType = stategyType;
	}

	public int getStategyType() {
		return stategyType;
	}
}
