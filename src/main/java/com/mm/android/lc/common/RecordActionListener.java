package com.mm.android.lc.common;

/**
 * What a record list reports to its screen while records are selected: the number checked (for
 * the share, download and delete buttons), selection and edit-mode changes, and whether the list
 * is empty.
 */
public interface RecordActionListener {
    void updateActionButtons(int checked);

    void onSelectionChanged(boolean changed);

    void onEditModeChanged(boolean editable);

    void onAllSelectedChanged(boolean allSelected);

    void onEmptyStateChanged(boolean empty);
}
