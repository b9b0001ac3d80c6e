/*
 * Write-only record: a count, a long date and a thumbnail text, each set by its own setter.
 */
package com.android.business.entity;

public class HistorySnaps {
    private int count;
    private long date;
    private String thumb;

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
