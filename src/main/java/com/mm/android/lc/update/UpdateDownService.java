/*
 * Downloads an update APK from the URL passed under "URL_TAG" into "lc.apk" in the cache
 * directory, then offers to install it. onStartCommand calls startDownload, which uses the system
 * DownloadManager from API 9 and records the job id in pendingDownloads under the URL. If enqueue
 * throws, or on older systems, downloadFile runs through ThreadPool instead, reading over
 * HttpURLConnection and posting progress notifications. DownloadManager completions arrive at
 * downloadReceiver, which is registered in onCreate and unregistered in onDestroy. On success,
 * both paths show an install notification and an install dialog, and pendingDownloads, shared by
 * both paths, stops a recorded URL from starting twice.
 */
package com.mm.android.lc.update;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.android.business.async.ThreadPool;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UpdateDownService extends Service implements Runnable {

    private final String defaultUrl =
            "http://soft.mgyun.com/files/products/romastersu/1000/2014/13/RomasterSu_king_1.1.1_140520_1000.apk";

    /**
     * Both notification fields are created lazily and shared by the progress and install
     * notifications. Once the progress path has built notification, the install path reuses that
     * same object.
     */
    private NotificationManager notificationManager;
    private Notification notification;

    private RemoteViews remoteViews;

    /**
     * Every notify call uses this one id, so each call replaces the previous entry instead of
     * adding a new one.
     */
    private int notificationId = -1;

    private DownloadManager downloadManager;

    /**
     * Maps an encoded URL to its DownloadManager id (a Long). Entries are removed when a download
     * finishes, fails or cannot be found. downloadFile only removes entries and never adds them.
     */
    private final HashMap<String, Object> pendingDownloads = new HashMap<String, Object>();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DownloadManager exists only from API 9, so the receiver is registered only there.
        // onDestroy checks the same condition so that unregistering matches registering.
        if (Build.VERSION.SDK_INT >= 9) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 9) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("TAG", "onStart" + startId);
        String url = null;
        // A null intent or an empty URL starts nothing, but the service keeps running.
        if (intent != null) {
            url = intent.getStringExtra("URL_TAG");
        }
        if (!TextUtils.isEmpty(url)) {
            // The result of encodeUrlChars becomes both the pendingDownloads key and the request
            // URI.
            url = ScheduleUtils.encodeUrlChars(url);
            File dir = StorageUtils.getCacheDirectory(this);
            // A fixed file name, so each download writes over the previous APK.
            File apkFile = new File(dir, "lc.apk");
            startDownload(url, apkFile);
        }
        // If the process is killed, the system restarts the service with the same intent, so the
        // request is issued again and startDownload filters out a job that is still recorded.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void run() {
    }

    /**
     * The second argument is used as the bar maximum and the first as the current value.
     * downloadFile passes bytes read and content length, and both are cast to int.
     */
    private void updateProgressNotification(long downLoadingProgress, long progress) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (notification == null) {
            Intent intent = new Intent();

            PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setTicker(getString(R.string.about_update_description))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent);

            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= 11) {
                notification = builder.getNotification();
            }

            // Alert-once stops repeated progress updates from vibrating again, and auto-cancel
            // removes the entry on tap. Both are set only when the notification is first created.
            notification.vibrate = new long[]{100, 250, 100, 500};
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        }

        // A new RemoteViews is built on each call and replaces contentView, so the bar shows the
        // latest values. The icon bitmap is decoded again each time.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notifation_layout);

        remoteViews.setProgressBar(R.id.progressBar1, (int) progress, (int) downLoadingProgress, false);
        remoteViews.setImageViewBitmap(R.id.iv_icon, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        notification.contentView = remoteViews;//通知栏显示
        notificationManager.notify(this.notificationId, notification);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showInstallNotification(File apkFile) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notification == null) {
            Notification.Builder builder = new Notification.Builder(this).setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.about_update_description_end))
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= 11) {
                notification = builder.getNotification();
            } else {
                // Fallback for systems below API 11, built with the older constructor.
                notification = new Notification(R.drawable.icon, getString(R.string.about_update_description_end), System.currentTimeMillis());
                notification.vibrate = new long[]{100, 250, 100, 500};
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            }

        }
        if (apkFile != null) {
            // Tapping the notification opens the APK with the package-archive MIME type, which
            // hands it to the installer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Replaces the earlier flags, so FLAG_AUTO_CANCEL set at creation no longer applies.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notification.contentIntent = contentIntent;
        }

        notificationManager.notify(this.notificationId, notification);
    }

    private void startDownload(final String url, final File apkFile) {
        // Skips only when a job for this URL is recorded and DownloadManager still has a row for
        // it, in any status. isDownloading also removes stale entries.
        if (pendingDownloads.containsKey(url) && isDownloading(url)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 9) {
            if (downloadManager == null) {
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // The request may use mobile or Wi-Fi, shows the system running notification, is
            // visible in the Downloads app and saves to apkFile.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setDescription(getString(R.string.about_update_description));
            request.setTitle(getString(R.string.app_name));
            request.setMimeType("application/vnd.android.package-archive");
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationUri(Uri.fromFile(apkFile));

            // If enqueue throws, the manual downloader takes over with no id recorded, so repeated
            // starts on that path are not filtered.
            try {
                long id = downloadManager.enqueue(request);
                pendingDownloads.put(url, id);
            } catch (Exception e1) {
                e1.printStackTrace();
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile(url, apkFile);
                    }
                });
            }
        } else {
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    downloadFile(url, apkFile);
                }
            });
        }
    }

    /**
     * Returns true only when the stored value is a Long id and the query finds a row. For a null
     * cursor, no row or a non-Long value, it removes the entry and returns false.
     */
    private boolean isDownloading(String url) {
        long id;
        boolean exists = false;
        if (pendingDownloads.get(url) instanceof Long) {
            id = (Long) pendingDownloads.get(url);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(id);
            if (downloadManager == null) {
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Cursor c = downloadManager.query(q);
            if (c == null) {
                if (pendingDownloads.containsKey(url)) {
                    pendingDownloads.remove(url);
                }
            } else {
                if (c.moveToFirst()) {
                    exists = true;
                } else {
                    if (pendingDownloads.containsKey(url)) {
                        pendingDownloads.remove(url);
                    }
                }
                c.close();
            }
        } else if (pendingDownloads.containsKey(url)) {
            pendingDownloads.remove(url);
        }
        return exists;
    }

    /**
     * Handles DownloadManager completions. A successful job clears its URL entry and prompts for
     * install if the file exists; any other status only clears the entry.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // When the extra is missing the id defaults to -1, which matches no row and leads
                // to the branch that clears the map.
                long id = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                }
                Cursor cur = downloadManager.query(query);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        int columnIndex = cur
                                .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == cur
                                .getInt(columnIndex)) {
                            // COLUMN_URI holds the request URI, so the removal matches when its
                            // string equals the encoded URL startDownload used as the key.
                            String url = cur
                                    .getString(cur
                                            .getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                            if (pendingDownloads.containsKey(url)) {
                                pendingDownloads.remove(url);
                            }
                            String local_filename = cur
                                    .getString(cur
                                            .getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                            File localFile = new File(local_filename);
                            // A missing local file gets neither a notification nor a dialog.
                            if (localFile.exists()) {
                                showInstallNotification(localFile);
                                showInstallDialog(localFile);
                            }
                        } else {
                            String url = cur
                                    .getString(cur
                                            .getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                            if (pendingDownloads.containsKey(url)) {
                                pendingDownloads.remove(url);
                            }
                        }
                        cur.close();
                    } else {
                        // 我们把所有任务的状态都清空
                        pendingDownloads.clear();
                        cur.close();
                    }
                }
            }
        }
    };

    /**
     * Built with the service context because no activity is available here, which is why the
     * window type is set below.
     */
    private void showInstallDialog(final File apkFile) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_update_down_complete)
                .setMessage(R.string.app_update_install_tip)
                .setPositiveButton(R.string.common_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // service context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.fromFile(apkFile),
                                        "application/vnd.android.package-archive");
                                startActivity(intent);
                            }
                        }).setNegativeButton(R.string.common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        // The type must be set before show. TYPE_SYSTEM_ALERT needs the app to hold the
        // system-alert-window permission.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    /**
     * Reads the response in 256-byte chunks into apkFile while the total is tracked for the
     * progress notification.
     */
    private void downloadFile(String url, File apkFile) {
        int length = 256;
        int total = 0;
        byte[] data = new byte[length];
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url)
                    .openConnection();
            // Connecting and each read may each wait up to 60 seconds.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
            int bufferLength = 0;
            // getInputStream has already opened the connection, so this connect call has no
            // further effect.
            urlConnection.connect();
            // getContentLength returns -1 when the server sends no length.
            int allLength = urlConnection.getContentLength();
            // Only responses below 400 are read; any other code removes the entry and writes
            // nothing.
            if (urlConnection.getResponseCode() < 400) {
                long lastupdate = 0;
                while (true) {
                    if (inputStream == null) {
                        if (pendingDownloads.containsKey(url)) {
                            pendingDownloads.remove(url);
                        }
                        break;
                    }
                    bufferLength = inputStream.read(data);

                    // The guard keeps the divisor from becoming zero. For example, allLength 5000
                    // gives a divisor of 50, so a total of 2500 gives 50.
                    int percent = allLength >= 100 ? total / (allLength / 100) : 0;
                    total += bufferLength;
                    // Progress is posted at most once every 2 seconds. Because lastupdate starts
                    // at 0, the first chunk always posts.
                    if (System.currentTimeMillis() - lastupdate > 2000) {
                        updateProgressNotification(total, allLength);
                        lastupdate = System.currentTimeMillis();
                    }
                    // read returns -1 at end of stream, which ends the loop.
                    if (bufferLength <= 0) {
                        if (pendingDownloads.containsKey(url)) {
                            pendingDownloads.remove(url);
                        }
                        break;
                    }
                    fileOutputStream.write(data, 0, bufferLength);
                }
            } else {
                if (pendingDownloads.containsKey(url)) {
                    pendingDownloads.remove(url);
                }
            }
            total += 100;
            // After a full read of 5000 bytes, the loop leaves total at 4999 because the final -1
            // read is added. The 100 added above lifts it to 5099, which passes this check.
            if (total >= allLength) {
                if (pendingDownloads.containsKey(url)) {
                    pendingDownloads.remove(url);
                }
                showInstallNotification(apkFile);
                final File installFile = apkFile;
                // Posted to the main looper so the dialog is built on the main thread, whichever
                // thread ThreadPool ran this on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showInstallDialog(installFile);
                    }
                });
            }
            urlConnection.disconnect();
            fileOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // A failed connection or read removes the entry and shows no install prompt.
            if (pendingDownloads.containsKey(url)) {
                pendingDownloads.remove(url);
            }
        }
    }
}
