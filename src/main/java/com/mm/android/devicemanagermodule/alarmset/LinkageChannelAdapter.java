/*
 * Binds MenuEntry rows of a linkage channel list: a divider above every row but the first, a
 * marker icon for hidden entries and the entry's link as the name. A row gets a click handler,
 * which passes the entry and its position to OnChannelClickListener, only when a combined check of
 * its flags passes. Entries that are hidden but not locked get their own background and stay
 * enabled without a handler.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.model.MenuEntry;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

/**
 * Adapter for the linkage channel list.
 */
public class LinkageChannelAdapter extends CommonAdapter {
    /**
     * Select call back.
     */
    interface OnChannelClickListener {
        void onChannelClick(MenuEntry device, int position);
    }

    private OnChannelClickListener listener;

    public LinkageChannelAdapter(int layoutId, List<MenuEntry> data, Context context, OnChannelClickListener listener) {
        super(layoutId, data, context);
        this.listener = listener;
    }

    public void bindChannel(ViewHolder holder, final MenuEntry item, final int position, ViewGroup parent) {

        // The first row has no divider line above it.
        if (position == 0) {
            holder.getChildView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            holder.getChildView(R.id.cam_line).setVisibility(View.VISIBLE);
        }
        ImageView icon = (ImageView) holder.getChildView(R.id.icon);
        if (item.isHidden()) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        RelativeLayout contentView = (RelativeLayout) holder.getChildView(R.id.content_layout);
        // Rows are recycled, so the old listener and background are reset before the flags are
        // checked.
        contentView.setOnClickListener(null);
        contentView.setBackgroundResource(R.drawable.my_menu_selector_bg);
        // Needs isSelected and isFeatured plus the visibility, enabled, hidden and locked clauses.
        // Example: hidden, locked, selected and featured passes; a visible entry never passes
        // unless hidden and locked; hidden but not locked fails the last clause.
        if ((!item.isVisible() || (item.isHidden() && item.isLocked())) && item.isSelected() && (!item.isEnabled() || item.isHidden()) && (!item.isHidden() || item.isLocked()) && item.isFeatured()) {
            contentView.setEnabled(true);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChannelClick(item, position);
                    }
                }
            });
        } else {
            contentView.setEnabled(false);
        }
        // Runs after the click branch, so it overrides the disabled state for hidden, unlocked
        // entries, which still get no click listener.
        if (item.isHidden() && !item.isLocked()) {
            contentView.setEnabled(true);
            contentView.setBackgroundResource(R.drawable.leba_bg_single_unselected);
        }
        TextView name = (TextView) holder.getChildView(R.id.linkage_channel_name);
        String channelName = item.getLink();
        name.setText(channelName);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int pos, ViewGroup parent) {
        MenuEntry device = (MenuEntry) item;
        bindChannel(holder, device, pos, parent);
    }
}
