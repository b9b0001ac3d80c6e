package com.mm.android.lc.recommend.sectioned;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of the home recommend list: a header row followed by getItemCount() item rows.
 * Subclasses create and bind the holders for the two layouts given to the constructor.
 */
public abstract class BaseSectionAdapter {
    private final int headerLayoutId;
    private final int itemLayoutId;

    public BaseSectionAdapter(int headerLayoutId, int itemLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
    }

    public int getHeaderLayoutId() {
        return headerLayoutId;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public abstract RecyclerView.ViewHolder createHeaderHolder(View view);

    public abstract void bindHeader(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder createItemHolder(View view);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCount();
}
