/*
 * Static helpers for the SDK. They build RTSP playback and P2P live-view URLs from a local port
 * and device credentials, and test several references for null at once. They also derive a secret
 * key through LCSDK_Crypter, pick the prefix for media slice URLs, and produce a time-based
 * terminal id. None of the methods keep state.
 */
package com.lorreno.lcsdk.utils;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.lorreno.lcsdk.rest.RestApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * 构建设备录像URL
	 *
	 * @param port
	 * @param channelId
	 * @param userName
	 * @param psw
	 * @param beginTime
	 * @param endTime
	 * @param encrypt
	 * @return
	 */
	public static String buildDevRecordUrl(int port, int channelId, String userName, String psw,
			long beginTime, long endTime, boolean encrypt) {
		// Times become year_month_day_hour_minute_second strings in the device's default time
		// zone, so the same epoch millis can format differently on phones set to different zones.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String beginTimeStr = format.format(new Date(beginTime));
		String endTimeStr = format.format(new Date(endTime));
		String url = null;
		if (encrypt) {
			// Locale.US keeps the %d fields in ASCII digits whatever the phone's language. The
			// channel is converted to one-based, so channelId 0 becomes channel=1.
			url = String.format(Locale.US,
					"rtsp://%s:%s@%s:%d/cam/playback?channel=%d&starttime=%s&endtime=%s&encrypt=1",
					userName, psw, "", port, channelId + 1,
					beginTimeStr, endTimeStr);
		} else {
			url = String.format(Locale.US,
					"rtsp://%s:%s@%s:%d/cam/playback?channel=%d&starttime=%s&endtime=%s",
					userName, psw, "", port, channelId + 1,
					beginTimeStr, endTimeStr);
		}

		return url;
	}

	/**
	 * 构建设备录像URL
	 *
	 * @param port
	 * @param beginTime
	 * @param userName
	 * @param psw
	 * @param encrypt
	 * @return
	 */
	public static String buildDevRecordUrlEx(int port, String beginTime, String userName, String psw, boolean encrypt) {
		String url = null;
		if (encrypt) {
			// beginTime is inserted verbatim after the port, so it must already hold the path and
			// query part of the playback address.
			url = String.format(Locale.US, "rtsp://%s:%s@%s:%d/%s&encrypt=1",
					userName, psw, "", port,
					beginTime);
		} else {
			url = String.format(Locale.US, "",
					userName, psw, "", port,
					beginTime);
		}

		return url;
	}

	/**
	 * 构建通过P2P直连播放的url
	 *
	 * @param port
	 * @param channelId
	 * @param userName
	 * @param psw
	 * @param subtype
	 * @param encrypt
	 * @return
	 */
	public static String buildP2pUrl(int port, int channelId, String userName, String psw, int subtype, int encrypt) {
		StringBuilder url = new StringBuilder();
		url.append("" + userName + ":" + psw + "");
		url.append(port);
		url.append("/cam/realmonitor?channel=" + (channelId+1) + "&subtype=" + subtype);
		// Unlike the talk URL, the encrypt parameter is always appended with its numeric value,
		// including 0.
		url.append("&encrypt=" + encrypt);
		return url.toString();
	}

	/**
	 * 检查null
	 */
	public static boolean checkNull(Object arg) {
		// Returns true when the argument is null. The wider overloads below return true as soon as
		// any one of their arguments is null.
		return arg == null;
	}

	/**
	 * 检查null
	 */
	public static boolean checkNull(Object arg, Object arg1) {
		return arg == null || arg1 == null;
	}

	/**
	 * 检查null
	 */
	public static boolean checkNull(Object arg, Object arg1, Object arg2) {
		return arg == null || arg1 == null || arg2 == null;
	}

	/**
	 * 检查null
	 */
	public static boolean checkNull(Object arg, Object arg1, Object arg2, Object arg3) {
		return arg == null || arg1 == null || arg2 == null || arg3 == null;
	}

	/**
	 * 计算secret Key
	 */
	public static String computeSecretKey(String cid) {
		if (cid == null) {
			return null;
		}

		String result = null;
		// The crypter fills a 50-byte buffer. The one-element array passes the capacity in and
		// carries back the number of bytes actually written.
		byte[] secretKeys = new byte[50];
		int[] secretKeyLength = new int[]{secretKeys.length};
		LCSDK_Crypter.computeSecretKey(cid, secretKeys, secretKeyLength);
		// Only the bytes written are decoded, using the platform default charset, so unused buffer
		// bytes never reach the key.
		result = new String(secretKeys, 0, secretKeyLength[0]);

		return result;
	}


	/**
	 * 拼装slice的前缀
	 * @param format mts格式:1 hls格式:2
	 * @param sliceUrl
	 * @return
	 */
	public static String generateSlicePrefix(int format, String sliceUrl) {
		// For format 2 the prefix is everything up to and including the last slash: "a/b/c.ts"
		// gives "a/b/", and a URL with no slash gives an empty prefix. Any other format uses the
		// REST host instead.
		return format == 2 ? sliceUrl.substring(
				0, sliceUrl.lastIndexOf("/") + 1)
				: RestApi.getInstance().getHost();
	}

	/**
	 * 生成uuid，作为终端标识
	 *
	 * @return
	 */
	public static long generateUUID() {
		// The id is simply the current time in milliseconds.
		return System.currentTimeMillis();
	}
}
