/*
 * Caches the friend list fetched from the platform service as a map from uuid to Friend in
 * insertion order, alongside a parallel list of the raw FriendInfo records. reflush fetches first
 * and then replaces both collections under a private lock, so a failed fetch leaves the previous
 * contents untouched. Lookups by uuid or by name read only the map and throw
 * BusinessException(9001) when nothing matches, the same code CivilClient produces for a
 * friend-not-found server reply.
 */
package com.android.business.chat;

import com.android.business.entity.FriendInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class FriendManager extends LinkedHashMap<String, Friend> {

	/**
	 * Zero-length array used only as the monitor for reflush; the lookup methods do not take it.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * Holds the fetched records in server order; clear empties it together with the map so the two
	 * start over in step.
	 */
	private List<FriendInfo> mList = null;
	
	private IPlatformService platformService;
	
	protected FriendManager(){
		// One platform service per manager, reused by every reflush.
		platformService = PlatformServiceFactory.createPlatFormService();
		mList = new ArrayList<FriendInfo>();
	}
	
	/**
	 * Overridden so that every clear, including the one inside reflush, empties mList as well as
	 * the map.
	 */
	@Override
	public void clear() {
		mList.clear();
		super.clear();
	}
	
	public Friend getFriend(String uuid) throws BusinessException{
		if(!this.containsKey(uuid)){
			// friend not found
			throw new BusinessException(9001);
		}
		else{
			Friend friend = get(uuid);
			return friend;
		}
	}
	
	public FriendInfo getFriendInfo(String uuid) throws BusinessException{
		if(!this.containsKey(uuid)){
			throw new BusinessException(9001);
		}
		else{
			Friend friend = get(uuid);
			return friend.data;
		}
	}
	
	/**
	 * Linear scan in insertion order with exact, case-sensitive equals; if several friends share a
	 * name, the earliest fetched wins.
	 */
	public FriendInfo getFriendInfoByName(String name) throws BusinessException{
		Collection<Friend> friendCollection = values();
		for (Friend friend : friendCollection) {
			if (friend.data.getName().equals(name)) {
				return friend.data;
			}
		}
		throw new BusinessException(9001);
	}
	
	public List<FriendInfo> getList(){
		return mList;
	}
	
	public boolean reflush() throws BusinessException {
		synchronized (lock) {
			// The fetch runs before clear, so if getFriendList throws, the cached map and list
			// keep their old contents.
			List<FriendInfo> list = platformService.getFriendList();
			clear();
			mList.addAll(list);
			for(FriendInfo data : mList){
				Friend friend = new Friend();
				friend.data = data;
				// A duplicate uuid in the fetched list overwrites the earlier map entry while
				// mList keeps both, so the map can end up smaller than the list.
				this.put(data.getUuid(), friend);
			}
			return true;
		}
	}
}
