/*
 * Declares no members of its own, so each concrete subclass must implement CoverViewAdapter
 * itself.
 */
package com.lorreno.videoview;

public abstract class AbstractDispatcher implements CoverViewAdapter {
	; // 什么也不用做，让子类来实现它
}
