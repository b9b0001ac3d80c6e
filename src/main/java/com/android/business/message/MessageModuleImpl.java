/*
 * Exposes the message features as a business module by forwarding each call to a single
 * MessageManager created in init. Each forwarding method throws 4002 until init has run, apart
 * from getAdvertMessage. Calling init again keeps the existing manager. uninit clears the
 * manager's caches but keeps the manager and returns false. getAdvertMessage bypasses the manager
 * and creates a new platform service on every call.
 */
package com.android.business.message;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.entity.AdvertMessageInfo;
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.ChannelAlarmMessageInfo;
import com.android.business.entity.MessageInfo;
import com.android.business.entity.SystemMessageInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.List;

public class MessageModuleImpl extends BusinessModule implements IMessageModule {

	/**
	 * Null until init; the null check doubles as the "not initialised" guard in every forwarding
	 * method.
	 */
	private MessageManager mMassManager;

	public MessageModuleImpl(BusinessContext context) {
		super(context);
	}
	
	@Override
	public boolean delAlarmMessage(String deviceCode, String chnNO)
			throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.delAlarmMessage(deviceCode, chnNO);
	}

	@Override
	public boolean delAlarmMessage(List<Long> list) throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.delAlarmMessage(list);
	}

	@Override
	public boolean delAllAlarmMessage() throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.delAllAlarmMessage();
	}

	@Override
	public boolean delChannelAlarmMessage(String deviceCode, String channelCode)
			throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.delChannelAlarmMessage(deviceCode, channelCode);
	}

	/**
	 * Needs no init, and creates a new platform service for each call instead of using the
	 * manager's.
	 */
	@Override
	public AdvertMessageInfo getAdvertMessage() throws BusinessException {
		return PlatformServiceFactory.createPlatFormService().getAdvertMessage();
	}
	
	@Override
	public List<AlarmMessageInfo> getAlarmMessagesInCache() throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.getAlarmMessagesInCache();
	}

	@Override
	public List<AlarmMessageInfo> getLatestAlarmMessages()
			throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.getLatestAlarmMessages();
	}

	@Override
	public List<ChannelAlarmMessageInfo> getLatestChannelAlarmMessages()
			throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.getLatestChannelAlarmMessages();
	}

	@Override
	public List<SystemMessageInfo> getLatestSystemMessages()
			throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.getLatestSystemMessages();
	}

	@Override
	public List<AlarmMessageInfo> getMoreAlarmMessages()
			throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.getMoreAlarmMessages();
	}
	
	@Override
	public List<SystemMessageInfo> getMoreSystemMessages()
			throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.getMoreSystemMessages();
	}
	
	/**
	 * The module requires init here even though the manager's own method does not check its init
	 * flag.
	 */
	@Override
	public int getUnreadAlarmMessageNumber() throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.getUnreadAlarmMessageNumber();
	}

	/**
	 * Repeated calls keep the existing manager, so its caches and stored filters survive.
	 */
	@Override
	public boolean init() {
		if (null == mMassManager) {
			mMassManager = new MessageManager();
		}
		return true;
	}

	/**
	 * Module init only creates the manager; this call must also run before alarm paging, or the
	 * manager throws 4002.
	 */
	@Override
	public boolean initAlarmMessage(String deviceCode, String chnNO,
			MessageInfo.ReadType type,
			int count) throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.initAlarmMessage(deviceCode, chnNO, type, count);
	}

	@Override
	public boolean markAlarmMessages(List<Long> list) throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.markAlarmMessages(list);
	}

	@Override
	public boolean markAllAlarmMessages() throws BusinessException {
		if (null == mMassManager) {
			throw new BusinessException(4002);
		}
		return mMassManager.markAllAlarmMessages();
	}

	@Override
	public boolean uninit() {
		if (null != mMassManager) {
			mMassManager.uninit();
		}
		return false;
	}

}
