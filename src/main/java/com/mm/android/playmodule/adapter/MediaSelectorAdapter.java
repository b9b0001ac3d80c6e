/*
 * Binds a list of DeviceState entries into item views supplied by CommonAdapter and tracks a
 * checked flag per device. bindView loads an image whose URI comes from getIp and shows the
 * offline label unless the state is Online. It also puts the serial number in the name view and
 * shows the add_tv view only for checked devices. setChecked stores flags in checkedStates keyed
 * by uuid, and isChecked reads them during binding. setChecked does not refresh the views itself.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;
import com.mm.android.playmodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class MediaSelectorAdapter extends CommonAdapter<DeviceState> {
    /**
     * Maps uuid to checked flag; a device with no entry counts as unchecked.
     */
    private HashMap<String, Boolean> checkedStates = new HashMap();

    public MediaSelectorAdapter(int itemLayoutId, List<DeviceState> datas, Context context) {
        super(itemLayoutId, datas, context);
    }

    @Override
    public void bindView(CommonViewHolder viewHolder, DeviceState deviceState, int position, ViewGroup parent) {
        TextView tv_is_offline = (TextView) viewHolder.getView(R.id.tv_is_offline);
        ImageView iv = (ImageView) viewHolder.getView(R.id.icon_badge_view);
        TextView tv = (TextView) viewHolder.getView(R.id.channel_name_tv);
        TextView gone = (TextView) viewHolder.getView(R.id.add_tv);
        // A null item leaves the recycled views showing whatever they last held.
        if (deviceState != null) {
            ImageLoader.getInstance().displayImage(deviceState.getIp(), iv, createDisplayOptions());
            if (deviceState.getOnlineState() == DeviceState.OnlineState.Online) {
                // 8 is View.GONE and 0 is View.VISIBLE, so the offline label appears for every
                // state other than Online.
                tv_is_offline.setVisibility(8);
            } else {
                tv_is_offline.setVisibility(0);
            }
            tv.setText(deviceState.getSerialNumber());
            if (isChecked(deviceState)) {
                gone.setVisibility(0);
            } else {
                gone.setVisibility(8);
            }
        }
    }

    /**
     * Builds new options on each bind; the same small default cover is shown while loading, for an
     * empty URI and on failure, and the image is stretched to fill the view.
     */
    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.play_module_common_defaultcover_small).showImageForEmptyUri(R.drawable.play_module_common_defaultcover_small).showImageOnFail(R.drawable.play_module_common_defaultcover_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    public void setChecked(DeviceState deviceState, boolean isChecked) {
        if (deviceState != null) {
            String uuid = deviceState.getUuid();
            Logger2.log("MediaSelectorAdapter", "uuid = " + uuid + ";state =" + isChecked);
            if (this.checkedStates == null) {
                this.checkedStates = new HashMap();
            }
            // A later call for the same uuid overwrites the earlier flag, so unchecking is done by
            // storing false rather than removing the entry.
            this.checkedStates.put(uuid, Boolean.valueOf(isChecked));
        }
    }

    private boolean isChecked(DeviceState deviceState) {
        boolean result = false;
        if (deviceState != null) {
            String uuid = deviceState.getUuid();
            Logger2.log("MediaSelectorAdapter", "uuid = " + uuid);
            // The flag is read only when the uuid has an entry; otherwise the result stays false.
            if (!(this.checkedStates == null || !this.checkedStates.containsKey(uuid))) {
                Logger2.log("MediaSelectorAdapter", "mAddHashMap.get(uuid) = " + this.checkedStates.get(uuid));
                result = ((Boolean) this.checkedStates.get(uuid)).booleanValue();
            }
        }
        return result;
    }
}
