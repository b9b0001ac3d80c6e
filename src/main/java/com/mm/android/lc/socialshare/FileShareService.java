/*
 * A background service that uploads a local video file over HTTP and reports progress, success or
 * failure as events on the "Share" EventEngine. onStartCommand reads the "file_path" and
 * "share_platform" extras, sets started and registers a BindListener with BindService. Callback
 * objects carry the steps on: an upload request, then an upload address for a device, then a
 * message with an UploadInfo to UploadHandler. UploadHandler does the blocking POST on its own
 * HandlerThread and sends the result to replyHandler. notifyUploadFailed and notifyUploadSuccess
 * post their event, then stop the service.
 */
package com.mm.android.lc.socialshare;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.account.AccountInfoManager;
import com.android.business.bind.BindService;
import com.android.business.entity.UploadInfo;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalFileNamer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class FileShareService extends Service {
	
	/**
	 * Bound to the HandlerThread's looper from onCreate, so each upload runs off the main thread,
	 * one message at a time.
	 */
	volatile UploadHandler uploadHandler;
	/**
	 * Gets what 2 with the uploaded file's path in obj, or what 3 when no path came back.
	 */
	private Handler replyHandler;
	
	/**
	 * Written while handling intents and read by UploadHandler on the worker thread, and also used
	 * by uploadFile to get the date.
	 */
	private String filePath;
	private EventEngine eventEngine = null;

	private volatile Looper looper;
	
	/** 是否已经开始分享录像 **/
	private boolean started = false;
	
	private int sharePlatform = 0;

	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("FileShareService");
		thread.start();
		looper = thread.getLooper();
		uploadHandler = new UploadHandler(looper);
		eventEngine = EventEngine.getEventEngine("Share");
		replyHandler = new UploadResultHandler(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// Returns Service's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			// An extra replaces the stored value only when present, so a later intent without it
			// keeps the earlier file or platform.
			if (intent.hasExtra("file_path")) {
				filePath = intent.getStringExtra("file_path");
			}
			
			if (intent.hasExtra("share_platform")) {
				sharePlatform = intent.getIntExtra("share_platform", 0);
			}
			
			// stopSelf only asks for a stop. The lines below still run, so started is set and a
			// listener is registered even when an extra is missing.
			if (TextUtils.isEmpty(filePath) || sharePlatform == 0) {
				stopSelf();
			}
			
			started = true;
			registerEventListener();
		}
	}
	
	public void startUpload(String date) {
		requestUploadUrl(date);
	}
	
	private void requestUploadUrl(String date) {
		AccountInfoManager.getInstance().requestUpload(date, new UploadRequestCallback(this));
	}
	
	private void uploadFile(long deviceId) {
		// The date comes from the file path by LocalFileNamer's naming scheme and is sent along
		// with the device ID.
		String date = LocalFileNamer.getDateFromPath(filePath);
		AccountInfoManager.getInstance().requestUploadAddress(deviceId, date, new UploadAddressCallback(this));
	}
	
	private void registerEventListener() {
		BindService.getInstance().registerListener(new BindListener(this));
	}
	
	final class UploadHandler extends Handler {
		
		public UploadHandler(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			// msg.obj must be an UploadInfo; its URL is the POST target.
			UploadInfo message = (UploadInfo) msg.obj;
			String newFilePath = uploadVideoFile(message.getUrl(), filePath);
			if (newFilePath != null) {
				Message replyMessage = replyHandler.obtainMessage(2);
				replyMessage.obj = newFilePath;
				replyHandler.sendMessage(replyMessage);
			} else {
				replyHandler.sendEmptyMessage(3);
			}
		}
	}
	
	private String uploadVideoFile(String url, String sourceFile) {
        String filePath = null;
        File file = new File(sourceFile);
        // A missing file returns null, which gives the same message 3 as a failed upload.
        if (file == null || !file.exists()) {
            return null;
        }

        FileEntity fileEntity = new FileEntity(file, "video/mp4");
        // The file's length is the total against which UploadProgressListener measures progress.
        long sourceLenth = fileEntity.getContentLength();
        ProgressFileEntity e = new ProgressFileEntity(fileEntity, new UploadProgressListener(this, sourceLenth));

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        post.setEntity(e);
        try {
            HttpResponse response = client.execute(post);
            // Any status other than 200 returns null and skips the body.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return filePath;
            }
            
            HttpEntity entity = response.getEntity();
            byte[] data = readStream(entity.getContent());
            // The bytes are decoded with the platform default charset.
            String result_data = new String(data);
            // The body must be a JSON object with a "filePath" string; anything else leaves the
            // result null.
            filePath = parseFilePath(result_data);
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (ConnectTimeoutException e2) {
            e2.printStackTrace();
        }catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return on a non-200 status, so the
            // client's connections are released.
            if (client != null && client.getConnectionManager() != null) {
                client.getConnectionManager().shutdown();
            }
        }
        
        return filePath;
    }
	
	/**
	 * Returns null for null input, unparsable JSON or a missing "filePath" key; JSON errors are
	 * only printed.
	 */
	private String parseFilePath(String data) {
        JSONObject js = null;
        String url = null;
        if(data != null){
        	try {
        		js = new JSONObject(data);
        	}catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        	if(js != null && js.has("filePath")){
        		try {
        			url = js.getString("filePath");
        		}catch (JSONException e) {
        			e.printStackTrace();
        		}
        	}
        }
        return url;
    }
	
	void notifyProgress(int progress) {
		// Progress events are posted only between handleIntent and onDestroy; arg1 carries the
		// progress value.
		if (started) {
			Event event = Event.obtain(R.id.share_update_progress_event);
			event.setArg1(progress);
			eventEngine.post(event);
		}
		
	}
	
	void notifyUploadFailed(int errorCode) {
		if (started) {
			Event event = Event.obtain(R.id.share_upload_file_failed_event);
			event.setArg1(errorCode);
			eventEngine.post(event);
		}
		stopSelf();
	}
	
	void notifyUploadSuccess(String fileUrl) {
		if (started) {
			Event event = Event.obtain(R.id.share_upload_file_success_event);
			// arg1 carries the share platform from the intent, not a result code; the object
			// carries the uploaded file's URL.
			event.setArg1(sharePlatform);
			event.setObject(fileUrl);
			eventEngine.post(event);
		}
		stopSelf();
	}
	
	private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // keeps reading to the end of the stream
        do {
            len = inputStream.read(buffer);
            if (len == -1) {
                break;
            }
            outSteam.write(buffer, 0, len);
        } while (len != -1);
        // The input stream is closed here too, so the caller needs no close of its own.
        outSteam.close();
        inputStream.close();
        return outSteam.toByteArray();
    }
	
	public void onDestroy() {
		// Quitting the looper ends the HandlerThread, and upload messages not yet handled are
		// discarded.
		looper.quit();
		started = false;
		super.onDestroy();
	}
}
