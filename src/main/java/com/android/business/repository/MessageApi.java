package com.android.business.repository;

import com.android.business.i.BusinessException;
import com.android.business.model.FileRecord;

import java.util.List;

/**
 * Message Api
 */
public interface MessageApi {

    /**
     * fetchDetail
     * @param timeStamp timeStamp
     * @param path path
     * @return detail
     * @throws BusinessException
     */
    String fetchDetail(long timeStamp, String path) throws BusinessException;

    /**
     * deleteMessage
     * @param id id
     * @return delete
     * @throws BusinessException
     */
    boolean deleteMessage(String id) throws BusinessException;

    /**
     * getCreateTime
     * @param path path
     * @return create time
     * @throws BusinessException
     */
    long getCreateTime(String path) throws BusinessException;

    /**
     * loadNewer
     * @return newer
     * @throws BusinessException
     */
    List<FileRecord> loadNewer() throws BusinessException;

    /**
     * refresh
     * @return refresh
     * @throws BusinessException
     */
    List<FileRecord> refresh() throws BusinessException;

    /**
     * Removes every message and returns whether that succeeded. The default repository clears its
     * local cache only on true. Failures surface as BusinessException.
     */
    boolean deleteAll() throws BusinessException;
}
