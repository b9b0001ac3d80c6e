/*
 * Backs a ListView with the progress entries of one unbind application. Position 0 is drawn with a
 * top layout and the rest with the normal one, and getItemViewType picks the type and also sets
 * the layout id. Each row shows status text, remark and start time, and hides its bottom line when
 * it is the last row.
 */
package com.mm.android.lc.unbinddevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.model.CardInfo;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.DateUtils;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class UnbindApplyQueryAdapter extends CommonAdapter<CardInfo> {

    /**
     * View type of the first row; the others use 1.
     */
    private final int topViewType = 0;

    public UnbindApplyQueryAdapter(int layoutId, List<CardInfo> mDatas, Context context) {
        super(layoutId, mDatas, context);
    }

    /**
     * Status 2 maps to success, 1 to fail, and any other status to pending.
     */
    private int getStatusTextRes(int status) {
        int textRes;
        switch (status) {
            case 2:
                textRes = R.string.device_unbind_success;
                break;
            case 1:
                textRes = R.string.device_unbind_fail;
                break;
            default:
                textRes = R.string.device_unbind_pending;
                break;
        }
        return textRes;
    }

    private void bindTopItem(ViewHolder vHolder, CardInfo record) {
        TextView dot = (TextView) vHolder.getChildView(R.id.bottom_line);
        TextView trace = (TextView) vHolder.getChildView(R.id.trace);
        TextView errorTip = (TextView) vHolder.getChildView(R.id.error_tip);
        TextView traceTime = (TextView) vHolder.getChildView(R.id.trace_time);
        trace.setText(getStatusTextRes(record.getStatus()));
        errorTip.setText(record.getRemark());
        traceTime.setText(DateUtils.formatTimestamp(record.getStartTime(), "yy/MM/dd HH:mm:ss"));
        // A single entry is both first and last, so its bottom line is hidden.
        if (getCount() == 1) {
            dot.setVisibility(View.GONE);
        } else {
            dot.setVisibility(View.VISIBLE);
        }
    }

    private void bindItem(ViewHolder vHolder, CardInfo record, int position) {
        TextView dot = (TextView) vHolder.getChildView(R.id.bottom_line);
        TextView trace = (TextView) vHolder.getChildView(R.id.trace);
        TextView errorTip = (TextView) vHolder.getChildView(R.id.error_tip);
        TextView traceTime = (TextView) vHolder.getChildView(R.id.trace_time);
        // Only the last row hides its bottom line. With 4 rows, positions 1 and 2 show it and 3
        // hides it.
        if (position == getCount() - 1) {
            dot.setVisibility(View.GONE);
        } else {
            dot.setVisibility(View.VISIBLE);
        }
        trace.setText(getStatusTextRes(record.getStatus()));
        errorTip.setText(record.getRemark());
        traceTime.setText(DateUtils.formatTimestamp(record.getStartTime(), "yy/MM/dd HH:mm:ss"));

    }

    /**
     * Chooses the binder by view type, so position 0 always goes to bindTopItem.
     */
    public void bindView(ViewHolder vHolder, CardInfo cardInfo, int position, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == topViewType) {
            bindTopItem(vHolder, cardInfo);
        } else {
            bindItem(vHolder, cardInfo, position);
        }
    }

    @Override
    public void convert(ViewHolder vHolder, CardInfo cardInfo, int position, ViewGroup parent) {
        bindView(vHolder, cardInfo, position, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Two types: the top row and all other rows.
        return 2;
    }

    // The first item uses its own layout; the adapter inflates from the layout set here
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            // This assignment is a side effect, so a call for another position in between changes
            // the stored layout id.
            mLayoutId = R.layout.item_unbind_apply_query_top;
            viewType = topViewType;
        } else {
            mLayoutId = R.layout.item_unbind_apply_query;
            viewType = 1;
        }
        return viewType;
    }
}
