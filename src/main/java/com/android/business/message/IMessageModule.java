package com.android.business.message;

import com.android.business.entity.AdvertMessageInfo;
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.ChannelAlarmMessageInfo;
import com.android.business.entity.MessageInfo;
import com.android.business.entity.SystemMessageInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

/**
 * Message operations offered to callers. In MessageModuleImpl, every method except
 * getAdvertMessage throws BusinessException 4002 until init() has run. The alarm paging calls also
 * need initAlarmMessage first, which sets the device, channel, read type and page size. getLatest
 * replaces the cache with the newest page. getMore appends the page after the last cached id. A
 * fetch that returns an empty page throws 4003.
 */
public interface IMessageModule {
	
	/**
	 * 初始化报警消息
	 * 
	 * @param readType
	 *            读取类型
	 * @return boolean true为成功 其他为失败
	 * @throws BusinessException
	 */
	public boolean initAlarmMessage(String deviceCode, String chnNO, MessageInfo.ReadType readType, int count)
			throws BusinessException;
	
	/**
	 *  标记报警消息为已读
	 */
	public boolean  markAlarmMessages(List<Long> list) throws BusinessException;
	
	/**
	 *  标记所有未读报警消息已读
	 */
	public boolean  markAllAlarmMessages()throws BusinessException;
	
	
	/**
	 * 删除指定ID的报警消息
	 * 
	 * @param idList
	 */
	public boolean delAlarmMessage(List<Long> idList) throws BusinessException;
	
	/**
	 * 删除某一通道的所有消息
	 * 
	 * @param deviceCode
	 * @param channelCode
	 */
	public boolean delChannelAlarmMessage(String deviceCode, String channelCode) throws BusinessException;
	
	/**
	 *  删除指定deviceCode，chnNO的报警消息
	 */
	public boolean  delAlarmMessage(String deviceCode , String chnNO)throws BusinessException;
	
	/**
	 *  删除所有报警消息
	 */
	public boolean  delAllAlarmMessage()throws BusinessException;
	
	
	/**
	 * 获取缓存的报警消息
	 * @return 报警消息列表
	 * @throws BusinessException
	 */
	public List<AlarmMessageInfo> getAlarmMessagesInCache()throws BusinessException;
	
	/**
	 * 获取最新的一页报警消息
	 * 
	 * @return 报警消息列表
	 * @throws BusinessException
	 */
	public List<AlarmMessageInfo> getLatestAlarmMessages()throws BusinessException;
	
	/**
	 * 获取更早的一页报警消息
	 * 
	 * @return 报警消息列表
	 * @throws BusinessException
	 */
	public List<AlarmMessageInfo> getMoreAlarmMessages()throws BusinessException;
	
	/**
	 * 获取未读告警消息数
	 * 
	 * @return 未读告警数
	 * @throws BusinessException
	 */
	public int getUnreadAlarmMessageNumber() throws BusinessException;
	
	/**
	 * 获取最新的一页系统消息
	 * 
	 * @return 系统消息列表
	 * @throws BusinessException
	 */
	public List<SystemMessageInfo> getLatestSystemMessages() throws BusinessException;
	
	/**
	 * 获取更早的一页系统消息
	 * 
	 * @return 系统消息列表
	 * @throws BusinessException
	 */
	public List<SystemMessageInfo> getMoreSystemMessages() throws BusinessException;
	
	/**
	 * 获取最新的一页通道报警消息
	 * 
	 * @return 通道报警消息列表
	 * @throws BusinessException
	 */
	public List<ChannelAlarmMessageInfo> getLatestChannelAlarmMessages() throws BusinessException;
	
	/**
	 * 获取公告信息
	 * 
	 * @return 公告信息
	 * @throws BusinessException
	 */
	public AdvertMessageInfo getAdvertMessage() throws BusinessException;
}
