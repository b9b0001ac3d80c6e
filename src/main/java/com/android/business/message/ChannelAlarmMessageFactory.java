/*
 * Holds channel alarm messages as a list and wraps bulk add, clear and reading the last element in
 * a private lock. removeChannel scans for the first message whose device id and channel id both
 * match, then removes only that message.
 */
package com.android.business.message;

import com.android.business.entity.ChannelAlarmMessageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ChannelAlarmMessageFactory extends ArrayList<ChannelAlarmMessageInfo> {

	/**
	 * 通道报警消息工厂
	 */
	private static final long serialVersionUID = 1L;
	
	private final byte[] lock = new byte[0];
	
	@Override
	public boolean addAll(
			Collection<? extends ChannelAlarmMessageInfo> collection) {
		synchronized (lock) {
			return super.addAll(collection);
		}
	}
	
	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
		}
	}
	
	/**
	 * Requires a non-empty list: with size 0 the index is -1 and get throws.
	 */
	public ChannelAlarmMessageInfo getLastMessage() {
		synchronized (lock) {
			return super.get(super.size() - 1); 
		}
	}
	
	/**
	 * Only the first match is removed, and later entries for the same device and channel stay. The
	 * removal happens after the loop exits, so the list is not changed while the iterator is in
	 * use.
	 */
	public void removeChannel(String deviceCode, String channelCode) {
		ChannelAlarmMessageInfo remove = null;
		Iterator<ChannelAlarmMessageInfo> iterator = iterator();
		while (iterator.hasNext()) {
			ChannelAlarmMessageInfo message = iterator.next();
			if (message.getDeviceId().equals(deviceCode) && message.getChannelId().equals(channelCode)) {
				remove = message;
				break;
			}
		}
		if (remove != null) {
			super.remove(remove);
		}
	}

}
