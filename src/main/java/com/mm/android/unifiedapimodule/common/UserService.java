package com.mm.android.unifiedapimodule.common;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Calls that take a Handler return nothing, so their results reach the caller only through that
 * Handler; the plain getters return at once. getUserId returns a long, unlike the String id
 * that deleteFamily takes.
 */
public interface UserService extends BaseService {

    /**
     * 清空家人
     * @param mHandler callback
     */
    void clearFamilies(Handler mHandler);

    /**
     * 删除家人
     * @param familyId 家人ID
     * @param mHandler callback
     */
    void deleteFamily(String familyId, Handler mHandler);

    /**
     * 添加家人
     * @param pic 头像
     * @param name 名字
     */
    void addFamily(String pic, String name, Handler mHandler);

    /**
     * 获取用户ID
     */
    long getUserId();

    /**
     * 获取家人列表
     * @param mHandler callback
     */
    void getFamilyList(Handler mHandler);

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
