/*
 * Shows one device's recorded videos in a sticky-header grid grouped under hour headers, with
 * records from three sources held as RecordItem entries in one list. addRecords appends a batch of
 * one type, raises that type's counter and flags public cloud records whose .mp4 is already
 * downloaded. getView then binds thumbnails, times and selection state. Only public cloud records
 * can be selected in edit mode: toggleSelected and setAllSelected edit selectedUrls, keyed by
 * record id, and report the result through RecordListener. The counters and selectedUrls are
 * shared state that reset, clearRecords and the remove methods zero along with the list.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

import android.annotation.SuppressLint;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.commonlib.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.RecordItem.RecordType;
import com.mm.android.lc.ui.RatioImageView;
import com.mm.android.playmodule.media.DownloadPaths;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoPlaybackAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * Set by setAllSelected and recomputed by toggleSelected; while it is true, getView adds each
     * bound public record's id to selectedUrls.
     */
    private boolean allSelected;
    private Context context;
    private String deviceId;
    /**
     * The device code from the device provider, or deviceId when there is none. It decodes public
     * cloud thumbnails and is stored on each picture view so that a key change can be detected.
     */
    private String deviceKey;
    private boolean editMode;
    private DisplayImageOptions defaultOptions;
    private LayoutInflater inflater;
    private RecordListener listener;
    /**
     * Number of records of each RecordType added since the last reset; the is*Empty methods and
     * the listener reports derive from these, so every change to records must keep them in step.
     */
    private int localCount;
    private int privateCount;
    private int publicCount;
    private List<RecordItem> records;
    private boolean selectable;
    /**
     * Keys are RecordFile.getRecordId values of selected public cloud records; only true is ever
     * stored, so presence is what marks a selection.
     */
    private HashMap<String, Boolean> selectedUrls;
    private DisplayImageOptions pictureOptions;
    /**
     * View-tag keys under which each thumbnail view remembers the device key and url it was last
     * loaded with.
     */
    private final int passwordTagKey = R.id.play_module_password;
    private final int urlTagKey = R.id.play_module_image_url;

    static class HeaderHolder {
        TextView label;

        HeaderHolder() {
        }
    }

    static class ViewHolder {
        RelativeLayout layout;
        ImageView checkedIcon;
        ImageView downloadedIcon;
        TextView duration;
        View frame;
        RatioImageView picture;
        TextView startTime;

        ViewHolder() {
        }
    }

    @SuppressLint("SimpleDateFormat")
    public VideoPlaybackAdapter(Context context, String deviceId) {
        this.records = null;
        this.editMode = false;
        this.allSelected = false;
        this.selectable = true;
        this.selectedUrls = new HashMap();
        this.publicCount = 0;
        this.privateCount = 0;
        this.localCount = 0;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.deviceId = deviceId;
        this.defaultOptions = createCoverOptions();
        this.deviceKey = resolveDeviceKey(deviceId);
    }

    public boolean isPublicEmpty() {
        return this.publicCount == 0;
    }

    public boolean isPrivateEmpty() {
        return this.privateCount == 0;
    }

    public boolean isLocalEmpty() {
        return this.localCount == 0;
    }

    /**
     * True when the private and local counts are both zero; public records are not counted here.
     */
    public boolean isCloudEmpty() {
        return this.privateCount + this.localCount == 0;
    }

    public boolean isAllEmpty() {
        return (this.publicCount + this.privateCount) + this.localCount == 0;
    }

    private String resolveDeviceKey(String deviceUuid) {
        String deviceCode = ProviderFactory.getDeviceProvider().getDeviceCode(deviceUuid);
        // Example: a device whose stored code is null or empty falls back to its uuid as key.
        return TextUtils.isEmpty(deviceCode) ? deviceUuid : deviceCode;
    }

    /**
     * Call after the device code changes; the next getView sees a differing key tag and reloads
     * the thumbnails.
     */
    public void refreshDeviceKey() {
        this.deviceKey = resolveDeviceKey(this.deviceId);
    }

    private RecordItem getRecordItem(int position) {
        // When the list exists, List.get throws for a position outside it.
        return this.records == null ? null : this.records.get(position);
    }

    @Override
    public int getCount() {
        return this.records == null ? 0 : this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public boolean hasSelection() {
        return this.selectedUrls.size() > 0;
    }

    /**
     * For each selected id, scans records for the first public cloud record with that id; ids
     * without a match are skipped, and the result follows the HashMap's key order rather than grid
     * order.
     */
    public ArrayList<RecordFile> getSelectedRecords() {
        if (this.records == null || this.selectedUrls == null) {
            return new ArrayList();
        }
        ArrayList<RecordFile> result = new ArrayList();
        for (String url : this.selectedUrls.keySet()) {
            Iterator<RecordItem> iterator = this.records.iterator();
            while (iterator.hasNext()) {
                RecordItem item = iterator.next();
                if (item.getType() == RecordType.PublicCloudRecord && url.equals(item.getRecord().getRecordId())) {
                    result.add(item.getRecord());
                    break;
                }
            }
        }
        return result;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    /**
     * A null type matches no branch and leaves all counters unchanged.
     */
    private void updateCount(RecordType type, int delta) {
        if (type == RecordType.PublicCloudRecord) {
            this.publicCount += delta;
        } else if (type == RecordType.PrivateCloudRecord) {
            this.privateCount += delta;
        } else if (type == RecordType.LocalRecord) {
            this.localCount += delta;
        }
    }

    private void resetPublicCount() {
        this.publicCount = 0;
    }

    private void resetPrivateCount() {
        this.privateCount = 0;
    }

    private void resetLocalCount() {
        this.localCount = 0;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the RecordType ordinal (0 public, 1 private, 2 local), which fits
        // getViewTypeCount of 3; no list or an out-of-range position gives -1.
        return (this.records == null || position >= getCount() || position < 0) ? -1 : this.records.get(position).getType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        // New rows are inflated and their child views cached in a ViewHolder tag, and recycled
        // rows reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.play_module_item_video_playback_grid, null);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.txt_video_duration);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.txt_video_start_time);
            viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.photo_checked);
            viewHolder.downloadedIcon = (ImageView) convertView.findViewById(R.id.downloaded_icon);
            viewHolder.picture = (RatioImageView) convertView.findViewById(R.id.img_pic);
            viewHolder.picture.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            viewHolder.frame = convertView.findViewById(R.id.frame_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Logger2.log("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + type);
        RecordFile record = getRecord(position);
        RecordItem recordItem = getRecordItem(position);
        // Both formatters return an empty string for a null record, so text is set even before the
        // null check below.
        viewHolder.duration.setText(formatDuration(record));
        viewHolder.startTime.setText(formatStartTime(record));
        if (!(recordItem == null || record == null)) {
            String url = record.getThumbUrl();
            // Reload the thumbnail only when the url or the device key bound to this view changed
            if (!(TextUtils.isEmpty(url) || (!isPasswordChanged(viewHolder, this.deviceKey) && !isUrlChanged(viewHolder, url)))) {
                // The url tag is updated before loading starts, so a later bind of this view with
                // the same url and key skips the reload.
                viewHolder.picture.setTag(this.urlTagKey, url);
                // Public cloud thumbnails use the locked-cover options and a decoder given the
                // device key and id; other types use the video placeholder options and a decoder
                // given only the device id.
                if (record.getStorageType().equals(RecordFile.StorageType.PublicCloud)) {
                    // The position is captured because loading finishes asynchronously, after
                    // which the list may have shrunk or been cleared, hence the bounds check in
                    // the callback.
                    final int finalPosition = position;
                    viewHolder.picture.setTag(this.passwordTagKey, this.deviceKey);
                    ImageLoader.getInstance().displayImage(url, viewHolder.picture, FileImageDecoding.options(this.defaultOptions, new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(this.deviceKey), this.deviceId)), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (!(VideoPlaybackAdapter.this.records == null || VideoPlaybackAdapter.this.records.size() == 0 || finalPosition >= VideoPlaybackAdapter.this.records.size() || finalPosition < 0)) {
                                VideoPlaybackAdapter.this.records.get(finalPosition).setThumbLoaded(true);
                            }
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
                } else {
                    ImageLoader.getInstance().displayImage(url, viewHolder.picture, FileImageDecoding.options(getPictureOptions(), new EncryptedImageDecoder(this.deviceId)));
                }
            }
            // In edit mode the frame is hidden; public records show the checked icon and dim the
            // picture to 0.66 alpha when selected, while the other types hide their whole layout.
            if (isEditMode()) {
                viewHolder.frame.setVisibility(View.GONE);
                if (type == RecordType.PublicCloudRecord.ordinal()) {
                    viewHolder.checkedIcon.setAlpha(1.0f);
                    if (this.allSelected) {
                        // Binding while allSelected is set also writes this id into selectedUrls,
                        // so every public record drawn in that state ends up in the map.
                        this.selectedUrls.put(record.getRecordId(), Boolean.valueOf(true));
                        viewHolder.checkedIcon.setVisibility(View.VISIBLE);
                        viewHolder.picture.setAlpha(0.66f);
                    } else {
                        viewHolder.checkedIcon.setVisibility(isSelected(record.getRecordId()) ? View.VISIBLE : View.GONE);
                        ImageView imageView = viewHolder.picture;
                        float f = isSelected(record.getRecordId()) ? 0.66f : 1.0f;
                        imageView.setAlpha(f);
                    }
                } else {
                    viewHolder.layout.setVisibility(View.GONE);
                }
            } else {
                // Restores the layout that edit mode hid for non-public records, which matters
                // when a recycled view is reused.
                if (type != RecordType.PublicCloudRecord.ordinal()) {
                    viewHolder.layout.setVisibility(View.VISIBLE);
                }
                viewHolder.frame.setVisibility(View.VISIBLE);
                viewHolder.checkedIcon.setVisibility(View.GONE);
                viewHolder.picture.setAlpha(1.0f);
            }
            // The downloaded icon follows RecordItem.isDownloaded, which addRecords and
            // markDownloaded set.
            viewHolder.downloadedIcon.setVisibility(recordItem.isDownloaded() ? View.VISIBLE : View.GONE);
            // The parent grid carries the id of the currently opened record as a tag; a matching
            // row gets the 2dp orange frame and every other row the 1px grey one.
            String fileSelectedItemIndex = (String) parent.getTag(R.id.play_module_file_selected_item);
            if (fileSelectedItemIndex == null || !fileSelectedItemIndex.equals(getRecord(position).getRecordId())) {
                viewHolder.frame.setBackgroundResource(R.drawable.play_module_frame_transparent_grey_bg_1px);
            } else {
                Logger2.log("BaseRecordQueryFragment", getRecord(position).getRecordId());
                viewHolder.frame.setBackgroundResource(R.drawable.play_module_frame_transparent_orange_bg_2dp);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per RecordType value.
        return 3;
    }

    private boolean isPasswordChanged(ViewHolder viewHolder, String password) {
        // A missing tag counts as changed, so a freshly inflated view always loads its thumbnail.
        return viewHolder.picture.getTag(this.passwordTagKey) == null || !password.equals(viewHolder.picture.getTag(this.passwordTagKey));
    }

    private boolean isUrlChanged(ViewHolder viewHolder, String url) {
        return viewHolder.picture.getTag(this.urlTagKey) == null || !url.equals(viewHolder.picture.getTag(this.urlTagKey));
    }

    /**
     * Reports emptiness from the counters, not from the list, then refreshes the grid.
     */
    public void notifyEmptyState() {
        if (this.listener != null) {
            this.listener.onAllEmptyChanged(isAllEmpty());
        }
        notifyDataSetChanged();
    }

    private DisplayImageOptions createCoverOptions() {
        // RGB_565 uses half the memory of ARGB_8888; the same locked cover serves for loading, an
        // empty url and failure.
        return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.play_module_common_cover_locked_square).showImageForEmptyUri(R.drawable.play_module_common_cover_locked_square).showImageOnFail(R.drawable.play_module_common_cover_locked_square).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    public DisplayImageOptions getPictureOptions() {
        // Built on first use and then reused for all non-public thumbnails.
        if (this.pictureOptions == null) {
            this.pictureOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.play_module_common_video_defaultpic_video).showImageForEmptyUri(R.drawable.play_module_common_video_defaultpic_video).showImageOnFail(R.drawable.play_module_common_video_defaultpic_video).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        }
        return this.pictureOptions;
    }

    public boolean isSelected(String item) {
        boolean z = false;
        if (this.selectedUrls == null) {
            return false;
        }
        if (this.selectedUrls != null) {
            // An id with no entry counts as not selected.
            if (!this.selectedUrls.containsKey(item)) {
                return z;
            }
        }
        z = this.selectedUrls.get(item).booleanValue();
        return z;
    }

    public RecordFile getRecord(int position) {
        return this.records == null ? null : this.records.get(position).getRecord();
    }

    @Override
    public long getHeaderId(int position) {
        // Truncates the begin time to the start of its hour (Calendar fields 12, 13 and 14 are
        // MINUTE, SECOND and MILLISECOND), so records in the same hour share a header. Example:
        // 14:37:12.500 gives the millis of 14:00:00.000 that day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getRecord(position).getBeginTime());
        c.set(12, 0);
        c.set(13, 0);
        c.set(14, 0);
        return c.getTime().getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.play_module_query_record_list_header_item, null);
            HeaderHolder holder = new HeaderHolder();
            holder.label = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        ((HeaderHolder) convertView.getTag()).label.setText(formatDate(position));
        return convertView;
    }

    /**
     * Applies the same truncation as getHeaderId, so a header always reads as a whole hour, for
     * example "14:00".
     */
    private String formatDate(int position) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getRecord(position).getBeginTime());
        c.set(12, 0);
        c.set(13, 0);
        c.set(14, 0);
        return new SimpleDateFormat("HH:mm").format(c.getTime());
    }

    private String formatStartTime(RecordFile record) {
        if (record == null) {
            return "";
        }
        return new SimpleDateFormat("HH:mm:ss").format(new Date(record.getBeginTime()));
    }

    private String formatDuration(RecordFile rec) {
        if (rec == null) {
            return "";
        }
        String ret;
        // Example: begin 0 and end 125400 ms give 125 whole seconds, so minute 2 and second 5
        // format as 02'05", while 45 seconds alone format as 45".
        long diff = (rec.getEndTime() - rec.getBeginTime()) / 1000;
        long minute = diff / 60;
        long second = diff % 60;
        if (minute > 0) {
            ret = String.format(new StringBuilder().append("%02d").append("'").append("%02d").append("\"").toString(), new Object[]{Long.valueOf(minute), Long.valueOf(second)});
        } else {
            ret = String.format(new StringBuilder().append("%02d").append("\"").toString(), new Object[]{Long.valueOf(second)});
        }
        return ret;
    }

    /**
     * Empties the list, selection and counters and reports public emptiness and selection count.
     * Unlike clearRecords it fires no onAllEmptyChanged and no notifyDataSetChanged, and it does
     * nothing when records is already null.
     */
    public void reset() {
        if (this.records != null) {
            this.records.clear();
            this.records = null;
            if (this.selectedUrls != null) {
                this.selectedUrls.clear();
            }
            resetPublicCount();
            resetPrivateCount();
            resetLocalCount();
            if (this.listener != null) {
                this.listener.onPublicEmptyChanged(getPublicCount() == 0);
                if (this.selectedUrls != null) {
                    this.listener.onSelectedCountChanged(this.selectedUrls.size());
                }
            }
        }
    }

    /**
     * Clears the same state as reset, then also reports all-empty and refreshes the grid.
     */
    public void clearRecords() {
        if (this.records != null) {
            this.records.clear();
            this.records = null;
            if (this.selectedUrls != null) {
                this.selectedUrls.clear();
            }
            resetPublicCount();
            resetPrivateCount();
            resetLocalCount();
            if (!(this.listener == null || this.selectedUrls == null)) {
                this.listener.onPublicEmptyChanged(getPublicCount() == 0);
                this.listener.onAllEmptyChanged(isAllEmpty());
                this.listener.onSelectedCountChanged(this.selectedUrls.size());
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Only private records and their counter are affected; the selection and listener are
     * untouched because only public records can be selected.
     */
    public void removePrivateRecords() {
        if (this.records != null) {
            List<RecordItem> items = new ArrayList();
            for (RecordItem item : this.records) {
                if (item.getType() == RecordType.PrivateCloudRecord) {
                    items.add(item);
                }
            }
            this.records.removeAll(items);
            resetPrivateCount();
            notifyDataSetChanged();
        }
    }

    /**
     * True when no public cloud record is listed, so there is nothing to clear.
     */
    public boolean isPublicCleared() {
        return isPublicEmpty();
    }

    /**
     * Drops the public cloud records and the selection among them, keeping private and local ones.
     * No listener is called.
     */
    public void clearPublicRecords() {
        if (this.records != null) {
            List<RecordItem> items = new ArrayList();
            for (RecordItem item : this.records) {
                if (item.getType() == RecordType.PublicCloudRecord) {
                    items.add(item);
                }
            }
            this.records.removeAll(items);
            if (this.selectedUrls != null) {
                this.selectedUrls.clear();
            }
            resetPublicCount();
            notifyDataSetChanged();
        }
    }

    public void removeLocalRecords() {
        if (this.records != null) {
            List<RecordItem> items = new ArrayList();
            for (RecordItem item : this.records) {
                if (item.getType() == RecordType.LocalRecord) {
                    items.add(item);
                }
            }
            this.records.removeAll(items);
            resetLocalCount();
            notifyDataSetChanged();
        }
    }

    /**
     * Only public cloud records toggle, but any position still recomputes allSelected and notifies
     * the listener.
     */
    public void toggleSelected(int position) {
        RecordFile item = getRecord(position);
        if (this.records != null && this.selectedUrls != null) {
            if (!(item == null || this.records.get(position).getType() != RecordType.PublicCloudRecord || item == null)) {
                if (this.selectedUrls.containsKey(item.getRecordId())) {
                    this.selectedUrls.remove(item.getRecordId());
                } else {
                    this.selectedUrls.put(item.getRecordId(), Boolean.valueOf(true));
                }
            }
            // Example: with 3 public records, selecting the third makes the size 3 >= 3, so
            // allSelected becomes true.
            this.allSelected = this.selectedUrls.size() >= getPublicCount();
            if (this.listener != null) {
                this.listener.onSelectedCountChanged(this.selectedUrls.size());
                this.listener.onAllSelectedChanged(this.allSelected);
            }
            notifyDataSetChanged();
        }
    }

    public void addRecords(List<RecordFile> list, RecordType type) {
        // A null or empty list changes nothing and fires no callbacks.
        if (list != null && !list.isEmpty()) {
            if (this.records == null) {
                this.records = new ArrayList();
            }
            List<RecordItem> temp = new ArrayList();
            int count = 0;
            for (RecordFile record : list) {
                count++;
                RecordItem item = new RecordItem();
                item.setType(type);
                item.setRecord(record);
                temp.add(item);
            }
            this.records.addAll(temp);
            updateCount(type, count);
            if (this.listener != null) {
                this.listener.onPublicEmptyChanged(getPublicCount() == 0);
                this.listener.onAllEmptyChanged(isAllEmpty());
            }
            // Flag public cloud records whose video is already in the download folder
            List<String> localPaths = DownloadPaths.listDownloadFiles(ProviderFactory.getAppProvider().getDownloadPath(), ".mp4");
            // Every public record in the list is checked, not only the new batch; flags are only
            // ever set here, never cleared.
            for (RecordItem item2 : this.records) {
                if (item2.getType() == RecordType.PublicCloudRecord) {
                    // The expected path is built from the record's device id, "C" and its begin
                    // time. Only the first returned path is used, converted by toRelativePath
                    // before it is looked up among the listed names.
                    String pathToCheck = DownloadPaths.buildRecordPaths(item2.getRecord().getDeviceId(), "C", item2.getRecord().getBeginTime())[0];
                    if (localPaths.contains(DownloadPaths.toRelativePath(pathToCheck))) {
                        item2.setDownloaded(true);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Flags every record whose id (which getSize holds) equals recordId. The grid is not
     * refreshed; the caller must do that.
     */
    public void markDownloaded(long recordId) {
        if (this.records != null && this.records.size() != 0) {
            for (RecordItem recordFile : this.records) {
                if (recordFile != null && recordFile.getRecord().getSize() == recordId) {
                    recordFile.setDownloaded(true);
                }
            }
        }
    }

    public void setEditMode(boolean isEdit) {
        // Acts only when isEdit differs from the current mode, so repeated calls with the same
        // value fire nothing.
        if ((!isEdit || !this.editMode) && (isEdit || this.editMode)) {
            if (!isEdit) {
                // Leaving edit mode drops the selection without calling onSelectedCountChanged.
                this.selectedUrls.clear();
                this.allSelected = false;
            }
            this.editMode = isEdit;
            if (this.listener != null) {
                this.listener.onEditModeChanged(this.editMode);
            }
            notifyDataSetChanged();
        }
    }

    public void setAllSelected(boolean selected) {
        if (this.records != null && this.selectedUrls != null) {
            // Selecting puts every public record's id; deselecting clears the whole map at the
            // first public record met.
            for (RecordItem item : this.records) {
                if (!(item == null || item.getType() != RecordType.PublicCloudRecord || item == null)) {
                    if (selected) {
                        this.selectedUrls.put(item.getRecord().getRecordId(), Boolean.valueOf(true));
                    } else {
                        this.selectedUrls.clear();
                    }
                }
            }
            this.allSelected = selected;
            if (this.listener != null) {
                this.listener.onSelectedCountChanged(this.selectedUrls.size());
                this.listener.onAllSelectedChanged(this.allSelected);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null listener is allowed; every call site checks for it.
     */
    public void setListener(RecordListener l) {
        this.listener = l;
    }

    public int getPublicCount() {
        return this.publicCount;
    }

    public int getPrivateCount() {
        return this.privateCount;
    }

    public int getLocalCount() {
        return this.localCount;
    }
}
