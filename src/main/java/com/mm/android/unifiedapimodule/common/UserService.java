package com.mm.android.unifiedapimodule.common;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Calls that take a Handler return nothing, so their results reach the caller only through that
 * Handler; the plain getters return at once. getUserId returns a long, unlike the String userId
 * that loadUserByAccount takes.
 */
public interface UserService extends BaseService {

    /**
     * 更新用户信息
     * @param mHandler callback
     */
    void loadUserInfo(Handler mHandler);

    /**
     * 根据ID更新用户信息
     * @param userId 用户ID
     * @param mHandler callback
     */
    void loadUserByAccount(String userId, Handler mHandler);

    /**
     * 登陆用户
     * @param mName 用户名
     * @param pwd 密码
     */
    void loginUser(String mName, String pwd, Handler mHandler);

    /**
     * 获取用户ID
     */
    long getUserId();

    /**
     * 登出用户
     * @param mHandler callback
     */
    void logoutUser(Handler mHandler);

    /**
     * 获取用户名
     */
    String getUserName();
    /**
     * 获取用户token
     */
    String getUserToken();

    /**
     * 获取用户账户
     */
    String getUserAccount();
}
