/*
 * Pairs a RecordFile with the source it came from and two flags that start false.
 * VideoPlaybackAdapter creates one per added record and uses the type's ordinal as the grid view
 * type. The adapter sets downloaded when a matching .mp4 is found or when markDownloaded matches,
 * and sets thumbLoaded once a public cloud thumbnail finishes loading.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

import com.mm.android.mobilecommon.entity.RecordFile;

public class RecordItem {
    private boolean thumbLoaded;
    private RecordFile record;
    private boolean downloaded;
    private RecordType type;

    public enum RecordType {
        PublicCloudRecord,
        PrivateCloudRecord,
        LocalRecord
    }

    public RecordItem() {
        this.thumbLoaded = false;
        this.downloaded = false;
    }

    public void setRecord(RecordFile record) {
        this.record = record;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.downloaded = isDownloaded;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public RecordType getType() {
        return this.type;
    }

    public void setThumbLoaded(boolean thumbLoaded) {
        this.thumbLoaded = thumbLoaded;
    }

    public RecordFile getRecord() {
        return this.record;
    }
}
