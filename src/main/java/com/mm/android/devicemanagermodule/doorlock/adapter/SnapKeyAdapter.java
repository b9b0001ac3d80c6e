/*
 * Binds snapshot key entries to list rows through the shared CommonAdapter base, which calls
 * convert for each row. Convert casts the raw item and hands it to bindItem, which shows a title
 * and a status time, plus a colour, icon and background image chosen by the item's status.
 */
package com.mm.android.devicemanagermodule.doorlock.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class SnapKeyAdapter extends CommonAdapter {

    public SnapKeyAdapter(List<SnapKeyInfo> list, Context ctx) {
        super(R.layout.fragment_snapkey_item, list, ctx);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        // Items in the list must be SnapKeyInfo; any other type fails this cast.
        bindItem(holder, (SnapKeyInfo) item, position, parent);
    }

    public void bindItem(ViewHolder holder, SnapKeyInfo item, int position, ViewGroup parent) {
        TextView nameTv = (TextView) holder.getChildView(R.id.tv_snapkey);
        TextView timeTv = (TextView) holder.getChildView(R.id.tv_time);
        ImageView iconView = (ImageView) holder.getChildView(R.id.iv_title);
        ImageView bgView = (ImageView) holder.getChildView(R.id.iv_status);

        if ( item!=null ) {
            nameTv.setText(item.getTitle());
            // Passing false selects the TimeUtils display style rather than the fixed yy/MM/dd
            // HH:mm pattern.
            timeTv.setText(item.getStatusTimeText(false));

            // A zero resource means no known status matched, so the text colour and icon of a
            // reused row are left as they were.
            if(item.getColorRes() != 0) {
                nameTv.setTextColor(mContext.getResources().getColor(item.getColorRes()));
                timeTv.setTextColor(mContext.getResources().getColor(item.getColorRes()));
            }
            if(item.getIconRes() != 0) {
                iconView.setImageResource(item.getIconRes());
            }
            
            bgView.setImageResource(item.getBackgroundRes());
        }
    }
}
