package com.android.business;

/**
 * Registry of business modules, looked up by the name constants below.
 */
public abstract class BusinessContext {
	/**
	 * Keys for getBusinessModule(). They are compared with equals, so the exact lowercase strings
	 * matter.
	 */
	public final static String CHANNEL_MODULE = "channel";//通道
	public final static String DEVICE_MODULE = "device";//设备操作
	public final static String USER_MODULE = "user";//用户操作
	public final static String CHAT_MODULE = "chat";//聊天模块
	public final static String MESSAGE_MODULE = "message"; //系统消息模块
	public final static String FITTING_MODULE = "fitting"; //配件模块
	public final static String RECORD_MODULE = "record"; //告警记录
	public final static String COMMON_MODULE = "common"; //通用
	public final static String CIVIL_PROTOCOL_MODULE = "civil"; //局域网
	public final static String PUSH_MODULE = "push"; //推送
	public final static String CHANNEL_CACHE_MODULE = "channel_cache"; //通道缓存
	public final static String DEVICE_CACHE_MODULE = "device_cache"; //设备缓存
	
	/**
	 * Callers cast the result to the module's interface, e.g. IPushModule for PUSH_MODULE.
	 */
	public BusinessModule getBusinessModule(String module) {
		return getService(module);
	}

	/**
	 * The hub's name for getBusinessModule; a context overrides one of the two.
	 */
	public BusinessModule getService(String module) {
		return getBusinessModule(module);
	}

	public BusinessModule getModule(String module) {
		return getService(module);
	}

	/**
	 * 
	 * @描述: 获得环境配置
	 * @return
	 * 返回 EnvironmentConfig
	 */
	public EnvironmentConfig getEnvironmentConfig() {
		return getConfig();
	}

	/**
	 * The hub's configuration; null for a context built from an EnvironmentConfig only.
	 */
	public AppContextHolder getConfig() {
		return null;
	}

	public EnvironmentConfig getEnvironment() {
		return getEnvironmentConfig();
	}

	public EnvironmentConfig getProvider() {
		return getEnvironmentConfig();
	}
	
	/**
	 * 功能描述:
	 * 做业务模块的初始化.
	 *
	 */
	public boolean init() {
		return start();
	}

	/**
	 * The hub's name for init; a context overrides one of the two.
	 */
	public boolean start() {
		return init();
	}

	/**
	 * 功能描述:
	 * 反初始化
	 *
	 */
	public boolean uninit() {
		return stop();
	}

	public boolean stop() {
		return uninit();
	}
}
