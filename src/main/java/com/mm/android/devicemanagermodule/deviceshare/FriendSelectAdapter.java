/*
 * Binds friends into a selectable list and tracks which ones the user picks. Friends whose account
 * is in sharedIds are shown as already shared, disabled and not clickable; the others toggle on
 * tap, adding or removing their account in selectedIds and reporting the new count through
 * SelectionListener. getSelectedIds returns that same list, so callers see the live selection.
 */
package com.mm.android.devicemanagermodule.deviceshare;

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

import java.util.ArrayList;
import java.util.List;

public class FriendSelectAdapter extends CommonAdapter {

    /**
     * Accounts that already have access, matched against each friend's platform account.
     */
    private List<String> sharedIds;

    /**
     * Starts empty and holds platform accounts in the order they were tapped.
     */
    private List<String> selectedIds;

    private SelectionListener selectionListener;

    public FriendSelectAdapter(int layoutId, List<Friend> list, Context context, List<String> sharedIds, SelectionListener selectionListener) {
        super(layoutId, list, context);
        this.sharedIds = sharedIds;
        this.selectedIds = new ArrayList<>();
        this.selectionListener = selectionListener;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Every widget state and the click listener are set in both branches because rows are
     * recycled: a view last used for a shared friend must be re-enabled and get a listener back.
     */
    public void bindItem(ViewHolder holder, Friend item, int position, ViewGroup parent) {
        final ImageView selectStatus = (ImageView) holder.getChildView(R.id.iv_select_status);
        ImageView avatarView = (ImageView) holder.getChildView(R.id.iv_headicon);
        final TextView nameView = (TextView) holder.getChildView(R.id.tv_name);
        final View shareTips = holder.getChildView(R.id.tv_share);
        ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, DisplayOptions.getDefaultOptions());
        nameView.setText(StringUtils.getShowname(item.getPlatformAccount(), item.getNickname(), item.getAlias()));
        final String userId = item.getPlatformAccount();
        if (sharedIds.contains(userId)) {
            shareTips.setVisibility(View.VISIBLE);
            selectStatus.setEnabled(false);
            nameView.setEnabled(false);
            holder.getRootView().setOnClickListener(null);
        } else {
            shareTips.setVisibility(View.GONE);
            selectStatus.setEnabled(true);
            nameView.setEnabled(true);
            // The selected state comes from selectedIds, not from the recycled view, so a
            // selection survives scrolling.
            if (selectedIds.contains(userId)) {
                selectStatus.setSelected(true);
            } else {
                selectStatus.setSelected(false);
            }
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state decides add or remove; bindItem has just synced it
                    // from selectedIds, so the two stay in step. Tapping the first unselected row
                    // adds its account and reports 1.
                    if (selectStatus.isSelected()) {
                        selectStatus.setSelected(false);
                        selectedIds.remove(userId);
                    } else {
                        selectStatus.setSelected(true);
                        selectedIds.add(userId);
                    }
                    selectionListener.onSelectionChanged(selectedIds.size());
                }
            });
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindItem(holder, (Friend) item, position, parent);
    }


    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }
}
