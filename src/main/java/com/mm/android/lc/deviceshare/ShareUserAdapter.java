package com.mm.android.lc.deviceshare;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.ShareUserInfo;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One swipeable row per user a channel is shared with: avatar and display name, with a menu to
 * stop the share. Once not operable (offline channel) the rows no longer swipe open.
 */
class ShareUserAdapter extends CommonSwipeAdapter<ShareUserInfo> {
    private boolean operable = true;

    public ShareUserAdapter(int layoutId, List<ShareUserInfo> data, Context context, final ActionMenu.OnDeleteListener listener) {
        super(layoutId, data, context, new OnMenuItemCllickLinstener() {
            @Override
            public void onMenuItemClick(int menuId, int position, int menuIndex) {
                listener.onDelete(menuId, menuIndex, position);
            }
        });
    }

    public void setOperable(boolean operable) {
        this.operable = operable;
        notifyDataSetChanged();
    }

    /**
     * Whether a row's menu is open.
     */
    public boolean isMenuOpened() {
        for (int i = 0; i < getCount(); i++) {
            if (isOpen(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return operable;
    }

    @Override
    public void convert(ViewHolder holder, ShareUserInfo user, int position, ViewGroup parent) {
        ImageView userImage = (ImageView) holder.findViewById(R.id.user_image);
        TextView userName = (TextView) holder.findViewById(R.id.user_name);
        ImageLoader.getInstance().displayImage(user.getIcon(), userImage, DisplayOptions.getAvatarOptions());
        // Alias first, then nickname, then the account.
        String name = user.getAlias();
        if (TextUtils.isEmpty(name)) {
            name = user.getNickname();
        }
        if (TextUtils.isEmpty(name)) {
            name = user.getAccount();
        }
        userName.setText(name);
    }
}
