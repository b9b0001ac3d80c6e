/*
 * Declares synchronous lookup and storage of Device records by string key, resolved at
 * /DeviceCacheModule/provider/ApCacheProvider; every method returns its result directly and
 * signals failure by throwing BusinessException instead of using a callback.
 */
package com.android.business.provider;

import com.android.business.i.BusinessException;
import com.android.business.model.Device;

import java.util.ArrayList;
import java.util.List;

public interface ApCacheProvider extends BaseProvider {

    Device getAp(String key) throws BusinessException;

    Device putAp(String key, Device fence) throws BusinessException;

    List<Device> getAllAps() throws BusinessException;

    boolean removeApsOfDevice(String key) throws BusinessException;

    Device removeAp(String key) throws BusinessException;

    ArrayList<Device> getApsByGroup(String key) throws BusinessException;

    Device findAp(String key1, String value) throws BusinessException;

    Device updateAp(Device fence) throws BusinessException;
}
