/*
 * Binds one row per channel in the alarm message list: channel name, event label, time and an
 * unread-count badge over the icon. The icon is a thumbnail for PIR and DI events, a fixed
 * drawable for LV, ZBPIR, MV and UnMV, or the generic cover otherwise, and the label is chosen the
 * same way as in AlarmMessageAdapter. Swiping is always on, and apart from the context, labels and
 * image options, the only state kept is the badge cached on each icon view's tag.
 */
package com.mm.android.lc.messagecenter.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.ChannelAlarmMessageInfo;
import com.mm.android.lc.R;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.common.DHFileImageDecode;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.ui.BadgeView;
import com.mm.android.lc.utils.TimeUtils;
import com.mm.android.lc.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AlarmMessageChannelAdapter extends CommonSwipeAdapter<ChannelAlarmMessageInfo> {

	private Context mContext;
	private String[] mEventList;
	private DisplayImageOptions mOptions;

	public AlarmMessageChannelAdapter(int layoutId, List<ChannelAlarmMessageInfo> list, Context context) {
		super(layoutId, list, context);
		mContext = context;
		mEventList = mContext.getResources().getStringArray(R.array.message_event_list);
		mOptions = getOptions();
	}

	public AlarmMessageChannelAdapter(int layoutId, List<ChannelAlarmMessageInfo> list, Context context,
			OnMenuItemCllickLinstener linstener) {
		super(layoutId, list, context, linstener);
		mContext = context;
		mEventList = mContext.getResources().getStringArray(R.array.message_event_list);
		mOptions = getOptions();
	}

	private DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_defaultcover_small)
				.showImageForEmptyUri(R.drawable.common_defaultcover_small)
				.showImageOnFail(R.drawable.common_defaultcover_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		return options;
	}

	@Override
	public boolean getSwipeLayoutEnable(int position) {
		// This adapter has no edit mode, so every row can be swiped.
		return true;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public void convert(ViewHolder viewHolder, ChannelAlarmMessageInfo t, int position, ViewGroup parent) {
		ChannelAlarmMessageInfo message = getItem(position);
		AlarmMessageInfo.AlarmMessageType eventType = message.getAlarmMessageType();

		ImageView iconView = (ImageView) viewHolder.findViewById(R.id.icon_badge_view);
		TextView channelTv = (TextView) viewHolder.findViewById(R.id.channel_name_tv);
		TextView messageTv = (TextView) viewHolder.findViewById(R.id.message_tv);
		TextView timeTv = (TextView) viewHolder.findViewById(R.id.time_tv);

		// Two display patterns are passed, one for time of day and one for a date, along with the
		// message's local date string.
		timeTv.setText(TimeUtils.displayTime(message.getLocalDate(), "HH:mm", null, "yy/MM/dd"));

		channelTv.setText(message.getName());
		// The label is indexed by enum ordinal, so message_event_list must cover every ordinal
		// that reaches this line.
		messageTv.setText(mEventList[message.getAlarmMessageType().ordinal()]);

		BadgeView badgeView;
		// A BadgeView is attached once per icon view and kept in its tag, so a recycled view
		// reuses its badge instead of creating another.
		if (iconView.getTag() == null) {
			badgeView = new BadgeView(mContext, iconView);
			iconView.setTag(badgeView);
			badgeView.setBadgeMargin(-20, -10);
			badgeView.show();
		} else {
			badgeView = (BadgeView) iconView.getTag();
		}
		// Counts above 99 are capped in the text, e.g. 150 shows "99+" and 7 shows "7"; a count of
		// zero hides the badge.
		String badgeStr = message.getUnReadCount() > 99 ? "99+" : String.valueOf(message.getUnReadCount());
		badgeView.setText(badgeStr);
		if(message.getUnReadCount() > 0) {
			badgeView.show();
		}else {
			badgeView.hide();
		}

		if (eventType == AlarmMessageInfo.AlarmMessageType.PIR || eventType == AlarmMessageInfo.AlarmMessageType.DI) {
			String url = message.getThumbUrl();

			// The thumbnail decoder gets a key derived from the channel's device id.
			ImageLoader.getInstance().displayImage(url, iconView, FileImageDecoding.options(mOptions, new DHFileImageDecode(Utils.encodeKey(message.getDeviceId()))));
		} else if (eventType == AlarmMessageInfo.AlarmMessageType.LV) {
			iconView.setImageResource(R.drawable.message_cover_pir);
			if (message.getExtandAttributeValue("remark") != null) {
				messageTv.setText(mContext.getString(R.string.low_power_alarm));
			}
		} else if (eventType == AlarmMessageInfo.AlarmMessageType.ZBPIR ||
				eventType == AlarmMessageInfo.AlarmMessageType.MV ||
				eventType == AlarmMessageInfo.AlarmMessageType.UnMV) {
			iconView.setImageResource(R.drawable.message_cover_pir);
			String sMessage = mEventList[message.getAlarmMessageType().ordinal()];
			if (eventType == AlarmMessageInfo.AlarmMessageType.UnMV) {
				Object extandObject = message.getExtandAttributeValue("remark");
				if (extandObject != null) {
					try {
						// The remark is read as seconds and truncated to whole hours, e.g. 7200
						// gives 2; a non-numeric remark keeps the event-list label.
						int hours = Integer.parseInt(extandObject.toString()) / 3600;
						sMessage = mContext.getString(R.string.dev_manager_alarm_movesensor_unmove, hours);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			messageTv.setText(sMessage);
		} else {
			iconView.setImageResource(R.drawable.common_defaultcover_small);
			// Other types fall back to the generic cover and the fixed entry at index 2 of the
			// event list.
			messageTv.setText(mEventList[2]);
		}

	}
}
