/*
 * Declares the chat operations the business layer offers: refreshing and reading a cached friend
 * list, looking friends up by name or uuid, loading friend requests page by page, and adding,
 * accepting, deleting, aliasing, inviting and waking friends. It also exposes queries for the chat
 * server and for friend and own clients. Every operation except getFriendList reports failure
 * through BusinessException.
 */
package com.android.business.chat;

import com.android.business.entity.ChatServerInfo;
import com.android.business.entity.FriendClientInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.FriendRequestInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public interface IChatModule {

	public List<FriendInfo> getFriendList();
	
	public boolean reflushFriendList() throws BusinessException;
	
	public boolean addFriend(String identify) throws BusinessException;
	
	public boolean aliasNickName(String identify, String nickName) throws BusinessException;
	
	/**
	 * Looks a friend up by display name, where getFriendByUUID looks one up by identifier.
	 */
	public FriendInfo getFriendByName(String name) throws BusinessException;

	public List<FriendRequestInfo> reflushFriendRequest(FriendRequestInfo.Mode mode) throws BusinessException;

	public List<FriendRequestInfo> getMoreFriendRequest() throws BusinessException;

	public boolean acceptFriend(String identify) throws BusinessException;
	
	public boolean delFriend(String identify) throws BusinessException;

	public boolean wakeUpFriend(String identify) throws BusinessException;
 
	public FriendInfo getFriendByUUID(String identify) throws BusinessException;

	public boolean hasFriendRequest() throws BusinessException;

	public ChatServerInfo getChatServerInfo() throws BusinessException;

	public List<FriendClientInfo> getFriendClient(String identify) throws BusinessException;

	public List<FriendClientInfo> getMyClient() throws BusinessException;

	public boolean inviteFriend(String identify) throws BusinessException;
	
}
