/*
 * Abstract base for camera descriptions: it holds a className that subclasses set plus two option
 * flags, and each subclass must render itself as JSON.
 */
package com.mm.Api;

public abstract class Camera {

	protected String className;
	private boolean useMiniMemory = false;
	private boolean isEnableLargePicAdjustment = false;

	public boolean isUseMiniMemory() {
		return useMiniMemory;
	}

	public void setUseMiniMemory(boolean useMiniMemory) {
		this.useMiniMemory = useMiniMemory;
	}

	public boolean isEnableLargePicAdjustment() {
		return isEnableLargePicAdjustment;
	}

	public void setLargePicAdjustmentFlag(boolean flag) {
		isEnableLargePicAdjustment = flag;
	}

	public abstract String toJsonString();
}
