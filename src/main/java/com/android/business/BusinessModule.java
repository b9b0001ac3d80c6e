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

	public BusinessContext getBusinessContext() {
		return owner;
	}

	/**
	 * Modules written against the hub override start/isReady; older ones override init/uninit.
	 * Each pair defaults to the other, so a module overrides one of them.
	 */
	public boolean start() {
		return init();
	}

	public boolean isReady() {
		return uninit();
	}

	public boolean init() {
		return true;
	}

	public boolean uninit() {
		return true;
	}
}
