/*
 * Declares the live content operations that the service implementation provides: single-item
 * lookups, item lists by time status, share updates, version lookups, home configuration and paged
 * cloud-record nodes. Every method may throw BusinessException.
 */
package com.android.business.live;

import com.android.business.i.BusinessException;
import com.android.business.model.CloudRecord;
import com.android.business.model.ContentItem;
import com.android.business.model.HomeConfig;
import com.android.business.model.ShareEntry;

import java.util.List;

public interface LiveDataSource {
    ContentItem getItem(long id) throws BusinessException;

    ContentItem getItemByKey(long id , String key) throws BusinessException;

    List<ContentItem> getItems(ContentItem.TimeStatus status) throws BusinessException;

    boolean updateItem(long id, String secretKey, ShareEntry shareEntry) throws BusinessException;

    long getItemVersion(long id) throws BusinessException;

    /**
     * In the implementation this appends the next page to the cached list, while getItems reloads
     * the first page.
     */
    List<ContentItem> getItemsByType(ContentItem.TimeStatus status) throws BusinessException;

    HomeConfig getBeingInfo() throws BusinessException;

    ContentItem getHistoryItem(long id) throws BusinessException;

    HomeConfig getHistoryInfo() throws BusinessException;

    List<CloudRecord> refreshNodes(long id) throws BusinessException;

    List<HomeConfig.Slot.SlotItem> getTypes() throws BusinessException;

    List<CloudRecord> loadNodes(long id) throws BusinessException;
}
