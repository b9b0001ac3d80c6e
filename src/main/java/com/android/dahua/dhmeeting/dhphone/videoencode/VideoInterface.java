/*
 * Drives the camera for a video call. It opens the camera on a worker thread, sets an NV21 preview
 * on a SurfaceView, and passes each preview frame to a ViiH264Encoder built with this object as
 * its callback. Encoded buffers come back through onReceivedata and go to DataApi.onVideoData,
 * together with the current resolution, frame rate and a rotation code from 0 to 3. The expected
 * order is start(), which picks the camera, quality, orientation and surface, and then the
 * surface's surfaceCreated callback, which opens the camera. switchCamera and switchPolicy close
 * and reopen the camera. The mReinitEncode flag decides whether that reopen also tears down and
 * rebuilds the encoder.
 */
package com.android.dahua.dhmeeting.dhphone.videoencode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.dahua.dhmeeting.dhphone.sip.DataApi;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Semaphore;

public class VideoInterface implements VideoEncodeCallback{
    public static final int EVENT_OPEN_CAMERA_SUCCESS = 1000;
    public static final int EVENT_OPEN_CAMERA_FAIL    = 1001;
    /**
     * Set by the constructor, so it holds the most recently built instance.
     */
    private static VideoInterface sMe;
    private static final int       Encod_ADJFR = 1;
    static final String TAG = VideoInterface.class.getSimpleName();
    private int mVideoQualityLevel = 2;
    /**
     * Built while the level is still 2, before the constructor reads the device level. It keeps
     * row 2, column 0 until setVideoQuality runs.
     */
    private VideoQuality mVideoQuality = VideoQuality.VIDEO_QUALITY_LEVEL[mVideoQualityLevel][0].clone();
    Camera mCamera;
    private Thread mCameraThread;
    /**
     * Holds a facing constant until setCamera finds a camera with that facing. After that it holds
     * a camera index.
     */
    int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    ViiH264Encoder mEncoder = null;
    private Context mContext;
    private DataApi mDataApi;
    private int mOrientation = 0;
    private WeakReference<SurfaceView> mWrSurfaceView;
    boolean mSurfaceReady = false;
    /**
     * The rotation code sent with each encoded buffer. See setCameraAngle for how it maps from
     * degrees.
     */
    private int mCameraAngle = 3;
    /**
     * While true, closeCamera skips the encoder's fini and initCamera skips its init, so one
     * encoder runs on across a camera switch.
     */
    private boolean mReinitEncode        = false;
    /**
     * Blocks a second switch while one is in progress. Only the camera-opening thread clears it.
     */
    boolean mSwithCamera        = false;
    public VideoInterface(){
    	// PhoneInfo starts child processes and reads system files, so constructing this object
    	// does blocking I/O.
    	mVideoQualityLevel = PhoneInfo.getVideoQualityLevel();
    	mEncoder = new ViiH264Encoder(this);
    	Log.i(TAG,"mVideoQualityLevel = "+mVideoQualityLevel);
    	sMe = this;
    }
    
    /**
     * Creates an instance on first use if none has been built yet.
     */
    public static VideoInterface getInstance() {
    	if (null == sMe) {
    		Log.w(TAG, "VideoInterface is null");
    		sMe = new VideoInterface();
    	}

		return sMe;
	}
    
    public void setDataApi(DataApi dataApi) {
		Log.i(TAG, "setDataApi");
		this.mDataApi = dataApi;
	}
    
    public void setContext(Context context) {
    	this.mContext = context;
    }
    
    public void setDisplayOrientation(int degrees) {
        Log.i(TAG, "setDisplayOrientation ori = " + degrees);
  
        // Without an open camera, nothing is stored, not even the orientation.
        if (null == mCamera) {
            return;
        } else {
            setCameraAngle(degrees);
            
            mOrientation = degrees;

    		try {
    			Method method = mCamera.getClass().getMethod("setDisplayOrientation", int.class);
    			if (method != null) {
    				method.invoke(mCamera, degrees);
    			}
    		} catch (Exception e) {
    			Log.w(TAG, "setDisplayOrientation Exception e = " + e.toString());
    			e.printStackTrace();
    		}
        }
    }
    
