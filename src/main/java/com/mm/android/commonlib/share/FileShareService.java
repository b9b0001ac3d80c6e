/*
 * Uploads one local file and reports progress and outcome as events on the "Share" EventEngine.
 * onStartCommand reads the path, platform and image index, then fetches the login config
 * asynchronously. On success the LoginInfo goes to a HandlerThread, which posts the file through
 * OKHttpUtils to the account value. The response's filePath is passed back to mHandler; mp4 files
 * then go through a create-time lookup and a detail fetch in MessageLoader to get a URL, while
 * other paths are published directly. Every publish method except publishProgress and
 * publishShareBegin stops the service.
 */
package com.mm.android.commonlib.share;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.android.business.facade.BusinessFacade;
import com.android.business.model.LoginInfo;
import com.android.business.repository.MessageLoader;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.okhttp.listener.ProgressListener;
import com.mm.android.commonlib.okhttp.utils.OKHttpUtils;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为分享提供接口
 */
public class FileShareService extends Service {

	/**
	 * 状态码
	 */
	public static final int UPDATE_PROGRESS = 1;
	/**
	 * mHandler message codes; the OkHttp callbacks send them so the results are handled on
	 * mHandler's thread.
	 */
	public static final int UPLOAD_COMPLETED = 2;
	public static final int UPLOAD_FAILED = 3;

	private String mLocalFilePath;
	private int mSharePlatform;

	private int mImageIndex;

	/**
	 * Gates every publish method; set true for each start command and cleared in onDestroy, so
	 * later callbacks post no events.
	 */
	private boolean mIsShareing;

	private EventEngine mEventEngine;

	private Handler mHandler;

	/**
	 * volatile because these are assigned in onCreate and then used from callback threads.
	 */
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;

	public FileShareService() {
		super();
		mEventEngine = null;
		mSharePlatform = 0;
		mImageIndex = 0;
		mIsShareing = false;
	}

	/**
	 * Returns null for a null response, invalid JSON or a missing key; for example
	 * {"filePath":"a/b.jpg"} gives "a/b.jpg".
	 */
	private String getFilePath(String response) {
		String filePath = null;
		if (response != null) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (obj != null && obj.has("filePath")) {
				try {
					filePath = obj.getString("filePath");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	/**
	 * Extras only overwrite the fields when present, so values from an earlier command remain
	 * otherwise.
	 */
	private void parseIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra("file_path")) {
				mLocalFilePath = intent.getStringExtra("file_path");
			}
			if (intent.hasExtra("share_platform")) {
				mSharePlatform = intent.getIntExtra(
						"share_platform", 0);
			}

			if (intent.hasExtra("IMAGE_INDEX")) {
				mImageIndex = intent.getIntExtra("IMAGE_INDEX", 0);
			}

			if (TextUtils.isEmpty(mLocalFilePath) || mSharePlatform == 0) {
				this.stopSelf();
			}

			mIsShareing = true;

			startUploadFile();
		}
	}

	private void publicVideoRecord(long createTime) {
		if (!TextUtils.isEmpty(mLocalFilePath)) {

			String fileName;
			if (mLocalFilePath.endsWith("mp4")) {
				fileName = LocalFileManager.getTitleFromVideoFilePath(mLocalFilePath);
			} else {
				// Takes the name between the last slash and the last dot, so "/sdcard/x/clip.jpg"
				// becomes "clip".
				fileName = mLocalFilePath.substring(
						mLocalFilePath.lastIndexOf("/") + 1,
						mLocalFilePath.lastIndexOf("."));
			}

			MessageLoader.getInstance().fetchDetail(createTime, fileName, new LCBusinessHandler() {
				@Override
				public void handleBusiness(Message msg) {
					// what == 1 publishes msg.obj as the URL, a null URL is ignored, and any other
					// code fails with arg1 as the error id.
					if (msg == null || msg.obj == null) {
						publishUploadFailed(0);
						return;
					}

					// 1 表示请求成功
					if (msg.what == 1) {
						String url = (String) msg.obj;
						if (url != null) {
							publishUploadSuccess(url);
						}
					} else {
						publishUploadFailed(msg.arg1);
					}
				}
			});
		}
	}

