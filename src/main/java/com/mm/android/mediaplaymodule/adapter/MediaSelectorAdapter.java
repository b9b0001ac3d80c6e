/*
 * Renders one selectable channel row per ChannelInfo2 and remembers, for each channel uuid,
 * whether that channel has been marked as added. The base adapter calls convert for each row,
 * which casts the item and hands it to bindItem. bindItem loads the cover, toggles the offline
 * label from the online state and shows the added label by reading the uuid map that setAddState
 * fills. Callers change marks through setAddState and must refresh the list themselves, because
 * nothing here requests a redraw.
 */
package com.mm.android.mediaplaymodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class MediaSelectorAdapter extends CommonAdapter {
    /**
     * Keyed by channel uuid, so two ChannelInfo2 objects with the same uuid share one mark; a uuid
     * that was never set reads as not added.
     */
    private HashMap<String, Boolean> addStates = new HashMap<>();


    public MediaSelectorAdapter(int layoutId, List data, Context ct) {
        super(layoutId, data, ct);
    }

    /**
     * Builds a fresh options object on each call. The same small default cover shows while
     * loading, for an empty URL and on failure, and loaded images are cached in memory and on
     * disk.
     */
    private DisplayImageOptions buildDisplayOptions() {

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

    /**
     * Returns false for a null channel or a uuid with no entry, otherwise the stored mark.
     */
    private boolean isAdded(ChannelInfo2 cInfo) {
        boolean isAdded = false;
        if(cInfo!=null){
            String uuid = cInfo.getUuid();
            Logger2.debug("MediaSelectorAdapter", "uuid = " + uuid);
            if (addStates != null && addStates.containsKey(uuid)) {
                Logger2.debug("MediaSelectorAdapter", "mAddHashMap.get(uuid) = " + addStates.get(uuid));
                isAdded = addStates.get(uuid);
            }
        }
        return isAdded;
    }

    /**
     * Overwrites any earlier mark for the uuid and ignores a null channel; the map is recreated if
     * it has become null.
     */
    public void setAddState(ChannelInfo2 cInfo, boolean state){
        if(cInfo!=null){
            String uuid = cInfo.getUuid();
            Logger2.debug("MediaSelectorAdapter", "uuid = " + uuid + ";state =" + state);
            if(addStates!=null){
                addStates.put(uuid, state);
            }else {
                addStates = new HashMap<>();
                addStates.put(uuid, state);
            }
        }
    }

    public void bindItem(ViewHolder item, final ChannelInfo2 cInfo, int position, ViewGroup vgp) {
        TextView offlineTv = (TextView) item.getChildView(R.id.tv_is_offline);
        ImageView badgeView = (ImageView) item.getChildView(R.id.icon_badge_view);
        TextView channelnameTv = (TextView) item.getChildView(R.id.channel_name_tv);
        TextView addTv = (TextView) item.getChildView(R.id.add_tv);
        // With a null channel the row keeps whatever the recycled view showed before.
        if (cInfo != null) {
            ImageLoader.getInstance().displayImage(cInfo.getCoverUrl(), badgeView, buildDisplayOptions());

            // Any state other than Online, offline included, shows the offline label.
            if (cInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online) {
                offlineTv.setVisibility(View.GONE);
            } else {
                offlineTv.setVisibility(View.VISIBLE);
            }

            channelnameTv.setText(cInfo.getChannelName());
            if(isAdded(cInfo)){
                addTv.setVisibility(View.VISIBLE);
            }else {
                addTv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void convert(ViewHolder item, Object o, int position, ViewGroup vgp) {
        bindItem(item, (ChannelInfo2) o, position,vgp);
    }
}
