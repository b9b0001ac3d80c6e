/*
 * Fills the local-file grid with photo thumbnails, dimming and ticking selected items, and loads
 * each image from its file path through LocalFileImageLoader.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalFileImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyPhotoAdapter extends StickyLocalAdapter {
    /**
     * Kept here because the base class's context field is private.
     */
    private Context mContext;
    private DisplayImageOptions mDefaultOptions;
    private DisplayImageOptions mResetOptions;

    class ViewHolder {
        ImageView check;
        RelativeLayout content;
        ImageView image;
        String url;
    }

    public StickyPhotoAdapter(Context context, ArrayList<String> data) {
        super(context, data);
        this.mContext = context;
        // Sets a placeholder drawable while loading, caches in memory, and uses RGB_565 bitmaps at
        // two bytes per pixel to keep thumbnails small.
        mDefaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_video_defaultpic_picture).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Same options, except the view is cleared before loading so a recycled row does not
        // briefly show the previous photo.
        mResetOptions = new DisplayImageOptions.Builder().cloneFrom(mDefaultOptions).resetViewBeforeLoading(true).build();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.file_manager_photo_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.photo_image);
            holder.check = (ImageView) convertView.findViewById(R.id.photo_checked);
            holder.content = (RelativeLayout) convertView.findViewById(R.id.content);
            // The custom height is applied only when a row is inflated; recycled rows already
            // carry it.
            if (mItemHeight != 0) {
                holder.content.getLayoutParams().height = mItemHeight;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        float alpha = 1.0f;
        // Selection is shown whether or not edit mode is on: 0.66 alpha plus the check mark.
        holder.image.setAlpha(isItemSelected(position) ? 0.66f : alpha);
        holder.check.setVisibility(isItemSelected(position) ? View.VISIBLE : View.GONE);
        // Records which path this recycled row currently shows.
        holder.url = getItem(position);
        LocalFileImageLoader.display(this.mContext, holder.image, getItem(position), mResetOptions);
        return convertView;
    }
}
