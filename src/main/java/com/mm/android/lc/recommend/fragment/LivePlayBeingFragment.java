/*
 * Live list page fixed to currently running broadcasts by returning the Being time status to
 * LivePlayFragment.
 */
package com.mm.android.lc.recommend.fragment;

import com.android.business.model.ContentItem;

public class LivePlayBeingFragment extends LivePlayFragment {

    @Override
    public ContentItem.TimeStatus getType() { //本次直播
        return ContentItem.TimeStatus.Being;
    }

}
