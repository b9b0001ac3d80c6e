/*
 * Receives JPush custom messages, parses each payload as JSON and acts on its numeric "type". It
 * posts system notifications for event messages and broadcast news, updates cached device, channel
 * and fitting state through the business module proxies, and relays each change to the rest of the
 * app as a plain broadcast. onReceive is the entry point and notify does the dispatch. The two
 * show methods build a Notification for the running API level and post it under the same id, so a
 * new one replaces the previous one from this receiver.
 */
package com.mm.android.lc.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingModuleProxy;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.lc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadCast extends BroadcastReceiver {

	public static final String ACTION = "com.mm.android.lc.NotificationBroadCast";
	private final String TAG = "NB";

	/**
	 * The tap intent is ACTION aimed back at this receiver; onReceive acts only on the two JPush
	 * actions, so that delivery is only logged, and auto-cancel removes the notification.
	 */
	private void showBroadcastNews(Context context, JSONObject obj) {
		Intent intent = new Intent(context, NotificationBroadCast.class);
		intent.setAction(ACTION);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent is reused with its
		// extras replaced rather than a new one being created.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = null;
        String content = obj.optString("msg");
        long time = System.currentTimeMillis();
        try {
            // The payload gives seconds, so multiplying by 1000 gives milliseconds: 1500000000
            // becomes 1500000000000. A missing "time" yields 0, which overrides the current-time
            // default set above.
            time = obj.optLong("time") * 1000;
        } catch (Exception e) {
        }
        // Formatted as 24-hour hours and minutes in the device's default time zone.
        String timeStr = new SimpleDateFormat("HH:mm").format(new Date(time));

        // API 16 and up gets a custom layout with the text and time. API 11 to 15 sets only the
        // small icon, with the content carried by tickerText below. Older versions build the
        // Notification by hand with a different icon.
        if (Build.VERSION.SDK_INT >= 16) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_broadcast_message);
            remoteView.setTextViewText(R.id.tv_content, content);
            remoteView.setTextViewText(R.id.tv_time, timeStr);
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true)
                    .build();
            // The custom RemoteViews replaces the standard content view that build() produced.
            notification.contentView = remoteView;
        } else if (Build.VERSION.SDK_INT >= 11) {
            notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).getNotification();
        } else {
            notification = new Notification();
            notification.icon = R.drawable.notification_icon;
        }

        notification.tickerText = content;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        // Pattern in milliseconds: wait 100, vibrate 250, pause 100, vibrate 500.
        notification.vibrate = new long[]{100, 250, 100, 500};
        notification.contentIntent = pendingIntent;
        // Set here as well because the pre-11 path never calls setAutoCancel.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.string.app_name, notification);
	}

	/**
	 * title fills the title line and info the text; below API 11 only info is used, as ticker
	 * text. Tapping fires the given intent as a broadcast.
	 */
	private void showNotifycation(Context context, String info, Intent intent, String title) {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = null;
		if (Build.VERSION.SDK_INT >= 16) {
			notification = new Notification.Builder(context)
					.setContentTitle(title)
					.setContentText(info)
					.setSmallIcon(R.drawable.notification_icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
					.build();
		} else if (Build.VERSION.SDK_INT >= 11) {
			notification = new Notification.Builder(context)
					.setContentTitle(title)
					.setContentText(info)
					.setSmallIcon(R.drawable.notification_icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
					.getNotification();
		} else {
			notification = new Notification();
			notification.icon = R.drawable.notification_icon;
			notification.tickerText = info;
		}
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.vibrate = new long[]{100, 250, 100, 500};
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.string.app_name, notification);
	}

	/**
	 * content must be a JSON object; otherwise the JSONException is swallowed and nothing happens.
	 * A missing "type" reads as 0 and takes the first branch, and unlisted types are ignored.
	 */
	public void notify(Context context, String content) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(content);
			int type = obj.optInt("type");
			switch (type) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:{
					String[] mMessageContent = context.getResources().getStringArray(R.array.message_event_list);
					// Picks the event text by type, falling back to entry 2 when the array is too
					// short: type 7 with a five-entry array uses entry 2.
					String info = type < mMessageContent.length ? mMessageContent[type] : mMessageContent[2];
					Intent newIntent = new Intent(context.getApplicationContext(), OnClickMessageReceiver.class);
					newIntent.setAction(OnClickMessageReceiver.onClickAction);
					// Tapping the notification broadcasts to OnClickMessageReceiver with
					// "refresh_message" stored under its action key.
					newIntent.putExtra(OnClickMessageReceiver.onClickAction, "refresh_message");
					String title = obj.optString("cname");
					showNotifycation(context, title + " " + info, newIntent, title);
					// Open screens are told a new message arrived, separately from the
					// notification.
					context.sendBroadcast(new Intent("MESSAGE_ACTION_PUSH_NEW_MESSAGE"));
					break;
				}
				case 11:
				case 12: {// 设备上下线
					// "did" is looked up as the device serial; an unknown serial is ignored and no
					// broadcast is sent.
					String snCode = obj.optString("did");
					DeviceInfo device = DeviceModuleProxy.getInstance().getDeviceBySnCode(snCode);
					if (device != null) {
						if(type == 11) {
							device.setState(DeviceInfo.DeviceState.Online);
						} else if(type == 12) {
							device.setState(DeviceInfo.DeviceState.Offline);
						}
						// Writes the state back through the proxy so the stored state matches the
						// object changed here.
						DeviceModuleProxy.getInstance().setState(device.getUuid(), device.getState());
						Intent intent = new Intent("DEVICE_LIST_CHANGED");
						intent.putExtra("data", type);
						context.sendBroadcast(intent);
					}
					break;
				}
				case 13:
				case 14:
				case 15:
				case 16: {// 设备升级
					// Type 13 marks upgrading, 14 rebooting, 15 online, and 16 online with the
					// upgrade flag cleared and the version set to the known new version.
					String snCode = obj.optString("did");
					DeviceInfo device = DeviceModuleProxy.getInstance().getDeviceBySnCode(snCode);
					if(device != null) {
						switch (type) {
							case 13:
								device.setState(DeviceInfo.DeviceState.Upgrade);
								break;
							case 15:
								device.setState(DeviceInfo.DeviceState.Online);
								break;
							case 16:
								device.setState(DeviceInfo.DeviceState.Online);
								device.setCanUpgrade(false);
								if(device.getNewVersion() != null) {
									device.setVersion(device.getNewVersion());
								}
								break;
							case 14:
								device.setState(DeviceInfo.DeviceState.Reboot);
								break;
						}
						DeviceModuleProxy.getInstance().setState(device.getUuid(), device.getState());
					}
					// Unlike the online/offline case, this broadcast is sent even when the serial
					// matches no known device.
					Intent intent = new Intent("DEVICE_UPGRADE_NOTIFICATION");
					intent.putExtra("sncode", snCode);
					intent.putExtra("type", type);
					context.sendBroadcast(intent);
					break;
				}
				case 22: // 广播消息
					Log.d(TAG, "********broadcast news");
					showBroadcastNews(context, obj);
					break;
				case 33:{// 智点开关
					// getJSONArray throws when "channels" is missing, which lands in the silent
					// JSONException handler; only the first channel entry is used.
					JSONArray jsonArray = obj.getJSONArray("channels");
					if(jsonArray != null && jsonArray.length() > 0) {
						JSONObject object = jsonArray.getJSONObject(0);
						String zbDeviceID = object.optString("zbDeviceId");
						String zbState = object.optString("status");

						FittingInfo info = FittingModuleProxy.getInstance().getFittingInfoByID(zbDeviceID);
						// A status other than "on" or "off" leaves the cached state unchanged but
						// is still broadcast.
						if(zbState.equals("on")){
							info.setState(FittingInfo.State.on);
						}else if(zbState.equals("off")){
							info.setState(FittingInfo.State.off);
						}
						Intent intent = new Intent("ZB_STATE_SWITCH");
						intent.putExtra("ZB_DEVICEID", zbDeviceID);
						intent.putExtra("ZB_STATE", zbState);
						context.sendBroadcast(intent);
					}
					break;
				}
				case 34:
				case 35:
                // Scene changes only relay the type; no cached state is touched.
                case 36:{
                    Intent intent = new Intent("SCENE_MODE_CHANGED");
                    intent.putExtra("data", type);
                    context.sendBroadcast(intent);
                    break;
                }
                case 50:
                case 51:
                case 52:
                case 53:
                case 54: {
                    String deviceId = obj.optString("did");
                    int cid = obj.optInt("cid");
                    // A channel index of -1 is treated as channel 0.
                    if (cid == -1) {
                        cid = 0;
                    }
                    DeviceInfo device = DeviceModuleProxy.getInstance().getDeviceBySnCode(deviceId);
                    if (device != null) {
                        ChannelInfo info = ChannelModuleProxy.getInstance().getChannelByIndex(device.getUuid(), cid);
                        if (info != null) {
                            // Types 51 and 52 set Exception, 53 Nor, 54 Initing and 50 Nocard. The
                            // broadcast goes out only when both the device and the channel are
                            // found.
                            if (type == 52 || type == 51) {// sd卡录像失败，sd卡异常
                                info.setSdcardStatus(ChannelInfo.SdcardStatus.Exception);
                            } else if (type == 53) {
                                info.setSdcardStatus(ChannelInfo.SdcardStatus.Nor);
                            } else if (type == 54) {
                                info.setSdcardStatus(ChannelInfo.SdcardStatus.Initing);
                            } else if (type == 50) {
                                info.setSdcardStatus(ChannelInfo.SdcardStatus.Nocard);
                            }
                            ChannelModuleProxy.getInstance().setSdcardStatus(info.getUuid(), info.getSdcardStatus());
                            Intent intent = new Intent("SDCARD_ACTION_STATUS_CHANGE");
                            intent.putExtra("sncode", deviceId);
                            intent.putExtra("data", type);
                            context.sendBroadcast(intent);
                        }
                    }
                    break;
                }
                case 61:
                case 62: {
                    Intent intent = new Intent("DEVICE_LIST_CHANGED");
                    // Sends the fixed value 1001 under "data" instead of the type, on the same
                    // action used for online/offline changes.
                    intent.putExtra("data", 1001);
                    context.sendBroadcast(intent);
                    break;
                }
                case 70: {
                    PreferenceHelper.getInstance(context).putBoolean("SHOW_SHARE_TIP", true);
                    context.sendBroadcast(new Intent("DEVICE_SHARE"));
                    break;
                }
                case 80: {
                    context.sendBroadcast(new Intent("FILE_SHARE"));
                    break;
                }
			}
		} catch (JSONException e) {
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "NotificationBroadCast  onReceive action:" + intent.getAction());
		// Only message-received and connection-change actions are handled; the latter is only
		// logged.
		if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// The message extra holds the raw JSON string that notify parses.
			String json = intent.getExtras().getString(JPushInterface.EXTRA_MESSAGE);
			Log.d(TAG, "Jpush content:" + json);
			notify(context, json);
		}else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.d(TAG, "Jpush " + intent.getAction() + " connected state change to " + connected);
		}
	}

}
