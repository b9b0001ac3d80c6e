/*
 * Binds Friend rows in a swipeable list built on CommonSwipeAdapter, which calls convert for each
 * row it shows. Each row shows a divider, an avatar and a display name, and every position may be
 * swiped open.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.Friend;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.sound.ScheduleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendAdapter extends CommonSwipeAdapter<Friend> {

    public FriendAdapter(int item_layout, List<Friend> itemList, Context context, OnMenuItemCllickLinstener mItemMenuCllickLinstener) {
        super(item_layout, itemList, context, mItemMenuCllickLinstener);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void convert(ViewHolder viewHolder, Friend friend, int position, ViewGroup parent) {
        bindItem(viewHolder, friend, position, parent);
    }

    /**
     * Fills one row from its Friend and ignores the parent argument.
     */
    public void bindItem(ViewHolder holder, Friend item, int position, ViewGroup parent) {
        // 获取item子view
        View dirver = holder.getChildView(R.id.driver);
        ImageView friendImage = (ImageView) holder.getChildView(R.id.my_friend_image);
        TextView friendText = (TextView) holder.getChildView(R.id.my_friend_text);

        // The first row hides its divider so the list does not start with a line.
        if (position == 0) {
            dirver.setVisibility(View.GONE);
        } else {
            dirver.setVisibility(View.VISIBLE);
        }

        // The avatar URL is loaded asynchronously by the shared ImageLoader with the app's default
        // display options.
        ImageLoader.getInstance().displayImage(item.getAvatar(), friendImage, DisplayOptions.getDefaultOptions());
        // Passes the platform account, alias and nickname to ScheduleUtils.pickNonEmpty in that
        // order to choose the label.
        friendText.setText(ScheduleUtils.pickNonEmpty(item.getPlatformAccount(), item.getAlias(), item.getNickname()));
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return true;
    }

}
