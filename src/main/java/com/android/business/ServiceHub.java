/*
 * Holds one instance of each business module and looks them up by string key; all are created
 * together in the constructor with this hub as their owner. start calls each module's start in a
 * fixed order and then registers the configured push listener. stop calls each module's isReady,
 * which by default falls through to uninit. The hub is a singleton, so only the configuration
 * passed on the first getInstance call is kept and later arguments are ignored.
 */
package com.android.business;

import com.android.business.friend.FriendCache;
import com.android.business.friend.FriendServiceImpl;
import com.android.business.live.LiveServiceImpl;
import com.android.business.push.AliPushModule;
import com.android.business.push.PushListener;
import com.android.business.push.PushModule;
import com.android.business.civil.CivilBusinessImpl;
import com.android.business.facade.BusinessServiceImpl;
import com.android.business.device.DeviceServiceImpl;
import com.android.business.repository.DefaultMessageRepository;
import com.android.business.cache.CacheModule;
import com.android.business.record.RecordServiceImpl;
import com.android.business.oauth.OAuthModule;
import com.android.business.download.DownloadServiceImpl;

/**
 * 业务模块枢纽
 */

public class ServiceHub extends BusinessContext {

	/**
	 * Double-checked singleton; volatile so other threads see a fully built hub.
	 */
	private static volatile ServiceHub instance;
	private AppContextHolder config;

	private BusinessModule pushModule;
	private BusinessModule civilModule;
	private BusinessModule commonModule;
	private BusinessModule deviceModule;
	private BusinessModule userModule;
	private BusinessModule chatModule;
	private BusinessModule recordModule;
	private BusinessModule fittingModule;
	private BusinessModule liveModule;
	private BusinessModule oauthModule;
	private BusinessModule friendModule;
	private BusinessModule friendCacheModule;
	private BusinessModule downloadModule;

	private ServiceHub(AppContextHolder acr) {
		this.config = acr;

		pushModule = new AliPushModule(this);
		civilModule = new CivilBusinessImpl(this);
		commonModule = new BusinessServiceImpl(this);
		deviceModule = new DeviceServiceImpl(this);
		userModule = new DefaultMessageRepository(this);
		chatModule = new CacheModule(this);
		recordModule = new RecordServiceImpl(this);
		// A second DeviceServiceImpl from a different package, served under the "fitting" key.
		fittingModule = new com.android.business.j.DeviceServiceImpl(this);
		liveModule = new LiveServiceImpl(this);
		oauthModule = new OAuthModule(this);
		friendModule = new FriendServiceImpl(this);
		//好友信息缓存
		friendCacheModule = FriendCache.getInstance(this);

		downloadModule = new DownloadServiceImpl(this);
	}

	public static ServiceHub getInstance(AppContextHolder acr) {
		if (instance == null) {
			synchronized (ServiceHub.class) {
				if (instance == null) {
					instance = new ServiceHub(acr);
				}
			}
		}
		return instance;
	}

    @Override
    public BusinessModule getService(String s) {
        // The keys "channel", "device" and "alarm_peripheral" all return the same deviceModule. An
        // unknown key returns null, and a null key throws NullPointerException from equals.
        return s.equals("channel") ? deviceModule : s.equals("device") ? deviceModule : s.equals("alarm_peripheral") ? deviceModule : s.equals("user") ? userModule : s.equals("chat") ? chatModule : s.equals("fitting") ? fittingModule : s.equals("record") ? recordModule : s.equals("common") ? commonModule : s.equals("civil") ? civilModule : s.equals("push") ? pushModule : s.equals("live") ? liveModule : s.equals("oauth") ? oauthModule :
                s.equals("my_friend") ? friendModule : s.equals("friend_cache") ? friendCacheModule : s.equals("down_load") ? downloadModule : null;
    }

	@Override
	public boolean start() {
		// The return value of each module's start is ignored, and this method reports true
		// regardless.
		pushModule.start();
		civilModule.start();
		commonModule.start();
		deviceModule.start();
		userModule.start();
		chatModule.start();
		recordModule.start();
		fittingModule.start();
		liveModule.start();
		oauthModule.start();
		friendModule.start();
		friendCacheModule.start();
		downloadModule.start();


		// The listener is attached only after pushModule has started, and the cast requires the
		// push module to be a PushModule.
		PushListener pl = config.getPushListener();
		if (pl != null) {
			((PushModule) pushModule).addListener(pl);
		}

		return true;
	}

	@Override
	public boolean stop() {
		// Modules are shut down in the same order they were started, not in reverse, and their
		// results are ignored.
		pushModule.isReady();
		civilModule.isReady();
		commonModule.isReady();
		deviceModule.isReady();
		userModule.isReady();
		chatModule.isReady();
		recordModule.isReady();
		fittingModule.isReady();
		liveModule.isReady();
		oauthModule.isReady();
		friendModule.isReady();
		friendCacheModule.isReady();
		downloadModule.isReady();
		return true;
	}

	@Override
	public AppContextHolder getConfig() {
		return this.config;
	}

}
