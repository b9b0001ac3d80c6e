package com.mm.android.mobilecommon.cache;

import java.util.List;

/**
 * A cache whose items can be read as one list.
 */
public interface ListCache<T> {
    List<T> getList();
}
