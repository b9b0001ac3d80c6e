/*
 * Binds each ChannelInfo to a home-page grid tile: the cover image through the shared ImageLoader,
 * an offline label, a caption, and a small badge that shows shared or reminder state. convert
 * looks up the owning DeviceInfo by serial code. From it, convert decides whether the channel
 * belongs to a recorder (DVR, HCVR, HDVR or NVR) and whether it is shared, then passes both flags
 * to calculateItemSize to size the tile. The screen mode stored under "key_mode" in
 * PreferenceHelper also feeds that size, so tiles in one grid can differ in width.
 */
package com.mm.android.lc.mainpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.holder.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeDeviceGridViewListAdapter extends CommonAdapter<ChannelInfo> {
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public HomeDeviceGridViewListAdapter(int layoutId, List<ChannelInfo> datas,
			Context context) {
		super(layoutId, datas, context);
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URL and failure states all show the same big default cover. Memory and
		// disk caching let recycled tiles show covers again without refetching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_defaultcover_big)
				.showImageForEmptyUri(R.drawable.common_defaultcover_big)
				.showImageOnFail(R.drawable.common_defaultcover_big)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public void convert(ViewHolder holder, ChannelInfo t, int position,
			ViewGroup parent) {
		View view = holder.getConvertView();
		// The item is fetched again by position; the t argument passed in is not used.
		final ChannelInfo channelInfo = this.getItem(position);
		TextView textView = (TextView) holder.findViewById(R.id.channel);
		ImageView thumbImageView = (ImageView) holder.findViewById(R.id.thumb);
		ImageView shareImageView = (ImageView) holder.findViewById(R.id.iv_is_share);
		imageLoader.displayImage(channelInfo.getBackgroudImgURL(),
				thumbImageView, options);
		TextView offlineTextView = (TextView) holder.findViewById(R.id.tv_is_offline);
		if (channelInfo.getState() == ChannelInfo.ChannelState.Online) {
			offlineTextView.setVisibility(View.GONE);
		} else {
			offlineTextView.setVisibility(View.VISIBLE);
		}
		DeviceInfo deviceInfo = null;
		try {
			deviceInfo = DeviceModuleProxy.getInstance()
					.getDeviceBySnCode(channelInfo.getDeviceSnCode());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		// Binding stops here when the device can't be found or the lookup throws, which is only
		// logged. Only the cover and the offline label are updated, so a recycled tile keeps the
		// caption, badge and size set by its previous item.
		if (null == deviceInfo) {
			return;
		}
		boolean isRecorder=deviceInfo.getType() == DeviceInfo.DeviceType.DVR
				|| deviceInfo.getType() == DeviceInfo.DeviceType.HCVR
				|| deviceInfo.getType() == DeviceInfo.DeviceType.HDVR
				|| deviceInfo.getType() == DeviceInfo.DeviceType.NVR;
		// A channel counts as shared when either the channel itself or its whole device is shared
		// from another account.
		boolean isShare = channelInfo.isShare()
				|| deviceInfo.isShareFrom();
		
		if (isShare) {
			// The sharer's nickname is preferred, with the user name as fallback. If both are
			// empty, the caption and badge are left untouched.
			String finalUserName=deviceInfo.getExtandAttributeValue(DeviceInfo.Share.ShareUserNcikName.name());
			if (TextUtils.isEmpty(finalUserName)) {
				finalUserName= deviceInfo.getExtandAttributeValue(DeviceInfo.Share.ShareUserName.name());
				
			}
			// The caption reads: sharer name, then the localized shared-from suffix, then the
			// channel name.
			if(!TextUtils.isEmpty(finalUserName)){
				textView.setText(finalUserName+mContext.getResources().getString(R.string.main_shared_from_suffix)+channelInfo.getName());

				shareImageView.setVisibility(View.VISIBLE);
				shareImageView.setImageResource(R.drawable.home_icon_shared);
			}

		} else {
			textView.setText(channelInfo.getName());
			shareImageView.setVisibility(View.GONE);
			
			// Without sharing, the same badge view shows a reminder clock, with one icon for
			// recorders and another for other devices.
			if (channelInfo.getRemindStatus() == ChannelInfo.RemindStatus.On) {
				
				shareImageView.setVisibility(View.VISIBLE);
				shareImageView.setImageResource(isRecorder ? R.drawable.home_icon_clock_nvr
						 : R.drawable.home_icon_clock_ipc);

			}
		}
		int[] size=calculateItemSize(isRecorder,isShare);
		ViewGroup.LayoutParams params=view.getLayoutParams();
		// Layout params are replaced only when the size actually changes, so rebinding a recycled
		// tile of the same size triggers no new layout pass.
		if(params.width!=size[0]||params.height!=size[1]){
			params.width=size[0];
			params.height=size[1];
			view.setLayoutParams(params);
		}
		
	}
	/**
	 * Returns {width, height} in pixels. Width is the screen width less 15dp on each side, halved
	 * only for an unshared recorder in mode 0, and height is width*9/16 truncated. On a 1080px
	 * screen at density 3, the full tile is 990 by 556 and the half tile is 495 by 278.
	 */
	private int[] calculateItemSize(boolean isRecorder,boolean isShare){
		int[] result=new int[2];
		int width=0;
		int height=0;
		float density=mContext.getResources().getDisplayMetrics().density;
		int screenWidthPixels=mContext.getResources().getDisplayMetrics().widthPixels;
		int screenMode = PreferenceHelper.getInstance(mContext).getInt(
				"key_mode");
		// Recorders in mode 0 that are not shared take half the width (two columns)
		if((!isRecorder)||screenMode!=0||isShare){
			width=(int) (screenWidthPixels - 15 * 2 * density);
			height=width*9/16;
		}else{
			width=(int)((screenWidthPixels - 15 * 2 * density)/2f);
			height=width*9/16;
		}
		result[0]=width;
		result[1]=height;
		return result;
	}
}
