/*
 * Binds each friend request to a swipeable list row, showing the sender's avatar and name plus
 * either an accept button or a status label. The base adapter calls convert for every row, which
 * casts the item and hands it to bindFriendItem. Taps on the accept button go to the
 * OnAcceptClickListener given to the constructor. Swipe menu taps go to the menu listener passed
 * on to CommonSwipeAdapter.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.FriendRequest;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.sound.ScheduleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendRequestAdapter extends CommonSwipeAdapter {
    /**
     * Receives the request's message id together with the row position, so the caller can act on
     * that request and update the matching row.
     */
    public interface OnAcceptClickListener {
        void onAccept(long msgId, int pos);
    }

    /**
     * Set once in the constructor and called directly by every row's accept click handler.
     */
    private OnAcceptClickListener listener;

    public FriendRequestAdapter(int itemLayoutId, List<FriendRequest> data, Context context,
                                CommonSwipeAdapter.OnMenuItemCllickLinstener linstener,
                                OnAcceptClickListener curListener) {
        super(itemLayoutId, data, context, linstener);
        this.listener = curListener;
    }

    @Override
    public boolean getSwipeLayoutEnable(int i) {
        // Every row can be swiped open, whatever its position.
        return true;
    }

    public void bindFriendItem(ViewHolder viewHolder, final FriendRequest friendRequest,
                                        final int pos, ViewGroup viewGroup) {
        ImageView imageView = (ImageView) viewHolder.getChildView(R.id.headImage);
        TextView accepts = (TextView) viewHolder.getChildView(R.id.accept);
        TextView hasAccept = (TextView) viewHolder.getChildView(R.id.have_accepted);
        TextView nickName = (TextView) viewHolder.getChildView(R.id.nickName);
        ImageLoader.getInstance().displayImage(friendRequest.getAvatar(), imageView,
                DisplayOptions.getDefaultOptions());
        // Account, nickname and an empty string are passed to pickNonEmpty in that order, and its
        // result becomes the shown name.
        nickName.setText(ScheduleUtils.pickNonEmpty(friendRequest.getAccount(), friendRequest
                .getNickname(), ""));
        // The click listener is set again on each bind because row views are reused. It captures
        // this row's request and position, so a recycled view never reports an earlier item.
        accepts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccept(friendRequest.getMessageId(), pos);
            }
        });
        // Status "none" shows only the accept button. "expire", "refuse" and "accept" hide the
        // button and show a label instead. Refused requests get their own text color; the other
        // two share the hint color.
        switch (friendRequest.getStatus()) {
            case none:
                accepts.setVisibility(View.VISIBLE);
                hasAccept.setVisibility(View.GONE);
                break;
            case expire:
                accepts.setVisibility(View.GONE);
                hasAccept.setVisibility(View.VISIBLE);
                hasAccept.setText(R.string.friend_add_expire);
                hasAccept.setTextColor(hasAccept.getResources().getColor(R.color
                        .common_hint_normal_color));
                break;
            case refuse:
                accepts.setVisibility(View.GONE);
                hasAccept.setVisibility(View.VISIBLE);
                hasAccept.setText(R.string.friend_add_refuse);
                hasAccept.setTextColor(hasAccept.getResources().getColor(R.color.lc_color_fa3d3c));
                break;
            case accept:
                hasAccept.setText(R.string.friend_add_accept);
                accepts.setVisibility(View.GONE);
                hasAccept.setVisibility(View.VISIBLE);
                hasAccept.setTextColor(hasAccept.getResources().getColor(R.color
                        .common_hint_normal_color));
                break;
        }
    }

    @Override
    public void convert(ViewHolder child, Object dataItem, int pos, ViewGroup parent) {
        // Assumes the data list holds only FriendRequest objects; any other type fails at this
        // cast.
        bindFriendItem(child, (FriendRequest) dataItem, pos, parent);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Id of the swipe container inside the item layout, the same for every row.
        return R.id.swipe;
    }
}
