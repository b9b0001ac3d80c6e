package com.mm.android.lc.alarmrecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.lc.R;
import com.mm.android.lc.common.RecordActionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Grid of one day's records of a channel. The records come from one source at a time: the cloud
 * (the start), the device, or the local (SD card) query; each page adds to the list until a page
 * comes back empty. In selection mode records are picked by id; the listener hears of the picks,
 * of entering and leaving selection mode, and of the list turning empty or not.
 */
public class RecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChannelInfo> records = new ArrayList<>();
    private final Set<Object> selectedIds = new HashSet<>();
    private RecordActionListener listener;

    private boolean deviceQuery;
    private boolean localQuery;
    private boolean querying;
    private boolean hasMore = true;
    private int batch;
    private boolean selectMode;

    public RecordAdapter(Context context, String deviceSncode) {
        this.context = context;
    }

    public void setActionListener(RecordActionListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- data

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ChannelInfo getItem(int position) {
        return records.get(position);
    }

    public ChannelInfo getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds one page of the current source. An empty or missing page means the source has no more.
     */
    public void addRecords(List<ChannelInfo> page) {
        batch++;
        if (page == null || page.isEmpty()) {
            hasMore = false;
        } else {
            records.addAll(page);
            hasMore = true;
        }
        notifyDataSetChanged();
    }

    public void removeRecords(List<ChannelInfo> removed) {
        for (ChannelInfo record : removed) {
            selectedIds.remove(record.getRecordId());
        }
        records.removeAll(removed);
        notifyDataSetChanged();
        notifySelection();
        if (records.isEmpty() && selectMode && listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    /**
     * Empties the list for a new day; the next query starts again with the cloud.
     */
    public void clear() {
        records.clear();
        selectedIds.clear();
        deviceQuery = false;
        localQuery = false;
        hasMore = true;
        batch = 0;
        notifyDataSetChanged();
    }

    /** The device records are queried next, from the first page. */
    public void resetDeviceQuery() {
        deviceQuery = true;
        localQuery = false;
        hasMore = true;
        batch = 0;
    }

    /** The local records are queried next, from the first page. */
    public void resetLocalQuery() {
        localQuery = true;
        deviceQuery = false;
        hasMore = true;
        batch = 0;
    }

    public boolean isCloudQuery() {
        return !deviceQuery && !localQuery;
    }

    public boolean isDeviceQuery() {
        return deviceQuery;
    }

    public boolean isLocalQuery() {
        return localQuery;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Pages received from the current source. */
    public int getBatch() {
        return batch;
    }

    /**
     * While a query runs the list does not count as empty; when it ends the listener hears
     * whether it is.
     */
    public void setQuerying(boolean querying) {
        this.querying = querying;
        if (!querying && listener != null) {
            listener.onEmptyStateChanged(isDataEmpty());
        }
    }

    public boolean isDataEmpty() {
        return records.isEmpty();
    }

    public boolean isContentEmpty() {
        return !querying && records.isEmpty();
    }

    public void showEmptyState() {
        if (listener != null) {
            listener.onEmptyStateChanged(true);
        }
    }

    /** Records of the device and of the SD card are files with a name; cloud records are not. */
    public boolean shouldShowFileName() {
        return !isCloudQuery();
    }

    /** Drops picks of records no longer in the list. */
    public void refreshItems() {
        Set<Object> present = new HashSet<>();
        for (ChannelInfo record : records) {
            present.add(record.getRecordId());
        }
        selectedIds.retainAll(present);
    }

    // ---------------------------------------------------------------- selection

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Entering or leaving selection mode drops the picks.
     */
    public void setEditMode(boolean selectMode) {
        this.selectMode = selectMode;
        selectedIds.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onAllSelectedChanged(selectMode);
        }
        notifySelection();
    }

    public void toggleSelected(int position) {
        String id = records.get(position).getRecordId();
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void setAllSelected(boolean selected) {
        selectedIds.clear();
        if (selected) {
            for (ChannelInfo record : records) {
                selectedIds.add(record.getRecordId());
            }
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public boolean isAllSelected() {
        return !records.isEmpty() && selectedIds.size() == records.size();
    }

    public boolean hasSelected() {
        return !selectedIds.isEmpty();
    }

    public List<ChannelInfo> getSelectedRecords() {
        List<ChannelInfo> selected = new ArrayList<>();
        for (ChannelInfo record : records) {
            if (selectedIds.contains(record.getRecordId())) {
                selected.add(record);
            }
        }
        return selected;
    }

    private void notifySelection() {
        if (listener != null) {
            listener.updateActionButtons(selectedIds.size());
            listener.onEditModeChanged(isAllSelected());
        }
    }

    // ---------------------------------------------------------------- views

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_playback_grid, parent, false);
            holder = new ViewHolder();
            holder.duration = (TextView) convertView.findViewById(R.id.txt_video_duration);
            holder.startTime = (TextView) convertView.findViewById(R.id.txt_video_start_time);
            holder.checked = (ImageView) convertView.findViewById(R.id.photo_checked);
            holder.picture = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChannelInfo record = records.get(position);
        holder.duration.setText(formatDuration(record.getEndTime() - record.getStartTime()));
        holder.startTime.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(record.getStartTime())));
        String thumb = record.getThumbUrl();
        if (!TextUtils.isEmpty(thumb)) {
            ImageLoader.getInstance().displayImage(thumb, holder.picture, DisplayOptions.getDefaultOptions());
        }
        boolean selected = selectMode && selectedIds.contains(record.getRecordId());
        holder.checked.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.picture.setAlpha(selected ? 0.66f : 1.0f);
        return convertView;
    }

    /**
     * Whole seconds: 125400 ms gives 02'05", 45000 ms gives 45".
     */
    static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long minutes = seconds / 60;
        if (minutes > 0) {
            return String.format(Locale.US, "%02d'%02d\"", minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d\"", seconds);
    }

    private static class ViewHolder {
        TextView duration;
        TextView startTime;
        ImageView checked;
        ImageView picture;
    }
}
