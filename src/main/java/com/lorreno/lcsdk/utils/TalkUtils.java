/*
 * Resolves a talk (intercom) URL on a background thread and posts it to the caller's Handler.
 * Unless forceMts is set, it first asks GetTalkP2PUrlTask for a local port and waits for it only
 * briefly. A positive port produces a realmonitor URL sent as TYPE_P2P. Otherwise it falls back to
 * GetTalkRestUrlTask and sends that URL as TYPE_MTS.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 对讲工具类
 */
public class TalkUtils {
	private static final String tag = "";

	public static final int TYPE_MTS = 0; // 云通道对讲
	public static final int TYPE_P2P = 1; // P2P对讲

	public static final int PROTOCOL_RTSP = 1;
	public static final int PROTOCOL_HLS = 2;
	public static final int PROTOCOL_NETSDK = 3;
	public static final int PROTOCOL_LOCAL = 4;
	public static final int PROTOCOL_P2P = 5;	//P2P对讲

	/**
	 * 获取对讲url地址
	 * @param devId
	 * @param channelId
	 * @param userName
	 * @param psw
	 * @param subtype
	 * @param encrypt
	 * @param forceMts
	 * @param context
	 * @param handler
	 */
	public static void getTalkUrl(final String devId, final int channelId, final String userName, final String psw, final int subtype,
	                              final boolean encrypt, final boolean forceMts, final long context, final Handler handler) {
		// A new thread is used because both Future.get calls block. Results come back as handler
		// messages: what is TYPE_P2P or TYPE_MTS, and obj is the URL string.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Future<Integer> p2pFuture = null;
					if (!forceMts) {
						p2pFuture = CustomExecutor.getInstance().submit(new GetTalkP2PUrlTask(devId, channelId, context));
					}
					Future<String> future = null;
					int port = 0;
					try {
						// A relayed login gives the P2P lookup 5000 ms, otherwise only 50 ms. A
						// timeout or task failure is swallowed just below, which leaves port at 0
						// so the cloud path is taken.
						long timeout = LCSDK_Login.getInstance().isRelay() ? 5000 : 50;
						if (p2pFuture != null) {
							port = p2pFuture.get(timeout, TimeUnit.MILLISECONDS);
						}
					} catch (Exception e) {
					}

					if (port > 0) {	// 调用P2P服务正常
						StringBuilder url = new StringBuilder();
						url.append("" + userName + ":" + psw + "");
						// 日志中不输出用户名和密码
						int credentialsEnd = url.length();
						url.append(port);
						// channelId is zero-based here and one-based in the URL, so channel 0
						// becomes channel=1.
						url.append("/cam/realmonitor?channel=" + (channelId+1) + "&subtype=" + subtype);

						if (encrypt) {
							url.append("&encrypt=1");
						}

						// Only the part from the port onward is logged, because credentialsEnd
						// marks the end of the user name and password.
						Logger.d(tag, "" + url.substring(credentialsEnd));
						handler.obtainMessage(TYPE_P2P, url.toString()).sendToTarget();
					} else {	// 调用P2P服务异常, 调用云通道对讲接口
						future = CustomExecutor.getInstance().submit(
								new GetTalkRestUrlTask(devId, channelId, subtype, encrypt));

						String url = future.get(10, TimeUnit.SECONDS);
						Logger.d(tag, "" + url);
						handler.obtainMessage(TYPE_MTS, url).sendToTarget();
					}
				} catch (Exception e) {
					Logger.d(tag, "receive an exception" + e);
					// Any failure, including the 10-second wait on the REST task, still reports
					// TYPE_MTS, but with a null URL, so the receiver must check obj before use.
					handler.obtainMessage(TYPE_MTS, null).sendToTarget();
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
}
