/*
 * Receives a whole loaded list of T in one call.
 */
package com.mm.android.mobilecommon.entity.download;

import java.util.List;

public interface ListCallback<T>
{
	public void onListLoaded(List<T> list);
}
