/*
 * Supplies one section of the sectioned home list: a header holding a BannerView that is fed the
 * banner list given to the constructor, followed by a single item built on an empty layout that
 * binds nothing. The base adapter is given the banner layout and the empty layout. The header path
 * (createHeaderHolder, bindHeader) carries all the content, while the item path only supplies the
 * placeholder.
 */
package com.mm.android.lc.recommend.sectioned;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.lc.recommend.banner.BannerInfo;
import com.mm.android.lc.recommend.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

public class BannerSectionAdapter extends com.mm.android.lc.recommend.sectioned.BaseSectionAdapter {
    private List<BannerInfo> banners = new ArrayList<BannerInfo>();

    public BannerSectionAdapter(List<BannerInfo> banners) {
        super(R.layout.layout_banner, R.layout.layout_recommend_empty);
        this.banners = banners;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(View view) {
        return new EmptyHolder(view);
    }

    /**
     * Sets an interval of 3 on the banner and then hands it the list. The field holds the caller's
     * list reference, so items the caller adds to it appear on the next header bind.
     */
    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        ((BannerHolder)holder).banner.setInterval(3).setBanners(banners);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(View view) {
        return new BannerHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Fixed at one, so the section holds exactly one empty placeholder item whatever the
        // number of banners.
        return 1;
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        BannerView banner;

        public BannerHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            banner = (BannerView)itemView.findViewById(R.id.home_recommended_banner);
        }
    }


    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
