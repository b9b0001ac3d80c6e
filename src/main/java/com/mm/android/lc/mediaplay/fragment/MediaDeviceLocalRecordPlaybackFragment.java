/*
 * Plays back a recording stored on the device, adding its four control items, creating a
 * device-local playback controller from the record and channel, and showing the record's thumbnail
 * as cover. Snapshot and recording pass the channel's device serial code with the "L" tag to the
 * base class helpers, while record sharing always reports failure.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.lc.mediaplay.MediaDeviceLocalRecordPlaybackController;
import com.mm.android.lc.mediaplay.MediaPlaybackController;
import com.mm.android.lc.mediaplay.ui.VideoView;

public class MediaDeviceLocalRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onAddPlayControlItems() {
		// Four items fill one row of three and start a second row, whose two remaining slots stay
		// blank placeholders.
		mPlayControlPanelAdapter.addMenumItem(mCaptrueMenuItem);
		mPlayControlPanelAdapter.addMenumItem(mPlayMenuItem);
		mPlayControlPanelAdapter.addMenumItem(mRecordMenuItem);
		mPlayControlPanelAdapter.addMenumItem(mRecordShareMenuItem);
	}

	@Override
	protected MediaPlaybackController onCreatePlaybackController() {
		return new MediaDeviceLocalRecordPlaybackController(getVideoView(), this, mRecordInfo, mChannelInfo);
	}
	
	@Override
	void onInitVideoView(VideoView videoView) {
		super.onInitVideoView(videoView);
		if(mRecordInfo != null){
			// The cover is only shown when record info exists; otherwise the base video view setup
			// stands alone.
			videoView.showCover(mRecordInfo.getBackgroudThumbUrl());
		}
	}
	
	@Override
	void onInitViews(View contentView) {
		super.onInitViews(contentView);
		mRecordShareMenuItem.setState(0);
	}
	
	@Override
	public void onPlaySuccess(String url) {
		// The stream connection type is shown before the base class handles the success.
		showStreamConnectType(url);
		super.onPlaySuccess(url);
	}
	
	@Override
	protected boolean doRecordShare() {
		return false;
	}
	
	@Override
	protected boolean doSnapShot() {
		if(mChannelInfo == null) return false;
		
		// The snapshot counts as taken only when the helper returns a non-empty picture path; a
		// null channel fails before any call.
		String snapPicUrl = doSnapShot(mChannelInfo.getDeviceSnCode(), "L");
		if(TextUtils.isEmpty(snapPicUrl))
			return false;
		return true;
	}
	
	@Override
	protected boolean doStartRecord() {
		return doStartRecord(mChannelInfo.getDeviceSnCode(), "L") ;
	}
}
