/*
 * Bundles the two lists behind a growth history page: snapshot entries and highlight video
 * entries. Both lists start null, and the setters keep the caller's list reference.
 */
package com.android.business.entity;

import java.util.List;

public class GrowupHistoryInfo  extends DataInfo {

    private List<HistorySnaps> historySnapsList;      //时光列表集合
    private List<HistoryVideos> historyVideosList;    //精彩列表集合

    public List<HistorySnaps> getHistorySnapsList() {
        return historySnapsList;
    }

    public List<HistoryVideos> getHistoryVideosList() {
        return historyVideosList;
    }

    public void setHistorySnapsList(List<HistorySnaps> historySnapsList) {
        this.historySnapsList = historySnapsList;
    }

    public void setHistoryVideosList(List<HistoryVideos> historyVideosList) {
        this.historyVideosList = historyVideosList;
    }
}
