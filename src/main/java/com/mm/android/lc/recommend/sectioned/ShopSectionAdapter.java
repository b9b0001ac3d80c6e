/*
 * Builds a shop section of four cells under a titled header. Its "more" link logs a statistics
 * event and opens a web page chosen from the current host address. Each cell bind pads the cell by
 * position parity and resizes its cover to half the screen width at 16:9, then either fills the
 * cell from the slot list or resets it to a blank placeholder. Clicking a filled cell logs an
 * event specific to its position and opens the item's image URL in CommonWebActivity.
 */
package com.mm.android.lc.recommend.sectioned;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.facade.BusinessFacade;
import com.android.business.model.HomeConfig;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ShopSectionAdapter extends com.mm.android.lc.recommend.sectioned.BaseSectionAdapter {

    private Context context;
    private List<HomeConfig.Slot.SlotItem> shops = new ArrayList<HomeConfig.Slot.SlotItem>();
    /**
     * Built once at field initialisation and shared by every cover load in this adapter.
     */
    private final DisplayImageOptions options = buildOptions();
    private String title;

    public ShopSectionAdapter(Context context, String title,  List<HomeConfig.Slot.SlotItem> shops) {
        super(R.layout.layout_home_recomment_head, R.layout.layout_recommend_shop);
        this.context = context;
        this.title = title;
        this.shops = shops;
    }

    /**
     * Same sizing rule as a half-width 16:9 cover, but the cover's parent must be a LinearLayout.
     * On a 720px screen where dip2px(9) gives 18, width = 360 - 18 = 342 and height = 3078/16 =
     * 192 by integer division.
     */
    private void adjustCoverSize(ImageView cover) {
        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams)cover.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels/2 - ScreenUtils.dip2px(context,9);
        int height = width * 9/16;
        coverParams.width = width;
        coverParams.height = height;
        cover.setLayoutParams(coverParams);
    }

    /**
     * Even positions get 6dp left and 3dp right padding, and odd positions the reverse, giving a
     * 6dp gap between paired cells and 6dp at the outer edges.
     */
    private void applyPadding(LinearLayout layout, int position) {
        if(position%2 == 0) {
            layout.setPadding(ScreenUtils.dp2px(context, 6), 0, ScreenUtils.dp2px(context, 3), 0);
        } else {
            layout.setPadding(ScreenUtils.dp2px(context, 3), 0, ScreenUtils.dp2px(context, 6), 0);
        }
    }

    /**
     * The statistics event is sent before the page launches. The context must be an Activity for
     * the launch cast to succeed.
     */
    private void openShopSite() {
        ProviderFactory.getStatisticsProvider().onEvent(context,"I21_common_shop_more","I21_common_shop_more");
        String url = getShopWebsite();
        CommonWebActivity.lanuch((Activity) context, url);
    }

    // Picks the shop page matching the server environment of the current host address
    private String getShopWebsite() {
        // The default template is kept when the host is empty or matches none of the three
        // markers. The checks run in order, so a host containing several markers takes the first
        // match, and the first marker resolves to the same default string.
        String shopWebsiteTemplate = context.getResources().getString(R.string.lorreno_shop_website);
        String hostUrl = BusinessFacade.getInstance().getHostAddress();
        if(!TextUtils.isEmpty(hostUrl)) {
            if(hostUrl.contains("www.service.example")) {
                shopWebsiteTemplate = context.getResources().getString(R.string.lorreno_shop_website);
            } else if(hostUrl.contains("func.service.example")){
                shopWebsiteTemplate = context.getResources().getString(R.string.lorreno_shop_website_func);
            } else if(hostUrl.contains("dvl.service.example")){
                shopWebsiteTemplate = context.getResources().getString(R.string.lorreno_shop_website_dvl);
            }
        }
        return shopWebsiteTemplate;
    }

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
        return new ShopHolder(view);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        SectionHeaderHolder sectionHeaderHolder = (SectionHeaderHolder)holder;
        sectionHeaderHolder.sectionTitle.setText(title);
        sectionHeaderHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShopSite();
            }
        });
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        ShopHolder shopHolder = (ShopHolder)holder;
        // Size and padding are applied before the list check, so placeholder cells keep the same
        // geometry as filled ones.
        adjustCoverSize(shopHolder.cover);
        applyPadding(shopHolder.shopLayout, position);
        // getItemCount is fixed at 4, so positions past the end of the list get only the default
        // cover. Any recycled texts and click listener are cleared.
        if(shops.size() <= position) {
            // Cancels any load still pending for this ImageView before the placeholder is set, so
            // an image requested when the recycled holder showed a real shop cannot arrive later
            // and replace it.
            ImageLoader.getInstance().cancelDisplayTask(shopHolder.cover);
            shopHolder.cover.setImageResource(R.drawable.pic_default);
            shopHolder.titleText.setText("");
            shopHolder.descriptionText.setText("");
            shopHolder.shopLayout.setOnClickListener(null);
        } else {
            // Made final so the click listener below can capture it, together with the bind-time
            // position.
            final HomeConfig.Slot.SlotItem shop = shops.get(position);
            ImageLoader.getInstance().displayImage(shop.getSubtitle(), shopHolder.cover, options);
            shopHolder.titleText.setText(shop.getId());
            shopHolder.descriptionText.setText(shop.getTitle());
            shopHolder.shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions 0 to 3 each log their own event, and any other position logs
                    // nothing; the web page opens in every case.
                    switch (position) {
                        case 0:
                            ProviderFactory.getStatisticsProvider().onEvent(context,"I22_common_shop_one","I22_common_shop_one");
                            break;
                        case 1:
                            ProviderFactory.getStatisticsProvider().onEvent(context,"I23_common_shop_two","I23_common_shop_two");
                            break;
                        case 2:
                            ProviderFactory.getStatisticsProvider().onEvent(context,"I24_common_shop_three","I24_common_shop_three");
                            break;
                        case 3:
                            ProviderFactory.getStatisticsProvider().onEvent(context,"I25_common_shop_four","I25_common_shop_four");
                            break;
                    }
                    // The item's image URL field is used as the address of the page to open.
                    CommonWebActivity.lanuch((Activity) context, shop.getImageUrl());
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
        // Fixed at four whatever the list size, so a shorter list leaves blank trailing cells and
        // a longer one shows only its first four shops.
        return 4;
    }

    static class ShopHolder extends RecyclerView.ViewHolder {
        LinearLayout shopLayout;
        ImageView cover;
        TextView descriptionText;
        TextView titleText;

        public ShopHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            // The cell's click listener and padding both go on this shop_layout view, which is why
            // the holder keeps it as a LinearLayout.
            shopLayout = (LinearLayout)itemView.findViewById(R.id.shop_layout);
            cover = (ImageView)itemView.findViewById(R.id.cover);
            descriptionText = (TextView)itemView.findViewById(R.id.description);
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
