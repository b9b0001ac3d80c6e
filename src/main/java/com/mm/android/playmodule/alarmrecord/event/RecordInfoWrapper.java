/*
 * Wraps one DownloadTask passed to the constructor; the getter returns that same reference and
 * nothing replaces it.
 */
package com.mm.android.playmodule.alarmrecord.event;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

public class RecordInfoWrapper {
    private DownloadTask entity;

    public RecordInfoWrapper(DownloadTask entity) {
        this.entity = entity;
    }

    public DownloadTask getEntity() {
        return entity;
    }
}
