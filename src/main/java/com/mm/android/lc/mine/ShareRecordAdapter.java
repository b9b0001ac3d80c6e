/*
 * Binds each FileRecord into a swipe row showing its remark, a formatted time and a cover image
 * loaded by Universal Image Loader. Row clicks are forwarded to a ShareRecordListener. The share
 * button fires only when resetSwipes returns false. The swipe layout's first child triggers delete
 * and then closes the swipe. Every row uses R.id.swipe as its swipe layout, and swiping is enabled
 * for all positions.
 */
package com.mm.android.lc.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.FileRecord;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.sound.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShareRecordAdapter extends CommonSwipeAdapter<FileRecord> {

    /**
     * Implemented by ShareRecordActivity. It is package-private, so only classes in this package
     * can implement it.
     */
    interface ShareRecordListener {
        void onShare(FileRecord record);

        void onDelete(String recordId, int position);
    }

    private final ShareRecordListener listener;
    /**
     * Built once in the constructor and shared by all rows. The same small default cover is shown
     * while loading, for an empty URL and on failure. Images are cached in memory and on disk.
     */
    private final DisplayImageOptions displayOptions;

    public ShareRecordAdapter(int viewResourceId, List<FileRecord> listItemData, Context mContext,
                              ShareRecordListener listener) {
        super(viewResourceId, listItemData, mContext);
        this.displayOptions = createDisplayOptions();
        this.listener = listener;
    }

    private DisplayImageOptions createDisplayOptions() {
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

    public void bindView(ViewHolder viewHolder, FileRecord record, final int position, ViewGroup parent) {
        // The row reads its record through getItem(position) instead of the record parameter, and
        // the click listeners below capture that item.
        final FileRecord item = getItem(position);

        TextView name = (TextView) viewHolder.getChildView(R.id.name_tv);
        TextView time = (TextView) viewHolder.getChildView(R.id.time_tv);
        ImageView cover = (ImageView) viewHolder.getChildView(R.id.icon_cover);
        TextView share = (TextView) viewHolder.getChildView(R.id.share);
        View divider = viewHolder.getChildView(R.id.divider);

        // 隐藏最后一个分割线
        if (position == this.getCount() - 1) {
            divider.setVisibility(View.GONE);
        }

        cover.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        final SwipeLayout swipeLayout = (SwipeLayout) viewHolder.getRootView().findViewById(getSwipeLayoutResourceId(position));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (!resetSwipes()) {
                        listener.onShare(item);
                    }
                }
            }
        });
        // The swipe layout's first child carries the delete click. It passes the record's uuid and
        // this row's position, which DeleteRecordHandler checks again before removing anything.
        View topView = swipeLayout.getChildAt(0);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(item.getUuid(), position);
                    swipeLayout.close();
                }
            }
        });
        name.setText(item.getRemark());
        // Timestamps are in seconds, so they are multiplied by 1000 to get milliseconds. For
        // example, 1000 becomes 1,000,000 ms. The pattern gives month, day, hour and minute.
        time.setText("" + DateUtils.formatTimestamp(item.getTimeStamp() * 1000L, "MM月dd号 HH:mm"));
        // With the empty-URI option, a record without a device URL shows the default cover.
        ImageLoader.getInstance().displayImage(item.getDeviceUrl(), cover, displayOptions);
    }

    @Override
    public void convert(ViewHolder viewHolder, FileRecord item, int position, ViewGroup parent) {
        bindView(viewHolder, item, position, parent);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same id, so each row's layout must contain a view with the id
        // swipe.
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return true;
    }

}
