package com.android.dahua.dhmeeting.dhphone.videoencode;

/**
 * VideoInterface implements this and forwards each buffer to DataApi.
 */
public interface VideoEncodeCallback {
	// 这个方法是必须要实现的
	// 重写这个方法的时候，这里可以用来接收 data 也就是视频流
	public void onReceivedata(byte[] h264buffer);
}
