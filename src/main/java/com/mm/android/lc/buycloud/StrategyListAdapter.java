package com.mm.android.lc.buycloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.business.entity.CloudStrategyInfo;
import com.mm.android.lc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * One row per cloud storage package; each row shows the package picture.
 */
public class StrategyListAdapter extends ArrayAdapter<CloudStrategyInfo> {
    private final int layoutId;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.cloudstorage_defaultpic)
            .showImageForEmptyUri(R.drawable.cloudstorage_defaultpic)
            .showImageOnFail(R.drawable.cloudstorage_defaultpic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    public StrategyListAdapter(Context context, int layoutId, List<CloudStrategyInfo> list) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.buy_cloud_item_image);
        if (image != null) {
            ImageLoader.getInstance().displayImage(getItem(position).getPicUrl(), image, options);
        }
        return view;
    }
}
