/*
 * Entry point that sets up the business layer: build stores the environment configuration,
 * registers the device with the JPush service, then creates and initializes the shared business
 * context. Later calls reach modules through that lazily created context. Each module lookup,
 * including the push registration ID, goes through it. uninit tears the context down, so the next
 * getBusinessContext call initializes it again.
 */
package com.android.business;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.business.exception.BusinessException;
import com.android.business.push.IPushModule;

import java.util.HashSet;
import java.util.Set;

public class Business {

	private static Business instance = null;
	private EnvironmentConfig environmentConfig;
	private BusinessContext businessContext;
	private static String TAG="Business";
	
	private Business() {
		
	}
	
	public static Business getInstance(){
		if (instance == null){
			synchronized(Business.class) {
				if (instance == null)
					instance = new Business();
			}
		}
		return instance;
	}
	
	/**
	 * Tags this device in JPush with its telephony device ID as the sole tag, so pushes can target
	 * it; the callback only logs the result code.
	 */
	private  void initJpush(Context context) {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(context);
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String view = tm.getDeviceId();
		Log.d(TAG,"initJpush deviceId:"+view);
		Set<String> TagAliasCallback = new HashSet<String>();
		TagAliasCallback.add(view);
		JPushInterface.setTags(context, TagAliasCallback, new TagAliasCallback(){
			@Override
			public void gotResult(int paramInt, String paramString, Set<String> paramSet) {
				Log.d(TAG,"Jpush setTags callback  code:"+paramInt);
			}});
	}
	
	/**
	 * Order matters: environmentConfig must be stored before getBusinessContext runs, because the
	 * context is created from it on first access.
	 */
	public void build(EnvironmentConfig environmentConfig) throws BusinessException{
		this.environmentConfig = environmentConfig;
		this.initJpush(this.environmentConfig.getContext());
		this.getBusinessContext(); //初始化业务环境
	}
	
	public BusinessContext getBusinessContext(){
		// Double-checked so that init runs once per created context even when several threads call
		// in together; after uninit clears the field, the next call runs init again on the
		// instance BusinessContextImpl.getInstance returns.
		if (businessContext == null){
			synchronized(BusinessContext.class) {
				if (businessContext == null){
					businessContext = BusinessContextImpl.getInstance(environmentConfig);
					businessContext.init();//做业务模块的初始化
				}
			}
		}
		
		return businessContext;
	}

	public String reflushClientPushId() throws BusinessException{
		String clientPushId = ((IPushModule)this.getBusinessContext().getBusinessModule(BusinessContext.PUSH_MODULE)).getRegistrationID();
		return clientPushId;
	}
	
	public void uninit(){
		synchronized(BusinessContext.class){
			if (businessContext != null){
				businessContext.uninit();
				businessContext = null;
			}
		}
	}
}
