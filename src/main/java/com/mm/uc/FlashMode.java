package com.mm.uc;

/**
 * How a toolbar button flashes (e.g. while recording).
 */
public enum FlashMode {
	Slow, Fast
}
