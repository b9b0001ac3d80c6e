/*
 * Plain holder for one banner: the image URL, a link opened for Web banners, an id used for
 * Activity banners, and the type that picks between them.
 */
package com.mm.android.lc.recommend.banner;

import com.android.business.model.ContentItem;

public class BannerInfo {

    public String imageUrl;
    public String  url;
    public long                  id;
    public ContentItem.ItemType type;

    public BannerInfo(String imageUrl, String url, long id, ContentItem.ItemType type) {
        this.imageUrl = imageUrl;
        this.url = url;
        this.id = id;
        this.type = type;
    }
}
