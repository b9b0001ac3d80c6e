/*
 * Decorates a wrapped ListAdapter of channels for the camera list. getView lets the wrapped
 * adapter build or recycle the row, then binds the cover, play or offline overlay, name,
 * live-share button and reminder button from the ChannelInfo. It then hands the row to the base
 * class's getView. The constructor's toggle and expandable ids tell the base class which child
 * opens the slide-out panel and which child is the panel. Tapping the play icon or the offline
 * label calls playOnline, which opens MediaPlayActivity for the channel.
 */
package com.mm.android.lc.mainpage.slideexpandable;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.mediaplaymodule.MediaPlayActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	private static final String TAG = "29060"+SlideExpandableListAdapter.class.getName();
	private final int toggle_button_id;
	private final int expandable_view_id;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.common_defaultcover_small)
	.showImageForEmptyUri(R.drawable.common_defaultcover_small)
	.showImageOnFail(R.drawable.common_defaultcover_small)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.build();
	
	/**
	 * @param wrapped 此适配器将包装起来的Adapter
	 * @param toggle_button_id 点击事件在wrapped子view中的  resource id
	 * @param expandable_view_id 被展开部分的view在wrapped其中一个子view中的  resource id
	 */
	public SlideExpandableListAdapter(ListAdapter wrapped, int toggle_button_id, int expandable_view_id){
		super(wrapped);
		this.toggle_button_id = toggle_button_id;
		this.expandable_view_id = expandable_view_id;
	}

	@Override
	public View getExpandToggleButton(View parent) {
		// Looked up in each row; returns null when the row has no view with that id.
		return parent.findViewById(toggle_button_id);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(expandable_view_id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		// The cast requires every item of the wrapped adapter to be a ChannelInfo.
		final ChannelInfo channelInfo = (ChannelInfo)getItem(position);
		ImageView cover = (ImageView)view.findViewById(R.id.list_item_cover);
		ImageView play = (ImageView)view.findViewById(R.id.list_item_play);
		TextView offline = (TextView)view.findViewById(R.id.list_item_offline);
		TextView name = (TextView)view.findViewById(R.id.list_item_name);
		TextView shareliveButton = (TextView)view.findViewById(R.id.list_item_btn_share_live);
		TextView historyButton = (TextView)view.findViewById(R.id.list_item_btn_history);
		TextView detailButton = (TextView)view.findViewById(R.id.list_item_btn_detail);
		TextView remindButton = (TextView)view.findViewById(R.id.list_item_btn_remind);
		
		ImageLoader.getInstance().displayImage(channelInfo.getBackgroudImgURL(), cover, options);
		if (channelInfo.getState() == ChannelInfo.ChannelState.Online) {
			play.setVisibility(View.VISIBLE);
			offline.setVisibility(View.GONE);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playOnline(v.getContext(), channelInfo.getUuid());
				}
			});
		} else {
			play.setVisibility(View.GONE);
			offline.setVisibility(View.VISIBLE);
			// Offline rows also get a listener that tries to play, attached to the offline label
			// instead of the play icon.
			offline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playOnline(v.getContext(), channelInfo.getUuid());
				}
			});
		}
		name.setText(channelInfo.getName());
		DeviceInfo deviceInfo = null;
		boolean isDeviceBox = false;
		boolean isShareDevice=false;
		try {
			deviceInfo = DeviceModuleProxy.getInstance().getDevice(channelInfo.getDeviceUuid());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		// If the lookup fails or throws, both flags stay false and the row is treated as the
		// user's own non-box device, with live sharing enabled.
		if (null != deviceInfo) {
			isDeviceBox = deviceInfo.getType() == DeviceInfo.DeviceType.BOX;
			isShareDevice=channelInfo.isShare()||deviceInfo.isShareFrom();
		}
		// On a row's first bind, the share button's original text colors and compound drawables
		// are stored in a tag on the button itself. Later binds of the recycled row restore them,
		// undoing the grey text and disabled icon set for box or shared devices.
		Object[] shareDefaults = (Object[]) shareliveButton.getTag(R.id.list_item_btn_share_live);
		if (shareDefaults == null) {
			shareDefaults = new Object[]{shareliveButton.getTextColors(), shareliveButton.getCompoundDrawables()};
			shareliveButton.setTag(R.id.list_item_btn_share_live, shareDefaults);
		}
		if ((!isDeviceBox) &&(!isShareDevice)) {
			shareliveButton.setTextColor((ColorStateList) shareDefaults[0]);
			Drawable[] shareDrawables = (Drawable[]) shareDefaults[1];
			shareliveButton.setCompoundDrawables(shareDrawables[0], shareDrawables[1], shareDrawables[2], shareDrawables[3]);
			// The expiry is scaled from seconds to milliseconds, and the long literal keeps the
			// product in long arithmetic. An expiry of 100 becomes 100000 ms, already past, so the
			// button shows the plain share text.
			if (channelInfo.getPublicExpire()*1000L > System.currentTimeMillis()) {
				shareliveButton.setText(R.string.video_live_share_ing);
				// Selected is cleared while sharing is live and set otherwise, the reverse of how
				// the reminder button uses it below.
				shareliveButton.setSelected(false);
			} else {
				shareliveButton.setText(R.string.video_live_share);
				shareliveButton.setSelected(true);
			}
		} else {
			// 0x4cffffff is white at alpha 0x4c, roughly 30% opacity. The disabled icon goes on
			// top at its intrinsic size.
			shareliveButton.setTextColor(0x4cffffff);
			shareliveButton.setCompoundDrawablesWithIntrinsicBounds(null, App.getApplication().getResources().getDrawable(R.drawable.camerlist_list_share_off_disable), null, null);
		}
		enableFor(view, position);
		if (channelInfo.getRemindStatus() == ChannelInfo.RemindStatus.On) {
			remindButton.setText(R.string.video_alarm_on);
			remindButton.setSelected(true);
		} else {
			remindButton.setText(R.string.video_alarm_off);
			remindButton.setSelected(false);
		}
		return super.getView(position, view, parent);
	}

	/**
	 * Logs the UUID and records a "realPlay_play" statistics event. It then starts
	 * MediaPlayActivity with the UUID under "CHANNEL_UUID" and "IS_VIDEO_ONLINE" set to true, for
	 * offline channels too. The context comes from the clicked view.
	 */
	private void playOnline(Context context, String uuid) {
		Log.d("29060","playOnline...... Channel Uudi:"+uuid);
		Statistics.statistics(context, "realPlay_play", "realPlay_play");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHANNEL_UUID", uuid);
		bundle.putBoolean("IS_VIDEO_ONLINE", true);
		intent.putExtras(bundle);
		intent.setClass(context, MediaPlayActivity.class);
		context.startActivity(intent);
	}

}
