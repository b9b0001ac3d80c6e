/*
 * Feeds a sticky-header list of recorded videos, showing each record's thumbnail and grouping
 * records under one header per calendar day of their start time. getHeaderId and formatHeader both
 * parse the start time with the pattern yyyyMMdd'T'HHmmss, so the grouping key and the header text
 * come from the same instant. convert hands each row to bindView, which loads the thumbnail
 * through the shared image loader using display options built once and a decoder made for the
 * record's channel.
 */
package com.mm.android.lc.wonderfulday.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class VideoDayAdapter extends CommonAdapter implements StickyListHeadersAdapter {

	private DisplayImageOptions displayOptions;

	public VideoDayAdapter(int itemLayoutId, List<RecordInfo> list, Context mContext) {
		super(itemLayoutId, list, mContext);
	}

	private String formatHeader(int position) {
		RecordInfo record = (RecordInfo) getItem(position);
		if (record == null) {
			return "";
		}
		return TimeUtils.getStickyHeader(TimeUtils.stringToDate(record.getStartTime(), "yyyyMMdd'T'HHmmss").getTime());
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. The same small default
	 * cover is shown while loading, for an empty URI and on failure, and images are cached in
	 * memory and on disk.
	 */
	public synchronized DisplayImageOptions getDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_defaultcover_small)
					.showImageForEmptyUri(R.drawable.common_defaultcover_small)
					.showImageOnFail(R.drawable.common_defaultcover_small)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		return displayOptions;
	}

	public void bindView(ViewHolder viewHolder, RecordInfo recordInfo, int position, ViewGroup parent) {
		// The record is read again by position. The view's tag holds the thumbnail URL last
		// requested for this recycled view, so rebinding the same record skips a second load.
		RecordInfo record = (RecordInfo) getItem(position);
		ImageView coverView = (ImageView) viewHolder.getChildView(R.id.video_icon);
		if (!TextUtils.isEmpty(record.getThumbnail())) {
			if (coverView.getTag() == null || !record.getThumbnail().equals(coverView.getTag())) {
				coverView.setTag(record.getThumbnail());
				// A decoder is created from the record's channel id and wrapped into the display
				// options for this one load.
				ImageLoader.getInstance().displayImage(record.getThumbnail(),
						coverView, FileImageDecoding.options(getDisplayOptions(), ProviderFactory.getDecodeProvider().createImageDecoder(record.getChannelId())), null);
			}
		} else {
			// Clearing the tag matters here. If it were left as some earlier URL, a later record
			// with that same URL would skip loading and keep showing the default cover.
			coverView.setTag(null);
			coverView.setImageResource(R.drawable.common_defaultcover_small);
		}
	}


	@Override
	public void convert(ViewHolder viewHolder, Object o, int position, ViewGroup parent) {
		bindView(viewHolder, (RecordInfo) o, position, parent);
	}

	@Override
	public long getHeaderId(int position) {
		// Records are keyed by the local midnight of their start day, so records starting at 08:00
		// and at 21:30 on the same day share one header. A null record gets 0.
		RecordInfo record = (RecordInfo) getItem(position);
		if (record == null) {
			return 0;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(TimeUtils.stringToDate(record.getStartTime(), "yyyyMMdd'T'HHmmss").getTime());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			return calendar.getTime().getTime();
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent and reused afterwards through the holder kept in the
			// view's tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_message_list_header_item, null);
			holder = new HeaderViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.titleView.setText(formatHeader(position));
		return convertView;
	}

	static class HeaderViewHolder {
		TextView titleView;
	}
}
