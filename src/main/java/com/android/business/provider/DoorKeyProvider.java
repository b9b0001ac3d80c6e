/*
 * Declares synchronous door-key queries resolved at /DeviceManagerModule/provider/DoorKeyProvider;
 * each method returns its result directly and throws BusinessException, in contrast to the
 * callback-based SecondDoorKeyProvider.
 */
package com.android.business.provider;

import com.android.business.entity.Attachment;
import com.android.business.entity.Subscription2;
import com.android.business.entity.TransferTask;
import com.android.business.i.BusinessException;

import java.util.List;

public interface DoorKeyProvider extends BaseProvider {

    /**
     * Takes three string keys and returns a single TransferTask, while getDoorKeyRecords and
     * getDoorKeyLogs return lists of that type.
     */
    TransferTask getDoorKey(String key1, String key2, String key3)throws BusinessException;

    List<Attachment> getDoorKeys(String key)throws BusinessException;

    boolean addDoorKey(String key, Attachment attachment) throws BusinessException;

    boolean hasDoorKey(String key1, String key2) throws BusinessException;

    List<Subscription2> getDoorKeyGroups(String key) throws BusinessException;

    List<Subscription2> getDoorKeyUsers(String key) throws BusinessException;

    List<TransferTask> getDoorKeyRecords(String key) throws BusinessException;

    List<TransferTask> getDoorKeyLogs(String key) throws BusinessException;
}
