/*
 * Logs the phone into the SIP service using two asynchronous lookups joined by a latch.
 * initChartSipMode sets the local IP and picks a client id. It then asks the user module for the
 * account name and the chat module for the server address, and each reply counts the latch down
 * once. A background thread waits for both, resolves the server name and hands the client id,
 * account and address to DHPhoneGlobals.initCallCapacity. initDHPhoneGlobals creates and starts
 * the DHPhoneGlobals object, and unInitChartSipMode releases the call capacity again.
 */
package com.mm.android.lc.model.lechat.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.business.base.BaseHandler;
import com.android.business.chat.ChatModuleProxy;
import com.android.business.entity.ChatServerInfo;
import com.android.business.entity.UserInfo;
import com.android.business.user.UserModuleProxy;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.InitParameters;
import com.telberen.client.TelberenClientEnvironment;
import com.mm.android.lc.model.lechat.BoradCastReceiver.NetWorkReceiver;
import com.mm.android.lc.model.lechat.dhmeeting.DHPhoneGlobals;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * <p/>
 * 初始化登陆Sip服务器类
 */
public class ChatInitial {
	public final static String TAG = ChatInitial.class.getSimpleName();

	private static ChatInitial chatInitial = null;


	/**
	 * 初始化会议登陆线程计数
	 */
	private CountDownLatch countDownLatch = null;

	/**
	 * 初始化会议获取Sip账号
	 */
	private String username = null;

	/**
	 * 初始化会议获取Sip昵称
	 */
	private String nickname = null;

	/**
	 * 初始化会议获取chatServer
	 */
	private String chartServerIp = null;

	/**
	 * Creates the instance lazily on the first call, without locking.
	 */
	public static ChatInitial getInstance() {
		if (chatInitial == null)
			chatInitial = new ChatInitial();
		return chatInitial;
	}

	private ChatInitial() {

	}

	/**
	 * Resolves a host name or literal address to its textual IP address; returns null on
	 * UnknownHostException.
	 */
	private String getIpAddrByName(String name) {
		InetAddress address = null;
		String ipAddr = null;
		try {
			address = InetAddress.getByName(name);
			ipAddr = address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ipAddr;
	}

	/**
	 * 初始化登陆SipServer
	 */
	public void initChartSipMode() {
		Log.i(TAG, "initChartSipMode");
		NetWorkReceiver.setLocalIp(NetWorkReceiver.getLocalIpAddress());

		final String localPhoneClientMac;
			String clientMacAddr = TelberenClientEnvironment.getClientMac();
			// When no client MAC is available, a random UUID is used instead, so each such call
			// gets a new id.
			if (!TextUtils.isEmpty(clientMacAddr)) {
				localPhoneClientMac = clientMacAddr;
			} else {
				Log.w(TAG, "initChartSipMode clientMacAddr is Empty");
				localPhoneClientMac = UUID.randomUUID().toString();
			}

		// The count of 2 matches the two requests below; each handler counts down once, on success
		// or failure alike.
		countDownLatch = new CountDownLatch(2);
		UserModuleProxy.instance().getUserInfo(new BaseHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// what == 1 marks success, and the account name and nickname are also handed to
				// UtilsManager. On failure username becomes null, which blocks the later init;
				// nickname keeps its old value.
				if (msg.what == 1) { // get user info success
					UserInfo info = (UserInfo) msg.obj;
					username = info.getName();
					nickname = info.getNickName();
					UtilsManager.getInstance().setNumber(username);
					UtilsManager.getInstance().setNickName(info.getNickName());
				} else { // get user info error
					username = null;
				}
				countDownLatch.countDown();
			}
		});

		ChatModuleProxy.getInstance().getChatServerInfo(new BaseHandler() {
			@Override
			public void authError(Message msg) {
				super.authError(msg);
				Log.w(TAG, "getChatServerInfo authError " + msg.what);
			}

			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) { // get Sip server info success
					ChatServerInfo info = (ChatServerInfo) msg.obj;
					chartServerIp = info.getServerIp();
				} else { // get Sip server info error
					chartServerIp = null;
				}
				countDownLatch.countDown();
			}
		});

		// The wait runs on a new thread, so initChartSipMode returns at once; the name lookup also
		// runs there, off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					countDownLatch.await();
					Log.i(TAG, "username = " + username + " chartServerIp = " + chartServerIp);
					// Both values must be non-empty, or only a warning is logged and no init
					// happens; the server field is then overwritten with the resolved address.
					if (!TextUtils.isEmpty(chartServerIp) && !TextUtils.isEmpty(username)) {
						chartServerIp = getIpAddrByName(chartServerIp);
						InitParameters initial = new InitParameters(localPhoneClientMac, username, chartServerIp, "", 0);
						DHPhoneGlobals.getInstance().initCallCapacity(initial);
					} else {
						DHPhoneConstants.logw(TAG, "InitParameters invalid ");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

    public void initDHPhoneGlobals(Context context) {
        DHPhoneGlobals phoneGlobals = new DHPhoneGlobals(context);
        phoneGlobals.onCreate();
        DHPhoneConstants.logi(TAG,"initDHPhoneGlobals method is called");
    }

	/**
	 * 退出登陆
	 */
	public void unInitChartSipMode() {
		DHPhoneGlobals.getInstance().releaseCallCapacity();
		DHPhoneConstants.logi(TAG,"releaseCallCapacity method is called");
	}
	
}
