/*
 * Implements the common-module operations by forwarding most calls to a platform service that init
 * creates, so init must run before any forwarding method or they dereference a null field. A few
 * methods do their own work. P2P server info is kept in memory. The splash client type is chosen
 * from the environment config. First launch is tracked per version name in preferences.
 */
package com.android.business.common;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.entity.AdvertisingInfo;
import com.android.business.entity.AppVersionInfo;
import com.android.business.entity.P2pServerInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.entity.UploadTokenInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class CommonModuleImpl extends BusinessModule implements ICommonModule {
	
	/**
	 * Held only in memory, so it is null until setP2pServerInfo is called and is lost with this
	 * instance.
	 */
	private P2pServerInfo p2pServerInfo;
	
	/**
	 * Assigned only in init; every forwarding method below dereferences it.
	 */
	private IPlatformService platformService;
	public CommonModuleImpl(BusinessContext ctx) {
		super(ctx);
	}
	
	
	@Override
	public boolean feedback(String content, String contactInfo) throws BusinessException {
		return platformService.feedback(content, contactInfo);
	}

	@Override
	public AdvertisingInfo getAdvertising() throws BusinessException {
		return platformService.getAdvertising();
	}

	@Override
	public AppVersionInfo getAppVersionInfo() throws BusinessException {
		return platformService.getAppVersionInfo();
	}

	/**
	 * 返回P2P服务器信息
	 * @return
	 */
	@Override
	public P2pServerInfo getP2pServerInfo() {
		return p2pServerInfo;
	}
	
	@Override
	public SplashInfo getSplashInfo() throws BusinessException {
		String clientType = getBusinessContext().getEnvironmentConfig().getClientType();
		// Phone is the default. Only the exact string "box" switches to the box type, and calling
		// equals on the literal means a null client type stays phone instead of throwing.
		SplashInfo.ClientType type = SplashInfo.ClientType.andriodPhone;
		if("box".equals(clientType)){
			type = SplashInfo.ClientType.andriodBox;
		}
		SplashInfo splashInfo = platformService.getSplashInfo(type);
		// A null result becomes BusinessException code 9, so callers never receive a null
		// SplashInfo.
		if(null == splashInfo){
			throw new BusinessException(9);
		}
		return splashInfo;
	}

	@Override
	public UploadTokenInfo getUploadToken() throws BusinessException {
		return platformService.getUploadToken();
	}

	@Override
	public boolean getValidCode(String phoneNumber) throws BusinessException {
		return platformService.getValidCode(phoneNumber);
	}
	
	@Override
	public boolean init() {
		platformService = PlatformServiceFactory.createPlatFormService();
		return false;
	}

	@Override
	public boolean isFristOpen() throws BusinessException {
		
		// 以版本号为键记录是否已打开过
		PreferenceHelper helper = PreferenceHelper.getInstance(getBusinessContext().getEnvironmentConfig().getContext());
		// First open means the flag stored under the current version name is not true. A new
		// version name is a new key, so each upgrade reports first open once more.
		boolean isFrist = !helper.getBoolean(getBusinessContext().getEnvironmentConfig().getVersionName());
		if(isFrist){
			// Writing the flag only on the first call makes a second call for the same version
			// return false.
			helper.putBoolean(getBusinessContext().getEnvironmentConfig().getVersionName(), true);
		}
		return isFrist;
	}

	@Override
	public boolean recordDeviceLog(String title, String description, String toUserId, String fileName, String dsCode) throws BusinessException {
		
		return platformService.recordDeviceLog( title,  description,  toUserId,  fileName,  dsCode);
	}
	
	@Override
	public boolean setP2pServerInfo(P2pServerInfo serverInfo) {
		// Accepts any value, null included, without checks, and always reports success.
		this.p2pServerInfo = serverInfo;
		return true;
	}
	

	@Override
	public boolean uninit() {
		return false;
	}

	@Override
	public boolean verifyValidCode(String phoneNumber, String validCode)
			throws BusinessException {
		return platformService.verifyValidCode(phoneNumber, validCode);
	}
}
