/*
 * Contract that BusinessFacade calls, either directly or inside background tasks, after looking up
 * an implementation through ServiceLocator. Most methods declare BusinessException;
 * saveServerConfig, getServerConfig and saveSetting do not, so callers need no handler for them.
 */
package com.android.business.facade;

import com.android.business.i.BusinessException;
import com.android.business.model.AppVersion;
import com.android.business.model.DeviceDetail;
import com.android.business.model.KeyValuePair;
import com.android.business.model.LoginInfo;
import com.android.business.model.QrCodeInfo;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.version.VersionInfo;

import java.util.List;

public interface BusinessService {
    /**
     * offset and limit arrive unchanged from BusinessFacade.queryPageAsync.
     */
    QrCodeInfo queryPage(int offset, int limit) throws BusinessException;

    void addDevice(DeviceDetail detail) throws BusinessException;

    boolean removeRecord(long timestamp) throws BusinessException;

    boolean removeByName(String name) throws BusinessException;

    boolean verifyCredentials(String currentPassword, String newPassword) throws BusinessException;

    boolean updateCredentials(String username, String oldPassword, String newPassword) throws BusinessException;

    boolean saveServerConfig(List<MessageInfo> configs);

    void setHost(String host) throws BusinessException;

    boolean updatePassword(String currentPassword, String newPassword) throws BusinessException;

    void saveSetting(String address);

    VersionInfo getDeviceInfo() throws BusinessException;

    /**
     * In BusinessServiceImpl this is true only on the first call for each version name, because
     * that call records the version as seen.
     */
    boolean hasUpdate() throws BusinessException;

    List<MessageInfo> getServerConfig();

    LoginInfo getConfig() throws BusinessException;

    AppVersion getAppInfo() throws BusinessException;

    void refreshAppInfo() throws BusinessException;

    String getCachedInfo() throws BusinessException;

    void clearCache() throws BusinessException;

    List<KeyValuePair> getDeviceList() throws BusinessException;
}
