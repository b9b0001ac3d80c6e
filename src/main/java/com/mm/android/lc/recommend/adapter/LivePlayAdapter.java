/*
 * Fills a RecyclerView with content items, each shown as a cover image sized from the screen
 * width, a title and a start-time value. Tapping a row opens the media play screen through
 * ARouter. The TimeStatus given at construction applies to every row and tells the player whether
 * the activity is in progress or historical. The constructor's list is kept by reference and
 * changed in place by addData, clearData and replaceData.
 */
package com.mm.android.lc.recommend.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.model.ContentItem;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LivePlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final DisplayImageOptions options = getOptions();

    private List<ContentItem> datas;

    private Context mContext;

    /**
     * One status for the whole list; the click handler only compares it with Being.
     */
    private ContentItem.TimeStatus mType;

    public LivePlayAdapter(Context mContext, List<ContentItem> datas, ContentItem.TimeStatus type) {
        this.datas = datas;
        this.mContext = mContext;
        this.mType = type;
    }

    /**
     * Width is half the screen width minus 9 dp, and height is 9/16 of that width. For example, on
     * a 1080-pixel-wide screen where 9 dp converts to 27 pixels, the width is 540 − 27 = 513 and
     * the height is 513 * 9 / 16 = 288 after integer division. The cover's layout params must be
     * RelativeLayout.LayoutParams or the cast fails.
     */
    private void adapterPicSize(ImageView mCover) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCover
                .getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 2 - ScreenUtils.dip2px
                (mContext, 9);
        layoutParams.width = width;
        layoutParams.height = width * 9 / 16;

        mCover.setLayoutParams(layoutParams);
    }

    /**
     * Loading, empty-URI and failed images all show common_defaultcover_small, with memory and
     * disk caching.
     */
    private DisplayImageOptions getOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.common_defaultcover_small)
                .showImageOnFail(R.drawable.common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        return options;
    }

    public void addData(List<ContentItem> datas) {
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
            final ContentItem info = datas.get(position);
            ImageLoader.getInstance().displayImage(info.getImageUrl(), itemVieHolder.mCover,
                    options);
            // Applied on every bind, so new and recycled holders both get the computed size.
            adapterPicSize(itemVieHolder.mCover);
            itemVieHolder.title.setText(info.getTitle());
            // The start time is shown as its raw number through String.valueOf, without date
            // formatting.
            itemVieHolder.mNun.setText(String.valueOf(info.getStartTime()));
            itemVieHolder.mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The two booleans are always opposite, so exactly one of them is true for
                    // each click.
                    bundle.putLong("ACTIVITY_ID", info.getId());
                    bundle.putBoolean("IS_DISCOVERY_DETAIL_BEING", mType == ContentItem.TimeStatus.Being);
                    bundle.putBoolean("IS_DISCOVERY_DETAIL_HISTORY", mType != ContentItem.TimeStatus.Being);
                    // The route string must match the path registered for the player screen, or
                    // navigation finds no target.
                    ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity")
                            .with(bundle).navigation();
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
                    .item_live_layout, parent, false));
        }
        return holder;
    }

    /**
     * Holds the living_layout container, the cover, the title, and num_tv, which shows the start
     * time.
     */
    static class ItemVieHolder extends RecyclerView.ViewHolder {

        RelativeLayout mParentView;
        ImageView      mCover;
        TextView       title;
        TextView       mNun;

        public ItemVieHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(final View v) {
            mParentView = (RelativeLayout) v.findViewById(R.id.living_layout);
            mCover = (ImageView) v.findViewById(R.id.cover);
            mNun = (TextView) v.findViewById(R.id.num_tv);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Skips the work when given its own list, because clearing it first would empty the source
     * before addAll copies it. The RecyclerView is not notified here.
     */
    public void replaceData(List<ContentItem> datas) {
        if (datas != this.datas) {
            clearData();
            addData(datas);
        }
    }
}
