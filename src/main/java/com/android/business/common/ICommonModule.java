package com.android.business.common;

import com.android.business.entity.AdvertisingInfo;
import com.android.business.entity.AppVersionInfo;
import com.android.business.entity.P2pServerInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.entity.UploadTokenInfo;
import com.android.business.exception.BusinessException;

/**
 * Shared services behind the "common" module. The implementation forwards the network-backed calls
 * to the platform service. P2P server info is held only in memory, and isFristOpen marks the
 * current version as opened, so it is true only on the first call per version.
 */
public interface ICommonModule {
	
	/**
	 * 意见反馈
	 * @param content
	 * @param contactInfo
	 * @return
	 * @throws BusinessException
	 */
	public boolean feedback(String content, String contactInfo) throws BusinessException;
	/**
	 * 获取广告信息
	 * @return
	 * @throws BusinessException
	 */
	public AdvertisingInfo getAdvertising() throws BusinessException;
	/**
	 * 检查APP新版本信息
	 * @return
	 * @throws BusinessException
	 */
	public AppVersionInfo getAppVersionInfo() throws BusinessException;
	/**
	 * 返回P2P服务器信息
	 * @return
	 */
	public P2pServerInfo getP2pServerInfo();
	/**
	 * 获取启动图片
	 * @return
	 * @throws BusinessException
	 */
	public SplashInfo getSplashInfo() throws BusinessException;
	/**
	 * 取得图片上传token
	 * @return
	 * @throws BusinessException
	 */
	public UploadTokenInfo getUploadToken() throws BusinessException;
	/**
	 * 发送验证码
	 * @param phoneNumber
	 * @return
	 * @throws BusinessException
	 */
	public boolean getValidCode(String phoneNumber) throws BusinessException;
	
	
	/**
	 * 是否是第一次使用
	 * @return
	 * @throws BusinessException
	 */
	public boolean isFristOpen() throws BusinessException;
	
	
	/**
	 * 上传日志
	 * @param title 日志标题
	 * @param description 日志描述
	 * @param toUserId
	 * @param fileName
	 * @param dsCode
	 * @throws BusinessException
	 */
	public boolean recordDeviceLog(String title, String description, String toUserId, String fileName, String dsCode)
			throws BusinessException;
	
	/**
	 * 设置P2P服务器信息
	 * @param serverInfo
	 */
	public boolean setP2pServerInfo(P2pServerInfo serverInfo);
	
	
	/**
	 * 验证验证码
	 * @param phoneNumber 手机号码
	 * @param validCode 验证码
	 * @return
	 * @throws BusinessException
	 */
	 public boolean verifyValidCode(String phoneNumber, String validCode)
		      throws BusinessException;
}
