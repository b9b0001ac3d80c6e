/*
 * Binds unlock record entries to list rows through CommonAdapter, which calls convert for each
 * row. Convert casts the item to UnlockRecordInfo, and bindItem fills the name, unlock type and
 * time text views.
 */
package com.mm.android.devicemanagermodule.doorlock.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordInfo;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class UnlockRecordAdapter extends CommonAdapter {

    public UnlockRecordAdapter(List<UnlockRecordInfo> list, Context ctx) {
        super(R.layout.fragment_unlock_record_item, list, ctx);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindItem(holder, (UnlockRecordInfo) item, position, parent);
    }

    public void bindItem(ViewHolder holder, UnlockRecordInfo item, int position, ViewGroup parent) {
        TextView nameTv = (TextView) holder.getChildView(R.id.tv_name);
        TextView typeTv = (TextView) holder.getChildView(R.id.tv_type);
        TextView timeTv = (TextView) holder.getChildView(R.id.tv_time);


        if ( item!=null ) {
            nameTv.setText(item.getName());
            // setText with an int treats it as a string resource id, so zero, meaning an unknown
            // unlock method, is turned into empty text instead of being looked up.
            if(item.getTypeRes() == 0) {
                typeTv.setText("");
            } else {
                typeTv.setText(item.getTypeRes());
            }
            // The time string arrives already formatted by the record, for example as yy/MM/dd
            // HH:mm in UnlockRecordWrapper.
            timeTv.setText(item.getTime());
        }
    }
}
