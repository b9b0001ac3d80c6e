/*
 * Holds one DownloadTask given at construction and returns it through a getter, with no setter.
 */
package com.mm.android.playmodule.alarmrecord.event;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

public class RecordInfoHolder {
    private DownloadTask entity;

    public RecordInfoHolder(DownloadTask entity) {
        this.entity = entity;
    }

    public DownloadTask getEntity() {
        return entity;
    }
}
