package com.mm.android.lc.deviceshare;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.Friend;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend picker for sharing. Friends whose account is in sharedAccounts already hold a share: they
 * are shown disabled and cannot be picked. Picks are kept as accounts.
 */
class FriendSelectAdapter extends CommonAdapter<Friend> {

    public interface OnSelectCountChangeListener {
        void onSelectCountChanged(int count);
    }

    private final List<String> sharedAccounts;
    private final List<String> selectedFriends = new ArrayList<>();
    private final OnSelectCountChangeListener listener;

    public FriendSelectAdapter(int layoutId, List<Friend> friends, Context context, List<String> sharedAccounts, OnSelectCountChangeListener listener) {
        super(layoutId, friends, context);
        this.sharedAccounts = sharedAccounts != null ? sharedAccounts : new ArrayList<String>();
        this.listener = listener;
    }

    public List<String> getSelectedFriends() {
        return selectedFriends;
    }

    @Override
    public void convert(ViewHolder holder, Friend friend, int position, ViewGroup parent) {
        final ImageView selectStatus = (ImageView) holder.getChildView(R.id.iv_select_status);
        ImageView avatarView = (ImageView) holder.getChildView(R.id.iv_headicon);
        TextView nameView = (TextView) holder.getChildView(R.id.tv_name);
        View shareTips = holder.getChildView(R.id.tv_share);
        ImageLoader.getInstance().displayImage(friend.getAvatar(), avatarView, DisplayOptions.getDefaultOptions());
        String name = friend.getAlias();
        if (TextUtils.isEmpty(name)) {
            name = friend.getNickname();
        }
        if (TextUtils.isEmpty(name)) {
            name = friend.getAccount();
        }
        nameView.setText(name);
        final String account = friend.getAccount();
        if (sharedAccounts.contains(account)) {
            shareTips.setVisibility(View.VISIBLE);
            selectStatus.setEnabled(false);
            nameView.setEnabled(false);
            holder.getRootView().setOnClickListener(null);
        } else {
            shareTips.setVisibility(View.GONE);
            selectStatus.setEnabled(true);
            nameView.setEnabled(true);
            selectStatus.setSelected(selectedFriends.contains(account));
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedFriends.contains(account)) {
                        selectStatus.setSelected(false);
                        selectedFriends.remove(account);
                    } else {
                        selectStatus.setSelected(true);
                        selectedFriends.add(account);
                    }
                    if (listener != null) {
                        listener.onSelectCountChanged(selectedFriends.size());
                    }
                }
            });
        }
    }
}
