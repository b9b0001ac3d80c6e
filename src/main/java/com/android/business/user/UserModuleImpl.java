/*
 * Implements the user module by delegating each operation to a platform service created at
 * construction, while keeping local state in step with it. Login saves the account, the encrypted
 * password and the login time to preferences, caches the returned UserInfo in the User singleton,
 * and starts the account session. Upload records are paged through an UploadRecordManager, using
 * the last cached record's id as the cursor. Profile and third-party binding calls go through
 * User, which updates its cached data on success. Logout drops the User singleton and blanks the
 * saved password.
 */
package com.android.business.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.civil.TelberenClientImpl;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.P2pServerInfo;
import com.android.business.entity.ShareFileDescInfo;
import com.android.business.entity.ShareFileInfo;
import com.android.business.entity.ThirdAccountInfo;
import com.android.business.entity.UploadRecordInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.mobilecommon.utils.CipherUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.account.UserAccountApi;

import java.util.Date;
import java.util.List;

/**
* @ClassName: UserModuleImpl
* @Description: 用户模块实现
*/
public class UserModuleImpl extends BusinessModule implements IUserModule{

	private final IPlatformService platformService ;
	/**
	 * Cache of upload-record pages. reflushUploadRecord replaces its contents, and
	 * getMoreUploadRecord appends to it.
	 */
	private final UploadRecordManager uploadRecordManager = new UploadRecordManager();
	
	public UserModuleImpl(BusinessContext context) {
		super(context);
		platformService = PlatformServiceFactory.createPlatFormService();
	}

	/**
	 * autoLogin:自动登录. <br/>
	 *
	 * @return
	 */
	public boolean autoLogin() throws BusinessException{
		Context context = getBusinessContext().getEnvironmentConfig().getContext();
		final String cacheUserName = PreferenceHelper.getInstance(context).getString("USER_NAME_HELP"); //获取本地保存的账号 
		final String cacheUserPwd = PreferenceHelper.getInstance(context).getString("USER_PSW_HELP"); //获取本地保存的密码 
		PreferenceHelper.getInstance(context).getLong("USER_LAST_LOGINTIME_HELP");
		new Date().getTime();
		
		// Auto-login needs both a saved account and a saved password. The password is decrypted
		// with the account as key, the reverse of how login stores it. A null login result returns
		// false.
		if (!TextUtils.isEmpty(cacheUserName) && !TextUtils.isEmpty(cacheUserPwd)) {
			UserInfo user = login(cacheUserName, CipherUtils.decrypt(cacheUserPwd, cacheUserName));
			if(user != null){
				return true;
			}
		}
		
		return false;
	}
	/**
	 * isLogined:是否登录(内存中是否保存有用户对象)
	 *
	 * @return
	 */
	public boolean isLogined(){
		// Reports only whether the User singleton exists; logout ends it through clearUser.
		boolean result = User.isUserNotNull();
		
		return result;
	}
	
	/**
	 * login:登录
	 * 用户登录(只验证账号及密码是否正确)
	 * @param account 登入的账号(这里用手机号)
	 * @param passWord 登入的密码
	 * @return 获取用户信息
	 */
	public  UserInfo login(String account, String passWord) throws BusinessException {
		
		UserInfo userInfo = null;
		
		Context context = getBusinessContext().getEnvironmentConfig().getContext();
		try {
			Date now = new Date();
			long nowTime = now.getTime();
			// The credentials are saved before the platform call, so they remain after a failed
			// login unless the error branch below blanks the password.
			PreferenceHelper.getInstance(context).putLong("USER_LAST_LOGINTIME_HELP", nowTime);
			PreferenceHelper.getInstance(context).putString("USER_NAME_HELP", account);// 将用户账号存入本地
			// Encrypted with the account as its key, as the start reads the saved session back
			// (UserSessionManager.getSavedPassword).
	    	PreferenceHelper.getInstance(context).putString("USER_PSW_HELP", CipherUtils.encrypt(passWord, account));
			
			userInfo = this.platformService.login(account, passWord);// 返回具体的登入对象
			if(userInfo != null){
				User.getInstance().setData(userInfo);//登入成功后将UserInfo缓存
				// The civil module's cloud client (TelberenClientImpl) signs with the same account.
				TelberenClientImpl.getInstance().setAuthWithMd5(account, passWord);
				// Skipped silently when no account provider is registered.
				startAccountSession(userInfo);
				try {
					// A missing or wrongly typed p2pServer attribute is swallowed, so login still
					// succeeds.
					P2pServerInfo p2pServer = (P2pServerInfo) userInfo.getExtandAttributeValue("p2pServer");
					CommonModuleProxy.instance().setP2pServerInfo(p2pServer);
				} catch (Exception e) {
				}

				try {
					// If pushStatus is missing, unboxing throws and the error is ignored. A value
					// of -1 turns message subscription on through another platform call, whose
					// failure is swallowed as well.
					int pushStatus = (Integer) userInfo.getExtandAttributeValue("pushStatus");
					if(pushStatus == -1){
						setSubscribeMessageState(true);
					}
				} catch (Exception e) {
				}
			}
		} catch (BusinessException e) {
			// Code 3 is remapped to 2015 before the next check, so the saved password is blanked
			// here only for 2010.
			if(e.errorCode == 3) e.errorCode = 2015;
			
			if(e.errorCode == 3 || e.errorCode == 2010){
				try {//用户名或密码错误,清空密码
					PreferenceHelper.getInstance(context).putString("USER_PSW_HELP", "");
				} catch (Exception e1) {
				}
			}
			// Code 2008 is reported to callers as 100001, and the exception is rethrown with the
			// mapped code.
			if(e.errorCode == 2008) e.errorCode = 100001;
			throw e;
		}
		
		return userInfo;
	}
	
