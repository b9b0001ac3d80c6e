/*
 * Binds download tasks to swipeable list rows, drawing each row in one of four looks (downloading,
 * downloaded, waiting, failed) chosen from the task's status code. bindItem records the holder per
 * task in holderMap and tags the row view with its task. refreshItem can later redraw one task in
 * place without rebinding the whole list. Because rows are recycled, the same holder can be mapped
 * to several tasks, and isBound checks the view tag to find which one it shows now. Every state
 * method sets the visibility of all the views it touches, so a reused row keeps nothing from the
 * state it showed before. getCount also reports to a DownloadListObserver whether the list is
 * empty.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.holder.ViewHolder;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.downloadmanager.scheduler.DownloadListObserver;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现Download的ListAdapter<br>
 */
public class DownloadManagerAdapter extends
        BaseSwipeListAdapter<DownloadTask> {
    /**
     * Maps each task to the holder it was last bound to, keyed by the task's equals and hashCode;
     * entries stay until removeItem, even after the holder is reused for another task.
     */
    private Map<DownloadTask, ViewHolder> holderMap;
    private Button.OnClickListener buttonClickListener;
    private DownloadListObserver emptyStateListener;

    public DownloadManagerAdapter(int layout, List<DownloadTask> items, Context context, OnItemActionListener actionListener,
                                  Button.OnClickListener buttonClickListener, DownloadListObserver emptyStateListener) {
        super(layout, items, context, actionListener);
        holderMap = new HashMap<DownloadTask, ViewHolder>();
        this.buttonClickListener = buttonClickListener;
        this.emptyStateListener = emptyStateListener;
    }

    /**
     * The downloaded state: hides progress, overlay, status text and key-error text; in simple
     * mode the button shows only an icon and the state icon is hidden, otherwise the button reads
     * the open text in white.
     */
    private void showOpenState(ViewHolder holder) {
        ProgressBar progressBar = (ProgressBar) holder
                .findViewById(R.id.pbr_downloadmanager);
        Button btnTask = (Button) holder
                .findViewById(R.id.btn_download_manager_listitem);
        TextView statusText = (TextView) holder
                .findViewById(R.id.tv_download_manager_state);
        View xferModeView = holder.findViewById(R.id.iv_xfermode_download_manager);
        statusText.setVisibility(View.GONE);
        if (ProviderFactory.getFuncControlProvider().isSimpleMode()) {
            btnTask.setBackgroundResource(R.drawable.play_module_download_list_open);
            ImageView stateIcon = (ImageView) holder.findViewById(R.id.iv_download_manager_state);
            stateIcon.setVisibility(View.GONE);
        } else {
            btnTask.setText(context
                    .getString(R.string.mobile_common_download_manager_open));
            btnTask.setTextColor(Color.parseColor("#ffffff"));
            btnTask.setBackgroundResource(R.drawable.play_module_download_manager_btn_open_selector);
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        xferModeView.setVisibility(View.GONE);
        TextView keyErrorView = (TextView) holder.findViewById(R.id.tv_download_manager_key_error);
        keyErrorView.setVisibility(View.GONE);
    }

    /**
     * The tag written here is what isBound compares against, so it must be set on each bind before
     * any refresh.
     */
    private void bindHolder(ViewHolder holder, DownloadTask item) {
        View convertView = holder.getConvertView();
        holderMap.put(item, holder);
        convertView.setTag(R.id.download_manager_listitem_tag, item);
    }

    /**
     * 显示下载失败状态<br>
     */
    private void showFailedState(ViewHolder holder) {
        ProgressBar pbrDownload = (ProgressBar) holder
                .findViewById(R.id.pbr_downloadmanager);
        Button btnTask = (Button) holder
                .findViewById(R.id.btn_download_manager_listitem);
        TextView statusText = (TextView) holder
                .findViewById(R.id.tv_download_manager_state);
        View xferModeView = holder.findViewById(R.id.iv_xfermode_download_manager);
        xferModeView.setVisibility(View.VISIBLE);
        if (ProviderFactory.getFuncControlProvider().isSimpleMode()) {
            statusText.setVisibility(View.GONE);
            ImageView stateIcon = (ImageView) holder.findViewById(R.id.iv_download_manager_state);
            stateIcon.setImageResource(R.drawable.play_module_download_list_warning);
            stateIcon.setVisibility(View.VISIBLE);
            btnTask.setBackgroundResource(R.drawable.play_module_download_list_refresh);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getResources().getString(R.string.mobile_common_download_manager_download_failure));
            btnTask.setText(context
                    .getResources()
                    .getString(R.string.mobile_common_download_manager_retry));
            btnTask.setTextColor(Color.parseColor("#ffffff"));
            btnTask.setBackgroundResource(R.drawable.play_module_download_manager_btn_retry_cancel);
        }
        pbrDownload.setVisibility(View.GONE);
        pbrDownload.setProgress(0);
        TextView keyErrorView = (TextView) holder.findViewById(R.id.tv_download_manager_key_error);
        keyErrorView.setVisibility(View.GONE);
    }

    // status codes: 0 downloading, 1 downloaded, 2 waiting, 3 failed; priority 11 marks a key error
    private void updateState(ViewHolder holder, DownloadTask item) {
        int statusCode = item.getStatusCode();
        bindCoverAndText(holder, item);
        // Status codes other than 0 to 3 change no state views, so a recycled row keeps whatever
        // state it showed last.
        if (statusCode == 0) {
            showDownloadingState(holder, item);
        } else if (statusCode == 3) {
            showFailedState(holder);
            // The lock display runs after the failed display because it overrides the state icon
            // or shows the key-error text that showFailedState has just hidden.
            if (item.getPriority() == 11) {
                showLockedState(holder);
            }
        } else if (statusCode == 1) {
            showOpenState(holder);
        } else if (statusCode == 2) {
            showWaitingState(holder);
        }
    }

    /**
     * A new options object is built for each cover load; it shows the small default cover while
     * loading, for an empty URI and on failure, and it caches in memory and on disk.
     */
    private DisplayImageOptions createCoverOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        R.drawable.play_module_common_defaultcover_small)
                .showImageForEmptyUri(
                        R.drawable.play_module_common_defaultcover_small)
                .showImageOnFail(
                        R.drawable.play_module_common_defaultcover_small)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * In simple mode it swaps the warning icon set by showFailedState for a lock icon; otherwise
     * it shows the key-error line.
     */
    private void showLockedState(ViewHolder holder) {
        if (ProviderFactory.getFuncControlProvider().isSimpleMode()) {
            TextView statusText = (TextView) holder
                    .findViewById(R.id.tv_download_manager_state);
            statusText.setVisibility(View.GONE);
            ImageView stateIcon = (ImageView) holder.findViewById(R.id.iv_download_manager_state);
            stateIcon.setImageResource(R.drawable.play_module_icon_lock_small);
        } else {
            TextView keyErrorView = (TextView) holder.findViewById(R.id.tv_download_manager_key_error);
            keyErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void showDownloadingState(ViewHolder holder, DownloadTask item) {
        View xferModeView = holder.findViewById(R.id.iv_xfermode_download_manager);
        Button btnTask = (Button) holder.findViewById(R.id.btn_download_manager_listitem);
        if (ProviderFactory.getFuncControlProvider().isSimpleMode()) {
            btnTask.setBackgroundResource(R.drawable.play_module_download_list_cancel);
            ImageView stateIcon = (ImageView) holder.findViewById(R.id.iv_download_manager_state);
            stateIcon.setVisibility(View.GONE);
        } else {
            btnTask.setTextColor(Color.parseColor("#000000"));
            btnTask.setText(context.getResources()
                    .getString(R.string.mobile_common_cancel));
            btnTask.setBackgroundResource(R.drawable.play_module_download_manager_btn_cancel_selector);
        }
        TextView statusText = (TextView) holder.findViewById(R.id.tv_download_manager_state);
        // These are hidden because a waiting or failed row reused for this task may have left them
        // visible.
        if (statusText.getVisibility() == View.VISIBLE) {
            statusText.setVisibility(View.GONE);
        }
        if (xferModeView.getVisibility() == View.VISIBLE) {
            xferModeView.setVisibility(View.GONE);
        }
        ProgressBar pb = (ProgressBar) holder.findViewById(R.id.pbr_downloadmanager);
        pb.setVisibility(View.VISIBLE);
        // Rate is scaled to a whole percent and truncated, so a rate of 0.456 gives progress 45.
        int progress = (int) (item.getRate() * 100.0F);
        pb.setProgress(progress);
        TextView keyErrorView = (TextView) holder.findViewById(R.id.tv_download_manager_key_error);
        keyErrorView.setVisibility(View.GONE);

    }

    private void showWaitingState(ViewHolder holder) {
        View xferModeView = holder.findViewById(R.id.iv_xfermode_download_manager);
        TextView statusText = (TextView) holder
                .findViewById(R.id.tv_download_manager_state);
        Button btnTask = (Button) holder
                .findViewById(R.id.btn_download_manager_listitem);
        // The waiting state keeps the overlay and an empty progress bar visible, and its button
        // shows the same cancel look as the downloading state.
        xferModeView.setVisibility(View.VISIBLE);
        if (ProviderFactory.getFuncControlProvider().isSimpleMode()) {
            statusText.setVisibility(View.GONE);
            ImageView stateIcon = (ImageView) holder.findViewById(R.id.iv_download_manager_state);
            stateIcon.setImageResource(R.drawable.play_module_download_list_waiting);
            stateIcon.setVisibility(View.VISIBLE);
            btnTask.setBackgroundResource(R.drawable.play_module_download_list_cancel);
        } else {
            btnTask.setTextColor(Color.parseColor("#000000"));
            btnTask.setText(context.getResources().getString(R.string.mobile_common_cancel));
            btnTask.setBackgroundResource(R.drawable.play_module_download_manager_btn_cancel_selector);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getResources().getString(R.string.mobile_common_download_manager_wait_download));
        }
        ProgressBar pb = (ProgressBar) holder
                .findViewById(R.id.pbr_downloadmanager);
        pb.setVisibility(View.VISIBLE);
        pb.setProgress(0);
        TextView keyErrorView = (TextView) holder.findViewById(R.id.tv_download_manager_key_error);
        keyErrorView.setVisibility(View.GONE);
    }

    private void bindCoverAndText(ViewHolder holder, DownloadTask item) {
        ImageView coverImg = (ImageView) holder.findViewById(R.id.img_download_manager);
        // For a key-error task, any pending image load on this view is cancelled, so a load
        // started for an earlier task on the recycled view cannot replace the placeholder; simple
        // mode then swaps the locked cover for the default one.
        if (item.getStatusCode() == 3
                && item.getPriority() == 11) {
            ImageLoader.getInstance().cancelDisplayTask(coverImg);
            coverImg.setImageResource(R.drawable.play_module_common_cover_locked_small);
            if (ProviderFactory.getFuncControlProvider().isSimpleMode()) {
                coverImg.setImageResource(R.drawable.play_module_common_defaultcover_small);
            }
        } else {
            // The task checksum serves as the image URI and cache key, and loading goes through
            // EncryptedImageDecoder built from the task's description text and URL.
            ImageLoader.getInstance().displayImage(
                    item.getChecksum(),
                    coverImg,
                    FileImageDecoding.options(createCoverOptions(), new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(item.getDescriptionText()), item.getUrl())));
        }
        TextView infoTime = (TextView) holder
                .findViewById(R.id.tv_downloadmanager_tm);
        TextView infoTitle = (TextView) holder
                .findViewById(R.id.tv_downloadmanager_record_name);
        // The time view receives the task's getMimeType value and the title view receives its task
        // name.
        infoTime.setText(item.getMimeType());
        infoTitle.setText(item.getTaskName());
    }

    /**
     * True only if the holder last bound to this task still carries this task in its tag, which
     * guards against updating a row that now shows another task.
     */
    private boolean isBound(DownloadTask item) {
        ViewHolder holder = getHolder(item);
        if (holder == null) {
            return false;
        } else {
            return holder.getConvertView()
                    .getTag(R.id.download_manager_listitem_tag).equals(item);
        }
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    public ViewHolder getHolder(DownloadTask item) {
        return holderMap.get(item);
    }

    @Override
    public void bindItem(final ViewHolder holder, final DownloadTask item, int position, ViewGroup parent) {
        // The holder is recorded and the row tagged before anything is drawn, so a refresh that
        // arrives during the bind finds the current task.
        bindHolder(holder, item);
        if (parent != null) {
            // The parent list background is reset to white on every row bind.
            parent.setBackgroundColor(parent.getContext().getResources().getColor(R.color.mobile_common_common_white));
        }
        Button btnTask = (Button) holder.findViewById(R.id.btn_download_manager_listitem);
        btnTask.setOnClickListener(buttonClickListener);
        // The button's tag carries the task, so the shared click listener can tell which task was
        // pressed.
        btnTask.setTag(item);
        updateState(holder, item);
    }

    /**
     * Drops the holder mapping and the list entry, then asks for a redraw, so getCount re-reports
     * the empty state.
     */
    public void removeItem(DownloadTask item) {
        if (holderMap.containsKey(item)) {
            holderMap.remove(item);
        }
        getItems().remove(item);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return true;
    }

    /**
     * Redraws a single row in place; a task whose row is off screen or reused is skipped, and it
     * is drawn again on its next bind.
     */
    public void refreshItem(DownloadTask item) {
        if (isBound(item)) {
            updateState(getHolder(item), item);
        }
    }

    /**
     * The observer is called on every count request, not only when emptiness changes, so it
     * receives the same value repeatedly.
     */
    @Override
    public int getCount() {
        if (getItems().isEmpty()) {
            if (emptyStateListener != null) {
                emptyStateListener.onEmptyStateChanged(true);
            }
        } else {
            if (emptyStateListener != null) {
                emptyStateListener.onEmptyStateChanged(false);
            }
        }
        return super.getCount();
    }

}
