/*
 * Caches alarm messages keyed by message id, in the order their ids were first inserted, and wraps
 * each AlarmMessageInfo in an AlarmMessage holder. Changes to the map take a private lock.
 * getAlarmMessageList rebuilds one reused list from the map values, so every caller gets the same
 * list object, and that list changes on each later rebuild. Because the map keeps insertion order,
 * the last key is the message added most recently, which callers use as the cursor for the next
 * page.
 */
package com.android.business.message;

import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.MessageInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AlarmMessageFactory extends LinkedHashMap<Long, AlarmMessage>{

	/**
	 * 报警消息工厂
	 */
	private static final long serialVersionUID = 1L;
	
	private final byte[] lock = new byte[0];
	
	private List<AlarmMessageInfo> mList = new ArrayList<AlarmMessageInfo>();
	
	/**
	 * Removes one entry under the lock but leaves mList alone; the list overload below rebuilds it
	 * once after all removals.
	 */
	private void del(long id) {
		synchronized (lock) {
			super.remove(id);
		}
	}
	
	/**
	 * Putting an id that is already cached replaces its holder but keeps the id's original
	 * position in the iteration order; always returns true.
	 */
	public boolean add(AlarmMessageInfo data) {
		AlarmMessage message = new AlarmMessage();
		message.data = data;
		synchronized (lock) {
			super.put(data.getId(), message);
		}
		return true;
	}
	
	public boolean add(List<AlarmMessageInfo> list) {
		for (AlarmMessageInfo msg : list) {
			add(msg);
		}
		return true;
	}
	
	@Override
	public void clear() {
		synchronized (lock){
			super.clear();
			mList.clear();
		}
	}
	
	/**
	 * Ids that are not cached are ignored by remove; mList is rebuilt afterwards so the shared
	 * list no longer holds the deleted messages.
	 */
	public boolean del(List<Long> idList) {
		for (Long id : idList) {
			del(id);
		}
		mList = getAlarmMessageList();
		return true;
	}
	
	/**
	 * Throws 4003 when the id is not cached, rather than returning null.
	 */
	public AlarmMessageInfo getAlarmMessageInfo(long id) throws BusinessException {
		if (!containsKey(id)) {
			throw new BusinessException(4003);
		}
		return super.get(id).data;
	}
	
	public List<AlarmMessageInfo> getAlarmMessageList() {
		List<AlarmMessageInfo> ret = mList;
		synchronized (lock) {
			ret.clear();
			for(AlarmMessage msg : super.values()) {
				ret.add(msg.data);
			}
		}
		return ret;
	}
	
	/**
	 * Requires a non-empty map: with size 0 the index is -1 and the array access throws. With ids
	 * inserted as 10, 7, 3, this returns the message with id 3.
	 */
	public AlarmMessageInfo getLastAlarmMessageInfo() throws BusinessException {
		Set<Long> set = super.keySet();
		long lastKey = (Long) set.toArray()[set.size() - 1];
		return getAlarmMessageInfo(lastKey);
	}
	
	/**
	 * Returns false for an unknown id instead of throwing, and sets the read type on the cached
	 * object in place.
	 */
	public boolean mark(long id) throws BusinessException {
		boolean ret = false;
		synchronized (lock) {
			AlarmMessage message = super.get(id);
			if (message == null) {
				ret = false;
			} else {
				message.data.setReadType(MessageInfo.ReadType.Readed);
				ret = true;
			}
			
		}
		return ret;
		
	}
	
	/**
	 * Ignores each per-id result, so it returns true even when none of the ids were cached.
	 */
	public boolean mark(List<Long> idList) throws BusinessException {
		for (Long id : idList) {
			mark(id);
		}
		return true;
	}
	
	public boolean markAll() {
		synchronized (lock) {
			for (AlarmMessage msg : super.values()) {
				msg.data.setReadType(MessageInfo.ReadType.Readed);
			}
		}
		return true;
	}
	
}
