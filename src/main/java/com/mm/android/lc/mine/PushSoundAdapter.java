/*
 * Shows a list of string names, one row per item, and marks one row as selected by showing its
 * icon. The selected index comes from the constructor and can be changed with setSelectedPosition,
 * but rows only show the change once they are bound again, because setting it does not refresh the
 * list.
 */
package com.mm.android.lc.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class PushSoundAdapter extends CommonAdapter<String> {

    /**
     * Index of the row whose icon is visible; a value outside the item range, such as -1, leaves
     * every icon hidden.
     */
    private int selectedPosition;

    public PushSoundAdapter(int viewResourceId, List<String> listItemData, Context mContext, int selectedPosition) {
        super(viewResourceId, listItemData, mContext);
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Each check sets visibility in both branches, so a row view bound earlier for another
     * position does not keep stale state.
     */
    public void bindView(ViewHolder viewHolder, String item, int position, ViewGroup parent) {
        // The first row has no cam_line, so the line only appears between rows.
        if (position == 0) {
            viewHolder.getChildView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            viewHolder.getChildView(R.id.cam_line).setVisibility(View.VISIBLE);
        }

        ImageView icon = (ImageView) viewHolder.getChildView(R.id.icon);
        if (position == selectedPosition) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        TextView nameTx = (TextView) viewHolder.getChildView(R.id.push_sound_name);
        nameTx.setText(item);

    }

    @Override
    public void convert(ViewHolder viewHolder, String item, int position, ViewGroup parent) {
        bindView(viewHolder, item, position, parent);
    }

}
