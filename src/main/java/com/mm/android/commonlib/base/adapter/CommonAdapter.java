package com.mm.android.commonlib.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.lc.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items, all shown with one item layout. Rows are recycled through a
 * ViewHolder; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(int layoutId, List<T> datas, Context context) {
        this.mLayoutId = layoutId;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getHolder(mLayoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getRootView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, ViewGroup parent);

    public List<T> getData() {
        return mDatas;
    }

    /**
     * Adds the items after the current ones; call notifyDataSetChanged to show them.
     */
    public void addData(List<T> datas) {
        mDatas.addAll(datas);
    }

    /**
     * Shows the given items instead of the current ones.
     */
    public void replaceData(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }
}
