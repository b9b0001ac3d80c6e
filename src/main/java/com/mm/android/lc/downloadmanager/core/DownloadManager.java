package com.mm.android.lc.downloadmanager.core;

import android.text.TextUtils;

import com.android.business.entity.ChannelInfo;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.common.CloudRecordDownloadService;
import com.mm.android.unifiedapimodule.favorite.FavoriteManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Record downloads of the lc screens. The records come as ChannelInfo; they are turned into
 * RecordFile and handed on to the play module's download service (the process download manager),
 * which queues, runs and stores the tasks. A task's record id is the record's id.
 */
public class DownloadManager {

    /** Status of a task whose file is downloaded (as the play module's manager sets it). */
    private static final int STATUS_FINISHED = 1;

    private static final DownloadManager instance = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Builds a task for each record of the device and queues those not downloaded yet. Returns the
     * tasks whose file is already on the phone, which the caller offers to overwrite.
     */
    public List<DownloadTask> createTasks(List<ChannelInfo> records, String deviceSncode, String deviceName) {
        CloudRecordDownloadService service = ProviderFactory.getCloudRecordDownloadProvider();
        if (service == null || records == null) {
            return new LinkedList<DownloadTask>();
        }
        return service.buildDownloadList(toRecordFiles(records, deviceSncode), deviceSncode, deviceName);
    }

    /**
     * Same as createTasks: path names the device folder, description is kept with the tasks.
     */
    public List<DownloadTask> addDownloadTasks(List<ChannelInfo> records, String path, String description) {
        return createTasks(records, path, description);
    }

    /** Queues a task again, e.g. after the user chose to overwrite its file. */
    public void startTask(DownloadTask task) {
        CloudRecordDownloadService service = ProviderFactory.getCloudRecordDownloadProvider();
        if (service != null) {
            service.addDownloadTask(task);
        }
    }

    public void overwriteTasks(List<DownloadTask> tasks) {
        CloudRecordDownloadService service = ProviderFactory.getCloudRecordDownloadProvider();
        if (service != null && tasks != null) {
            service.addDownloadTasks(tasks);
        }
    }

    /**
     * The stored tasks of these records whose file is downloaded to the phone.
     */
    public List<DownloadTask> findLocalTasks(List<ChannelInfo> records) {
        List<DownloadTask> result = new ArrayList<DownloadTask>();
        FavoriteManager store = ProviderFactory.getDownloadDbProvider();
        if (store == null || records == null) {
            return result;
        }
        List<DownloadTask> stored = store.getFavorites();
        if (stored == null) {
            return result;
        }
        for (ChannelInfo record : records) {
            long id = recordId(record);
            for (DownloadTask task : stored) {
                if (task.getRecordId() == id && task.getStatusCode() == STATUS_FINISHED) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    /** The queued or running tasks of these records. */
    public List<DownloadTask> getRunningTasks(List<ChannelInfo> records) {
        CloudRecordDownloadService service = ProviderFactory.getCloudRecordDownloadProvider();
        if (service == null || records == null) {
            return new LinkedList<DownloadTask>();
        }
        return service.convertToDownloadItems(toRecordFiles(records, null));
    }

    /** True when the record is queued, downloading or downloaded. */
    public boolean hasTask(ChannelInfo record) {
        List<ChannelInfo> records = new ArrayList<ChannelInfo>();
        records.add(record);
        return !getRunningTasks(records).isEmpty() || !findLocalTasks(records).isEmpty();
    }

    public void removeTasks(List<DownloadTask> tasks) {
        CloudRecordDownloadService service = ProviderFactory.getCloudRecordDownloadProvider();
        if (service != null && tasks != null) {
            for (DownloadTask task : tasks) {
                service.cancelTask(task);
            }
        }
    }

    private static ArrayList<RecordFile> toRecordFiles(List<ChannelInfo> records, String deviceSncode) {
        ArrayList<RecordFile> files = new ArrayList<RecordFile>();
        for (ChannelInfo record : records) {
            RecordFile file = new RecordFile();
            file.setSize(recordId(record));
            file.setChannel(record.getIndex());
            file.setDeviceId(!TextUtils.isEmpty(deviceSncode) ? deviceSncode : record.getDeviceSnCode());
            file.setBeginTime(record.getStartTime());
            file.setEndTime(record.getEndTime());
            file.setThumbnailUrl(record.getThumbUrl());
            file.setType(queryType(record.getRecordType()));
            files.add(file);
        }
        return files;
    }

    private static long recordId(ChannelInfo record) {
        return toLong(!TextUtils.isEmpty(record.getRecordId()) ? record.getRecordId() : record.getId());
    }

    private static long toLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The cloud record kind named by the record's type code; plain cloud records otherwise. */
    private static RecordFile.QueryType queryType(String recordType) {
        if (!TextUtils.isEmpty(recordType)) {
            for (RecordFile.QueryType type : RecordFile.QueryType.values()) {
                if (recordType.equals(type.getValue())) {
                    return type;
                }
            }
        }
        return RecordFile.QueryType.CloudManual;
    }
}
