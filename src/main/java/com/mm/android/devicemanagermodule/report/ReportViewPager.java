package com.mm.android.devicemanagermodule.report;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.mediaplaymodule.fragment.live.DiscoveryDetailViewPager;

/**
 * The pager of the report screen (day, week, month, year); setSlipping(false) leaves page
 * changes to the tabs.
 */
public class ReportViewPager extends DiscoveryDetailViewPager {

    public ReportViewPager(Context context) {
        super(context);
    }

    public ReportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
