/*
 * Describes a page request either by index and size or by a cursor text, plus a region that can
 * only be set.
 */
package com.android.business.model;

public class PageInfo extends BaseModel {
    private int pageIndex;
    private int pageSize;
    /**
     * cursor starts null, and the class holds index, size and cursor side by side without choosing
     * between them.
     */
    private String cursor;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getCursor() {
        return cursor;
    }

    private String region;

    public void setRegion(String region) {
        this.region = region;
    }
}