    /**
     * setCamera must run before setCameraAngle, because the angle mapping reads the facing of
     * mCameraId. The quality must be set before setSurfaceView, because surfaceCreated can open
     * the camera straight away, and initCamera reads mVideoQuality.
     */
    public void start(Context context, Handler hander, SurfaceView surfaceView, boolean bFront, int orientation, int type) {
    	Log.i(TAG,"start bFront enter = " + bFront +" angle =" + orientation+" quality="+type);
    	if(bFront){
    		mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    	}
    	else{
    		mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    	}
    	setCamera(mCameraId);
    	setVideoQuality(type);
    	setPreviewOrientation(orientation);
    	setSurfaceView(surfaceView, hander);
    	setCameraAngle(orientation);
    	Log.i(TAG,"start bFront exit = " + bFront +" angle =" + orientation+" quality="+type);
    }
    public void stop() {
    	Log.i(TAG, "stop");
    	closeCamera();
    }

    public void switchCamera() {
        Log.i(TAG, "switchCamera() mSwithCamera = " + mSwithCamera);

        if (Camera.getNumberOfCameras() == 1) {
            Log.w(TAG, "Phone only has one camera !");
            return;
        }

        if (mSwithCamera) {
            return;
        }
        mSwithCamera = true;
        mReinitEncode = true;
        
        // Swaps codes 1 and 3 because setCameraAngle maps 90 and 270 degrees the other way round
        // for the other facing. For example, front at 90 degrees gives 3, and after switching to
        // the back camera it becomes 1, which is what the back camera's mapping gives for 90
        // degrees.
        switch (mCameraAngle) {
        case 0://本地视频旋转0度，远端收到视频RT_CC_0
        	mCameraAngle = 0;
        	break;
        case 1://本地视频旋转270度，远端收到视频RT_CC_90
        	mCameraAngle =3 ;
        	break;
        case 2://本地视频旋转180度，远端收到视频RT_CC_180
        	mCameraAngle = 2;
        	break;
        case 3://本地视频旋转90度，远端收到视频RT_CC_270
        	mCameraAngle = 1;
        	break;
        }
        
        // Flips the facing, then setCamera turns the facing into a camera index.
        mCameraId = (getFacing(mCameraId) != Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        setCamera(mCameraId);
        if (null != mCamera) {
        	//只在这里做切换摄像头的操作，其他如startPreview等都在打开摄像头中进行。
            closeCamera();
            // Passes a null handler, so no success or failure message is sent. openCamera blocks
            // until the worker thread has opened and set up the new camera.
            openCamera(null);
        }
        
        mReinitEncode = false;
    }
    
    public void switchPolicy(String apn, int type) {
    	Log.i(TAG, "switchPolicy type = " + type);
    	
      	setVideoQuality(type);
        if (null != mDataApi) {
        	// Sends the new bitrate range and frame rate to the data layer before the camera
        	// reopens. Because mReinitEncode is false here, the reopen also rebuilds the encoder
        	// with the new quality.
        	mDataApi.setPolicy(apn, 0, mVideoQuality.minBitrate, mVideoQuality.maxBitrate, mVideoQuality.framerate);
        }
        
        if (null != mCamera) {
            closeCamera();
            openCamera(null);
        }
    }
    
    public void setBitrate(int bitrate) {
    	Log.i(TAG, "setBitrate bitrate = " + bitrate);
		if (null != mEncoder) {
			mEncoder.switchBitrate(bitrate);
		}
	}
    
    public void setVideoQuality(int type) {
    	// Any nonzero type picks column 1. The row is always the level this device was rated at.
    	int ivalue = 0; // type =0 高码流 否则低码流
    	if(type == 0)
    	{
    		ivalue = 0;
    	}
    	else
    	{
    		ivalue = 1;
    	}
    	Log.i(TAG,"setVideoQuality mVideoQualityLevel = "+mVideoQualityLevel +" quality = " +ivalue);
        mVideoQuality = VideoQuality.VIDEO_QUALITY_LEVEL[mVideoQualityLevel][ivalue].clone();    
    }
    
    public VideoQuality getVideoQuality() {
		return this.mVideoQuality;
	}
    
    public int getVideoQualityLevel() {
		return this.mVideoQualityLevel;
	}

    /**
     * 不是线程安全的
     * 如果快速的执行一下 open Camera，由于启动需要时间，这段时间内并非重复执行open Camera，
     * 所以需要调用 synchronized 加锁来处理
     */
    public synchronized void openCamera(final Handler hander) {
        // Holds this object's lock while waiting on the semaphore. initCamera is not synchronized,
        // so the worker thread can run it without blocking on that lock.
        Log.i(TAG, "openCamera()");

        if (null == mWrSurfaceView) {
            return;
        }

        SurfaceView sView = mWrSurfaceView.get();
        // The camera opens only once the surface exists. Until then, surfaceCreated calls back
        // into this method.
        if ((null == sView) || (null == sView.getHolder()) || !mSurfaceReady) {
            Log.w(TAG, "openCamera() mSurfaceView = " + sView
                    + " mSurfaceReady = " + mSurfaceReady);
            return;
        }

        if (null == mCamera) {
            final Semaphore wait = new Semaphore(0);
            mCameraThread = new Thread(new Runnable() {
            	WeakReference<Handler> handlerRef = new WeakReference<Handler>(hander);
                @Override
                public void run() {
                	boolean ok=false;
                    try {
                        // This worker thread has no Looper, so the camera delivers its callbacks
                        // on the main thread's looper.
                        mCamera = Camera.open(mCameraId);
                        //TODO：获取摄像头比较慢，初始化在onPreview事件中进行是否可以？
                        initCamera();
                        // initCamera catches its own exceptions, so ok is false only when
                        // Camera.open, or another uncaught RuntimeException, fails.
                        ok = true;
                    } catch (RuntimeException ex) {
                        Log.e(TAG, "openCamera" + ex.toString());
                    } finally {
                    	//无论是否初始化摄像头失败，都需要发送信号，以关闭wait中的阻塞。
                        if (mSwithCamera) {
                            mSwithCamera = false;
                        }
                        // Released on success and on failure, so the caller blocked below always
                        // wakes up.
                        wait.release();
                	}
                    // The message is sent after the release, so it may arrive after openCamera has
                    // already returned.
                    Handler h = handlerRef.get();
                    if (h!=null) {
						if (ok) {
							h.sendEmptyMessage(EVENT_OPEN_CAMERA_SUCCESS);
						}
						else {
							h.sendEmptyMessage(EVENT_OPEN_CAMERA_FAIL);
						}
					}
                }
            });
            mCameraThread.start();
            wait.acquireUninterruptibly();
        }
    }

    public synchronized void closeCamera() {
        Log.i(TAG, "closeCamera");

        // Does nothing when no camera is open, so it is safe to call more than once.
        if (null != mCamera) {
            if (!mReinitEncode) {
            	Log.i(TAG,"destroyCamera1");
                mEncoder.fini();
            }
            else{
            	Log.i(TAG,"destroyCamera2");
            }
            
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            try {
                mCamera.setPreviewCallback(null);
                mCamera.release();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null ? e.getMessage() : "unknown error");
            }

            // Cleared even if release threw, so the next openCamera opens a fresh camera.
            mCamera = null;
        }
    }

