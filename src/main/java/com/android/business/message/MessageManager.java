/*
 * Coordinates alarm, system and channel alarm messages between a platform service and three local
 * caches, each guarded by its own lock object. initAlarmMessage has to run first. It stores the
 * device, channel, read type and page size that later alarm paging and bulk delete or mark calls
 * reuse, and sets the flag without which alarm fetches throw 4002. Calls to the server run first,
 * and a local cache changes only when the server reports success. Paging sends the id of the last
 * cached message as its cursor, or -1 to get the newest page.
 */
package com.android.business.message;

import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.ChannelAlarmMessageInfo;
import com.android.business.entity.MessageInfo;
import com.android.business.entity.SystemMessageInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.List;

public class MessageManager {

	/**
	 * Separate locks let the alarm, system and channel caches be updated independently of each
	 * other.
	 */
	private byte[] mAlarmMsgLock = new byte[0];
	private byte[] mSysMsgLock = new byte[0];
	private byte[] mChannelAlarmMsgLock = new byte[0];

	/**
	 * Page size used until initAlarmMessage stores its own count.
	 */
	public final static int MAX_COUNT = 20;// 一次取多少条

	private String mDeviceId;
	private String mChannelNum;
	/**
	 * Stays null until initAlarmMessage sets it, and the two-argument initAlarmMessage sets it to
	 * null.
	 */
	public MessageInfo.ReadType mReadType;
	private int mCount = MAX_COUNT;

	/**
	 * Set by initAlarmMessage; uninit clears the caches but leaves this flag and the stored
	 * filters unchanged.
	 */
	private boolean mIsInit = false;

	private AlarmMessageFactory mAlarmMsgFactory = new AlarmMessageFactory();

	private SystemMessageFactory mSysMessageFactory = new SystemMessageFactory();
	private ChannelAlarmMessageFactory mChannelAlarmMessageFactory = new ChannelAlarmMessageFactory();

	private IPlatformService mPlatformService;

	/**
	 * A non-empty list deletes those ids on the server and drops them from the cache. A null or
	 * empty list sends null to the server and clears the whole alarm cache, whatever device and
	 * channel were passed.
	 */
	private boolean delAlarmMessages(String deviceCode, String chnNO, List<Long> list, MessageInfo.ReadType readType)
			throws BusinessException {

		boolean ret = false;
		// 如果list不为null,说明删除指定的报警信息
		if (null != list && !list.isEmpty()) {
			ret = mPlatformService.delAlarmMessages(deviceCode, chnNO, list, readType);

			if (ret) {
				synchronized (mAlarmMsgLock) {
					mAlarmMsgFactory.del(list);
				}
			}
		} else {
			// 如果list为null,说明删除所有报警信息
			ret = mPlatformService.delAlarmMessages(deviceCode, chnNO, null, readType);
			if (ret) {
				synchronized (mAlarmMsgLock) {
					mAlarmMsgFactory.clear();
				}
			}
			
		}
		return ret;
	}

	/**
	 * Uses the last cached message id as the cursor, or -1 when the cache is empty. The isEmpty
	 * check is required because getLastAlarmMessageInfo fails on an empty map.
	 */
	private List<AlarmMessageInfo> getAlarmMessages()
			throws BusinessException {

		long id = -1;
		synchronized (mAlarmMsgLock) {
			if (!mAlarmMsgFactory.isEmpty()) {
				id = mAlarmMsgFactory.getLastAlarmMessageInfo().getId();
			}
		}
		return getAlarmMessages(id);
	} 

	/**
	 * Throws 4002 before initAlarmMessage; otherwise it pages with the stored device, channel,
	 * read type and count.
	 */
	private List<AlarmMessageInfo> getAlarmMessages(long id)
			throws BusinessException {
		if (!mIsInit) {
			throw new BusinessException(4002);
		}
		return getAlarmMessages(mDeviceId, mChannelNum, id, mReadType, mCount);
	}

	private List<AlarmMessageInfo> getAlarmMessages(String deviceCode,
			String chnNO, long id, MessageInfo.ReadType readType, int count)
			throws BusinessException {
		return mPlatformService.getAlarmMessages(deviceCode, chnNO, id, readType, count);
	}

	/**
	 * Holds the channel lock for the whole server call, so deleting a channel waits until this
	 * call finishes.
	 */
	private List<ChannelAlarmMessageInfo> getChannelAlarmMessageInfos()
			throws BusinessException {
		synchronized (mChannelAlarmMsgLock) {
			return mPlatformService.getChnAlarmMessage();
		}

	}

