package com.mm.android.commonlib.sticky.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Grid adapter whose items fall into sections: consecutive items with the same header id share
 * one header, shown as a row of its own above them.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
