/*
 * Posts one ongoing notification under a fixed id, so each show replaces the previous one and
 * cancleInCallNotification removes whichever is showing; tapping it starts InCallScreen.
 */
package com.mm.android.lc.model.lechat.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mm.android.lc.model.lechat.ui.InCallScreen;

/**
 * The ongoing notification of a chat call whose screen is not in front: it names the peer, shows
 * the talk time and reopens the call screen when tapped.
 */
public class NotificationMgr {
    private static final int IN_CALL_NOTIFICATION_ID = 2001;
    private static final String CHANNEL_ID = "lechat_in_call";

    private final Context context;
    private final NotificationManager notificationManager;

    private NotificationMgr(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationMgr init(Context context) {
        return new NotificationMgr(context);
    }

    public void showInCallNotification(String title, String text) {
        // From API 26 a notification needs a channel; creating one whose id already exists makes
        // no second channel, and the title also becomes the channel's name.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, InCallScreen.class);
        // The context need not be an activity, and starting an activity from a non-activity
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across updates, and
        // FLAG_IMMUTABLE keeps its intent from being changed by whoever fires it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Only-alert-once keeps re-posts with a new talk time silent, and ongoing stops the user
        // from swiping it away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(IN_CALL_NOTIFICATION_ID, builder.build());
    }

    public void cancleInCallNotification() {
        notificationManager.cancel(IN_CALL_NOTIFICATION_ID);
    }
}
