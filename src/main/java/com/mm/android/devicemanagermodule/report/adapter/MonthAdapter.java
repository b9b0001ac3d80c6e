/*
 * Binds per-month report rows in a swipeable list, showing a month label, a yy/MM date, a grouped
 * count and a visibility toggle. The toggle is gated by a selectable flag set through
 * setSelectable. While it is off, every icon is drawn unselected and disabled and taps are
 * ignored, though each MonthItem keeps its stored selection. While it is on, a tap flips the
 * item's flag, reports the position to the listener and redraws the list.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.widget.calendar.month.SelectedMonth;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.model.MonthItem;
import com.mm.android.lc.common.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends CommonSwipeAdapter {

    private OnMonthCheckListener listener;
    /**
     * Starts false, so rows are not selectable until setSelectable(true) is called.
     */
    private boolean enabled;

    public MonthAdapter(int layoutId, List datas, Context context, OnMenuItemCllickLinstener onMenuItemCllickLinstener) {
        super(layoutId, datas, context, onMenuItemCllickLinstener);
    }


    /**
     * The day is pinned to 1 so every month yields a valid date; only year and month reach the
     * output.
     */
    private String formatMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();

        cal.set(year, month, 1);
        return new SimpleDateFormat("yy/MM").format(cal.getTime());
    }

    /**
     * This month and last month have their own strings; older months reuse the compare-day string.
     */
    private String getMonthLabel(SelectedMonth month) {
        if (month.isThisMonth()) {
            return mContext.getResources().getString(R.string.device_manager_report_this_month);
        } else if (month.isLastMonth()) {
            return mContext.getResources().getString(R.string.device_manager_report_last_month);
        } else {
            return mContext.getResources().getString(R.string.device_manager_report_compare_day);
        }
    }

    public void setListener(OnMonthCheckListener listener) {
        this.listener = listener;
    }

    public void bindView(ViewHolder holder, final MonthItem t, final int position, ViewGroup parent) {
        final MonthItem monthItem = (MonthItem) getItem(position);
        ImageView visibleIv = (ImageView) holder.getChildView(R.id.iv_visible);
        TextView nameTv = (TextView) holder.getChildView(R.id.tv_name);
        TextView numTv = (TextView) holder.getChildView(R.id.tv_num);
        TextView dayTv = (TextView) holder.getChildView(R.id.tv_day);

        SelectedMonth month = monthItem.getMonth();
        if (month != null) {
            nameTv.setText(getMonthLabel(month));
            numTv.setTextColor(month.getColor());
            dayTv.setText(formatMonth(month.getYear(), month.getMonth()));
        }

        numTv.setText(String.valueOf(new DecimalFormat(",###").format(monthItem.getTime())));
        // The item's flag is not cleared here, so a later bind with enabled true shows earlier
        // selections again.
        visibleIv.setSelected(enabled ? monthItem.isSelected() : false);
        visibleIv.setEnabled(enabled);

        visibleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled is checked again at tap time because it can change after the row was
                // bound.
                if (enabled) {
                    monthItem.setSelected(!monthItem.isSelected());
                    if (listener != null) {
                        listener.onCheckChanged(position);
                    }

                    notifyDataSetChanged();

                }
            }
        });

    }

    /**
     * Takes effect only on the next bind; rows already on screen keep their old state until the
     * list is refreshed.
     */
    public void setSelectable(boolean selectable) {
        this.enabled = selectable;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindView(holder, (MonthItem) item, position, parent);
    }

    // The first two items cannot be swiped
    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return position != 0 && position != 1;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public interface OnMonthCheckListener {
        void onCheckChanged(int position);
    }

}
