/*
 * Fills the local-file grid with video items: a thumbnail, a selection mark in edit mode, and the
 * clip's start and total time derived from the file path. Rows are recycled through a tagged
 * holder, and images load through LocalFileImageLoader with an option that resets the view before
 * loading.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalFileImageLoader;
import com.mm.android.lc.localfile.LocalFileManager;
import com.mm.android.lc.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyVideoAdapter extends StickyLocalAdapter {
    /**
     * These fields are package-private, and mContext is kept here because the base class's copy is
     * private.
     */
    Context mContext;
    DisplayImageOptions mDefaultOptions;
    DisplayImageOptions mResetOptions;

    class ViewHolder {
        ImageView check;
        ImageView cloud;
        RelativeLayout content;
        ImageView image;
        TextView startTime;
        TextView totalTime;
        String url;
    }

    public StickyVideoAdapter(Context context, ArrayList<String> data) {
        super(context, data);
        this.mContext = context;
        // Sets a video placeholder while loading, caches in memory and uses RGB_565; mResetOptions
        // adds clearing a recycled view before it loads.
        mDefaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_video_defaultpic_video).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        mResetOptions = new DisplayImageOptions.Builder().cloneFrom(mDefaultOptions).resetViewBeforeLoading(true).build();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating against the parent without attaching it lets the row's root layout
            // attributes be honoured by the grid.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.file_manager_video_item, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.cloud = (ImageView) convertView.findViewById(R.id.is_cloud_record);
            holder.startTime = (TextView) convertView.findViewById(R.id.localfile_record_start_time);
            holder.totalTime = (TextView) convertView.findViewById(R.id.localfile_record_total_time);

            holder.content = (RelativeLayout) convertView.findViewById(R.id.content);
            // The custom height is applied only on inflation; recycled rows keep it.
            if (mItemHeight != 0) {
                holder.content.getLayoutParams().height = mItemHeight;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In edit mode a selected row is dimmed to 0.66 and ticked.
        if (getEditMode()) {
            float f;
            ImageView imageView = holder.image;
            if (isItemSelected(position)) {
                f = 0.66f;
            } else {
                f = 1.0f;
            }
            imageView.setAlpha(f);
            holder.check.setVisibility(isItemSelected(position) ? View.VISIBLE : View.GONE);
        } else {
            // Outside edit mode the tick is always hidden, yet a set bit still dims the image;
            // setEditMode clears all bits on each transition.
            holder.check.setVisibility(View.GONE);
            float f = 1.0f;
            ImageView imageView2 = holder.image;
            if (isItemSelected(position)) {
                f = 0.66f;
            }
            imageView2.setAlpha(f);
        }

        String item = getItem(position);
        item.substring(LocalFileManager.getUserVideoDir().length());
        // Both labels are derived by TimeUtils from the full path string.
        holder.totalTime.setText(TimeUtils.getRecordTimeFromVideoFile(item));
        holder.startTime.setText(TimeUtils.getDateFromVideoFile(item));
        // The url records the path being shown; the image request passes the .mp4 path itself, not
        // the derived .jpg cover.
        holder.url = getItem(position);
        LocalFileImageLoader.display(this.mContext, holder.image, getItem(position), mResetOptions);
        return convertView;
    }
}
