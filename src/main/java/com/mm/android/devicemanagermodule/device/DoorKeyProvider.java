/*
 * Exposes door-lock record and key operations by passing each call unchanged to the shared
 * RecordCache. It holds no state of its own beyond that reference, which init sets.
 */
package com.mm.android.devicemanagermodule.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.entity.Attachment;
import com.android.business.entity.Subscription2;
import com.android.business.entity.TransferTask;
import com.android.business.i.BusinessException;

import java.util.List;

@Route(path = "/DeviceManagerModule/provider/DoorKeyProvider")
public class DoorKeyProvider implements com.android.business.provider.DoorKeyProvider {
    private RecordCache recordCache;

    /**
     * The context is ignored; init must run first or recordCache stays null.
     */
    @Override
    public void init(Context context) {
        this.recordCache = RecordCache.getInstance();
    }


    /**
     * Next page of door records, appended to the shared cache; throws when the page comes back
     * empty.
     */
    @Override
    public List<TransferTask> getDoorKeyLogs(String id) throws BusinessException {
        return recordCache.loadMoreDoorRecords(id);
    }

    /**
     * First page of door records, replacing whatever was cached.
     */
    @Override
    public List<TransferTask> getDoorKeyRecords(String id) throws BusinessException {
        return recordCache.refreshDoorRecords(id);
    }

    /**
     * Next page of key records, appended; throws when nothing new arrives.
     */
    @Override
    public List<Subscription2> getDoorKeyUsers(String id) throws BusinessException {
        return recordCache.loadMoreKeyRecords(id);
    }

    /**
     * First page of key records, replacing the cache.
     */
    @Override
    public List<Subscription2> getDoorKeyGroups(String id) throws BusinessException {
        return recordCache.refreshKeyRecords(id);
    }

    @Override
    public boolean hasDoorKey(String id, String alias) throws BusinessException {
        return recordCache.resetSnapKey(id, alias);
    }

    @Override
    public boolean addDoorKey(String id, Attachment card) throws BusinessException {
        return recordCache.renameKey(id, card);
    }

    @Override
    public List<Attachment> getDoorKeys(String id) throws BusinessException {
        return recordCache.getKeyList(id);
    }

    @Override
    public TransferTask getDoorKey(String rcdId, String keyId, String devId) throws BusinessException {
        return recordCache.obtainSnapKey(rcdId, keyId, devId);
    }
}
