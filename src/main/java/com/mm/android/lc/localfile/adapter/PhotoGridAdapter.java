/*
 * Shows photos in the sticky grid, with each cell holding a thumbnail loaded through
 * ImageLoadController, a "new" tag, a check mark and a frame. Header labels come from reformatting
 * the timestamp in the path from yyyyMMddHHmmssSSS into a day label. A selected item is shown
 * dimmed with a check mark, and the frame is highlighted for the item whose path the parent view
 * holds under its file_selected_item tag.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.ImageLoadController;
import com.mm.android.lc.sound.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoGridAdapter extends FileGridAdapter {

    /**
     * The base class keeps its context private, so this class stores its own copy for inflating
     * cells and loading images.
     */
    private Context context;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions imageOptionsClone;

    public PhotoGridAdapter(final Context context, final ArrayList<String> paths) {
        super(context, paths);
        this.context = context;
        // Shows a placeholder while loading, caches bitmaps in memory and decodes them as RGB_565.
        // The copy built from these options is the one passed to the loader.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_video_defaultpic_picture).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageOptionsClone = new DisplayImageOptions.Builder().cloneFrom(imageOptions).build();
    }

    static class PhotoViewHolder {

        ImageView photoImage;
        ImageView tagImage;
        View frameView;
        ImageView checkedImage;
        RelativeLayout contentLayout;
    }

    //==============================================================================================
    // FileGridAdapter
    //==============================================================================================

    protected String getHeaderText(final int position) {
        String file = getItemPath(position);
        String fileTime = LocalFileManager.getDateFromFilePath(file);

        // Stays null when reformatting throws, so the header gets a null label.
        String date = null;
        try {
            date = DateUtils.formatDayLabel(DateUtils.reformatDate(
                    fileTime, "yyyyMMddHHmmssSSS", "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        PhotoViewHolder holder;
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.file_manager_photo_item, null);
            holder = new PhotoViewHolder();
            holder.photoImage = (ImageView) view.findViewById(R.id.photo_image);
            holder.tagImage = (ImageView) view.findViewById(R.id.photo_image_tag);
            holder.checkedImage = (ImageView) view.findViewById(R.id.photo_checked);
            holder.frameView = view.findViewById(R.id.frame_view);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.content);
            // The height is applied only when a cell is first inflated. Recycled cells keep
            // whatever height they already had, so a later setItemHeight affects new cells only.
            if (itemHeight != 0) {
                holder.contentLayout.getLayoutParams().height = itemHeight;
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PhotoViewHolder) view.getTag();
        }

        // Selected items are dimmed to 0.66 alpha whether or not selection mode is on.
        holder.photoImage.setAlpha(isSelected(position) ? 0.66f : 1.0f);
        if (isNewFile(position, true)) {
            holder.tagImage.setVisibility(View.VISIBLE);
        } else {
            holder.tagImage.setVisibility(View.GONE);
        }
        // tagHidden overrides the "new" check above, so the tag stays hidden even for new files.
        if (tagHidden) {
            holder.tagImage.setVisibility(View.GONE);
        }
        holder.checkedImage.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);

        // The image view's tag remembers the path it last loaded. A recycled cell reloads only
        // when its path changes, which avoids a reload on every notifyDataSetChanged.
        if (holder.photoImage.getTag() == null
                || !getItemPath(position).equals(holder.photoImage.getTag())) {
            holder.photoImage.setTag(getItemPath(position));
            ImageLoadController.displayImage(context, holder.photoImage, getItemPath(position),
                    imageOptionsClone);
        }

        // The frame is hidden in selection mode and shown otherwise.
        holder.frameView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

        // The parent view carries the currently highlighted path. A matching item gets the orange
        // 2dp frame, and every other item gets the grey 1px frame.
        String itemPath = (String) parent.getTag(R.id.file_selected_item);
        if (itemPath != null && itemPath.equals(getItemPath(position))) {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_orange_bg_2dp);
        } else {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_grey_bg_1px);
        }

        return view;
    }
}
