/*
 * Forwards every ListAdapter query and observer registration to the wrapped adapter, so counts,
 * ids, enabled state and view types are the wrapped adapter's own; only getView, left to
 * subclasses, can change how a row looks.
 */
package com.mm.android.lc.mainpage.slideexpandable;

import android.database.DataSetObserver;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter and answers every call with the wrapped adapter's answer; subclasses
 * build the row views (getView) around the wrapped adapter's rows.
 */
public abstract class PassThroughListAdapter implements WrapperListAdapter {

    /**
     * Must be non-null, since every forwarding method dereferences it.
     */
    protected final ListAdapter wrapped;

    protected PassThroughListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its change notifications reach the
        // list directly without passing through this wrapper.
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // The list recycles row views by this type, so a subclass's getView gets convert views
        // from rows of the same wrapped type.
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