	/**
	 * The app's account module keeps its own session of the signed-in user: it takes the account of
	 * the sign-in reply (and then asks the cloud for the rest of its user info).
	 */
	private static void startAccountSession(UserInfo userInfo) {
		UserAccountApi accountApi = ProviderFactory.getAccountProvider();
		if (accountApi == null) {
			return;
		}
		// Copies the account name, nickname, phone and head icon URL into the account module's own
		// user entity.
		com.mm.android.mobilecommon.entity.user.UserInfo session = new com.mm.android.mobilecommon.entity.user.UserInfo();
		session.setAccount(userInfo.getName());
		session.setNickName(userInfo.getNickName());
		session.setPhone(userInfo.getPhoneNumber());
		com.mm.android.mobilecommon.entity.user.UserInfo.AvatarInfo icon = new com.mm.android.mobilecommon.entity.user.UserInfo.AvatarInfo();
		icon.avatarUrl = userInfo.getHeadIconUrl();
		session.setAvatar(icon);
		accountApi.startSession(session);
	}

	@Override
	public boolean init() {
		// Both lifecycle hooks do no work and report false.
		return false;
	}

	@Override
	public boolean uninit() {
		return false;
	}
	
	/**
	 * 检查此账号是否已存在 
	 * 
	 */
	@Override
	public boolean isExist(String name) throws BusinessException {
		
		return this.platformService.isExist(name);
	}
	
	/**
	 * registered:注册. <br/>
	 *
	 * @param account 手机或邮箱
	 * @param password 密码
	 * @param code  验证码
	 * @param nickname 昵称
	 * @return 返回成功 true
	 */
	 public boolean registered(String account, String password, String code, String nickname, String pnumber) throws BusinessException{
		 
		 // The arguments are reordered for the platform, with nickname and pnumber passed before
		 // code.
		 return platformService.registered(account, password, nickname, pnumber, code);
	 }
	
	 /**
		* 重置密码
		* 
		*/
	public boolean resetPassword(String account, String code, String password) throws BusinessException{
			
		// The platform receives the lower-case MD5 of the new password. On success, that hash,
		// encrypted with the account, replaces the saved credentials.
		String pswMd5 = MD5Helper.encodeToLowerCase(password);
		boolean isSucess = platformService.resetPassword(account, code, pswMd5);
		if (isSucess) {
			Context context = Util.getEnvironmentConfig().getContext();
			PreferenceHelper.getInstance(context).putString("USER_NAME_HELP", account);
			PreferenceHelper.getInstance(context).putString("USER_PSW_HELP", CipherUtils.encrypt(pswMd5, account));
		}
		return isSucess;
	}
	
		/**
		* 获取手机平台用户信息 
		* 
		*/
	public UserInfo getUserInfo() throws BusinessException{
		// Cache-first: the platform is queried only when User holds no data, and its reply is
		// cached as returned.
		if (User.getInstance().getData() == null) {
			UserInfo userInfo = platformService.getUserInfo();
			User.getInstance().setData(userInfo);
			return userInfo;
		} else {
			return User.getInstance().getData();
		}
	}

