/*
 * Binds per-year report rows that never swipe, each with a label for this year, last year or the
 * one before, a formatted year, a grouped count and a visibility toggle. A selectable flag set by
 * setSelectable controls both the count and the toggle. While it is off, the count shows '--', the
 * icon is drawn unselected and disabled, and taps do nothing. While it is on, a tap flips the
 * YearItem's flag, notifies the listener with the position and redraws the list.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.model.YearItem;
import com.mm.android.lc.common.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class YearAdapter extends CommonSwipeAdapter {

    private OnYearCheckListener listener;
    private boolean enabled;
    /**
     * Unlike the other report adapters, this constructor passes no menu click listener to the base
     * class.
     */
    public YearAdapter(int layoutId, List datas, Context context) {
        super(layoutId, datas, context);
    }

    /**
     * Any range other than THIS_YEAR and LAST_YEAR gets the before-last-year label.
     */
    private String getYearLabel(YearItem yearItem) {
        if (yearItem.getRange() == YearItem.YearRange.THIS_YEAR) {
            return mContext.getResources().getString(R.string.device_manager_report_this_year);
        } else if (yearItem.getRange() == YearItem.YearRange.LAST_YEAR) {
            return mContext.getResources().getString(R.string.device_manager_report_last_year);
        } else {
            return mContext.getResources().getString(R.string.device_manager_report_before_last_year);
        }
    }


    public void setListener(OnYearCheckListener listener) {
        this.listener = listener;
    }

    public void bindView(ViewHolder holder, final YearItem t, final int position, ViewGroup parent) {
        final YearItem item = (YearItem) getItem(position);
        ImageView visibleIv = (ImageView) holder.getChildView(R.id.iv_visible);
        TextView nameTv = (TextView) holder.getChildView(R.id.tv_name);
        TextView numTv = (TextView) holder.getChildView(R.id.tv_num);
        TextView dayTv = (TextView) holder.getChildView(R.id.tv_day);

        nameTv.setText(getYearLabel(item));
        numTv.setTextColor(item.getColor());
        // The year is passed as an Integer argument to the string resource, which supplies the
        // surrounding text.
        dayTv.setText(mContext.getResources().getString(R.string.device_manager_report_year, Integer.valueOf(item.getYear())));

        // While the adapter is not selectable, the count shows '--' even though the item still
        // holds its time.
        numTv.setText(enabled ? String.valueOf(new DecimalFormat(",###").format(item.getTime())) : "--");
        visibleIv.setSelected(enabled ? item.isSelected() : false);
        visibleIv.setEnabled(enabled);

        visibleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled is checked again at tap time because setSelectable can change it after
                // binding.
                if (enabled) {
                    item.setSelected(!item.isSelected());
                    if (listener != null) {
                        listener.onCheckChanged(position);
                    }

                    notifyDataSetChanged();

                }
            }
        });

    }

    public void setSelectable(boolean selectable) {
        this.enabled = selectable;
    }
    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindView(holder, (YearItem) item, position, parent);
    }


    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Swipe is off for every position, including those past the first two that the other
        // adapters allow.
        return false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public interface OnYearCheckListener {
        void onCheckChanged(int position);
    }
}
