/*
 * Hosts the camera preview for a code scan inside a parent fragment, using resource IDs the parent
 * passes as arguments. onCreate reads those IDs, and onCreateView inflates the layout and looks up
 * the container, crop frame and scan-line views in the parent's view. Once a surface exists,
 * initCamera opens the camera through CameraManager. Its success callback scales the crop frame
 * into preview coordinates for getX/getY/getCropWidth/getCropHeight and creates a
 * CaptureActivityHandler on mHandler's thread. handleDecode gives feedback and forwards non-empty
 * text to the ScanResultCallBack, while onPause and surface destruction stop the handler and close
 * the camera.
 */
package com.mm.android.commonlib.scancode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.commonlib.base.BaseFragment;

import java.io.IOException;

/**
 * 扫码子Fragment
 */
public class ScanTwoDimensionFragment extends BaseFragment implements
		SurfaceHolder.Callback, CommentCallInterface {
	
	public final static String TAG = "ScanTwoDimensionFragment";
	/** 
	* @Fields SCAN_FRAME_XML_FILE_ID : 扫码框布局ID
	*/ 
	public final static String SCAN_FRAME_XML_FILE_ID = "SCAN_FRAME_XML_FILE_ID";
	/**
	 * 相机实现布局ID
	 */
	public final static String SCAN_SURFACE_VIEW_ID = "SCAN_SURFACE_VIEW_ID";
	/**
	 * 扫码声音控制文件ID
	 */
	public final static String SCAN_RAW_RESOURCE_ID = "SCAN_RAW_RESOURCE_ID";

	/**
	 * 扫描行
	 */
	public final static String SCAN_LINE_VIEW_ID = "SCAN_LINE_VIEW_ID";

	/**
	 * 父Fragment容器
	 */
	public final static String PARENT_FRAGMENT_CONTAINER_ID = "PARENT_FRAGMENT_CONTAINER_ID";
	
	/**
	 * 父Fragment容器-扫描框layout
	 */
	public final static String PARENT_FRAGMENT_CROPLAYOUT_ID = "PARENT_FRAGMENT_CROPLAYOUT_ID";

	/**
	 * 扫码子Fragment接收父Fragment传递过来的参数
	 */
	private int scanFrameXmlFileId;
	private int scanSurfaceViewId;
	private int scanRawResourceId;
	private int scanLineViewId;
	private int pContainerId;
	private int pCropLayoutId;

	// Camera部分
	private CaptureActivityHandler handler;
	/**
	 * Set true by the first surfaceCreated and false on surfaceDestroyed; onResume uses it to
	 * choose between opening the camera at once and waiting for the surface.
	 */
	private boolean hasSurface;
	/**
	 * onResume sets this false each time; initBeepSound and playBeepSoundAndVibrate only touch the
	 * player while it is true.
	 */
	private boolean playBeep;
	/** The Constant BEEP_VOLUME. */
	private static final float BEEP_VOLUME = 0.50f;
	private MediaPlayer mediaPlayer;
	private boolean vibrate;
	/** The Constant VIBRATE_DURATION. */
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceView surfaceView;

	// 相机的控制，部分前面带有m的，都需要根据父Fragment里面的布局进行初始化
	private int x = 0;
	private int y = 0;
	/**
	 * With x and y, describes the crop frame in camera preview pixels, as computed in
	 * createCameraSuccess; all four stay 0 until the camera has opened.
	 */
	private int cropWidth = 0;
	private int cropHeight = 0;
	private RelativeLayout mContainer = null;
	private RelativeLayout mCropLayout = null;
	private ImageView mQrLineView;
	/**
	 * Reset to false every time the camera opens, and read back through isNeedCapture().
	 */
	private boolean isNeedCapture = false;
	/**
	 * Becomes true only after light(true) succeeds; createCameraSuccess turns the light back on
	 * when it is set, and onPause turns it off.
	 */
	private boolean lighting = false;

	private ScanResultCallBack mScanResultCallBack; // 扫描回调控件
	private FlashLightChangedListener mFlashLightChangedListener; // 闪光灯改变回调
																	// 如果需要扫描后闪光灯进行操作，则必须设置，同时需要操作闪光灯

	private TranslateAnimation mAnimation; // 扫描线移动对象

	/**
	 * getArguments() must be non-null here; any ID key missing from the bundle reads as 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		scanFrameXmlFileId = bundle.getInt(SCAN_FRAME_XML_FILE_ID);
		scanSurfaceViewId = bundle.getInt(SCAN_SURFACE_VIEW_ID);
		scanRawResourceId = bundle.getInt(SCAN_RAW_RESOURCE_ID);
		scanLineViewId = bundle.getInt(SCAN_LINE_VIEW_ID);
		pContainerId = bundle.getInt(PARENT_FRAGMENT_CONTAINER_ID);
		pCropLayoutId = bundle.getInt(PARENT_FRAGMENT_CROPLAYOUT_ID);
		if (null != getActivity()) {
			// CameraManager must be initialised before the CameraManager.get() calls in onPause,
			// initCamera and the surface callbacks.
			CameraManager.init(getActivity().getApplicationContext());
		}

		hasSurface = false;
		// Moves the scan line from 0 to 0.9 of its parent's height in 1500 ms at constant speed; a
		// repeat count of -1 repeats it without end, restarting from the top each time.
		mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		mAnimation.setDuration(1500);
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(Animation.RESTART);
		mAnimation.setInterpolator(new LinearInterpolator());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(scanFrameXmlFileId, container, false);
		surfaceView = (SurfaceView) view.findViewById(scanSurfaceViewId);

		// The container, crop and line views come from the parent fragment's view, not this
		// layout, so a parent fragment is required; if its view is null these fields stay null.
		if (getParentFragment().getView() != null) {
			mContainer = (RelativeLayout) getParentFragment().getView()
					.findViewById(pContainerId);
			mCropLayout = (RelativeLayout) getParentFragment().getView()
					.findViewById(pCropLayoutId);
			mQrLineView = (ImageView) getParentFragment().getView()
					.findViewById(scanLineViewId);
		}
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setAnimation only attaches the animation; it starts when the line view is next drawn.
		mQrLineView.setAnimation(mAnimation);
	}

	/**
	 * The handler is stopped before the light is switched off and the camera closed, because
	 * light(false) still needs an open camera.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (lighting) {
			try {
				light(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the surface survived the pause, the camera reopens at once. Otherwise an anonymous
		// callback opens it on creation, and on destruction it removes itself so that each later
		// resume can register a fresh one.
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					if (!hasSurface) {
						hasSurface = true;
						initCamera(holder);
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					hasSurface = false;
					holder.removeCallback(this);
					if (handler != null) {
						handler.quitSynchronously();
						handler = null;
					}
					CameraManager.get().closeDriver();
				}
			});
		}

		// Each resume turns the beep off and vibration on.
		playBeep = false;
		vibrate = true;
	}

	/**
	 * Handle decode.
	 * 
	 * @param result
	 *            the result
	 */
	@Override
	public void handleDecode(String result) {
		// The feedback runs even for an empty result; only non-empty text reaches the callback.
		playBeepSoundAndVibrate();
		if (!TextUtils.isEmpty(result)) {
			if (mScanResultCallBack != null) {
				mScanResultCallBack.callBack(result);
			}
		}
	}

	/**
	 * 初始化蜂鸣器
	 * 
	 */
	private void initBeepSound() {
		// The player is built at most once. It returns early with no player if the activity is
		// gone or the raw resource is missing; on IOException the player is reset to null so a
		// later call can retry.
		if (playBeep && mediaPlayer == null) {
			if (getActivity() != null) {
				// Points the hardware volume keys at the music stream that the beep plays on.
				getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			} else {
				return;
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = null;
			try {
				file = getResources().openRawResourceFd(scanRawResourceId);
			} catch (Resources.NotFoundException e) {
				return;
			}
			try {
				mediaPlayer
						.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
								file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds so that the next start() replays the sound from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Play beep sound and vibrate.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			if (null != getActivity()) {
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				// Vibrates for 200 ms.
				vibrator.vibrate(VIBRATE_DURATION);
			} else {
				return;
			}

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Same logic as the anonymous callback in onResume; the hasSurface guard keeps the camera from
	 * being opened twice for one surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		holder.removeCallback(this);
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	private boolean isRun = true;

	/**
	 * Runs CameraManager.initCameraParameter on a new background thread; clearing isRun after the
	 * first pass means the loop body runs once per call.
	 */
	private void initCameraParameter() {
		isRun = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRun) {
					CameraManager.get().initCameraParameter();
					isRun = false;
				}
			}
		}).start();
	}

	/**
	 * Most of the setup happens in createCameraSuccess after the camera opens; an IOException from
	 * openDriver ends the call quietly.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder,
					new CameraManager.CreateCameraCB() {
						@Override
						public void createCameraSuccess() {
							Point point = CameraManager.get()
									.getCameraResolution(); // 获取摄像头的分辨率
							// Width and height are swapped relative to the reported resolution
							// (see the note below). Example: resolution x=1920, y=1080 with a
							// 720x1280 container and a 400x400 crop frame at left 160, top 320
							// gives x=160*1080/720=240, y=320*1920/1280=480 and cropW=cropH=600.
							// Multiplying before dividing keeps integer precision.
							int intPreviewWidth = point.y;
							int intPreviewHeight = point.x;
							// 解决打开后，预览左右，上下颠倒的现象
							int x;
							int y;
							int cropW;
							int cropH;
							x = mCropLayout.getLeft() * intPreviewWidth
									/ mContainer.getWidth();
							y = mCropLayout.getTop() * intPreviewHeight
									/ mContainer.getHeight();
							cropW = mCropLayout.getWidth()
									* intPreviewWidth / mContainer.getWidth();
							cropH = mCropLayout.getHeight()
									* intPreviewHeight / mContainer.getHeight();
							setX(x);
							setY(y);
							setCropWidth(cropW);
							setCropHeight(cropH);
							setNeedCapture(false);
							if (lighting) { // 兼容设置完相应闪光灯，等相机打开后，再打开闪光灯
								try {
									light(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The handler is created on mHandler's thread, and the null check
							// keeps an existing handler from being replaced.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (handler == null) {
										handler = new CaptureActivityHandler(ScanTwoDimensionFragment.this);
									}
								}

							});
							initCameraParameter();
						}

					});
		} catch (IOException ioe) {
			return;
		}
	}

	/**
	 * Created in a field initializer with no looper argument, so it runs on the thread that
	 * constructed the fragment.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 设置扫码返回监听
	 */
	public void setScanResultCallBack(ScanResultCallBack scanResultCallBack) {
		this.mScanResultCallBack = scanResultCallBack;
	}
	/**
	 * 设置闪光灯改变回调
	 */
	public void setFlashLightChangedListener(FlashLightChangedListener flashLightChangedListener) {
		this.mFlashLightChangedListener = flashLightChangedListener;
	}

	/**
	 * 打开或关闭带闪光灯 status:true-闪光灯打开,false-闪光灯关闭
	 * 
	 * @throws Exception
	 */
	public void light(boolean status) throws Exception {
		boolean result = false;
		if (status) {
			result = CameraManager.get().openLight();
		} else {
			result = CameraManager.get().offLight();
		}
		if (result) {
			lighting = status;
			if(mFlashLightChangedListener!=null){
				mFlashLightChangedListener.changeFlashLightState(status);
			}
		}
	}
	
	/**
	 * 扫码成功后重新预览并解码
	 */
	public void restartPreviewAndDecode() {
		// Sends message 3004 to the capture handler after 1000 ms; does nothing while the handler
		// is null, for example when paused or before the camera opens.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(3004, 1000);
		}
	}

	/**
	 * These CommentCallInterface getters return the crop values stored in createCameraSuccess.
	 */
	@Override
	public int getX() {
		return this.x;
	}

	@Override
	public int getY() {
		return this.y;
	}

	@Override
	public int getCropWidth() {
		return this.cropWidth;
	}

	@Override
	public int getCropHeight() {
		return this.cropHeight;
	}

	/**
	 * Returns null while paused or before the camera has opened.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setX(int value) {
		this.x = value;
	}

	public void setY(int value) {
		this.y = value;
	}

	public void setCropWidth(int value) {
		this.cropWidth = value;
	}

	public void setCropHeight(int value) {
		this.cropHeight = value;
	}

	@Override
	public boolean isNeedCapture() {
		return this.isNeedCapture;
	}

	public void setNeedCapture(boolean needCapture) {
		this.isNeedCapture = needCapture;
	}
	
	/**
	 * 闪光灯改变状态的回调
	 *
	 */
	public interface FlashLightChangedListener {
		/**
		 * Called after a flashlight toggle succeeds, with the new state.
		 */
		void changeFlashLightState(boolean openFlashlight);
	}


}
