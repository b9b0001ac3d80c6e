/*
 * Keeps the latest timestamp recorded for each named playback milestone and logs it at verbose
 * level as it arrives. Controllers call statistics() with one of the key constants and
 * System.currentTimeMillis() to trace how long play, stop and address lookups take. The state is a
 * static map shared by all callers.
 */
package com.mm.android.lc.mediaplay;

import com.example.dhcommonlib.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayDataStatisticsUtil {

	private static final String TAG = "MediaPlayDataStatisticsUtil";
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss:SSS");

	/**
	 * Holds one entry per key; recording the same key again overwrites the earlier time.
	 */
	private static Map<String, Long> mTimes = new HashMap<String, Long>();

	/**
	 * Logs only keys present in the map; statistics stores its key before calling this, so its own
	 * key is always found.
	 */
	private static void print(String key) {
		if (mTimes.containsKey(key)) {
			long time = mTimes.get(key);
			Date date = new Date(time);
			LogUtil.verboseLog(
					TAG,
					mDateFormat.format(date) + "--->" + key);
		}
	}

	public static void statistics(String key, long time) {
		mTimes.put(key, time);
		print(key);
	}

	/**
	 * Keys mark these milestones: the start of a play request, both ends of stopPlay, fragment
	 * lifecycle steps, the view's play call, the outcome of the address lookup, and the stream
	 * starting or failing.
	 */
	public static final String START_PLAY_TIME = "start_play_time";
	public static final String STOP_BEGIN_TIME = "stop_begin_time";
	public static final String STOP_END_TIME = "stop_end_time";

	public static final String FRAGMENT_ON_PAUSE_BEGIN_TIME = "fragment_on_pause_begin_time";
	public static final String FRAGMENT_ON_PAUSE_END_TIME = "fragment_on_pause_end_time";

	public static final String FRAGMENT_ON_STOP_BEGIN_TIME = "fragment_on_stop_begin_time";
	public static final String FRAGMENT_ON_STOP_END_TIME = "fragment_on_stop_end_time";

	public static final String FRAGMENT_ON_DESTROY_VIEW_GEGIN_TIME = "fragment_on_destroy_view_begin_time";
	public static final String FRAGMENT_ON_DESTROY_VIEW_END_TIME = "fragment_on_destroy_view_end_time";

	public static final String VIDEO_VIEW_PLAY_METHOD_BEGIN_TIME = "video_view_play_method_begin_time";
	public static final String VIDEO_VIEW_PLAY_METHOD_END_TIME = "video_view_play_method_end_time";

	public static final String PLAY_URL_GETTED_TIME = "play_url_getted_time";
	public static final String PLAY_URL_GET_FAILED_TIME = "play_url_get_failed_time";

	public static final String VIDEO_VIEW_STREAM_PLAYED_TIME = "video_view_stream_played_time";
	public static final String VIDEO_VIEW_PALY_FAILED_TIME = "video_view_play_failed_time";

}
