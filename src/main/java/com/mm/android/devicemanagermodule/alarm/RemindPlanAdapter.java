/*
 * Binds ReminderSetting items into swipeable list rows, each showing a start~end time and its
 * repeat days as text. convert hands each item to fillItemView, which formats the times, marks an
 * end that does not come after the start as next-day, and renders the days through formatWeekdays.
 * The swipeEnabled flag, changed with setSwipeEnabled, drives both the enabled look of each row
 * and whether the row may be swiped. ItemSwipeListener hides the row's cam_name_sub label while
 * the row opens and shows it again while the row closes.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.model.ReminderSetting;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class RemindPlanAdapter extends CommonSwipeAdapter   {
    private boolean swipeEnabled = true;

    /**
     * Expects seven flags, Monday first, matching weekNameIds; the mixed-day branch reads indexes
     * 5 and 6, so a shorter array fails there.
     */
    public static String formatWeekdays(Context context, boolean[] weekdays) {
        int[] weekNameIds = new int[]{R.string.ap_manager_monday_value,
                R.string.ap_manager_tuesday_value, R.string.ap_manager_wednesday_value,
                R.string.ap_manager_thursday_value, R.string.ap_manager_friday_value, R.string
                .ap_manager_saturday_value, R.string.ap_manager_sunday_value};
        StringBuffer repeatStr = new StringBuffer("");
        int count = 0;
        // The first pass lists each checked day's name followed by a space and counts the checked
        // days.
        for (int i = 0; i < weekdays.length; i++) {
            if (weekdays[i]) {
                repeatStr.append(context.getResources().getString(weekNameIds[i])).append
                        (" ");
                count++;
            }
        }
        // No checked day gives the "no" label, and all checked gives the everyday label; the
        // per-day list is dropped in both cases.
        if (count == 0) {
            repeatStr = new StringBuffer(context.getResources().getString(R.string.ap_manager_no_value));
        } else if (count == weekdays.length) {
            repeatStr = new StringBuffer(context.getResources().getString(R.string.ap_manager_everyday_value));
        } else {
            // When both Saturday and Sunday are set, the text is rebuilt as the checked
            // Monday–Friday names plus the weekend label. For example, Mon, Wed, Sat and Sun give
            // Monday, Wednesday, then the weekend label.
            if (weekdays[5] && weekdays[6]) {
                repeatStr = new StringBuffer("");
                for (int i = 0; i < 5; i++) {
                    if (weekdays[i]) {
                        repeatStr.append(context.getResources().getString(weekNameIds[i])).append(" ");
                    }
                }
                repeatStr.append(context.getResources().getString(R.string.ap_manager_weekend_value));
            }
            // All five workdays set replaces the text with the workday label plus the one weekend
            // day that is set; both cannot be set, because that case has count 7. For example,
            // Mon–Sat gives the workday label then Saturday.
            if (weekdays[0] && weekdays[1] && weekdays[2] && weekdays[3] && weekdays[4]) {
                repeatStr = new StringBuffer(context.getResources().getString(R.string.ap_manager_workday_value));
                if (weekdays[5]) {
                    repeatStr.append(" ").append(context.getResources().getString(weekNameIds[5]));
                } else if (weekdays[6]) {
                    repeatStr.append(" ").append(context.getResources().getString(weekNameIds[6]));
                }
            }
        }
        return repeatStr.toString();
    }

    public RemindPlanAdapter(int layoutId, List datas, Context context, OnMenuItemCllickLinstener onMenuItemCllickLinstener) {
        super(layoutId, datas, context, onMenuItemCllickLinstener);
    }

    /**
     * The row content is read through getItem(position), not through the data argument.
     */
    public void fillItemView(ViewHolder vh, final ReminderSetting data, int position, ViewGroup parent) {
        // Recycled rows are reset to the open or closed state of this position; ItemSwipeListener
        // keeps the label in step while the row moves.
        if (isOpen(position)) {
            vh.getChildView(R.id.cam_name_sub).setVisibility(View.GONE);
        } else {
            vh.getChildView(R.id.cam_name_sub).setVisibility(View.VISIBLE);
        }
        ReminderSetting reminderSetting = (ReminderSetting) this.getItem(position);
        TextView tvRemindTime = (TextView) vh.getChildView(R.id.tv_remind_time);
        TextView tvRemindPeriod = (TextView) vh.getChildView(R.id.tv_remind_period);
        TextView deleteTextView = (TextView) vh.getChildView(R.id.cam_name_sub);
        SwipeLayout swipeLayout = (SwipeLayout) vh.getChildView(R.id.swipe);
        UIUtils.setDevDetailItemEnable(swipeEnabled, swipeLayout, deleteTextView);
        // A new listener is attached on each bind and holds this row's holder.
        swipeLayout.addSwipeListener(new ItemSwipeListener(vh));
        // Hours and minutes are zero-padded to two digits and joined by the colon piece.
        String startTime = String.format("%02d", reminderSetting.getStartHour()) + deleteTextView
                .getResources().getString(R.string.string_piece_colon)
                + String.format("%02d", reminderSetting.getStartMinute());
        String endTime = String.format("%02d", reminderSetting.getEndHour()) + deleteTextView
                .getResources().getString(R.string.string_piece_colon)
                + String.format("%02d", reminderSetting.getEndMinute());
        // an end not after the start lies on the next day
        endTime = (reminderSetting.getStartHour() > reminderSetting.getEndHour() || reminderSetting.getStartHour() == reminderSetting.getEndHour() && reminderSetting.getStartMinute() >= reminderSetting.getEndMinute()) ?
                tvRemindTime.getResources().getString(R.string.ap_linkage_next_day) + endTime : endTime;
        // Example: 22:30 to 06:00 shows "22:30 ~ " followed by the next-day label and "06:00".
        // Equal start and end also take the next-day label.
        tvRemindTime.setText(startTime + " ~ " + endTime);
        tvRemindPeriod.setText(formatWeekdays(mContext, reminderSetting.getWeekdays()));
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    /**
     * Keeps the delete label hidden whenever the row is opening or open, and visible when it is
     * closing or closed; offset and release events are ignored.
     */
    static class ItemSwipeListener implements SwipeLayout.SwipeListener {
        ViewHolder holder;

        public ItemSwipeListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            holder.getChildView(R.id.cam_name_sub).setVisibility(View.GONE);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            holder.getChildView(R.id.cam_name_sub).setVisibility(View.GONE);

        }

        @Override
        public void onStartClose(SwipeLayout layout) {
            holder.getChildView(R.id.cam_name_sub).setVisibility(View.VISIBLE);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            holder.getChildView(R.id.cam_name_sub).setVisibility(View.VISIBLE);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        fillItemView(holder, (ReminderSetting) item, position, parent);
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return this.swipeEnabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
