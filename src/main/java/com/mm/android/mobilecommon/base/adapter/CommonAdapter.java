/*
 * Holds a list of items and builds each row from one layout. getView gets a possibly reused holder
 * from CommonViewHolder.get, passes it and the item to convert, then returns the holder's view.
 * The list is never null, because the constructor and setData both substitute an empty ArrayList.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.holder.ViewHolder;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list, one layout for every row. Subclasses fill a row in convert (or
 * bindView, which convert calls by default).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final int layoutId;
    /**
     * Stores the caller's list itself rather than a copy, so changes the caller makes to it show
     * in getCount and getItem.
     */
    protected List<T> data;
    protected final Context context;

    public CommonAdapter(int layoutId, List<T> data, Context context) {
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that for the list to redraw.
     */
    public void setData(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
    }

    /**
     * Empties the held list in place, which also empties the list the caller handed in.
     */
    public void clearData() {
        data.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(layoutId, convertView, context, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public void convert(ViewHolder holder, T item, int position, ViewGroup parent) {
        // The cast holds for calls from getView, which always passes a CommonViewHolder.
        bindView((CommonViewHolder) holder, item, position, parent);
    }

    /**
     * Empty by default, so a subclass that overrides neither hook shows the layout unfilled.
     */
    public void bindView(CommonViewHolder holder, T item, int position, ViewGroup parent) {
    }
}
