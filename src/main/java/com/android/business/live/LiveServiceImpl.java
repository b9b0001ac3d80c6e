/*
 * Exposes the live data operations as a business module by passing each call on to a
 * LiveDataManager. The manager exists only after start has run; before then every data method
 * throws error code 10001 instead. getItems passes the owner's Android context so the first page
 * is reloaded, while getItemsByType appends the next page.
 */
package com.android.business.live;

import android.content.Context;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.i.BusinessException;
import com.android.business.model.CloudRecord;
import com.android.business.model.ContentItem;
import com.android.business.model.HomeConfig;
import com.android.business.model.ShareEntry;

import java.util.List;

public class LiveServiceImpl extends BusinessModule implements LiveDataSource {
    /**
     * Created by start and kept for the module's whole life; isReady empties its caches.
     */
    private LiveDataManager manager;

    public LiveServiceImpl(BusinessContext context) {
        super(context);
    }

    @Override
    public ContentItem getItem(long id) throws BusinessException {
        if(manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getItem(id);
    }

    @Override
    public ContentItem getItemByKey(long id, String secretKey) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getItemByKey(id, secretKey);
    }

    @Override
    public List<ContentItem> getItems(ContentItem.TimeStatus status) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // The context comes from the owner's provider. This call always loads the first page
        // again, replacing whatever was cached for that status.
        Context context=getOwner().getProvider().getContext();
        return manager.getItemsWithContext(status,context);
    }

    @Override
    public boolean updateItem(long id, String secretKey, ShareEntry shareEntry) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.updateItem(id, secretKey, shareEntry);
    }

    @Override
    public long getItemVersion(long id) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getItemVersion(id);
    }

    @Override
    public List<ContentItem> getItemsByType(ContentItem.TimeStatus status) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // Paging route: the manager fetches the page after the items already cached and returns
        // the whole accumulated list.
        return manager.getItems(status);
    }

    @Override
    public boolean start() {
        // Later start calls reuse the existing manager, so cached lists survive.
        if (manager == null) {
            manager = new LiveDataManager();
        }
        return true;
    }

    @Override
    public HomeConfig getBeingInfo() throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getBeingInfo();
    }

    @Override
    public ContentItem getHistoryItem(long id) throws BusinessException {
        if(manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getHistoryItem(id);
    }

    @Override
    public boolean isReady() {
        // Empties all three manager caches when a manager exists; the result is false either way.
        if (manager != null) {
            manager.clearAll();
        }
        return false;
    }

    @Override
    public HomeConfig getHistoryInfo() throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getHistoryInfo();
    }

    @Override
    public List<CloudRecord> refreshNodes(long id) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.refreshNodes(id);
    }

    @Override
    public List<HomeConfig.Slot.SlotItem> getTypes() throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getTypes();
    }

    @Override
    public List<CloudRecord> loadNodes(long id) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // Maps to loadMoreNodes, which continues after the last cached node instead of reloading.
        return manager.loadMoreNodes(id);
    }
}
