/*
 * Forwards every download-record operation synchronously, on the caller's thread, to the
 * DownloadService registered in ServiceLocator under "down_load". A lazily created singleton holds
 * that service only through a WeakReference. getService looks the service up again whenever the
 * reference has been cleared, so each call reaches a live instance without this class keeping it
 * alive.
 */
package com.android.business.download;

import com.android.business.devicemap.ServiceLocator;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.ListCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadManager2
{
	/**
	 * volatile for safe publication under the double-checked locking in getInstance.
	 */
	private static volatile DownloadManager2 instance;

	private volatile WeakReference<DownloadService> serviceRef = null;

	public static DownloadManager2 getInstance()
	{
		if (null == instance)
		{
			synchronized (DownloadManager2.class)
			{
				if (null == instance)
				{
					instance = new DownloadManager2();
				}
			}
		}
		return instance;
	}

	private DownloadService getService()
	{
		if (null == serviceRef)
		{
			synchronized (DownloadManager2.class)
			{
				if (null == serviceRef)
				{
					serviceRef = new WeakReference<DownloadService>((DownloadService) ServiceLocator.getService("down_load"));
				}
			}
		}
		DownloadService downloadService = serviceRef.get();
		// Referent collected: fetch the service again under the class lock and cache a fresh weak
		// reference for later calls.
		if (downloadService == null)
		{
			synchronized (DownloadManager2.class)
			{
				downloadService = (DownloadService) ServiceLocator.getService("down_load");
				serviceRef = new WeakReference<DownloadService>(downloadService);
			}
		}
		return downloadService;
	}

	public DownloadTask findById(long taskId)
	{
		return getService().findById(taskId);
	}

	public void save(DownloadTask task)
	{
		getService().save(task);
	}

	public void addListener(ListCallback<DownloadTask> listener)
	{
		// Listeners are kept by the service itself, so registering here is the same as registering
		// on the service directly.
		getService().addListener(listener);
	}

	public void saveAll(List<DownloadTask> tasks)
	{
		getService().saveAll(tasks);
	}

	public List<DownloadTask> findAll()
	{
		return getService().findAll();
	}

	public void delete(DownloadTask task)
	{
		getService().delete(task);
	}

	public void removeListener(ListCallback<DownloadTask> listener)
	{
		getService().removeListener(listener);
	}

	public void updateAll(List<DownloadTask> taskList)
	{
		getService().updateAll(taskList);
	}

	public void clearAll()
	{
		getService().clearAll();
	}
}
