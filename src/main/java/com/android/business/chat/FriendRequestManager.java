/*
 * Holds friend requests paged from the platform service in arrival order, 20 per request.
 * reflush(mode) loads the first page with start id -1, replaces the contents and remembers the
 * mode. getMoreInfo then asks for the page keyed by the id of the last held request in that same
 * mode and appends it, so it throws until at least one request has been loaded. addAll, clear and
 * the read of the last element synchronize on the list itself.
 */
package com.android.business.chat;

import com.android.business.entity.FriendRequestInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendRequestManager extends ArrayList<FriendRequestInfo> {

	/**
	 * Mode reused by getMoreInfo; it is all until a successful reflush stores another one.
	 */
	private FriendRequestInfo.Mode mMode = FriendRequestInfo.Mode.all;
	/**
	 * Page size sent with both the first-page and the next-page fetch.
	 */
	private int count = 20;
	
	@Override
	public boolean addAll(Collection<? extends FriendRequestInfo> collection) {
		synchronized (this) {
			return super.addAll(collection);
		}
	}
	
	@Override
	public void clear() {
		synchronized (this) {
			super.clear();
		}
	}
	
	/**
	 * Returns null when empty, which getMoreInfo turns into a BusinessException.
	 */
	public FriendRequestInfo getLastInfo(){
		FriendRequestInfo info = null;
		if(!isEmpty()) {
			synchronized (this) {
				info = this.get(this.size() - 1);
			}
		}
		return info;
	}
	
	public List<FriendRequestInfo> getMoreInfo() throws BusinessException{
		FriendRequestInfo info = getLastInfo();
		if(null == info){
			throw new BusinessException();
		}
			
		IPlatformService platFormService = PlatformServiceFactory.createPlatFormService();
		// For example, if the last held request has id 57, this asks for up to 20 requests keyed
		// by 57 in the remembered mode.
		List<FriendRequestInfo> list = platFormService.getFriendRequest(info.getId(), count, this.mMode);
		addAll(list);
		return list;
	}
	
	public List<FriendRequestInfo> reflush(FriendRequestInfo.Mode mode) throws BusinessException{
		IPlatformService platFormService = PlatformServiceFactory.createPlatFormService();
		List<FriendRequestInfo> list = platFormService.getFriendRequest(-1L, count, mode);
		// Clearing and storing the mode happen only after the fetch succeeds, so a failed fetch
		// keeps the old requests and the old mode.
		clear();
		addAll(list);
		mMode = mode;
		return list;
	}
}
