package com.mm.android.lc.recommend.fragment;

import com.android.business.model.ContentItem;

/**
 * History type: the empty view shows the history text, since this status is not Being.
 */
public class LivePlayHistoryFragment extends LivePlayFragment {

    @Override
    public ContentItem.TimeStatus getType() { //获历史直播项
        return ContentItem.TimeStatus.History;
    }
}
