/*
 * Builds a two-row section under a titled header whose "more" link opens
 * ReCommendAllServiceActivity. Rows are filled from the slot items passed in: row 0 shows its
 * divider and uses cloud-icon placeholders, and row 1 hides the divider and uses passenger-flow
 * placeholders. Clicking a row opens RecommendServiceActivity with the item's image URL and a type
 * code derived from its category. A row whose position lies past the end of the list is not bound.
 */
package com.mm.android.lc.recommend.sectioned;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.HomeConfig;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.fragment.ReCommendAllServiceActivity;
import com.mm.android.lc.recommend.fragment.RecommendServiceActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ServiceSectionAdapter extends com.mm.android.lc.recommend.sectioned.BaseSectionAdapter {

    private Context context;
    private String title;
    private List<HomeConfig.Slot.SlotItem> services = new ArrayList<HomeConfig.Slot.SlotItem>();

    public ServiceSectionAdapter(Context context, String title, List<HomeConfig.Slot.SlotItem> services) {
        super(R.layout.layout_home_recomment_head, R.layout.layout_recommend_service);
        this.context = context;
        this.title = title;
        this.services = services;
    }

    /**
     * The context is cast to Activity, so an adapter built with any other Context type fails here
     * when the link is clicked.
     */
    private void openAllServices() {
        ReCommendAllServiceActivity.start((Activity)context);
    }

    /**
     * Differs from buildPassengerOptions only in the loading and empty-URI drawable, and both fall
     * back to icon_default on failure. A new instance is built on each call, which happens once
     * per row bind.
     */
    private DisplayImageOptions buildCloudOptions() {
        return new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.icon_cloud).
                showImageForEmptyUri(R.drawable.icon_cloud).
                showImageOnFail(R.drawable.icon_default).
                cacheInMemory(true).
                cacheOnDisk(true).
                considerExifParams(true).
                imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                build();
    }

    private DisplayImageOptions buildPassengerOptions() {
        return new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.icon_passengerflow).
                showImageForEmptyUri(R.drawable.icon_passengerflow).
                showImageOnFail(R.drawable.icon_default).
                cacheInMemory(true).
                cacheOnDisk(true).
                considerExifParams(true).
                imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                build();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(View view) {
        return new ServiceHolder(view);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        SectionHeaderHolder headerHolder = (SectionHeaderHolder)holder;
        headerHolder.sectionTitle.setText(title);
        headerHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAllServices();
            }
        });
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        ServiceHolder serviceHolder = (ServiceHolder)holder;
        // When the list has fewer items than the row's position needs, no view in the holder is
        // touched. For example, a one-item list leaves row 1 showing whatever its layout or an
        // earlier bind put there.
        if(services.size() > position) {
            final HomeConfig.Slot.SlotItem service = services.get(position);
            serviceHolder.nameText.setText(service.getId());
            serviceHolder.descriptionText.setText(service.getTitle());
            // Only the first row shows its divider; every other position hides it with GONE, so it
            // takes no space.
            serviceHolder.divider.setVisibility(position == 0? View.VISIBLE: View.GONE);
            serviceHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item's image URL is passed as the first argument, and getTypeCode maps
                    // the item's category to the type code the activity expects.
                    RecommendServiceActivity.start((Activity)context,service.getImageUrl(),RecommendServiceActivity.getTypeCode(service.getCategory()));
                }
            });
            // The subtitle is the image URL. The placeholder set is picked by position: 0 gets
            // cloud icons and any other position gets passenger-flow icons.
            ImageLoader.getInstance().displayImage(service.getSubtitle(), serviceHolder.icon, position == 0?buildCloudOptions():buildPassengerOptions());
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(View view) {
        return new SectionHeaderHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at two whatever the list size, so extra services are never shown.
        return 2;
    }

    static class ServiceHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView descriptionText;
        View divider;
        View container;

        public ServiceHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * The click target is parent_layout, the container of the whole row, not the icon or texts
         * alone.
         */
        private void bindViews(View itemView) {
            icon = (ImageView)itemView.findViewById(R.id.icon);
            nameText = (TextView)itemView.findViewById(R.id.title);
            descriptionText = (TextView)itemView.findViewById(R.id.description);
            divider = itemView.findViewById(R.id.divider);
            container = itemView.findViewById(R.id.parent_layout);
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
