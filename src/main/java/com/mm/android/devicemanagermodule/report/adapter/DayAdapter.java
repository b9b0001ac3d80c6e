/*
 * Binds per-day report rows in a swipeable list; each row shows a label for the day, its date, a
 * grouped count and a visibility toggle. Tapping the toggle flips the selected flag stored on the
 * DayItem. It then tells the registered OnDayCheckListener which position changed and redraws the
 * whole list so the icon matches the flag.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.widget.calendar.day.CalendarDay;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.model.DayItem;
import com.mm.android.lc.common.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DayAdapter extends CommonSwipeAdapter {

    /**
     * Optional; when it is null, a toggle still updates the item and redraws the list, it just
     * reports to nobody.
     */
    private OnDayCheckListener listener;

    public DayAdapter(int layoutId, List datas, Context context, OnMenuItemCllickLinstener onMenuItemCllickLinstener) {
        super(layoutId, datas, context, onMenuItemCllickLinstener);
    }


    /**
     * Output is a two-digit year, month and day separated by slashes; only year, month and day
     * come from the arguments, since the format shows no time fields.
     */
    private String formatDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);

        return new SimpleDateFormat("yy/MM/dd").format(cal.getTime());
    }

    /**
     * Today and yesterday get their own strings; any other day falls back to the compare-day
     * string.
     */
    private String getDayLabel(CalendarDay day) {
        if (day.isToday()) {
            return mContext.getResources().getString(R.string.device_manager_report_today);
        } else if (day.isYesterday()) {
            return mContext.getResources().getString(R.string.device_manager_report_yesterday);
        } else {
            return mContext.getResources().getString(R.string.device_manager_report_compare_day);
        }
    }

    public void setListener(OnDayCheckListener listener) {
        this.listener = listener;
    }

    /**
     * The passed item t is unused; the row's item is fetched again by position, and that same
     * object is captured and changed by the click handler.
     */
    public void bindView(ViewHolder holder, final DayItem t, final int position, ViewGroup parent) {
        final DayItem dayItem = (DayItem) getItem(position);
        ImageView visibleIv = (ImageView) holder.getChildView(R.id.iv_visible);
        TextView nameTv = (TextView) holder.getChildView(R.id.tv_name);
        TextView numTv = (TextView) holder.getChildView(R.id.tv_num);
        TextView dayTv = (TextView) holder.getChildView(R.id.tv_day);

        CalendarDay day = dayItem.getDay();
        // Without a CalendarDay, the name, color and date views are left as they were; only the
        // count and toggle are set.
        if (day != null) {
            nameTv.setText(getDayLabel(day));
            numTv.setTextColor(day.getColor());
            dayTv.setText(formatDate(day.getYear(), day.getMonth(), day.getDay()));
        }

        // The ',###' pattern inserts a grouping separator every three digits, so 1234567 shows as
        // 1,234,567 with a comma separator.
        numTv.setText(String.valueOf(new DecimalFormat(",###").format(dayItem.getTime())));
        visibleIv.setSelected(dayItem.isSelected());

        visibleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayItem.setSelected(!dayItem.isSelected());
                if (listener != null) {
                    listener.onCheckChanged(position);
                }
                // The listener runs before this redraw, so it already sees the toggled flag.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindView(holder, (DayItem) item, position, parent);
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

    public interface OnDayCheckListener {
        void onCheckChanged(int position);
    }
}
