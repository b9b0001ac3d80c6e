/*
 * Single-choice friend list adapter built on CommonAdapter. Each row shows a display name, an
 * avatar and a check mark whose selected state marks the chosen friend. The selection is kept both
 * as a position and as the holder last drawn as selected. That lets a click clear the old check
 * mark in place, without rebinding the list. The optional listener is notified after every row
 * click.
 */
package com.mm.android.devicemanagermodule.devicetransfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.Friend;
import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TransferFriendAdapter extends CommonAdapter {

    private View.OnClickListener clickListener;

    /**
     * -1 means nothing is selected. The value is not adjusted when the data changes, so callers
     * reset it, as loadFriends does.
     */
    private int                  selectedPosition = -1;

    /**
     * Kept so a click can clear the previous row's check mark directly.
     */
    private ViewHolder           selectedHolder;

    public TransferFriendAdapter(List<Friend> list, Context context,View.OnClickListener listener) {
        super(R.layout.transfer_device_friends_list_layout, list, context);
        clickListener = listener;
    }

    public Friend getSelectedFriend() {
        // Returns the friend at selectedPosition, or null when the value is -1.
        return selectedPosition == -1 ? null : (Friend) getItem(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void bindFriend(final ViewHolder holder, Friend friend, final int position, ViewGroup parent) {
        final Friend temp = (Friend) getItem(position);

        TextView tv_name = (TextView) holder.getChildView(R.id.tv_friend_name);
        tv_name.setText(StringUtils.getShowname(temp.getPlatformAccount(), temp.getNickname(), temp.getAlias()));

        final ImageView selectedImageView = (ImageView) holder
                .getChildView(R.id.iv_friend_checked);
        final ImageView imageView = (ImageView) holder.getChildView(R.id.iv_friend_image);

        // The check state comes only from the position, so recycled rows show the correct mark
        // after binding.
        boolean selected = position == selectedPosition;
        selectedImageView.setSelected(selected);
        ImageLoader.getInstance().displayImage(temp.getAvatarUrl(), imageView, DisplayOptions.getAvatarOptions());

        if (selected) {
            // Remembers the holder currently drawn as selected.
            selectedHolder = holder;
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected keeps it selected and still notifies
                // the listener.
                if (selectedPosition != position) {
                    if (selectedHolder != null) {
                        ImageView view = (ImageView) selectedHolder
                                .getChildView(R.id.iv_friend_checked);
                        view.setSelected(false);
                    }

                    selectedHolder = holder;
                    selectedPosition = position;
                }
                ImageView imageView = (ImageView) holder.getChildView(R.id.iv_friend_checked);
                imageView.setSelected(true);
                // The listener is optional.
                if(clickListener != null){
                    clickListener.onClick(v);
                }

            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object o, int i, ViewGroup viewGroup) {
      // Delegates to bindFriend, casting each item to Friend.
      bindFriend(viewHolder, (Friend) o, i, viewGroup);
    }
}
