/*
 * Concrete business context: one process-wide instance creates each business module, passing
 * itself so modules can reach one another and the environment configuration. Callers look modules
 * up by the BusinessContext name constants, and init and uninit start and stop every module in one
 * fixed order. It overrides getBusinessModule, getEnvironmentConfig, init and uninit, which ends
 * the base class's delegation cycles, so getService, getModule, start and stop also land here.
 */
package com.android.business;

import com.android.business.chat.ChatModuleImpl;
import com.android.business.civil.CivilProtocolImpl;
import com.android.business.common.CommonModuleImpl;
import com.android.business.device.ChannelCache;
import com.android.business.device.DeviceCache;
import com.android.business.device.DeviceManager;
import com.android.business.fitting.FittingModuleImpl;
import com.android.business.message.MessageModuleImpl;
import com.android.business.push.IPushModule;
import com.android.business.push.IPushObserver;
import com.android.business.push.JPushModuleImpl;
import com.android.business.record.RecordModuleImpl;
import com.android.business.user.UserModuleImpl;
import com.example.dhcommonlib.p2pClient.BindP2PThread;

public class BusinessContextImpl extends BusinessContext {

	private volatile static BusinessContextImpl mBusinessContextImpl;
	private EnvironmentConfig enviromentConfig;

	//~~~~~~~~~~~~~~~~~~~~~BUSINESS~~~~~~~~~~~~~~~~~~~~~~~~//
	private BusinessModule pushModule = null; // 推送
	private BusinessModule civilProtocolMoudule = null; // 局域网

	private BusinessModule commonModule = null; // 通用
	private BusinessModule deviceModule = null; // 设备
	private BusinessModule userModule = null;//账号管理模块
	private BusinessModule chatModule = null;//聊天模块
	private BusinessModule messageModule = null;//消息模块
	private BusinessModule recordModule = null;//告警记录模块
	private BusinessModule fittingModule = null;//配件模块
	private BusinessModule deviceCacheModule = null;//设备缓存
	private BusinessModule channelCacheModule = null;//通道缓存

	/**
	 * The configuration argument is used only by the call that creates the instance; e.g.
	 * getInstance(a) then getInstance(b) returns the instance still holding a.
	 */
	public static BusinessContextImpl getInstance(EnvironmentConfig enviromentConfig) {
		if (mBusinessContextImpl == null) {
			synchronized (BusinessContextImpl.class) {
				if (mBusinessContextImpl == null) {
					mBusinessContextImpl = new BusinessContextImpl(enviromentConfig);
				}
			}
		}
		return mBusinessContextImpl;
	}
	
	/**
	 * Each module receives this context while it is still being constructed; the two caches come
	 * from their own getInstance rather than new.
	 */
	private BusinessContextImpl(EnvironmentConfig enviromentConfig) {
		
		this.enviromentConfig = enviromentConfig;
		pushModule = new JPushModuleImpl(this);
		civilProtocolMoudule = new CivilProtocolImpl(this);

		commonModule = new CommonModuleImpl(this);
		deviceModule = new DeviceManager(this);
		userModule = new UserModuleImpl(this);
		chatModule = new ChatModuleImpl(this);
		messageModule = new MessageModuleImpl(this);
		recordModule = new RecordModuleImpl(this);
		fittingModule = new FittingModuleImpl(this);
		
		deviceCacheModule = DeviceCache.getInstance(this);
		channelCacheModule = ChannelCache.getInstance(this);
		

	}

	@Override
	public BusinessModule getBusinessModule(String module) {
		if (module.equals(CHANNEL_MODULE)) {
			return deviceModule;
		} else if (module.equals(DEVICE_MODULE)) {
			return deviceModule;
		} else if (module.equals(USER_MODULE)) {
			return userModule;
		} else if (module.equals(CHAT_MODULE)) {
			return chatModule;
		} else if (module.equals(MESSAGE_MODULE)) {
			return messageModule;
		} else if (module.equals(FITTING_MODULE)) {
			return fittingModule;
		} else if (module.equals(RECORD_MODULE)) {
			return recordModule;
		} else if (module.equals(COMMON_MODULE)) {
			return commonModule;
		} else if (module.equals(CIVIL_PROTOCOL_MODULE)) {
			return civilProtocolMoudule;
		} else if (module.equals(PUSH_MODULE)) {
			return pushModule;
		} else if (module.equals(CHANNEL_CACHE_MODULE)) {
			return channelCacheModule;
		} else if(module.equals(DEVICE_CACHE_MODULE)) {
			return deviceCacheModule;
		} 
		
		return null;
	}

	@Override
	public EnvironmentConfig getEnvironmentConfig() {
		return enviromentConfig;
	}

	@Override
	public boolean init() {
		pushModule.init();
		civilProtocolMoudule.init();

		commonModule.init();
		deviceModule.init();
		userModule.init();
		chatModule.init();
		messageModule.init();
		recordModule.init();
		fittingModule.init();
		deviceCacheModule.init();
		channelCacheModule.init();
		IPushObserver pushObserver = enviromentConfig.getPushObserver();
		if (pushObserver != null) {
			((IPushModule)pushModule).addObserver(pushObserver);
		}
		return true;
	}

	@Override
	public boolean uninit() {
	
		pushModule.uninit();
		civilProtocolMoudule.uninit();

		commonModule.uninit();
		deviceModule.uninit();
		userModule.uninit();
		chatModule.uninit();
		messageModule.uninit();
		recordModule.uninit();
		fittingModule.uninit();
		deviceCacheModule.uninit();
		channelCacheModule.uninit();
		
		BindP2PThread.getInstance().uninit();
		return true;
	}

}
