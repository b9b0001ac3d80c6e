/*
 * Adapter for the list of buyable report strategy packages, where each row shows only a single
 * image. The image is loaded by Universal Image Loader from the address held in the SensorInfo
 * item's unit field. The same package drawable is shown while loading, for an empty address and on
 * failure. CommonAdapter supplies the rows and calls convert for each one.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mobilecommon.entity.SensorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ReportStrategyAdapter extends CommonAdapter {

    public ReportStrategyAdapter(int layoutID, List<?> data, Context context) {
        super(layoutID, data, context);
    }

    private DisplayImageOptions createDisplayOptions() {
        // A new options object is built for every bound row. Images are cached in memory and on
        // disk, EXIF orientation is honoured, and EXACTLY_STRETCHED scales them to fill the view
        // size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.td2_package_year)
                .showImageForEmptyUri(R.drawable.td2_package_year)
                .showImageOnFail(R.drawable.td2_package_year)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        return options;
    }

    public void bindItem(ViewHolder viewHolder, SensorInfo item, int index, ViewGroup parent) {
        ImageView imageView = (ImageView) viewHolder
                .getChildView(R.id.buy_report_item_image);
        // The value of getUnit() is used as the image address.
        ImageLoader.getInstance().displayImage(item.getUnit(), imageView, createDisplayOptions());
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int index, ViewGroup parent) {
        // Every data entry must be a SensorInfo, or this cast throws ClassCastException.
        this.bindItem(viewHolder, (SensorInfo) item, index, parent);
    }
}
