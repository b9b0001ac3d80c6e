/*
 * Binds each DeviceInfo row: the thumbnail is loaded asynchronously into img_icon through the
 * shared ImageLoader, and the device name is set into tv_device_name.
 */
package com.mm.android.lc.wonderfulday.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class NiceDayDeviceAdapter extends CommonAdapter<DeviceInfo>{

    public NiceDayDeviceAdapter(int layoutId, List<DeviceInfo> datas, Context context) {
        super(layoutId, datas, context);
    }

    /**
     * A new options object is built for every row. One default cover is used while loading, for an
     * empty URI and on failure, results are cached in memory and on disk, EXIF orientation is
     * applied, and the image is scaled to exactly fill the target size.
     */
    private DisplayImageOptions getDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.common_defaultcover_small)
                .showImageOnFail(R.drawable.common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        return options;
    }

    @Override
    public void convert(ViewHolder holder, DeviceInfo item, int position, ViewGroup parent) {
        ImageView image = (ImageView) holder.getChildView(R.id.img_icon);
        TextView name = (TextView) holder.getChildView(R.id.tv_device_name);
        // The image URI is the thumbnail's URL, and the file decoder is keyed by the device id.
        // The text line shows the device name.
        ImageLoader.getInstance().displayImage(item.getThumbUrl(), image, FileImageDecoding.options(getDisplayOptions(), ProviderFactory.getDecodeProvider().createImageDecoder(item.getDeviceId())), null);
        name.setText(item.getDeviceName());
    }
}