	/**
	 * Same cursor rule as alarms: the id of the last cached system message, or -1 when nothing is
	 * cached.
	 */
	private List<SystemMessageInfo> getSystemMessages()
			throws BusinessException {
		long id = -1;
		synchronized (mSysMsgLock) {
			if (!mSysMessageFactory.isEmpty()) {
				id = mSysMessageFactory.getLastMessage().getId();
			}
		}
		return getSystemMessages(id);
	}

	/**
	 * System messages are not filtered by device or read type, only by cursor and mCount.
	 */
	private List<SystemMessageInfo> getSystemMessages(long id)
			throws BusinessException {
		return mPlatformService.getSystemMessages(id, mCount);
	}

	/**
	 * Same pattern as delAlarmMessages: specific ids are marked on the server and then locally,
	 * while a null or empty list marks everything on the server and every cached alarm.
	 */
	private boolean markMessages(String deviceCode, String chnNO, List<Long> list, MessageInfo.ReadType readType)
			throws BusinessException {
		// 如果list存在，标记指定的消息为已读
		boolean ret = false;
		if (null != list && !list.isEmpty()) {
			ret = mPlatformService.markAlarmMessages(deviceCode, chnNO, list, readType);
			if (ret) {
				synchronized (mAlarmMsgLock) {
					mAlarmMsgFactory.mark(list);
				}
			}
		} else {
			ret = mPlatformService.markAlarmMessages(deviceCode, chnNO, null, readType);
			if (ret) {
				synchronized (mAlarmMsgLock) {
					// 标记所有消息为已读
					mAlarmMsgFactory.markAll();
				}
			}
			
		}
		return ret;
	}

	/**
	 * The platform service is obtained once here and reused by every call.
	 */
	public MessageManager() {
		mPlatformService = PlatformServiceFactory.createPlatFormService();
	}

	/**
	 *  删除指定deviceCode，chnNO的报警消息
	 */
	public boolean  delAlarmMessage(String deviceCode, String chnNO) throws BusinessException {
		return delAlarmMessages(deviceCode, chnNO, null ,mReadType);
	}

	public boolean delAlarmMessage(List<Long> list) throws BusinessException {
		// When mChannelNum is null, null itself is passed here, as in markAllAlarmMessages.
		return delAlarmMessages(mDeviceId, mChannelNum, list ,mReadType);
	}

	/**
	 *  删除所有报警消息
	 */
	public boolean delAllAlarmMessage() throws BusinessException {
		return delAlarmMessages(mDeviceId, mChannelNum, null ,mReadType);
	}

	/**
	 * Deletes with ReadType.All under the channel lock; the local cache then drops only the first
	 * entry matching this device and channel.
	 */
	public boolean delChannelAlarmMessage(String deviceCode, String channelCode) throws BusinessException {
		boolean ret = false;
		synchronized (mChannelAlarmMsgLock) {
			ret = mPlatformService.delAlarmMessages(deviceCode, channelCode, null, MessageInfo.ReadType.All);
			if (ret) {
				mChannelAlarmMessageFactory.removeChannel(deviceCode, channelCode);
			}
		}
		return ret;
	}

	/**
	 * Returns the factory's shared list, which later fetches refill in place.
	 */
	public List<AlarmMessageInfo> getAlarmMessagesInCache()
			throws BusinessException {
		synchronized (mAlarmMsgLock) {
			if (!mIsInit) {
				throw new BusinessException(4002);
			}
			return mAlarmMsgFactory.getAlarmMessageList();
		}
	}

	/**
	 * 获取最新的一页报警消息
	 * 
	 * @return 报警消息列表
	 * @throws BusinessException
	 */
	public List<AlarmMessageInfo> getLatestAlarmMessages()
			throws BusinessException {
		// The cache is cleared before the empty check, so an empty newest page leaves the cache
		// empty and throws 4003.
		List<AlarmMessageInfo> msgList = getAlarmMessages(-1);
		synchronized (mAlarmMsgLock) {
			mAlarmMsgFactory.clear();
			if (msgList != null && msgList.isEmpty()) {
				throw new BusinessException(4003);
			}
			mAlarmMsgFactory.add(msgList);
			return mAlarmMsgFactory.getAlarmMessageList();
		}
	}

	/**
	 * Returns the cache object itself, so the caller holds a live list that later refreshes
	 * change.
	 */
	public List<ChannelAlarmMessageInfo> getLatestChannelAlarmMessages()
			throws BusinessException {
		List<ChannelAlarmMessageInfo> msgList = getChannelAlarmMessageInfos();
		synchronized (mChannelAlarmMsgLock) {
			mChannelAlarmMessageFactory.clear();
			if (msgList != null && msgList.isEmpty()) {
				throw new BusinessException(4003);
			}
			mChannelAlarmMessageFactory.addAll(msgList);
			return mChannelAlarmMessageFactory;
		}
	}

