package com.mm.android.lc.messagecenter.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.utils.TimeUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Rows of the video message list: the record's cover, the channel's name and the time. */
public class VideoMessageAdapter extends BaseListAdapter<VideoMessage> {

	/** The rows open no swipe menu here, so the listener of a row's delete is not called. */
	public VideoMessageAdapter(int layoutId, List<VideoMessage> list, Context context, SwipeDeleteListener listener) {
		super(layoutId, list, context);
	}

	/** Closes a row that was swiped open (the rows may have changed under it). */
	public void refresh() {
		swipeOpenPosition = -1;
	}

	@Override
	public void bindView(CommonViewHolder viewHolder, VideoMessage message, int position, ViewGroup parent) {
		ImageLoader.getInstance().displayImage(message.pictureUrl, (ImageView) viewHolder.getView(R.id.video_msg_cover_iv));
		((TextView) viewHolder.getView(R.id.video_msg_name_tv)).setText(message.name);
		((TextView) viewHolder.getView(R.id.video_msg_time_tv)).setText(
				TimeUtils.long2String(message.getTime(), "yyyy-MM-dd HH:mm:ss"));
	}
}
