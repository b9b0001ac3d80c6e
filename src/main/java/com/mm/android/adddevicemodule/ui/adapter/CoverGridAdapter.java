/*
 * Binds link entries to grid cells laid out four per row, sizing each cell to a quarter of the
 * screen width. It shows each entry's text and remote icon, but the last position is always drawn
 * as a fixed "other device" entry. A tap on a cell with a non-null item is passed to the
 * registered listener with its position; convert only casts the item and delegates to bindView.
 */
package com.mm.android.adddevicemodule.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.LinkInfo;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CoverGridAdapter extends CommonAdapter {
    /**
     * May stay null, in which case taps on cells do nothing.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public CoverGridAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data, context);
    }

    /**
     * A new options object is built on every call; loading, empty-URI and failure states all show
     * the same small default cover, and results are cached in memory and on disk.
     */
    private DisplayImageOptions buildOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.common_defaultcover_small)
                .showImageOnFail(R.drawable.common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The item is read again through getItem(position); the cell width is checked on every bind,
     * since recycled cells reach here again.
     */
    public void bindView(ViewHolder holder, final LinkInfo t, final int position, ViewGroup parent) {
        LinkInfo info = (LinkInfo) getItem(position);
        View layout = holder.getRootView();
        final ImageView imageView = (ImageView) holder.getChildView(R.id.iv_icon);
        TextView textView = (TextView) holder.getChildView(R.id.tv_name);
        ViewGroup.LayoutParams itemParams = layout.getLayoutParams();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        // With density 3 and a 1080-pixel screen, padding is 4.5 and each cell is (1080 - 4.5) / 4
        // = 268.875, truncated to 268 pixels.
        double itemPadding = 1.5 * density;
        int itemWidth = (int) ((screenWidth - itemPadding) / 4);
        // Layout params are only set again when the width differs, so an already sized cell does
        // not request a new layout.
        if (itemParams.width != itemWidth) {
            itemParams.width = itemWidth;
            layout.setLayoutParams(itemParams);
        }
        // For a null item nothing below runs: no click listener, text or image is set.
        if (info != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // With five items, position 4 gets the fixed text and icon whatever its LinkInfo
            // holds.
            if (position == mDatas.size() - 1) {
                textView.setText(mContext.getResources().getString(R.string.add_device_other_device));
                imageView.setImageResource(R.mipmap.adddevice_more);
            } else {
                textView.setText(info.getUrl());
                String iconUrl = info.getImageUrl();
                // The icon loads asynchronously into the cell's ImageView, showing the default
                // cover until it arrives.
                ImageLoader.getInstance().displayImage(iconUrl, imageView, buildOptions());
            }
        }

    }

    @Override
    public void convert(ViewHolder viewHolder, Object t, int position, ViewGroup parent) {
        // A data element that is not a LinkInfo throws ClassCastException here.
        LinkInfo deviceInfo = (LinkInfo) t;
        bindView(viewHolder, deviceInfo, position, parent);
    }
}
