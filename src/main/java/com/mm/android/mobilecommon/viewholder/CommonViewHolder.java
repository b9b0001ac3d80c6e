package com.mm.android.mobilecommon.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.holder.ViewHolder;

/**
 * The row holder of ViewHolder, with getView as the lookup name.
 */
public class CommonViewHolder extends ViewHolder {

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    public static CommonViewHolder get(int layoutId, View convertView, Context context, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        return new CommonViewHolder(context, parent, layoutId);
    }

    public View getView(int viewId) {
        return findView(viewId);
    }
}
