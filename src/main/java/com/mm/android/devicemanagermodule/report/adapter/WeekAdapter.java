/*
 * Binds per-week report rows in a swipeable list; each row shows a week label, the week's first
 * and last dates joined by a dash, a grouped count and a visibility toggle. Tapping the toggle
 * flips the WeekItem's selected flag. It then reports the position to the OnWeekCheckListener, if
 * one is set, and redraws the list so the icon matches the flag.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.widget.calendar.day.CalendarDay;
import com.mm.android.commonlib.widget.calendar.day.SelectedDays;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.model.WeekItem;
import com.mm.android.lc.common.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeekAdapter extends CommonSwipeAdapter {

    private OnWeekCheckListener listener;

    public WeekAdapter(int layoutId, List datas, Context context, OnMenuItemCllickLinstener onMenuItemCllickLinstener) {
        super(layoutId, datas, context, onMenuItemCllickLinstener);
    }

    /**
     * One Calendar and one formatter serve both ends, because set overwrites year, month and day.
     * The result has the shape yy/MM/dd-yy/MM/dd, with the first day on the left.
     */
    private String formatRange(CalendarDay first, CalendarDay last) {
        Calendar cal = Calendar.getInstance();
        cal.set(first.getYear(), first.getMonth(), first.getDay());
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        StringBuffer buffer = new StringBuffer(sdf.format(cal.getTime()));

        cal.set(last.getYear(), last.getMonth(), last.getDay());
        buffer.append("-").append(sdf.format(cal.getTime()));

        return buffer.toString();
    }

    /**
     * This week and last week get their own strings; any other range falls back to the compare-day
     * string.
     */
    private String getWeekLabel(SelectedDays days) {
        if (days.isThisWeek()) {
            return mContext.getResources().getString(R.string.device_manager_report_this_week);
        } else if (days.isLastWeek()) {
            return mContext.getResources().getString(R.string.device_manager_report_last_week);
        } else {
            return mContext.getResources().getString(R.string.device_manager_report_compare_day);
        }
    }

    public void setListener(OnWeekCheckListener listener) {
        this.listener = listener;
    }

    /**
     * The passed item t is unused; the row's WeekItem is fetched again by position and captured
     * for the click handler.
     */
    public void bindView(ViewHolder holder, final WeekItem t, final int position, ViewGroup parent) {
        final WeekItem weekItem = (WeekItem) getItem(position);
        ImageView visibleIv = (ImageView) holder.getChildView(R.id.iv_visible);
        TextView nameTv = (TextView) holder.getChildView(R.id.tv_name);
        TextView numTv = (TextView) holder.getChildView(R.id.tv_num);
        TextView dayTv = (TextView) holder.getChildView(R.id.tv_day);

        SelectedDays days = weekItem.getDays();
        // With no SelectedDays, the label, color and range views are not set.
        if (days != null) {
            nameTv.setText(getWeekLabel(days));
            // The count's color comes from the first day of the range.
            numTv.setTextColor(days.getFirst().getColor());
            dayTv.setText(formatRange(days.getFirst(), days.getLast()));
        }

        numTv.setText(String.valueOf(new DecimalFormat(",###").format(weekItem.getTime())));
        visibleIv.setSelected(weekItem.isSelected());
        visibleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekItem.setSelected(!weekItem.isSelected());
                if (listener != null) {
                    listener.onCheckChanged(position);
                }
                // Redraws every row, not just this one, after the listener has seen the new flag.
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindView(holder, (WeekItem) item, position, parent);
    }

    // The first two items cannot be swiped
    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return position != 0 && position != 1;
    }

    /**
     * Every row uses the same swipe view id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public interface OnWeekCheckListener {
        void onCheckChanged(int position);
    }
}
