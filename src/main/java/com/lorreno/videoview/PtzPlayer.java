/*
 * A PlayerImpl whose toString also reports a PTZ flag; dispatch is left unchanged.
 */
package com.lorreno.videoview;

public class PtzPlayer extends PlayerImpl {
	private final String simpleName = getClass().getSimpleName();

	public PtzPlayer(BundleHolder data) {
		super(data);
	}

	@Override
	public boolean dispatchEvent(Event2 evt) {

		return super.dispatchEvent(evt);
	}

	@Override
	public String toString() {
		String msg = super.toString();
		StringBuilder sb = new StringBuilder();

		// This reads PTZ_IS_SUPPORTED, a different key from the EPTZ one the base constructor
		// sets, so it prints false until that key is set.
		sb.append(msg + ";<IsEnablePTZ> : " +
				getBooleanProperty("lc.player.property.PTZ_IS_SUPPORTED"));

		return sb.toString();
	}

}
