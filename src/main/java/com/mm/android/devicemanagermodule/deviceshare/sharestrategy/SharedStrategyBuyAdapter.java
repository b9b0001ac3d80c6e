/*
 * Shows each StrategyInfo as one image in a RecyclerView; tapping an image opens the order screen
 * for that strategy on the adapter's channel. The adapter keeps the list it was given and changes
 * it in place through clearItems, setItems and addItems. None of these notify the view, so callers
 * call notifyDataSetChanged afterwards, as SharedStrategyBuyFragment does.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.business.model.StrategyInfo;
import com.mm.android.devicemanagermodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SharedStrategyBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.shared_package_image);
        }
    }

    private List<StrategyInfo> items;
    private Context context;
    /**
     * One option set for all rows: the default package drawable while loading, for an empty URL
     * and on failure, cached in memory and on disk, stretched to the view's size.
     */
    private final DisplayImageOptions imageOptions = buildImageOptions();

    private String channelUuid;

    public SharedStrategyBuyAdapter(List<StrategyInfo> items, Context context, String channelUuid) {
        this.items = items;
        this.context = context;
        this.channelUuid = channelUuid;
    }

    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.share_package_default)
                .showImageForEmptyUri(R.drawable.share_package_default)
                .showImageOnFail(R.drawable.share_package_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    public void clearItems() {
        items.clear();
    }

    public void setItems(List<StrategyInfo> items) {
        // Skips the adapter's own list, since clearing it first would also empty the argument and
        // addAll would add nothing; any other list has its elements copied in.
        if (items != this.items) {
            clearItems();
            addItems(items);
        }
    }

    public void addItems(List<StrategyInfo> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        final StrategyInfo strategy = items.get(position);
        // The listener is replaced on every bind, so a recycled holder opens the strategy it now
        // shows.
        ImageLoader.getInstance().displayImage(strategy.getPicUrl(), imageViewHolder.image, imageOptions);
        imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs an Activity context; request code 1000 is the one
                // SharedStrategyBuyActivity checks in onActivityResult.
                SharedStrategyOrderActivity.start((Activity) context, channelUuid, 1000, strategy);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (context != null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_shared_package_buy, parent, false);
            holder = new ImageViewHolder(itemView);
        }
        return holder;
    }

}
