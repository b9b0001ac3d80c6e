/*
 * Feeds a RecyclerView with alarm snapshot thumbnails. Each cell is sized from the screen width
 * and shows an HH:mm:ss time plus an image decoded through EncryptedImageDecoder. Lists of one or
 * two items are padded to three with placeholder entries whose timestamp is -1; these render an
 * empty label and ignore taps. Binding stores the URL and password on the thumbnail view as tags
 * and skips the reload when both still match, so a new setPassword value only takes effect on the
 * next bind. Taps on real entries go to the ItemClickListener, with the position read from the
 * item view's tag.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.liveplaybackmix.model.AlarmPicItem;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmPicRvAdapter extends RecyclerView.Adapter {
    /**
     * The row drawn as selected; -1 matches no row. Changing it does not notify the RecyclerView,
     * so callers must refresh the affected rows themselves.
     */
    private int selectedPosition = -1;
    private ItemClickListener itemClickListener;
    private List<AlarmPicItem> items;
    private static ImageView sharedThumb;
    private String password;

    /**
     * View tag keys must be resource ids; these two hold the URL and password last used to load a
     * thumbnail.
     */
    private final int imageUrlTagKey = R.id.image_url;
    private final int passwordTagKey = R.id.password;
    /**
     * Used by formatTime, which reuses the single Date below instead of creating one per bind.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    Date date = new Date(0);

    public AlarmPicRvAdapter(List<AlarmPicItem> items) {
        // The caller's list is kept by reference, so the placeholder padding is added to that same
        // list.
        this.items = items;
        ensureMinimumItems();
    }

    public static interface ItemClickListener {
        abstract public void onItemClick(View v, int position);
    }

    static class AlarmPicViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView emptyView;
        TextView timeView;
        ImageView thumbView;

        public AlarmPicViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            emptyView = (TextView) itemView.findViewById(R.id.tv_empty);
            if (sharedThumb == null) {
                sharedThumb = thumbView;
            }
        }
    }

    private String formatTime(long timestamp) {
        // Overwrites the shared Date on each call. Expects milliseconds; bindHolder converts from
        // seconds before calling.
        date.setTime(timestamp);
        return timeFormat.format(date);
    }

    private boolean isUrlChanged(ImageView thumbView, String url) {
        // True when the view has never been loaded (no tag) or was last loaded from a different
        // URL.
        if (thumbView.getTag(imageUrlTagKey) == null || !url.equals(thumbView.getTag(imageUrlTagKey))) {
            return true;
        }
        return false;
    }

    private DisplayImageOptions displayOptions;

    private DisplayImageOptions getDisplayOptions() {
        // Built on first use and then reused. RGB_565 uses two bytes per pixel, and the same
        // locked-cover drawable is shown while loading, for an empty URI and on failure.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.common_cover_locked_small)
                    .showImageForEmptyUri(R.drawable.common_cover_locked_small)
                    .showImageOnFail(R.drawable.common_cover_locked_small)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return displayOptions;
    }

    private String resolveDeviceName(String title) {
        // Falls back to the given string when the provider returns no alias.
        String targetTitle = ProviderManager.getDeviceProvider().getDeviceAlias(title);
        if (!TextUtils.isEmpty(targetTitle)) {
            title = targetTitle;
        }
        return title;
    }

    private boolean isPasswordChanged(ImageView thumbView, String password) {
        // True when no password tag is stored or the stored tag differs; a stored tag never equals
        // null, so a null password always counts as changed and forces a reload.
        if (thumbView.getTag(passwordTagKey) == null || !thumbView.getTag(passwordTagKey).equals(password)) {
            return true;
        }
        return false;
    }

    private void ensureMinimumItems() {
        // Pads one or two entries up to three and leaves empty or null lists alone. With one item,
        // the first add makes two and the size check adds again, giving three; with two items, the
        // first add already reaches three. Both added slots are the same placeholder object.
        if (items != null && items.size() > 0 && items.size() < 3) {
            AlarmPicItem item = new AlarmPicItem();
            // -1 marks a placeholder, which bindHolder and the click handler both test for.
            item.setTimestamp(-1);
            items.add(item);
            if (items.size() == 2) {
                items.add(item);
            }
        }
    }

    /**
     * The second argument receives the view type from onCreateViewHolder, not an adapter position;
     * with the default getItemViewType it is 0.
     */
    public AlarmPicViewHolder createHolder(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playback_alarm_pic, null);
        final AlarmPicViewHolder viewHolder = new AlarmPicViewHolder(view);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        // The cell is two fifths of the screen width at a 16:9 ratio; for example, 1080 px gives
        // 432 × 243 after integer division.
        params.width = screenWidth * 2 / 5;
        params.height = params.width * 9 / 16;
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index comes from the tag that bindHolder sets on the item view; the
                // listener fires only when that row exists and is not a placeholder.
                if (items != null && items.size() > position && items.get((Integer) v.getTag()) != null
                        && items.get((Integer) v.getTag()).getTimestamp() != -1 //如果是占位图片，点击无效
                        && itemClickListener != null && v.getTag() != null) {
                    itemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        return viewHolder;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void bindHolder(final AlarmPicViewHolder holder, final int position) {
        if (items == null || position >= items.size()) {
            return;
        }
        if (position == selectedPosition) {
            holder.rootLayout.setSelected(true);
        } else {
            holder.rootLayout.setSelected(false);
        }

        // Read back by the click handler to find which row was tapped.
        holder.itemView.setTag(position);
        final AlarmPicItem item = items.get(position);
        if (item.getTimestamp() == -1) {
            holder.timeView.setVisibility(View.GONE);
            holder.thumbView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.thumbView.setVisibility(View.VISIBLE);

            // Timestamps are in seconds; multiplying by 1000 gives the milliseconds that
            // formatTime expects, so 3600 formats as one hour after the epoch in the device's time
            // zone.
            holder.timeView.setText(formatTime(item.getTimestamp() * 1000));
            // A recycled view that already shows this URL with this password is left as it is,
            // which avoids a reload.
            if (!isUrlChanged(holder.thumbView, item.getUrl()) &&
                    !isPasswordChanged(holder.thumbView, password)) {
                return;
            }

            // The tags are written before loading, so the next bind of this view compares against
            // this request.
            holder.thumbView.setTag(imageUrlTagKey, item.getUrl());
            holder.thumbView.setTag(passwordTagKey, password);
            // The decoder receives the normalized password and the item's key, and its callbacks
            // record the outcome in the item's loaded flag: false on success, true on error.
            ImageLoader.getInstance().displayImage(item.getUrl(), holder.thumbView, FileImageDecoding.options(getDisplayOptions(), new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(password), item.getKey(), new EncryptedImageDecoder.DecodeCallback() {
                @Override
                public void onSuccess(final String uri) {
                    item.setLoaded(false);
                }

                @Override
                public void onError(int code) {
                    item.setLoaded(true);
                }
            })));
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPassword(String password) {
        // With no items the password is cleared; otherwise it is replaced by the alias from
        // resolveDeviceName, when one exists.
        if (items == null || items.size() == 0) {
            this.password = null;
            return;
        }
        this.password = resolveDeviceName(password);
    }

    public void setItems(List<AlarmPicItem> items) {
        // Neither copies the list nor notifies the RecyclerView, so callers must trigger a refresh
        // after this call.
        this.items = items;
        ensureMinimumItems();
    }

    @Override
    public int getItemCount() {
        // items must not be null here; an empty list gives zero rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlarmPicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the view type into the parameter that createHolder calls position.
        return createHolder(parent, viewType);
    }
}