	/**
	 * Reads to the end of the stream, then returns everything read and closes both streams.
	 * Example: reads of 1024 and then 300 bytes return 1324 bytes.
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}

		outStream.close();
		inStream.close();

		return outStream.toByteArray();
	}

	/**
	 * Resolves the uploaded path to a create time; only a positive time leads to the detail fetch.
	 */
	private void saveFilePathToPlatform(String videoPath) {
		MessageLoader.getInstance().getCreateTime(videoPath, new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (msg == null || msg.obj == null) {
					publishUploadFailed(0);
					return;
				}

				// msg.obj must be a Long here, since it is cast and unboxed.
				long createTime = (Long) msg.obj;

				if (createTime > 0) {
					publicVideoRecord(createTime);
				} else {
					publishUploadFailed(0);
				}

			}
		});
	}

	/**
	 * On success the LoginInfo is forwarded to mServiceHandler so that the upload starts on the
	 * worker thread, not the callback thread.
	 */
	private void startUploadFile() {
		BusinessFacade.getInstance().getConfigAsync(new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (msg == null || msg.obj == null) {
					publishUploadFailed(0);
					return;
				}

				LoginInfo info = (LoginInfo) msg.obj;
				// 1 表示请求成功
				if (msg.what == 1
						&& info != null) {
					Message message = new Message();
					message.obj = info;
					mServiceHandler.sendMessage(message);
				} else {
					publishUploadFailed(0);
				}
			}
		});
	}

	private void uploadFile(String dsscenter, String filePath) {
		OKHttpUtils.doPostRequest(dsscenter, filePath, new ProgressListener() {
			@Override
			public void onProgress(long bytesWritten, long contentLength, boolean done) {
				// The multiplication is done in long before dividing; for example 512 of 2048
				// bytes gives 25.
				int progress = (int) (100 * bytesWritten / contentLength);
				publishProgress(progress);
			}
		}, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.sendEmptyMessage(UPLOAD_FAILED);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				InputStream inStream = response.body().byteStream();

				byte[] data = readStream(inStream);

				// The body bytes are decoded with the platform default charset before JSON
				// parsing.
				String responseString = new String(data);

				String filePath = getFilePath(responseString);

				if (filePath != null) {
					android.os.Message msg = mHandler.obtainMessage(UPLOAD_COMPLETED);
					msg.obj = filePath;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(UPLOAD_FAILED);
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The HandlerThread runs uploads, and mHandler, created without a looper, runs on the main
		// thread that calls onCreate.
		HandlerThread thread = new HandlerThread("FileShareService");
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mEventEngine = EventEngine.getEventEngine("Share");
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case UPLOAD_COMPLETED:
					String filePath = (String) msg.obj;
					onUploadComplete(filePath);
					break;
				case UPLOAD_FAILED:
					publishUploadFailed(0);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the worker thread, and clearing the flag silences events from
		// requests still in flight.
		mServiceLooper.quit();
		mIsShareing = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		parseIntent(intent);
		return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
	}

	/**
	 * Any mp4 goes to the create-time step; for other files an empty path counts as a failure.
	 */
	public void onUploadComplete(String filePath) {
		if (mLocalFilePath.endsWith("mp4")) {
			saveFilePathToPlatform(filePath);
		} else if (TextUtils.isEmpty(filePath)) {
			publishUploadFailed(0);
		} else {
			publishUploadSuccess(filePath);
		}
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.obj is the LoginInfo sent by startUploadFile.
			LoginInfo info = (LoginInfo) msg.obj;
			uploadFile(info.getAccount(), mLocalFilePath);
		}
	}

	void publishProgress(int progress) {
		if (mIsShareing) {
			Event event = Event.obtain(R.id.share_update_progress_event);
			event.setArg1(progress);
			mEventEngine.post(event);
		}
	}

	void publishShareBegin() {
		if (mIsShareing) {
			mEventEngine.post(Event.obtain(R.id.share_start_platform_event));
		}
	}

	void publishShareCancel() {
		if (mIsShareing) {
			mEventEngine.post(Event.obtain(R.id.share_cancel_event));
		}
		this.stopSelf();
	}

	void publishShareFailed() {
		if (mIsShareing) {
			mEventEngine.post(Event.obtain(R.id.share_failed_event));
		}
		this.stopSelf();
	}

	void publishShareSuccess() {
		if (mIsShareing) {
			Event event = Event.obtain(R.id.share_success_event);
			mEventEngine.post(event);
		}
		this.stopSelf();
	}

	/**
	 * arg1 carries the error id (0 when there is no specific code) and arg2 the image index, so
	 * receivers can tell which image failed.
	 */
	void publishUploadFailed(int errorId) {
		if (mIsShareing) {
			Event event = Event.obtain(R.id.share_upload_file_failed_event);
			event.setArg1(errorId);
			event.setArg2(mImageIndex);
			mEventEngine.post(event);
		}
		this.stopSelf();
	}

	/**
	 * arg1 carries the platform and arg2 the image index, with the path or URL as the event
	 * object.
	 */
	void publishUploadSuccess(String filePath) {
		if (mIsShareing) {
			Event event = Event.obtain(R.id.share_upload_file_success_event);
			event.setArg1(mSharePlatform);
			event.setArg2(mImageIndex);
			event.setObject(filePath);
			mEventEngine.post(event);
		}
		this.stopSelf();
	}
}
