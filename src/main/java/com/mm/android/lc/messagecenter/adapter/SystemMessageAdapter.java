package com.mm.android.lc.messagecenter.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.SystemMessageInfo;
import com.mm.android.lc.R;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.utils.TimeUtils;

import java.util.List;

public class SystemMessageAdapter extends CommonSwipeAdapter<SystemMessageInfo> {


	public SystemMessageAdapter(int layoutId, List<SystemMessageInfo> list, Context context) {
		super(layoutId, list, context);
	}

	@Override
	public boolean getSwipeLayoutEnable(int position) {
		return false;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public void convert(ViewHolder viewHolder, SystemMessageInfo t, int position, ViewGroup parent) {
		SystemMessageInfo message = getItem(position);

		TextView titleTv = (TextView) viewHolder.findViewById(R.id.system_msg_title_tv);
		TextView contentTv = (TextView) viewHolder.findViewById(R.id.system_msg_content_tv);
		TextView timeTv = (TextView) viewHolder.findViewById(R.id.system_msg_time_tv);

		titleTv.setText(R.string.system_message_notification_title);
		contentTv.setText(message.getContent());
		String time = TimeUtils.long2String(message.getTime()*1000L,"yyyy-MM-dd HH:mm:ss");
		String tm = TimeUtils.displayTime(time, "HH:mm", null, "yy/MM/dd");
		timeTv.setText(tm);
	}

}