	/**
	 * 获取最新的一页系统消息
	 * 
	 * @return 系统消息列表
	 * @throws BusinessException
	 */
	public List<SystemMessageInfo> getLatestSystemMessages()
			throws BusinessException {
		// Returns the cache object itself after releasing the lock.
		List<SystemMessageInfo> msgList = getSystemMessages(-1);
		synchronized (mSysMsgLock) {
			mSysMessageFactory.clear();
			if (msgList != null && msgList.isEmpty()) {
				throw new BusinessException(4003);
			}
			mSysMessageFactory.addAll(msgList);
		}
		return mSysMessageFactory;
	}

	/**
	 * 获取更早的一页报警消息
	 * 
	 * @return 报警消息列表
	 * @throws BusinessException
	 */
	public List<AlarmMessageInfo> getMoreAlarmMessages()
			throws BusinessException {
		// Unlike the newest-page path, both null and empty results throw 4003 and leave the cache
		// untouched; a new page is appended, and any id already cached replaces its entry.
		List<AlarmMessageInfo> msgList = getAlarmMessages();
		if (msgList == null || msgList.isEmpty()) {
			throw new BusinessException(4003);
		}
		synchronized (mAlarmMsgLock) {
			mAlarmMsgFactory.add(msgList);
			return mAlarmMsgFactory.getAlarmMessageList();
		}
	}

	/**
	 * 获取更早的一页系统消息
	 * 
	 * @return 系统消息列表
	 * @throws BusinessException
	 */
	public List<SystemMessageInfo> getMoreSystemMessages()
			throws BusinessException {
		List<SystemMessageInfo> msgList = getSystemMessages();
		if (msgList == null || msgList.isEmpty()) {
			throw new BusinessException(4003);
		}
		synchronized (mSysMsgLock) {
			mSysMessageFactory.addAll(msgList);
			return mSysMessageFactory;
		}
	}

	/**
	 * Passes straight to the server and does not require initAlarmMessage.
	 */
	public int getUnreadAlarmMessageNumber() throws BusinessException {
		return mPlatformService.getUnreadAlarmMessageNumber();
	}

	/**
	 * 初始化报警消息，不指定设备和通道
	 * 
	 */
	public boolean initAlarmMessage() throws BusinessException {
		return initAlarmMessage(null, null);
	}

	/**
	 * 初始化报警消息
	 * 
	 * @param deviceCode
	 * @param chnNO
	 * @return 固定为true
	 * @throws BusinessException
	 */
	public boolean initAlarmMessage(String deviceCode, String chnNO)
			throws BusinessException {
		// Sets the read type to null and keeps the current page size.
		return initAlarmMessage(deviceCode, chnNO, null, mCount);
	}

	/**
	 * 初始化报警消息
	 * 
	 * @param type
	 *            读取类型
	 * @return 固定为true
	 * @throws BusinessException
	 */
	public boolean initAlarmMessage(String deviceCode, String chnNO,
			MessageInfo.ReadType type, int count) throws BusinessException {
		// Clearing the cache makes the next getMoreAlarmMessages start again from cursor -1;
		// always returns true.
		synchronized (mAlarmMsgLock) {
			mDeviceId = deviceCode;
			mChannelNum = chnNO;
			mCount = count;
			mReadType = type;
			mAlarmMsgFactory.clear();
			mIsInit = true;
		}
		return true;
	}

	/**
	 * markAlarmMessages(标记所有消息为已读) markAlarmMessages(传ID, 标记指定的消息为已读)
	 * 
	 * @param list
	 * @return
	 * @throws BusinessException
	 */
	public boolean markAlarmMessages(List<Long> list) throws BusinessException {
		// A null or empty list marks everything under the stored device and channel. A non-empty
		// list sends its ids with a null device and channel, e.g. [5, 9] becomes
		// markMessages(null, null, [5, 9], Readed).
		return null == list || list.isEmpty() ? markMessages(mDeviceId,
				mChannelNum, null, MessageInfo.ReadType.Readed) : markMessages(null, null, list
						, MessageInfo.ReadType.Readed);
	}

	/**
	 * 标记所有消息为已读
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public boolean markAllAlarmMessages() throws BusinessException {
		// Behaves like markAlarmMessages called with an empty list.
		return markMessages(mDeviceId, mChannelNum, null, MessageInfo.ReadType.Readed);
	}

	// 取消初始化
	public void uninit() {
		// Clears each cache under its own lock; the stored filters and the init flag stay as they
		// were.
		synchronized (mAlarmMsgLock) {
			mAlarmMsgFactory.clear();
		}
		synchronized (mSysMsgLock) {
			mSysMessageFactory.clear();
		}
		synchronized (mChannelAlarmMsgLock) {
			mChannelAlarmMessageFactory.clear();
		}
	}

}
