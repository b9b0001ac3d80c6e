/*
 * Map value that wraps one cloud record inside the node cache.
 */
package com.android.business.live;

import com.android.business.model.CloudRecord;

public class NodeEntry {
    public CloudRecord node;
}
