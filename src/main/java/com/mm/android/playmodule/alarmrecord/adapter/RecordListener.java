/*
 * Callbacks VideoPlaybackAdapter fires when emptiness, selection count, all-selected state or edit
 * mode changes.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

public interface RecordListener {
    void onAllEmptyChanged(boolean empty);

    void onAllSelectedChanged(boolean allSelected);

    void onEditModeChanged(boolean editMode);

    void onPublicEmptyChanged(boolean empty);

    void onSelectedCountChanged(int count);
}