	public int getWidth() {
		// After initCamera, this is the resolution chosen from what the camera supports, which can
		// differ from the table value.
		return this.mVideoQuality.resX;
	}

	public int getHeight() {
		return this.mVideoQuality.resY;
	}
	private void setCameraAngle(int orientation) {
	
		  if(getFacing(mCameraId) == Camera.CameraInfo.CAMERA_FACING_FRONT)
		  {
			  // Degrees other than 0, 90, 180 and 270 leave the code unchanged. Front and back
			  // cameras swap the codes for 90 and 270.
			  switch (orientation) {
			  case 0://手机顶边向上，远端收到视频RT_CC_0
				  mCameraAngle = 0;
				  break;
			  case 90://手机顶边向右，远端收到视频RT_CC_90
				  mCameraAngle = 3;
				  break;
			  case 180://手机顶边向下，远端收到视频RT_CC_180
				  mCameraAngle = 2;
				  break;
			  case 270://手机顶边向左，远端收到视频RT_CC_270
				  mCameraAngle = 1;
				  break;
			  }
		  }
		  else
		  {
			  switch (orientation) {
			  case 0://手机顶边向上，远端收到视频RT_CC_0
				  mCameraAngle = 0;
				  break;
			  case 90://手机顶边向右，远端收到视频RT_CC_90
				  mCameraAngle = 1;
				  break;
			  case 180://手机顶边向下，远端收到视频RT_CC_180
				  mCameraAngle = 2;
				  break;
			  case 270://手机顶边向左，远端收到视频RT_CC_270
				  mCameraAngle = 3;
				  break;
			  }
		  }
		  
	  }
	
