/*
 * Binds each LiveInfo to a grid cell that shows its name, watch count and cover image. The cover
 * is sized to half the screen width, minus a margin, with a 16:9 ratio. Tapping a cell opens the
 * media player for that activity, and the flags passed depend on the LiveType set through
 * setLiveType.
 */
package com.mm.android.lc.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.LiveInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BaseListAdapter;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mediaplaymodule.MediaPlayActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DiscoveryListAdapter extends BaseListAdapter<LiveInfo> {

	/**
	 * Remains null until setLiveType is called, in which case both detail flags in the click
	 * intent are false.
	 */
	LiveInfo.LiveType mLiveType;

	private final DisplayImageOptions options;

	public DiscoveryListAdapter(int layoutId,
			List<LiveInfo> dataList, Context con) {
		super(layoutId, dataList, con);
		options = getOptions();
	}

	public void setLiveType(LiveInfo.LiveType liveType) {
		mLiveType = liveType;
	}

	@Override
	public void convert(ViewHolder holder, LiveInfo info, int position, ViewGroup parent) {
		// Reads the item by position from the adapter rather than using the info parameter.
		final LiveInfo item = getItem(position);
		View convertView = holder.getConvertView();
		ImageView coverView = (ImageView) holder.getView(R.id.icon_cover);
		TextView shareTv = (TextView) holder.getView(R.id.share_name_tv);
		TextView numTv = (TextView) holder.getView(R.id.num_tv);

		ViewGroup.LayoutParams params = coverView.getLayoutParams();
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Two columns share the width minus 10 dp; for example, 1080 px at density 3 gives (1080 -
		// 30) / 2 = 525 wide and 525 * 9 / 16 = 295 high.
		int width = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - scale * 10) / 2);
		int height = width * 9 / 16;
		// Layout params are replaced only when the size differs, which avoids extra layout passes
		// on recycled cells.
		if(params.width != width || params.height != height)
		{
			params.width = width;
			params.height = height;
			coverView.setLayoutParams(params);
		}

		if (item != null) {
			shareTv.setText(item.getName());
			numTv.setText(String.valueOf(item.getWatchCount()));

			// Listener is set again on every bind because recycled views would otherwise open the
			// previous item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					Bundle args =  new Bundle();
					args.putLong("ACTIVITY_ID", item.getActivityId());
					args.putBoolean("IS_DISCOVERY_DETAIL_BEING", mLiveType == LiveInfo.LiveType.Being);
					args.putBoolean("IS_DISCOVERY_DETAIL_HISTORY", mLiveType == LiveInfo.LiveType.History);
					intent.putExtras(args);
					intent.setClass(mContext, MediaPlayActivity.class);
					mContext.startActivity(intent);
				}
			});
			String pictureUrl = item.getPictureUrl();
			if (!TextUtils.isEmpty(pictureUrl)) {
				ImageLoader.getInstance().displayImage(pictureUrl, coverView, options);
			} else {
				// Cancels any pending load for this recycled view so a late image cannot replace
				// the default cover.
				ImageLoader.getInstance().cancelDisplayTask(coverView);
				coverView.setImageResource(R.drawable.common_defaultcover_small);
			}
		}
	}

	private DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_defaultcover_small)
				.showImageForEmptyUri(R.drawable.common_defaultcover_small)
				.showImageOnFail(R.drawable.common_defaultcover_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}
}
