/*
 * Binds FriendInfo rows, showing avatar and display name, into a swipeable list whose menu item
 * clicks go to the listener passed to the constructor. The single flag swipeEnabled turns swiping
 * on or off for every row at once.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.FriendInfo;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class SwipeFriendAdapter extends CommonSwipeAdapter {

    public SwipeFriendAdapter(int layoutId, List list, Context context, CommonSwipeAdapter.OnMenuItemCllickLinstener onMenuItemCllickLinstener) {
        super(layoutId, list, context, onMenuItemCllickLinstener);
    }

    /**
     * Shared by all positions: getSwipeLayoutEnable ignores the position and returns this value.
     */
    private boolean swipeEnabled = true;

    public void bindItem(ViewHolder holder, FriendInfo item, int position, ViewGroup parent) {
        // Reads the row from getItem(position) rather than from the item argument.
        FriendInfo userInfo = (FriendInfo) getItem(position);
        ImageView userImage = (ImageView) holder.getChildView(R.id.user_image);
        TextView userName = (TextView) holder.getChildView(R.id.user_name);
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), userImage, DisplayOptions.getDefaultOptions());
        userName.setText(StringUtils.getShowname(userInfo.getPhone(), userInfo.getNickname(), userInfo.getRemark()));
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup p) {
        bindItem(holder, (FriendInfo) item, position, p);
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return swipeEnabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
