package com.android.business.user;

import android.content.Context;

import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.ShareFileDescInfo;
import com.android.business.entity.ShareFileInfo;
import com.android.business.entity.ThirdAccountInfo;
import com.android.business.entity.UploadRecordInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

/**
* @ClassName: IUserModule
* @Description: 用户模块接口
*/
public interface IUserModule {
	/**
	* 获取本地保存的账号 
	* context 环境上下文
	* @return 账号(手机号或邮箱)
	*/
	String getCacheUserName(Context context);
	
	/**
	* getCacheUserPwd:获取本地保存的密码. <br/>
	*
	* @param context
	* @return 登录密码
	*/
	String getCacheUserPwd(Context context);
	
	/**
	* autoLogin:自动登录. <br/>
	*
	* @return
	*/
	boolean autoLogin() throws BusinessException;
	
	/**
	* isLogined:是否登录(内存中是否保存有用户对象)
	*
	* @return
	*/
	boolean isLogined();
	
	/**
	* login:登录
	* 
	* @param userName 登录的账号
	* @param password 登录的密码
	* @return 登录信息
	*/
	UserInfo login(String userName, String password) throws BusinessException;
	
	
	
	/**
	* 检查此账号是否已存在 
	* 
	* @param name 账号
	* @return 此账号是否存在
	*/
	boolean isExist(String name) throws BusinessException;
	
	/**
	* registered:注册. <br/>
	*
	* @param account 手机或邮箱
	* @param password 密码
	* @param code  验证码
	* @param nickname 昵称
	* @return 返回成功 true
	*/
	boolean registered(String account, String password, String code, String nickname, String type) throws BusinessException;
	
	/**
	* 重置密码
	* 
	* @param account 需要重置密码的账号(这里用手机)
	* @param code 手机验证码
	* @param password 新密码
	*/
	boolean resetPassword(String account, String code, String password) throws BusinessException;
	
	
	/**
	* 获取手机平台用户信息 
	* 
	*/
	UserInfo getUserInfo() throws BusinessException;

	/**
	* 注销登录 
	* 
	*/
	boolean logout() throws BusinessException;
	
	
	/**
	* updateNickName:更新昵称. <br/>
	* 
	* @param nickName
	* @return boolean 是否修改成功
	*/
	boolean updateNickName(String nickName) throws BusinessException;
	
	
	/**
	* updatePassword:修改密码. <br/>
	* 
	* @param oldPwd 旧密码(或验证码或第三方平台登录密码)
	* @param newPwd 新密码
	* @return boolean 是否修改成功
	*/
	boolean updatePassword(String oldPwd, String newPwd) throws BusinessException;
	
	
	/**
	* 绑定手机号 <br/>
	* 
	* @param account 手机号或邮箱
	* @param password 密码 (如果账号是第三方账号这是验证码,如果是直接注册账号可以妈)
	* @return boolean 是否绑定成功
	*/
	boolean updatePhone(String account, String authCode, String password) throws BusinessException;
	
	/**
		 * 修改用户头像
		 * 
		 * @param iconData 头像图像数据
		 * @return 头像url
		 */
	String updateUserIcon(byte[] iconData) throws BusinessException;
	
	/**
	* 获取上传记录列表(第一页) 
	* 
	* @return
	*/
	List<UploadRecordInfo> reflushUploadRecord() throws BusinessException;
	
	/**
	* getMoreUploadRecord:获取下一页的上传记录(如果刷新时到最后了,就获取不到了)
	* @return List<UploadRecordInfo> 记录
	*/
	List<UploadRecordInfo> getMoreUploadRecord() throws BusinessException;
	
	
	/**
	* 获取当前内存中上传记录列表 
	* 
	* @return
	*/
	List<UploadRecordInfo> getUploadRecordList();
	
	
	/**
	* 删除上传记录(单个上传记录) 
	* 
		 * @param uuid
	* 
	* @return boolean 是否删除成功
	*/
	boolean delUploadRecord(String uuid) throws BusinessException;
	
	/**
	* 删除上传记录(所有上传记录) 
	* 
	* @return
	*/
	boolean delAllUploadRecord() throws BusinessException;
	
	/**
	* publicCloudRecord:公开云备份录像
	* 
		 * @param fileId
	* @return 访问网址
	*/
	String publicCloudRecord(long fileId,String passWord) throws BusinessException;
	
	String publicCloudRecord(long fileId) throws BusinessException;
  
	/**
	* publicRecord:公录像开
	* 
		 * @param fileId
	* @return 访问网址
	*/
	String publicRecord(long fileId,String passWord) throws BusinessException;
	
	String publicRecord(long fileId) throws BusinessException;
	
	
	/**
	* 发起文件分享
	* 
	* @return boolean 是否分享成功
	*/
	boolean sendShareFile(String sn, String username, String password, String summary, List<String> shareName) throws BusinessException;
	
	/**
	* getShareFileList:从平台获取共享文件列表. <br/>
	* 
		 * @param fileId
		 * 		fileId = -1 为从最新的开始查询,否则从fileId为开始往前更早时间查询
	* @param count<br/>
	*			获取数量
	*/
	List<ShareFileInfo> getShareFileList(long fileId, int count) throws BusinessException;
  
	ShareFileDescInfo getShareFile(long fileId) throws BusinessException;
	
	/**
	* 获取用户绑定第三方账号列表 
	* 
	* @return 第三方账号列表
	*/
	List<ThirdAccountInfo> getThirdAccountList() throws BusinessException;
	
	/**
	* 绑定第三方账号 
 	* 
	* @param thirdAccountInfo 第三方账号实例
	 * @return boolean 是否成功
	 */
	boolean bindThirdAccount(ThirdAccountInfo thirdAccountInfo) throws BusinessException;
	
	/**
	* 解除绑定第三方账号 
	* 
	* @param thirdAccountInfo 第三方账号实例
	* @return boolean 是否成功
	*/
	boolean unBindThirdAccount(ThirdAccountInfo thirdAccountInfo) throws BusinessException;
	
	/**
	* 验证第三方账号是否已经绑定了本地账号 
	* 如果有需要获取本地账号信息则调用user.getUserInfo()的时候不能为空;
	* 
	* @param thirdAccountInfo 第三方账号实例
 	* @return 用户信息,包括本地平台账号
	 */
	UserInfo validateThirdAccount(ThirdAccountInfo thirdAccountInfo) throws BusinessException;
	
	/**
	* 第三方平台登录 
	* 
	* @param thirdAccountInfo 第三方账号实例
	* @return 用户信息 
	*/
	UserInfo thirdAccountLogin(ThirdAccountInfo thirdAccountInfo) throws BusinessException;
	
	/**
	*获取当前登录客户端信息
	*
	* @return 客户端信息列表
	*/
	List<ClientLoginInfo> getClientLoginInfo(int pageSize) throws BusinessException;
	/**
	*是否打开信息推送
	*
	* @return 成功
	*/
	boolean setSubscribeMessageState(boolean state) throws BusinessException;
	
	/**
	*获取信息推送状态
	*
	* @return 是否开起推送信息
	*/	
	boolean getSubscribeMessageState() throws BusinessException;
	
	/**
	 * 保存公开录像
	 * 
	 * @param playPath
	 *            播放路径
	 */ 
	long savePublicRecord(String playPath) throws BusinessException;
}
