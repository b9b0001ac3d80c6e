/*
 * Builds a section of four cells under a titled header whose "more" link opens LivePlayActivity.
 * Each cell bind sets mirrored side padding by position parity and resizes the cover to half the
 * screen width at a 16:9 ratio before filling data. The slot list from the constructor decides
 * which of the four cells show content and which become placeholders. Clicking a filled cell
 * routes through ARouter to the media play page, passing the item's weight as the activity id and
 * two flags derived from its status.
 */
package com.mm.android.lc.recommend.sectioned;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.model.ContentItem;
import com.android.business.model.HomeConfig;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.fragment.LivePlayActivity;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class LivingSectionAdapter extends com.mm.android.lc.recommend.sectioned.BaseSectionAdapter {

    private List<HomeConfig.Slot.SlotItem> items = new ArrayList<HomeConfig.Slot.SlotItem>();
    /**
     * Built once at field initialisation and reused for every cover load in this adapter.
     */
    private final DisplayImageOptions options = buildOptions();
    private Context context;
    private String title;

    public LivingSectionAdapter(Context context, String title, List<HomeConfig.Slot.SlotItem> items) {
        super(R.layout.layout_home_recomment_head, R.layout.layout_recommend_living);
        this.context = context;
        this.title = title;
        this.items = items;
    }

    /**
     * Width is half the screen width in pixels minus dip2px(9), and height is width*9/16 by
     * integer division. On a 1080px screen where dip2px gives 27, width = 540 - 27 = 513 and
     * height = 4617/16 = 288. The cast requires the cover's parent to be a RelativeLayout.
     */
    private void adjustCoverSize(ImageView cover) {
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams)cover.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels/2 - ScreenUtils.dip2px(context,9);
        int height = width * 9/16;
        coverParams.width = width;
        coverParams.height = height;
        cover.setLayoutParams(coverParams);
    }

    /**
     * Even positions get 6dp on the left and 3dp on the right, and odd positions the reverse. Two
     * neighbouring cells therefore show a 3+3 = 6dp gap between them, matching the 6dp outer
     * edges.
     */
    private void applyPadding(RelativeLayout layout, int position) {
        if(position%2 == 0) {
            layout.setPadding(ScreenUtils.dp2px(context, 6), 0, ScreenUtils.dp2px(context, 3), 0);
        } else {
            layout.setPadding(ScreenUtils.dp2px(context, 3), 0, ScreenUtils.dp2px(context, 6), 0);
        }
    }

    /**
     * Loading and failed loads show the small default cover, a null or empty URI shows
     * pic_default, and results are cached in memory and on disk.
     */
    private DisplayImageOptions buildOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.common_defaultcover_small).
                showImageForEmptyUri(R.drawable.pic_default).
                showImageOnFail(R.drawable.common_defaultcover_small).
                cacheInMemory(true).
                cacheOnDisk(true).
                considerExifParams(true).
                imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                build();
        return options;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(View view) {
        return new LivingHolder(view);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        SectionHeaderHolder sectionHeaderHolder = (SectionHeaderHolder)holder;
        sectionHeaderHolder.sectionTitle.setText(title);
        // A new listener replaces the previous one on each header bind. The context must be an
        // Activity, or the cast throws ClassCastException when the link is clicked.
        sectionHeaderHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LivePlayActivity.start((Activity)context);
            }
        });
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        LivingHolder livingHolder = (LivingHolder)holder;
        applyPadding(livingHolder.layout, position);
        adjustCoverSize(livingHolder.cover);
        // getItemCount is fixed at 4, so positions past the end of the list are expected. They
        // show the default cover and a "0" count; a recycled title and click listener are cleared.
        if(items.size() <= position) {
            livingHolder.cover.setImageResource(R.drawable.pic_default);
            livingHolder.countText.setText("0");
            livingHolder.titleText.setText("");
            livingHolder.layout.setOnClickListener(null);
        } else {
            HomeConfig.Slot.SlotItem item = items.get(position);
            // The item's subtitle serves as the cover image URL, its id fills the title view and
            // its title fills the count view.
            ImageLoader.getInstance().displayImage(item.getSubtitle(), livingHolder.cover, options);
            livingHolder.titleText.setText(item.getId());
            livingHolder.countText.setText(item.getTitle());

            // Filled cells get a click listener, while placeholders had theirs set to null above,
            // so only cells backed by a list item react to taps.
            livingHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The two flags are complementary: BEING is true only when the status equals
                    // Being, and HISTORY is true otherwise, including when the status is null.
                    Bundle bundle = new Bundle();
                    bundle.putLong("ACTIVITY_ID", item.getWeight());
                    bundle.putBoolean("IS_DISCOVERY_DETAIL_BEING", item.getStatus() == ContentItem.TimeStatus.Being);
                    bundle.putBoolean("IS_DISCOVERY_DETAIL_HISTORY", item.getStatus() != ContentItem.TimeStatus.Being);
                    ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with(bundle).navigation();

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(View view) {
        return new SectionHeaderHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at four whatever the list size, so a shorter list leaves trailing placeholders and
        // a longer one shows only its first four items.
        return 4;
    }

    static class LivingHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView cover;
        TextView countText;
        TextView titleText;

        public LivingHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Views are looked up once per holder, so repeated binds of a recycled holder reuse these
         * references.
         */
        private void bindViews(View itemView) {
            layout = (RelativeLayout)itemView.findViewById(R.id.living_layout);
            cover = (ImageView)itemView.findViewById(R.id.cover);
            countText = (TextView)itemView.findViewById(R.id.num_tv);
            titleText = (TextView)itemView.findViewById(R.id.title);
        }
    }

    static class SectionHeaderHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        TextView sectionTitle;

        public SectionHeaderHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            moreText = (TextView)itemView.findViewById(R.id.more);
            sectionTitle = (TextView)itemView.findViewById(R.id.section_title);
        }
    }
}
