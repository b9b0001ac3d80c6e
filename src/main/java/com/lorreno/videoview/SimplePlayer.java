/*
 * A PlayerImpl with nothing added, built from a BundleHolder source.
 */
package com.lorreno.videoview;

public class SimplePlayer extends PlayerImpl {
	public SimplePlayer(BundleHolder data) {
		super(data);
	}
}
