/*
 * Fills a RecyclerView with service slot items from the home configuration, showing an image and a
 * label for each and opening RecommendServiceActivity on tap. onCreateViewHolder inflates
 * item_service into an ItemVieHolder, and onBindViewHolder fills it from the item at that
 * position. The list given to the constructor is kept by reference, so addData, clearData and
 * replaceData change the caller's list in place.
 */
package com.mm.android.lc.recommend.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.model.HomeConfig;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.fragment.RecommendServiceActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AllServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once per adapter during field initialisation. Loading, empty-URI and failed images all
     * show icon_default, and loaded images are cached in memory and on disk.
     */
    private final DisplayImageOptions options = getOptions();

    private List<HomeConfig.Slot.SlotItem> datas;

    private Context mContext;

    public AllServiceAdapter(Context mContext, List<HomeConfig.Slot.SlotItem> datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    private DisplayImageOptions getOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default)
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        return options;
    }

    public void addData(List<HomeConfig.Slot.SlotItem> datas) {
        this.datas.addAll(datas);
    }

    public void clearData() {
        this.datas.clear();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemVieHolder itemVieHolder = (ItemVieHolder) holder;

        // A position past the end of the list leaves the holder as it was.
        if (datas.size() > position) {
            //设置数据
            final HomeConfig.Slot.SlotItem info = datas.get(position);
            // The URI loaded into the cover comes from getSubtitle, and the label text comes from
            // getId.
            ImageLoader.getInstance().displayImage(info.getSubtitle(), itemVieHolder.mCover,
                    options);
            itemVieHolder.mTitle.setText(info.getId());
            itemVieHolder.mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's context is cast to Activity only at tap time, so a
                    // non-Activity context fails with ClassCastException on the first click rather
                    // than at construction.
                    RecommendServiceActivity.start((Activity) mContext, info.getImageUrl(),
                            RecommendServiceActivity.getTypeCode(info.getCategory()));
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Stays null when the parent has no context, and that null is returned.
        ItemVieHolder holder = null;

        if (context != null) {
            holder = new ItemVieHolder(LayoutInflater.from(context).inflate(R.layout
                    .item_service, parent, false));
        }
        return holder;
    }

    /**
     * Holds the three views of item_service: the clickable content container, the cover image and
     * the label text.
     */
    static class ItemVieHolder extends RecyclerView.ViewHolder {

        LinearLayout mParentView;
        ImageView    mCover;
        TextView     mTitle;

        public ItemVieHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(final View v) {
            mParentView = (LinearLayout) v.findViewById(R.id.content);
            mCover = (ImageView) v.findViewById(R.id.img);
            mTitle = (TextView) v.findViewById(R.id.type);
        }
    }

    /**
     * Skips the work when given the list it already holds, because clearing that list first would
     * empty it before addAll copies from it. No notify call is made here, so the RecyclerView only
     * refreshes once the caller notifies it.
     */
    public void replaceData(List<HomeConfig.Slot.SlotItem> datas) {
        if (datas != this.datas) {
            clearData();
            addData(datas);
        }
    }
}
