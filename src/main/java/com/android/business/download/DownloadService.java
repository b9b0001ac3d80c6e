/*
 * Persistence contract for DownloadTask records: single and bulk saves, lookups, deletes, and
 * registration of list callbacks. DownloadManager2 forwards to whichever implementation is
 * registered under "down_load".
 */
package com.android.business.download;

import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.ListCallback;

import java.util.List;

public interface DownloadService
{
	void updateAll(List<DownloadTask> downloadList);

	void save(DownloadTask download);

	void saveAll(List<DownloadTask> list);

	void addListener(ListCallback<DownloadTask> listener);

	void removeListener(ListCallback<DownloadTask> listener);

	DownloadTask findById(long id);

	List<DownloadTask> findAll();

	void delete(DownloadTask download);

	void clearAll();
}
