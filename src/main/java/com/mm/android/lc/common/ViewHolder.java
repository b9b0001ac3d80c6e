/*
 * Caches the child views of a recycled list row. getHolder either inflates a row and attaches a
 * new holder as its tag, or reads the holder back from a recycled row. getChildView memoizes
 * findViewById per id, and the remaining getters are aliases of these two.
 */
package com.mm.android.lc.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder 
{
    private SparseArray<View> views;
    private View rootView;
    
    public static ViewHolder getHolder(int layoutId, View convertView, Context context, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled convertView must come from an earlier getHolder call with the same layout,
        // because its tag is cast to ViewHolder.
        if (convertView == null)
        {
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        	convertView.setTag(holder);
        	holder.rootView = convertView;
        	holder.views = new SparseArray<View>();
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }
    
    public View getRootView()
    {
    	return rootView;
    }
    
    @SuppressWarnings("unchecked")
    public <T extends View> T getChildView(int viewId)
    {
        // A found view is cached in the SparseArray, while a missing id is stored as null and so
        // is searched again on each call. The cast is unchecked, so a wrong T fails at the
        // caller's assignment.
        View view = views.get(viewId);
        if (view == null)
        {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** The row view, as getRootView. */
    public View getConvertView()
    {
        return rootView;
    }

    /** The row view, as getRootView. */
    public View getView()
    {
        return rootView;
    }

    /** A view of the row by id, as getChildView. */
    public <T extends View> T getView(int viewId)
    {
        return getChildView(viewId);
    }

    /** A view of the row by id, as getChildView. */
    public View findViewById(int viewId)
    {
        return getChildView(viewId);
    }
}
