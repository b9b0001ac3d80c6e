/*
 * Map value that wraps one content item inside the item caches.
 */
package com.android.business.live;

import com.android.business.model.ContentItem;

public class ItemEntry {
    public ContentItem item;
}
