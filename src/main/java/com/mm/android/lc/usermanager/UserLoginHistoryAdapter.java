/*
 * Shows a list of ClientLoginInfo records as rows with a formatted login time and a client name.
 * Rows are recycled through a ViewHolder stored in each view's tag, so views are looked up only
 * when a row is first inflated.
 */
package com.mm.android.lc.usermanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.business.entity.ClientLoginInfo;
import com.mm.android.lc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserLoginHistoryAdapter extends BaseAdapter {

    private final Context        context;
    private final List<ClientLoginInfo> listSource;
    private final SimpleDateFormat mSdf;

    public UserLoginHistoryAdapter(Context context, List<ClientLoginInfo> listSource) {
        super();
        this.context = context;
        this.listSource = listSource;
        // One formatter is shared by all rows. It uses the device's default locale and time zone,
        // giving text such as "yyyy-MM-dd HH:mm".
        this.mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getItem is never called on a null list.
        return listSource != null && !listSource.isEmpty() ? listSource.size() : 0;
    }

    @Override
    public ClientLoginInfo getItem(int position) {
        return listSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Inflation and the findViewById calls happen only for a new row. Recycled rows take their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userlogin_history, null);
            holder.loginDate = (TextView) convertView.findViewById(R.id.login_date);
            holder.loginAddress = (TextView) convertView.findViewById(R.id.login_address);
            holder.clientName = (TextView) convertView.findViewById(R.id.client_name);
            holder.divider = (View) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ClientLoginInfo loginInfo = getItem(position);
        
        if(loginInfo != null) {        
        	// Timestamp is in seconds
        	final Date date = new Date(loginInfo.getTimestamp() * 1000L);
        	// The seconds value is multiplied into milliseconds for Date, e.g. 1500 becomes
        	// 1,500,000 ms. The L suffix keeps the product in long arithmetic.
        	holder.loginDate.setText(mSdf.format(date));
        	// An empty or null client name shows the placeholder string.
        	if (TextUtils.isEmpty(loginInfo.getClientName())) {
        		holder.clientName.setText(R.string.login_history_clientname_null);
        	} else {
        		holder.clientName.setText(loginInfo.getClientName());
        	}
        	// The first row hides its divider, so no line is drawn above the top entry.
        	if (position == 0) {
				holder.divider.setVisibility(View.GONE);
			}
        }
        
        return convertView;
    }

    class ViewHolder {
        TextView loginDate;
        TextView loginAddress;
        TextView clientName;
        View divider;
    }

}
