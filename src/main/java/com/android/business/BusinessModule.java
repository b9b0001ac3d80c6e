package com.android.business;

/**
 * 业务模块基类
 */
public abstract class BusinessModule {

	/**
	 * Set once by the constructor and never replaced.
	 */
	private BusinessContext owner;

	public BusinessModule(BusinessContext bc) {
		this.owner = bc;
	}

	public BusinessContext getOwner() {
		return owner;
	}

	public abstract boolean start();

	public abstract boolean isReady();
}