	/**
	* 注销登录 
	* 
	* @throws BusinessException 
	*/
	public boolean logout() throws BusinessException{
		
		
		// Local state is cleared only after the platform confirms the logout. A preference failure
		// after that surfaces as a BusinessException.
		if(platformService.logout()){
			User.getInstance().clearUser();
			try {
				Context context = getBusinessContext().getEnvironmentConfig().getContext();
				PreferenceHelper.getInstance(context).putString("USER_PSW_HELP", "");//清空本地保存的密码
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}else{
			return false;	
		}
		return true;
	}

	/**
	* updateNickName:更新昵称. <br/>
	* 
	* @param nickName
	* @return boolean 是否修改成功
	*/
	public boolean updateNickName(String nickName) throws BusinessException{
		
		// Goes through User so that the cached nickname changes together with a successful update.
		boolean isSuccess = User.getInstance().updateNickName(nickName);
			
		return isSuccess;
	}
	
	/**
	* updatePassword:修改密码. <br/>
	* 
	* @param oldPwd 旧密码(或验证码或第三方平台登录密码)
	* @param newPwd 新密码
	* @return boolean 是否修改成功
	*/
	public boolean updatePassword(String oldPwd, String newPwd) throws BusinessException{
		
		// User hashes the new password and, on success, saves it again encrypted with the stored
		// account.
		boolean isSuccess = User.getInstance().updatePassword(oldPwd, newPwd);
				
		return isSuccess;
	}
	
	/**
	* 绑定手机号 <br/>
	* 
	* @param account 手机号或邮箱
	* @param password 密码 (如果账号是第三方账号这是验证码,如果是直接注册账号可以妈)
	* @return boolean 是否绑定成功
	*/
	public boolean updatePhone(String account, String authCode, String password) throws BusinessException{
		
		boolean isSuccess = User.getInstance().updatePhone(account, authCode, password);
					
		return isSuccess;
	}
	
	/**
		 * 修改用户头像
		 * 
		 * @param iconData 头像图像数据
		 * @return 头像url
		 */
	public String updateUserIcon(byte[] iconData) throws BusinessException{
		
		String iconUrl = User.getInstance().updateUserIcon(iconData);
			
		return iconUrl;
	}
	
	/**
	* 获取上传记录列表(第一页) 
	* 
	* @return
	*/
	public List<UploadRecordInfo> reflushUploadRecord() throws BusinessException{
		
		// An id of -1 asks for the first page. The cache is replaced only after the fetch returns,
		// so a failed fetch keeps the old records.
		long fileId = -1;// -1 为第一页
		int count = uploadRecordManager.DEFULT_COUNT;
		
		List<UploadRecordInfo> array = platformService.getRecordList(fileId, count);
		
		uploadRecordManager.clear();
		uploadRecordManager.add(array);
		return array;
	}
	
	/**
	* getMoreUploadRecord:获取下一页的上传记录(如果刷新时到最后了,就获取不到了)
	* @return List<UploadRecordInfo> 记录
	*/
	public List<UploadRecordInfo> getMoreUploadRecord() throws BusinessException{
		long fileId = -1;
		// The last cached record's id is the cursor. With an empty cache, getLastInfo returns null
		// and the request falls back to -1, the first page.
		UploadRecordInfo info = uploadRecordManager.getLastInfo();
		if(info != null) {
			fileId = info.getId();
		}
		int count = uploadRecordManager.DEFULT_COUNT;
		
		List<UploadRecordInfo> array = platformService.getRecordList(fileId, count);
		
		uploadRecordManager.add(array);
		return array;
	}
	
	/**
	* 获取当前内存中上传记录列表 
	* 
	* @return
	*/
	public List<UploadRecordInfo> getUploadRecordList() {
		return uploadRecordManager.getList();
	}
	
	
	/**
	* 删除上传记录(单个上传记录) 
	* 
		 * @param uuid
	* 
	* @return boolean 是否删除成功
	*/
	public boolean delUploadRecord(String uuid) throws BusinessException{
		// Throws 2017 if the uuid is not cached. The platform deletes by the record's numeric id,
		// and the cache entry is dropped only on success.
		UploadRecordInfo info = uploadRecordManager.getInfoByUUID(uuid);
		boolean isSuccess = platformService.delUploadRecord(info.getId());
		if(isSuccess){
			uploadRecordManager.remove(uuid);
		}
		return isSuccess;
	}
	
	/**
	* 删除上传记录(所有上传记录) 
	* 
	* @return
	*/
	public boolean delAllUploadRecord() throws BusinessException{
		// An id of -1 is passed to delete all records. The cache is emptied only when the platform
		// reports success.
		long fileId = -1;
		boolean isSuccess = platformService.delUploadRecord(fileId);
		if(isSuccess){
			uploadRecordManager.clear();
		}
		return isSuccess;
	}
	
	
	
	/**
	* publicCloudRecord:公开云备份录像
	* 
		 * @param fileId
	* @return 访问网址
	*/
	public String publicCloudRecord(long fileId) throws BusinessException{
		return platformService.publicCloudRecord(fileId);
	}

	public String publicCloudRecord(long fileId, String passWord)throws BusinessException {
		return platformService.publicCloudRecord(fileId, passWord);
	}
	
	/**
	* publicRecord:公录像开
	* 
	* @param fileId
	* @return 访问网址
	*/
	public String publicRecord(long fileId) throws BusinessException{
		return platformService.publicRecord(fileId);
	}

	public String publicRecord(long fileId, String passWord)throws BusinessException {
		return platformService.publicRecord(fileId, passWord);
	}
	
	public String getCacheUserName(Context context) {
		return PreferenceHelper
				.getInstance(context).getString("USER_NAME_HELP");
	}

	public String getCacheUserPwd(Context context) {
		// Returns the stored string as saved, encrypted with the account, not the plain password.
		return PreferenceHelper
				.getInstance(context).getString("USER_PSW_HELP"); // 获取本地保存的密码
	}

	/**
	 * 发起文件分享
	 * 
	 * @return boolean 是否分享成功
	 * @throws BusinessException 
	 */
	public boolean sendShareFile(String sn, String username, String password, String summary, List<String> shareName) throws BusinessException{
		if(platformService.sendShareFile(sn, username, password, summary, shareName)){
			return true; 
		}
		return false;
	}
	
	/**
	 * getShareFileList:从平台获取共享文件列表. <br/>
	 * @param fileId
	 * 		可往前获取,等于上一个集合最小值
	 * 		fileId = -1 为从最新的开始查询,否则从fileId开始往前更早时间查询
	 * @param count<br/>
	 *			获取数量
	 */
	@Override
	public List<ShareFileInfo> getShareFileList(long fileId ,int count) throws BusinessException {
		return platformService.getShareFileList(fileId, count);
	}


	@Override
	public ShareFileDescInfo getShareFile(long fileId) throws BusinessException {
		return platformService.getShareFile(fileId);
	}
	
	/** 
	* 获取用户绑定第三方账号列表 
			 *  
	* @return 第三方账号列表
	* @throws BusinessException 
	*/
	public List<ThirdAccountInfo> getThirdAccountList() throws BusinessException{
		// Binding calls go through User, which forwards them to its own platform service instance.
		return User.getInstance().getThirdAccountList(); 
	}
			
	/** 
	* 绑定第三方账号 
	* 
	* @param thirdAccountInfo 第三方账号实例
		 * @return boolean 是否成功
		 * @throws BusinessException 
		 */
	public boolean bindThirdAccount(ThirdAccountInfo thirdAccountInfo)throws BusinessException {

		return User.getInstance().bindThirdAccount(thirdAccountInfo);
	}

	/** 
	* 解除绑定第三方账号 
	* 
	* @param thirdAccountInfo 第三方账号实例
	* @return boolean 是否成功
	* @throws BusinessException 
	*/
	public boolean unBindThirdAccount(ThirdAccountInfo thirdAccountInfo)throws BusinessException {

		return User.getInstance().unBindThirdAccount(thirdAccountInfo);
	}

	/** 
	* 验证第三方账号是否已经绑定了本地账号 
	* 用户名为空时说明没有绑定本地账号,抛出异常
	* 
	* @param thirdAccountInfo 第三方账号实例
		 * @return 用户信息,包括本地平台账号
		 * @throws BusinessException 
		 */
	public UserInfo validateThirdAccount(ThirdAccountInfo thirdAccountInfo) throws BusinessException{
		UserInfo userInfo = platformService.validateThirdAccount(thirdAccountInfo);
		// An empty name means no local account is bound, and it is raised as error 2009.
		if (TextUtils.isEmpty(userInfo.getName())) {
			throw new BusinessException(2009);
		}
		return userInfo;
	}

	/** 
	* 第三方平台登录 
	* 
	* @param thirdAccountInfo 第三方账号实例
	* @return 用户信息 
	* @throws BusinessException 
	*/
	public UserInfo thirdAccountLogin(ThirdAccountInfo thirdAccountInfo) throws BusinessException {

		// Third-party login is the validation alone: nothing is saved to preferences and User data
		// is not set.
		return validateThirdAccount(thirdAccountInfo);
	}

	public List<ClientLoginInfo> getClientLoginInfo(int pageSize) throws BusinessException{
		return platformService.getClientLoginInfo(pageSize);
	}

	public boolean setSubscribeMessageState(boolean state) throws BusinessException{
		return platformService.setSubscribeMessageState(state);
	}

	public boolean getSubscribeMessageState() throws BusinessException{
		return platformService.getSubscribeMessageState();
	}

	@Override
	public long savePublicRecord(String playPath) throws BusinessException {
		return platformService.savePublicRecode(playPath);
	}


}
