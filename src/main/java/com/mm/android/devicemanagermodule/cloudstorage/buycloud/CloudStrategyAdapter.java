/*
 * Adapts a list of CloudStrategy items for the plan list, where each row shows only the plan's
 * picture. convert casts the item and loads its picture URL into the row image through the shared
 * ImageLoader singleton. Loading, empty-URL and failed loads all show the same default picture,
 * and loaded images are cached in memory and on disk.
 */
package com.mm.android.devicemanagermodule.cloudstorage.buycloud;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.business.model.CloudStrategy;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CloudStrategyAdapter extends CommonAdapter {

    public CloudStrategyAdapter(int layoutId, List mDatas, Context context) {
        super(layoutId, mDatas, context);
    }

    /**
     * A new options object is built on each call, which means once per row bind.
     */
    private DisplayImageOptions buildImageOptions() {

        //ImageLoader图片显示所需要的配置信息

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cloudstorage_defaultpic)
                .showImageForEmptyUri(R.drawable.cloudstorage_defaultpic)
                .showImageOnFail(R.drawable.cloudstorage_defaultpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        return options;
    }

    /**
     * The ImageView is fetched from the row's ViewHolder by id, so the row layout must contain
     * buy_cloud_item_image.
     */
    public void displayStrategyImage(ViewHolder viewHolder, CloudStrategy cs, int position, ViewGroup parent) {
        ImageView strategyImage = (ImageView) viewHolder.getChildView(R.id.buy_cloud_item_image);
        ImageLoader.getInstance().displayImage(cs.getPicUrl(), strategyImage, buildImageOptions());
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        // Items must be CloudStrategy, or the cast throws ClassCastException.
        CloudStrategy cloudStrategy = (CloudStrategy) item;
        displayStrategyImage(viewHolder, cloudStrategy, position, parent);
    }
}