    private synchronized void setSurfaceView(SurfaceView surfaceView, final Handler handler) {
    	if (null == surfaceView) {
    		Log.w(TAG, "setSurfaceView surfaceView == null");
    		return;
    	}
    	
    	SurfaceView sView = null;
        if (null != mWrSurfaceView) {
        	sView = mWrSurfaceView.get();
        }
        
        // Giving the same view again adds no second holder callback.
        if (null != sView && sView == surfaceView) {//首先判断view 是否有效，如果有效，判断是否和之前的view是相同的对象
        	Log.i(TAG, "same surfaceview,do nothing");
		}
        else {
        	mWrSurfaceView = new WeakReference<SurfaceView>(surfaceView);
        	SurfaceHolder holder = surfaceView.getHolder();
            
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.i(TAG, "Surface destroyed !");
                    // Only the preview stops. The camera stays open, and surfaceCreated later runs
                    // initCamera on it again.
                    mSurfaceReady = false;
                    if (null != mCamera) {
                        mCamera.stopPreview();
                    }
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.i(TAG, "Surface surfaceCreated !");
                    mSurfaceReady = true;
                    if (null != mCamera) {
                        initCamera();
                    }
                    else {
						openCamera(handler);
					}
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.i(TAG, "surfaceChanged width = " + width + " height = " + height);
                }
            });
        }
    }

    final void initCamera() {
        Log.i(TAG, "setCameraParameters()");
        // Without a live surface view, no parameters are set and no callbacks are installed.
        if ((null == mWrSurfaceView) || (null == mWrSurfaceView.get())) {
            return;
        }

		try {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewFormat(ImageFormat.NV21);

			mVideoQuality = VideoQuality.determineClosestSupportedResolution(parameters,mVideoQuality);
			parameters.setPreviewSize(mVideoQuality.resX, mVideoQuality.resY);

			int[] max = { 0, 0 };
			max = VideoQuality.determineMaximumSupportedFramerate(parameters);
			// Uses the widest supported preview fps range.
			parameters.setPreviewFpsRange(max[0], max[1]);

			// set focus mode
			List<String> supportedFocusModes = parameters.getSupportedFocusModes();
			if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			mCamera.setParameters(parameters);
			Log.i(TAG, "setParameters()"
							+ " fps: max[0]:" + max[0] + " ~ max[1]:"+ max[1]
							+ " size: resX = " + mVideoQuality.resX
							+ " resY = " + mVideoQuality.resY +" mOrientation =" + mOrientation+" mCameraId = "+mCameraId);
					
			
			if (!mReinitEncode) {
				Log.i(TAG,"initCamera1()");
			    mVideoQuality = VideoQuality.determineClosestSupportedResolution(parameters,mVideoQuality);
				// The bitrate is passed divided by 1024; for example, 1048576 becomes 1024.
				mEncoder.init(mVideoQuality.framerate, mVideoQuality.resX,
						mVideoQuality.resY, mVideoQuality.maxBitrate / 1024, 0,
						1);
			}
			else{
				Log.i(TAG,"initCamera2()");
			}

			mCamera.setDisplayOrientation(mOrientation);
			mCamera.cancelAutoFocus();
			try {
				mCamera.autoFocus(null);
			} catch (Exception e) {
			    Log.w(TAG, "camera autoFocus fail " + e.toString());
			    e.printStackTrace();
			}

			// Falls back to 12 bits per pixel, the NV21 rate. A 640x480 preview then needs
			// 640*480*12/8 = 460800 bytes.
			int bitsPerPixel = ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat());
			if (-1 == bitsPerPixel) {
				bitsPerPixel = 12;
			}

			int imageSize = mVideoQuality.resX * mVideoQuality.resY * bitsPerPixel / 8;
			Log.i(TAG, "bitsPerPixel = " + bitsPerPixel + " size = " + imageSize);
			// Only one buffer is queued. The callback must give each buffer back, or no more
			// frames arrive.
			mCamera.addCallbackBuffer(new byte[imageSize]);

			mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (mCamera == null || camera == null) {
						Log.w(TAG, "mCamera == NULL");
						return;
					}
					Camera.Size size = camera.getParameters().getPreviewSize();

					if (null == data || 0 == data.length) {
						Log.w(TAG, "previewCallback data error");
						// An empty frame is replaced by a fresh buffer of width*height*3/2 bytes,
						// the NV21 size, so the preview keeps running.
						mCamera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
						return;
					}
					// The buffer is queued again before it is encoded, so capture does not wait
					// for the encoder.
					mCamera.addCallbackBuffer(data);
					mEncoder.encode(data, size.width, size.height);
				}
			});

			mCamera.setErrorCallback(new Camera.ErrorCallback() {
				@Override
				public void onError(int error, Camera camera) {
					if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
						// Media server died, release the camera
						Log.e(TAG, "Media server died !");
						// A dead media server ends the session by closing the camera and the
						// encoder. Other error codes are only logged.
						closeCamera();
					}
					else {
						// Handle other unknown errors
						Log.e(TAG, "Error unknown with the camera: " + error);
					}
				}
			});

			try {
				if (null != mWrSurfaceView) {
					SurfaceView sView = mWrSurfaceView.get();
					if (null != sView) {
						mCamera.setPreviewDisplay(sView.getHolder());
						// Preview starts last, after the parameters, encoder, buffer and callbacks
						// are all in place.
						mCamera.startPreview();
					}
				}
			}
			catch (IOException e) {
			    Log.e(TAG, "openCamera setPreviewDisplay " + e.toString());
			}
		}
		catch (RuntimeException e) {
		    Log.e(TAG, "initCamera RuntimeException e = " + e.toString());
		}
		catch (Exception e) {
		    Log.e(TAG, "initCamera Exception  e =" + e.toString());
		}
    }
    private void setCamera(int cameraId) {
    	Log.i(TAG,"setCamera cameraId = "+ cameraId);
    	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // The first camera index with the wanted facing wins. If none has it, mCameraId keeps its
        // old value.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == cameraId) {
                mCameraId =  camIdx;
                break;
            }
        }
	}

    /**
     * The facing of camera index cameraId. An id that is no camera index is returned as it is,
     * since setCamera leaves the facing value in mCameraId when no camera has that facing.
     */
    private static int getFacing(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return cameraId;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing;
    }
     
    private void setPreviewOrientation(int orientation) {
    	Log.i(TAG,"setPreviewOrientation() ");
    	mOrientation = orientation;
    }
    
    private void transferData(byte[] data, int len) {
    	// Each buffer goes out with the current quality fields and rotation code. The len argument
    	// is not passed on.
    	mDataApi.onVideoData(data, mVideoQuality.resX, mVideoQuality.resY, mVideoQuality.framerate, mCameraAngle);
    }

	@Override
	public void onReceivedata(byte[] h264buffer) {
		// Buffers that arrive before setDataApi are dropped.
		if(null != mDataApi)
		{
			transferData(h264buffer, Encod_ADJFR);
		}
	}
}
