/*
 * Device whose Config, a Mode plus an integer threshold, is read and written through the shared
 * store, keyed by the IP address and then the name; DeviceRegistry creates it for MOVE_SENSOR
 * entries.
 */
package com.android.business.j;

import com.android.business.i.BusinessException;

public class ConfigurableDevice extends Device{


	public boolean setConfig(Config config) throws BusinessException {
		
		return store.setAlarmMode(info.getIpAddress(), info.getName(), config);
	}
	

	public Config getConfig() throws BusinessException {
		return store.getAlarmMode(info.getIpAddress(), info.getName());
	}
	

	public static class Config {
		public Mode mode;
		public int threshold;
	}
	
	/**
	 * 0 : normal 
	 * 1 : timing
	 */
	public enum Mode {
		Normal,
		Timing
	}
}
