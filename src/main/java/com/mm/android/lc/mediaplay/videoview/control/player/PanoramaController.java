package com.mm.android.lc.mediaplay.videoview.control.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelPanoPTZInfo;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The panorama of a live window's camera: builds one (the camera scans around while the progress is
 * asked every second), loads its picture, and turns the camera to a point tapped on the picture.
 */
public class PanoramaController extends Controller {
    public interface PanoramaCallback {
        void onBuildProgress(CapturePlayWindow window, int progress);

        void onBuildFailed(CapturePlayWindow window);

        void onPanoramaLoading(CapturePlayWindow window);

        void onPanoramaLoaded(CapturePlayWindow window, Bitmap bitmap);

        void onPanoramaLoadFailed(CapturePlayWindow window);

        void onMoveFailed(CapturePlayWindow window, int errorCode);
    }

    private static final long PROGRESS_INTERVAL = 1000L;

    private PanoramaCallback callback;
    private final Handler pollHandler = new Handler(Looper.getMainLooper());

    public void setCallback(PanoramaCallback callback) {
        this.callback = callback;
    }

    public void buildPanorama(final CapturePlayWindow window) {
        final String sn = window.getChannelInfo().getDeviceSnCode();
        window.getPanoramaParam().setBuilding(true);
        window.getPanoramaParam().setLoaded(false);
        if (callback != null) {
            callback.onBuildProgress(window, 0);
        }
        ChannelModuleProxy.getInstance().AsynStartPanoScan(sn, new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    pollProgress(window, sn);
                } else {
                    buildFailed(window);
                }
            }
        });
    }

    /** Stops the camera's scan; the panorama stays as it was. */
    public void cancelBuild(CapturePlayWindow window) {
        window.getPanoramaParam().setBuilding(false);
        pollHandler.removeCallbacksAndMessages(window);
        ChannelModuleProxy.getInstance().AsynStopPanoScan(window.getChannelInfo().getDeviceSnCode(), new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        });
    }

    private void pollProgress(final CapturePlayWindow window, final String sn) {
        if (!window.isBuildingPanorama()) {
            return;
        }
        ChannelModuleProxy.getInstance().AsynGetPanoScanProgress(sn, new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!window.isBuildingPanorama()) {
                    return;
                }
                if (msg.what != 1 || !(msg.obj instanceof Integer)) {
                    buildFailed(window);
                    return;
                }
                int progress = (Integer) msg.obj;
                if (callback != null) {
                    callback.onBuildProgress(window, progress);
                }
                if (progress >= 100) {
                    fetchPicture(window, sn);
                } else {
                    pollHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            pollProgress(window, sn);
                        }
                    }, window, android.os.SystemClock.uptimeMillis() + PROGRESS_INTERVAL);
                }
            }
        });
    }

    private void fetchPicture(final CapturePlayWindow window, String sn) {
        ChannelModuleProxy.getInstance().AsynGetPanoPictureUrl(sn, new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                window.getPanoramaParam().setBuilding(false);
                if (msg.what == 1 && msg.obj != null) {
                    window.getPanoramaParam().setUrl(msg.obj.toString());
                    loadPanorama(window, msg.obj.toString());
                } else {
                    buildFailed(window);
                }
            }
        });
    }

    private void buildFailed(CapturePlayWindow window) {
        window.getPanoramaParam().setBuilding(false);
        if (callback != null) {
            callback.onBuildFailed(window);
        }
    }

    public void loadPanorama(final CapturePlayWindow window, String url) {
        if (callback != null) {
            callback.onPanoramaLoading(window);
        }
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                window.getPanoramaParam().setLoaded(true);
                if (callback != null) {
                    callback.onPanoramaLoaded(window, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                window.getPanoramaParam().setLoaded(false);
                if (callback != null) {
                    callback.onPanoramaLoadFailed(window);
                }
            }
        });
    }

    /** Turns the camera to the point (x, y) of the panorama picture, in the picture's pixels. */
    public void moveTo(final CapturePlayWindow window, int x, int y) {
        ChannelPanoPTZInfo info = new ChannelPanoPTZInfo();
        info.setPanoX(x);
        info.setPanoY(y);
        ChannelModuleProxy.getInstance().AsynPanoLocationToPtz(window.getChannelInfo().getDeviceSnCode(), info,
                new LCBussinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if ((msg.what != 1 || !Boolean.TRUE.equals(msg.obj)) && callback != null) {
                            callback.onMoveFailed(window, msg.arg1);
                        }
                    }
                });
    }
}
