/*
 * Turns friend-change broadcasts into a status-bar notification that opens StartAppReceiver when
 * tapped, reading a JSON payload from the "data" extra. Type 40 sets a per-account
 * "new_contact_tip_need" flag in shared preferences. Type 41 with handleResult 1 stores the sender
 * as a contact with friend status 5, updating an existing record or adding a new one. Any other
 * type just notifies with the sender's display name. The NotificationManager is cached in a field
 * on the first broadcast.
 */
package com.mm.android.lc.model.lechat.BoradCastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.manager.ContactManager;
import com.mm.android.lc.model.lechat.manager.AccountManager;

import org.json.JSONObject;

public class AddFriendReceiver extends BroadcastReceiver {

    private static String logTag = AddFriendReceiver.class.getSimpleName();

    NotificationManager notificationManager = null;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // A broadcast without a "data" string is ignored and posts no notification.
            if (bundle.containsKey("data")) {
                String dataStr = bundle.getString("data");
                if (dataStr != null) {

                    Log.d(logTag, "data = " + dataStr);
                    try {

                        JSONObject json = new JSONObject(dataStr);
                        int type = json.optInt("type");
                        int hr = json.optInt("handleResult");
                        String title = "";
                        // optString returns an empty string for a missing key, so a missing or
                        // empty nickname falls back to the username.
                        if (json.optString("nickname") == null || json.optString("nickname").equals("")) {
                            title = json.optString("username");
                        } else {
                            title = json.optString("nickname");
                        }

                        if (type == 40) {//添加好友请求推送：40
                            // The preferences file name includes the current user id, so each
                            // account signed in on the device has its own flag.
                            SharedPreferences.Editor spEditor = context.getSharedPreferences("new_contact_tip_" + AccountManager.getInstance().getUserId(), Context.MODE_PRIVATE).edit();
                            spEditor.putBoolean("new_contact_tip_need", true);
                            // commit writes synchronously, so the flag is on disk before the
                            // notification is posted.
                            spEditor.commit();
                            title = title + context.getString(R.string.lechat_apply_tobe_friend);

                        } else if (type == 41) {// 好友添加响应推送：41
                            // A response that names the signed-in user's own username is dropped
                            // with a warning, and no contact or notification is created.
                            if (AccountManager.getInstance().getUserName() != null && AccountManager.getInstance().getUserName().equals(json.optString("username"))) {

                                Log.w(logTag, "add own,receiver error jpush message");

                                return;
                            }
                            // If the contact is not stored yet, a new one is built with its
                            // creation time set to now in milliseconds. Nickname and icon are
                            // overwritten from the payload in both cases.
                            ChatContact cc = ContactManager.getInstance(context).findContact(json.optString("username"));
                            if (cc == null) {

                                cc = new ChatContact();
                                cc.setUserName(json.optString("username"));
                                cc.setCreateTime(String.valueOf(System.currentTimeMillis()));
                            }
                            cc.setNickName(json.optString("nickname"));
                            cc.setUserIcon(json.optString("userIcon"));

                            // Only handleResult 1 goes on. Any other result returns without saving
                            // the contact or notifying.
                            if (hr != 1) {
                                return;
                            } else {
                                cc.setFriendStatus(5);
                                title = title + context.getString(R.string.lechat_accept_tobe_friend);
                                cc.setUnreadCount(0);
                                cc.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                                // updata returning false means there was no stored record to
                                // update, so the contact is added instead.
                                if (!ContactManager.getInstance(context).updata(cc)) {
                                    ContactManager.getInstance(context).addFriend(cc, false);

                                }
                            }

                        }

                        // The title is empty only when both nickname and username were empty, and
                        // then nothing is posted.
                        if ("".equals(title) || title == null) {
                            return;
                        }
                        Intent myintent = new Intent(context.getApplicationContext(), StartAppReceiver.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT makes each notification reuse
                        // the same PendingIntent.
                        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, myintent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification notification = new NotificationCompat.Builder(context)
                                .setContentTitle(context.getString(R.string.lechat_main_title))
                                .setContentText(title)
                                .setAutoCancel(true)
                                .setVibrate(new long[]{100, 250, 100, 500})
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setContentIntent(pi)
                                .setTicker(title)
                                .setSmallIcon(R.drawable.notification_icon)
                                .setWhen(System.currentTimeMillis())
                                .build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        // The fixed id R.string.app_name makes each new notification replace the
                        // previous one rather than stack.
                        notificationManager.notify(R.string.app_name, notification);

                    } catch (Exception e) {
                        // A JSON parse error or any other failure is only printed, and the
                        // notification is dropped.
                        e.printStackTrace();
                    }
                }

            }

        }
    }

}
