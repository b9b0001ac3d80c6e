/*
 * Binds a list of LoginRecord objects to rows of item_userlogin_history. Each row shows the login
 * time and the client name, or a placeholder when the name is empty. The time is parsed from a
 * compact text form, shifted by the device time-zone offset and reformatted. Rows are recycled
 * through a ViewHolder kept in the view tag. setRecords only swaps the list reference, so the
 * owner must call notifyDataSetChanged afterwards.
 */
package com.mm.android.lc.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.entity.user.LoginRecord;
import com.mm.android.mobilecommon.utils.TimeUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserLoginHistoryAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Not final because setRecords replaces it. It may be null, which getCount treats as no rows.
     */
    private List<LoginRecord> records;

    /**
     * Created once and reused for every row. It relies on getView calls never overlapping, which
     * holds while they all run on the UI thread.
     */
    private final SimpleDateFormat dateFormat;

    public UserLoginHistoryAdapter(Context context, List<LoginRecord> records) {
        this.context = context;
        this.records = records;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Throws for an out-of-range position; the list view only asks for positions below getCount.
     */
    public LoginRecord getRecord(int position) {
        return records.get(position);
    }

    public void setRecords(List<LoginRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so getView and getRecord are never reached with a
        // null list.
        return (records != null && !records.isEmpty()) ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userlogin_history, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.login_date);
            holder.addressView = (TextView) convertView.findViewById(R.id.login_address);
            holder.clientNameView = (TextView) convertView.findViewById(R.id.client_name);
            holder.dividerView = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LoginRecord record = getRecord(position);
        if (null != record) {
            // The input pattern has a literal T and Z, so the parsed value is then moved onto the
            // device clock below.
            Date date = TimeUtils.stringToDate(record.getLoginTime(), "yyyyMMdd'T'HHmmss'Z'");
            long timeDiff = TimeUtils2.getTimeZoneOffset();
            long dateTime;
            // The offset is in seconds and converted to milliseconds. For example, 28800 adds 8
            // hours, turning a parsed 08:30 into 16:30. A zero offset leaves the time unchanged.
            if (timeDiff != 0) {
                dateTime = date.getTime() + timeDiff * 1000L;
            } else {
                dateTime = date.getTime();
            }
            date.setTime(dateTime);
            holder.dateView.setText(dateFormat.format(date));
            if (TextUtils.isEmpty(record.getClientName())) {
                holder.clientNameView.setText(R.string.user_info_login_history_client_name_null);
            } else {
                holder.clientNameView.setText(record.getClientName());
            }
            // Recycled rows keep their old divider visibility, so both branches set it explicitly.
            // Only the first row hides its divider.
            if (position == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views found at inflation so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView dateView;
        TextView addressView;
        TextView clientNameView;
        View dividerView;
    }
}
