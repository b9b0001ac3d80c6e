/*
 * Fills each system message row with one fixed notification title, the message's own title as its
 * content line, and its time formatted for display.
 */
package com.mm.android.lc.messagecenter.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.utils.TimeUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;

import java.util.List;

/** Rows of the system message list: the list's entries carry the title and time of each message. */
public class SystemMessageAdapter extends BaseListAdapter<SystemMessage> {


	public SystemMessageAdapter(int layoutId, List<SystemMessage> list, Context context) {
		super(layoutId, list, context);
	}

	@Override
	public void bindView(CommonViewHolder viewHolder, SystemMessage t, int position, ViewGroup parent) {
		SystemMessage message = getItem(position);

		TextView titleTv = (TextView) viewHolder.getView(R.id.system_msg_title_tv);
		TextView contentTv = (TextView) viewHolder.getView(R.id.system_msg_content_tv);
		TextView timeTv = (TextView) viewHolder.getView(R.id.system_msg_time_tv);

		titleTv.setText(R.string.system_message_notification_title);
		contentTv.setText(message.getTitle());
		// The time is first turned into a full date-time string, because displayTime takes a
		// string in that pattern and reformats it for the row.
		String time = TimeUtils.long2String(message.getTime(),"yyyy-MM-dd HH:mm:ss");
		String tm = TimeUtils.displayTime(time, "HH:mm", null, "yy/MM/dd");
		timeTv.setText(tm);
	}

}
