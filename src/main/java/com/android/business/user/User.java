package com.android.business.user;

import android.text.TextUtils;

import com.android.business.entity.ThirdAccountInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.mobilecommon.utils.CipherUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.List;

public class User {

	private static User instance = null;
	/**
	 * 用户数据 ,登录成功后会为此对象赋值
	 */
	private UserInfo data;
	private final IPlatformService platformService ;
	private User() {
		platformService = PlatformServiceFactory.createPlatFormService();
	}

	public static User getInstance() {
		if (instance == null) {
			synchronized (User.class) {
				if (instance == null) {
					instance = new User();
				}
			}
		}
		return instance;
	}
	/**
	 * 验证用户不为空
	 * @return 是否为空
	 */
	public static boolean isUserNotNull() {
		if (instance == null) {
			return false;
		}
		return true;
	}
	/**
	 * 验证本地用户的密码是否正确
	 * @param password 未加密的密码字符串
	 * @return 是否验证通过
	 */
	public boolean authPassword(String password) {
		PreferenceHelper pref = PreferenceHelper.getInstance(Util.getEnvironmentConfig().getContext());
		String localPassword = CipherUtils.decrypt(pref.getString("USER_PSW_HELP"), pref.getString("USER_NAME_HELP"));
		if (MD5Helper.encodeToLowerCase(password).equals(localPassword)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 绑定第三方账号
	 * @param thirdAccountInfo 第三方账号
	 * @return 是否成功
	 * @throws BusinessException
	 */
	public boolean bindThirdAccount(ThirdAccountInfo thirdAccountInfo) throws BusinessException {
		
		return platformService.bingThirdAccount(thirdAccountInfo);
	}
	/**
	 * 注销用户信息
	 */
	public void clearUser() {
		instance = null;
	}
	/**
	 * 获取用户信息
	 * @return 用户数据 ,没有则为空
	 */
	public UserInfo getData() {
		return data;
	}
	
	/**
	 * 设置用户信息
	 * @param data 用户数据
	 */
	public void setData(UserInfo data) {
		this.data = data;
	}
	/**
	 * 获取平台绑定的第三方账号列表
	 * @return 第三方账号列表
	 * @throws BusinessException
	 */
	public List<ThirdAccountInfo> getThirdAccountList() throws BusinessException {
		
		return platformService.getThirdAccountList();
	}
	/**
	 * 解除绑定第三方账号
	 * @param thirdAccountInfo 准备解绑的第三方账号
	 * @return 是否成功
	 * @throws BusinessException
	 */
	public boolean unBindThirdAccount(ThirdAccountInfo thirdAccountInfo) throws BusinessException {
		
		return platformService.unBingThirdAccount(thirdAccountInfo);
	}
	/**
	 * 更新用户昵称
	 * @param nickName 新昵称
	 * @return 是否更新成功
	 * @throws BusinessException
	 */
	public boolean updateNickName(String nickName) throws BusinessException {
		
		boolean isSuccess = platformService.updateNickName(nickName);
		if (isSuccess) {
			if (data != null) {
				data.setNickName(nickName);
			}
		}
		return isSuccess;
	}
	/**
	 * 更新用户密码
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @return 是否更新成功
	 * @throws BusinessException
	 */
	public boolean updatePassword(String oldPwd, String newPwd) throws BusinessException {
		
		String newPswMd5 = MD5Helper.encodeToLowerCase(newPwd);
		boolean isSuccess = platformService.updatePassword(oldPwd, newPswMd5);
		if (isSuccess) {
			PreferenceHelper pref = PreferenceHelper.getInstance(Util.getEnvironmentConfig().getContext());
			pref.putString("USER_PSW_HELP", CipherUtils.encrypt(newPswMd5, pref.getString("USER_NAME_HELP")));
		}
		return isSuccess;
	}
	/**
	 * 更新用户绑定手机
	 * @param account 手机号码或者邮箱地址
	 * @param authCode 验证码
	 * @param loginPwd 用户登录密码
	 * @return 是否修改成功
	 * @throws BusinessException
	 */
	public boolean updatePhone(String account, String authCode, String loginPwd) throws BusinessException {

		boolean isSuccess = platformService.updatePhone(account, authCode, loginPwd);
		if (isSuccess) {
			if (data != null) {
				data.setPhoneNumber(account);
			}
		}
		return isSuccess;
	}
	/**
	 * 更新用户头像
	 * @param iconData 用户头像数据
	 * @return 新url
	 * @throws BusinessException
	 */
	public String updateUserIcon(byte[] iconData) throws BusinessException {
		
		String iconUrl = platformService.updateUserIcon(iconData);
		if (!TextUtils.isEmpty(iconUrl)) {
			if (data != null) {
				data.setHeadIconUrl(iconUrl);
			}
		}
		return iconUrl;
	}
}
