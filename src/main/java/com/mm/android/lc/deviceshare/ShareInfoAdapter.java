/*
 * Shows each sharing user as a swipeable row: the avatar is loaded from the user's icon address,
 * and the label is the first non-empty value among nickname, user name and phone number.
 */
package com.mm.android.lc.deviceshare;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.ShareInfo;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.lc.R;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class ShareInfoAdapter extends CommonSwipeAdapter<ShareInfo> {

    public ShareInfoAdapter(int layoutId, List<ShareInfo> data, Context context, OnMenuItemCllickLinstener listener) {
        super(layoutId, data, context, listener);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position is swipeable, and the view with id swipe is used as its swipe container.
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, ShareInfo shareInfo, int position, ViewGroup parent) {

        // The row's entry is read again with getItem(position) rather than taken from the
        // shareInfo argument.
        ShareInfo user = getItem(position);
        ImageView userImage = (ImageView) holder.findViewById(R.id.user_image);
        TextView userName = (TextView) holder.findViewById(R.id.user_name);
        ImageLoader.getInstance().displayImage(user.getUserIcon(), userImage, DisplayOptions.getAvatarOptions());
        String nickName = user.getNickName();
        // Fallback chain: an empty or null nickname gives way to the user name, then to the phone
        // number; the last value is set even if it is also empty.
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getUser();
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getPhoneNumber();
        }
        userName.setText(nickName);
    }
}
