package com.android.business.friend;

import com.android.business.i.BusinessException;

import java.util.List;

/**
 * Requests are addressed by message ID and friends by platform account.
 */
public interface FriendService {
    /**
     * 更新申请状态
     * @param requestId 请求ID
     * @param status 请求状态
     */
    void updateRequestStatus(long requestId,FriendRequest.RequestStatus status);

    /**
     * 同意好友申请
     * @param requestId 请求ID
     */
    boolean acceptRequest(long requestId) throws BusinessException;

    /**
     * @param account 好友帐号
     */
    boolean confirmFriend(String account) throws BusinessException;

    /**
     * 设置好友备注
     * @param account 好友帐号
     * @param newRemark 新的备注
     * @return 设置结果
     */
    boolean setRemark(String account,String newRemark) throws BusinessException;

    /**
     * 查询好友申请列表
     * @return 申请列表
     */
    List<FriendRequest> fetchRequests() throws BusinessException;

    /**
     * 忽略好友申请
     * @param requestId 请求ID
     */
    void dismissRequest(long requestId);

    /**
     * 拒绝好友申请
     * @param requestId 请求ID
     */
    boolean refuseRequest(long requestId) throws BusinessException;

    /**
     * 分页查询好友申请列表
     */
    List<FriendRequest> loadMoreRequests() throws BusinessException;

    /**
     * 删除好友
     * @param account 好友帐号
     * @return 删除结果
     */
    boolean deleteFriend(String account) throws BusinessException;

    /**
     * 获取好友详细信息
     * @param account 好友帐号
     * @return 好友详细信息
     * @see com.android.business.friend.Friend
     */
    Friend getFriendInfo(String account) throws BusinessException;


    /**
     * @param account 帐号
     */
    boolean blockFriend(String account) throws BusinessException;

    /**
     * 同步账户下好友最新
     * @return 同步结果
     */
    boolean syncFriends() throws BusinessException;

    /**
     * FriendServiceImpl throws BusinessException for an account not in FriendCache rather than
     * returning null.
     */
    FriendEntry getFriendEntry(String account) throws BusinessException;

    /**
     * FriendServiceImpl returns clones in the order of the last syncFriends call.
     */
    List<Friend> getFriends();
}
