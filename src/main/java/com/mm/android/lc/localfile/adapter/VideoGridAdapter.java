/*
 * Shows videos in the sticky grid, where each path is a .jpg thumbnail whose matching .mp4 file
 * supplies the date. Headers group cells by the .mp4's last-modified day, with the label produced
 * by DateUtils. Each cell shows the thumbnail, start time, length, a "new" tag, a cloud badge for
 * source "C", a check mark and a frame. loadedFlags records whether the thumbnail load for each
 * position has completed.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.ImageLoadController;
import com.mm.android.lc.sound.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class VideoGridAdapter extends FileGridAdapter {

    Context context;
    /**
     * A position is set to false when its thumbnail load starts and to true in the completion
     * callback.
     */
    SparseBooleanArray loadedFlags = new SparseBooleanArray();
    DisplayImageOptions imageOptions;
    DisplayImageOptions imageOptionsClone;

    public VideoGridAdapter(final Context context, final ArrayList<String> paths) {
        super(context, paths);
        this.context = context;

        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.play_module_common_video_defaultpic_video).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageOptionsClone = new DisplayImageOptions.Builder().cloneFrom(imageOptions).build();
    }

    static class VideoViewHolder {

        RelativeLayout contentLayout;
        ImageView thumbnail;
        ImageView tagImage;
        ImageView checkedImage;
        ImageView cloudImage;
        TextView startTime;
        TextView totalTime;
        View frameView;

    }

    //==============================================================================================
    // FileGridAdapter
    //==============================================================================================

    @Override
    protected String getHeaderText(final int position) {
        String file = getItemPath(position);
        // String.replace swaps every ".jpg" in the path, not only the extension, before the .mp4
        // modification time is read.
        String videoPath = file.replace(".jpg", ".mp4");
        String date = null;
        try{
            date = DateUtils.formatDayLabel(DateUtils.formatTimestamp(LocalFileManager.getFileLastModifyTime(videoPath),
                    "yyyy-MM-dd HH:mm:ss"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Stays null when formatting throws, so the header gets a null label.
        return date;
    }

    @Override
    public long getHeaderId(int position) {
        String file = getItemPath(position);
        String videoPath = file.replace(".jpg", ".mp4");
        // Overrides the base grouping. Milliseconds are divided by 86,400,000 to give whole days
        // since the epoch in UTC, so 172,800,000 ms gives day 2, and all videos modified on the
        // same UTC day share one header.
        long dayUnix = LocalFileManager.getFileLastModifyTime(videoPath) / (1000 * 60 * 60 * 24);
        return dayUnix;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        VideoViewHolder holder;
        View view;

        if (convertView == null) {
            // Inflating against the parent without attaching it gives the cell layout params from
            // the grid.
            view = LayoutInflater.from(context).inflate(R.layout.file_manager_video_item, parent, false);
            holder = new VideoViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.image);
            holder.tagImage = (ImageView) view.findViewById(R.id.video_image_tag);
            holder.checkedImage = (ImageView) view.findViewById(R.id.check);
            holder.cloudImage = (ImageView) view.findViewById(R.id.is_cloud_record);
            holder.startTime = (TextView) view.findViewById(R.id.localfile_record_start_time);
            holder.totalTime = (TextView) view.findViewById(R.id.localfile_record_total_time);
            holder.frameView = view.findViewById(R.id.frame_view);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.content);
            if (itemHeight != 0) {
                holder.contentLayout.getLayoutParams().height = itemHeight;
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VideoViewHolder) view.getTag();
        }
        // Both branches dim selected thumbnails to 0.66, but the check mark is only ever shown in
        // selection mode.
        if (isSelectionMode()) {
            holder.thumbnail.setAlpha(isSelected(position) ? 0.66f : 1.0f);
            holder.checkedImage.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        } else {
            holder.checkedImage.setVisibility(View.GONE);
            holder.thumbnail.setAlpha(isSelected(position) ? 0.66f : 1.0f);
        }

        String videoPath = getItemPath(position);

        // The recording length and start time are derived from the path itself by DateUtils.
        holder.totalTime.setText(DateUtils.formatRecordLength(videoPath));
        holder.startTime.setText(DateUtils.formatVideoFileTime(videoPath));

        String source = LocalFileManager.getSourceFromFilePath(videoPath);

        // The thumbnail's tag holds the last requested path, so a recycled cell starts a new load
        // only when its path changes.
        if (holder.thumbnail.getTag() == null
                || !getItemPath(position).equals(holder.thumbnail.getTag())) {
            holder.thumbnail.setTag(getItemPath(position));
            loadedFlags.put(position, false);
            // The listener captures this call's position, so the completion flag is written for
            // the position that started the load, even if the cell has since been recycled.
            ImageLoadController.displayImageWithListener(context, holder.thumbnail, getItemPath(position), imageOptionsClone, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadedFlags.put(position, true);
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            }, null);
        }

        // A new file shows its tag and hides the cloud badge. Otherwise the badge appears only for
        // the source "C".
        if (isNewFile(position, false)) {
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.cloudImage.setVisibility(View.GONE);
        } else {
            holder.tagImage.setVisibility(View.GONE);
            if ("C".equals(source))
                holder.cloudImage.setVisibility(View.VISIBLE);
            else
                holder.cloudImage.setVisibility(View.GONE);
        }

        // When the stored PLAY_LOCAL_VIDEO preference is true, this sets the field to true, and
        // the field then stays true for later cells even if setTagFlags had passed false. When the
        // preference is false, the current value is kept.
        localPlayable = PreferenceHelper.getInstance(context).getBoolean("PLAY_LOCAL_VIDEO") ? true : localPlayable;
        // In local-playable mode the "new" tag is always hidden, and the cloud badge again depends
        // only on the source.
        if (localPlayable) {
            holder.tagImage.setVisibility(View.GONE);
            if ("C".equals(source))
                holder.cloudImage.setVisibility(View.VISIBLE);
            else
                holder.cloudImage.setVisibility(View.GONE);
        }

        // The frame is hidden in selection mode and shown otherwise.
        holder.frameView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

        // The parent view's file_selected_item tag holds the highlighted path. A matching item
        // gets the orange 2dp frame, and every other item gets the grey 1px frame.
        String itemPath = (String) parent.getTag(R.id.file_selected_item);
        if (itemPath != null && itemPath.equals(getItemPath(position))) {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_orange_bg_2dp);
        } else {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_grey_bg_1px);
        }

        return view;
    }
}
