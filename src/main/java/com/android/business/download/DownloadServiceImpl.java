/*
 * Stores download tasks through DownloadDao. toRecord converts each DownloadTask to a DownloadInfo
 * row on the way in, and toEntity converts rows back on the way out. Along the way it rewrites
 * file paths to the current user's directory and encrypts or decrypts a password with a key hashed
 * from the device serial. Listeners are told only about successful saveAll calls.
 */
package com.android.business.download;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.db.dao.DownloadDao;
import com.android.business.db.entity.DownloadInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.ListCallback;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownloadServiceImpl extends BusinessModule implements DownloadService
{
	/**
	 * Shared by addListener, removeListener and saveAll; addListener keeps duplicates out of it.
	 */
	private volatile List<ListCallback<DownloadTask>> listeners = Collections.synchronizedList(new LinkedList<ListCallback<DownloadTask>>());

	public DownloadServiceImpl(BusinessContext owner)
	{
		super(owner);
	}

	@Override
	public boolean start()
	{
		return false;
	}

	@Override
	public boolean isReady()
	{
		return false;
	}

	/**
	 * Builds a task from a stored row, first changing that row's file and thumbnail paths, so the
	 * caller's row object is altered as a side effect.
	 */
	private DownloadTask toEntity(DownloadInfo record)
	{
		String uid = String.valueOf(ProviderFactory.getAccountProvider().getUserId());

		// 将路径中 "LorreNo" 后面的用户目录替换为当前用户
		String filePath = record.getFilePath();
		String thumbPath = record.getThumbPath();
		// Stays empty when no path segment equals "LorreNo", and then both paths are left as
		// stored.
		String oldUid = "";
		// The segment after the last "LorreNo" is taken as the old user id. Example:
		// "/sdcard/LorreNo/123/a.mp4" with user 456 becomes "/sdcard/LorreNo/456/a.mp4".
		String[] tempArray = filePath.split("/");
		for (int i = 0; i < tempArray.length; i ++) {
			if (tempArray[i].equals("LorreNo")) {
				oldUid = tempArray[i + 1];
			}
		}
		if (!TextUtils.isEmpty(oldUid))
		{
			// String.replace changes every occurrence of the "LorreNo/<old>/" segment, not just
			// the first.
			record.setFilePath(filePath.replace("LorreNo/" + oldUid + "/", "LorreNo/" + uid + "/"));
			record.setThumbPath(thumbPath.replace("LorreNo/" + oldUid + "/", "LorreNo/" + uid + "/"));
		}

		// Same key derivation toRecord uses for encryption, so decryption needs the device serial
		// unchanged since the record was saved.
		String key = HashUtils.hash(record.getDeviceSn());
		String password = CryptoUtils.decrypt(record.getPassword(), key);
		// Long.valueOf parses the string row id, so a non-numeric id throws NumberFormatException
		// here.
		DownloadTask result = new DownloadTask(record.getFileName(), record.getDeviceSn(), record.getFilePath(),
				Long.valueOf(record.getRowId()), record.getRegion(), record.getRecordPath(), record.getTotalSize(),
				record.getFinishSize(), record.getPercent(), record.getDownloadTime(), record.getState(),
				record.getRecordType(), record.getTotalTime(), record.getThumbUrl(), record.getThumbPath(), password,
				record.getErrorCode());
		// Example: ".../LorreNo/456/a.mp4" becomes ".../LorreNoDownloadTmp/456/a.mp4".
		result.setOwner(result.getFilePath().replace("LorreNo", "LorreNoDownloadTmp"));
		// When the task has no description text, its url value is used instead.
		if (TextUtils.isEmpty(result.getDescriptionText()))
		{
			result.setDescription(result.getUrl());
		}
		return result;
	}

	/**
	 * Maps task getters to row columns one to one, as written here; toEntity's constructor
	 * argument order must stay in step with this mapping, or values land in other fields after a
	 * save and reload.
	 */
	private DownloadInfo toRecord(DownloadTask download)
	{
		DownloadInfo result = new DownloadInfo();
		result.setRowId(String.valueOf(download.getTaskId()));
		result.setDeviceSn(download.getUrl());
		result.setDownloadTime(download.getCreatedAt());
		result.setFilePath(download.getFilePath());
		result.setFinishSize(download.getUpdateTime());
		result.setPercent(download.getRate());
		result.setTotalSize(download.getCreateTime());
		result.setState(download.getStatusCode());
		result.setRecordType(download.recordType);
		result.setThumbUrl(download.getThumbUrl());
		result.setThumbPath(download.getFileName());
		result.setFileName(download.getTaskName());
		result.setTotalTime(download.getFileSize());
		result.setRegion(download.getSavePath());
		result.setRecordPath(download.getDownloadUrl());

		String key = HashUtils.hash(download.getUrl());
		// The url, which is also stored as the device serial, is hashed into the key that encrypts
		// the description text, matching the decrypt in toEntity.
		String password = CryptoUtils.encrypt(download.getDescriptionText(), key);
		result.setPassword(password);
		result.setErrorCode(download.getPriority());
		return result;
	}

	@Override
	public DownloadTask findById(long id)
	{
		Context context = ProviderFactory.getAppProvider().getAppContext();
		// Queries the id column with the id as a string; only the first match is used, and a null
		// or empty result gives null.
		List<DownloadInfo> list = new DownloadDao(context).queryWhere(DownloadInfo.ID, "" + id);
		if (null != list && list.size() > 0) return toEntity(list.get(0));

		return null;
	}

	@Override
	public void updateAll(List<DownloadTask> downloadList)
	{
		List<DownloadInfo> records = new ArrayList<DownloadInfo>();
		for (DownloadTask download : downloadList)
		{
			records.add(toRecord(download));
		}

		// Every task is converted before the single DAO call, so an exception from any conversion
		// leaves the whole batch unwritten.
		Context context = getOwner().getEnvironment().getContext();

		new DownloadDao(context).updateAll(records);
	}

	@Override
	public void save(DownloadTask download)
	{
		DownloadInfo downloadRecord = toRecord(download);

		Context context = getOwner().getEnvironment().getContext();

		// Writes through updateInfo and, unlike saveAll, notifies no listeners.
		new DownloadDao(context).updateInfo(downloadRecord);
	}

	@Override
	public void saveAll(List<DownloadTask> downloadList)
	{
		List<DownloadInfo> records = new ArrayList<DownloadInfo>();
		for (DownloadTask download : downloadList)
		{
			records.add(toRecord(download));
		}

		Context context = getOwner().getEnvironment().getContext();

		boolean result = new DownloadDao(context).saveAll(records);

		// Listeners get the caller's original task list, and only when the DAO reports success.
		if (result)
		{
			for (ListCallback<DownloadTask> callback : listeners)
			{
				callback.onListLoaded(downloadList);
			}
		}
	}

	@Override
	public List<DownloadTask> findAll()
	{
		Context context = getOwner().getEnvironment().getContext();
		List<DownloadInfo> list = new DownloadDao(context).queryAll();
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		for (DownloadInfo record : list)
		{
			// Each row goes through toEntity, so loading also rewrites its paths and decrypts its
			// password.
			DownloadTask downloadTask = toEntity(record);
			result.add(downloadTask);
		}

		return result;
	}

	@Override
	public void delete(DownloadTask downloadTask)
	{
		Context context = getOwner().getEnvironment().getContext();

		// Deletes by the task id as a string, the same form toRecord stores as the row id.
		new DownloadDao(context).deleteById(String.valueOf(downloadTask.getTaskId()));
	}

	@Override
	public void addListener(ListCallback<DownloadTask> listener)
	{
		// Locks this object so that the contains check and the add act as one step against
		// removeListener.
		synchronized (this)
		{
			if (!listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	@Override
	public void removeListener(ListCallback<DownloadTask> listener)
	{
		synchronized (this)
		{
			if (listeners != null && listeners.contains(listener))
			{
				listeners.remove(listener);
			}
		}
	}

	@Override
	public void clearAll()
	{
		Context context = getOwner().getEnvironment().getContext();

		new DownloadDao(context).clear();
	}
}
