/*
 * A single instance, created by init, owns the Camera; every method that touches it is
 * synchronized on that instance. The expected order is init, then openDriver with a ready surface,
 * then requestPreviewFrame or the torch methods, and closeDriver at the end. openDriver picks the
 * preview size whose area is nearest the screen's, stores it in cameraResolution and starts the
 * preview. The previewing flag keeps start and stop calls idempotent, and frame requests are
 * honoured only while it is set.
 */
package com.mm.android.commonlib.scancode;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for code scanning: opens it on a preview surface in portrait, hands preview
 * frames and focus results to a handler, and switches the torch.
 */
public class CameraManager {
    /**
     * Null until init runs; get hands it out without creating it.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    /**
     * Called when the camera is open and previewing.
     */
    public interface CreateCameraCB {
        void createCameraSuccess();
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept, so no screen is held. Later calls are ignored even
            // when they pass a different context.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * If the camera is already open this only ensures the preview is running and calls back,
     * without touching the surface or the parameters.
     */
    public synchronized void openDriver(SurfaceHolder holder, CreateCameraCB callback) throws IOException {
        if (camera == null) {
            try {
                // Camera.open takes the first back-facing camera and returns null when there is
                // none. It throws a RuntimeException when the camera is busy, and both cases reach
                // the caller as an IOException.
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
            if (camera == null) {
                throw new IOException("No camera");
            }
            // Only the on-screen preview is turned to portrait. Preview frames keep the sensor's
            // landscape layout, which is why the decoder rotates them itself.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            // The size is read back from the camera rather than taken from the pick, so
            // cameraResolution is also set when no size was chosen and the default stays.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(previewSize.width, previewSize.height);
        }
        startPreview();
        if (callback != null) {
            callback.createCameraSuccess();
        }
    }

    /**
     * Compares areas only, not shapes. With a 1080x1920 screen (2,073,600 px), 1920x1080 differs
     * by 0 and beats 1280x720, which differs by 1,152,000. On a tie the earlier size stays because
     * the test is strict, and a null or empty list gives null.
     */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            int screenArea = context.getResources().getDisplayMetrics().widthPixels
                    * context.getResources().getDisplayMetrics().heightPixels;
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - screenArea)
                        < Math.abs(best.width * best.height - screenArea)) {
                    best = size;
                }
            }
        }
        return best;
    }

    /**
     * Sets continuous focus where the camera offers it.
     */
    public synchronized void initCameraParameter() {
        // Does nothing before openDriver. A failure is only printed, and the focus mode stays as
        // it was.
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release so previewing is cleared; setting camera to
            // null lets a later openDriver open it again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Any pending preview callback is dropped before stopping, so no frame from this
            // preview is delivered afterwards.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The preview size in camera (landscape) orientation.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame width in arg1,
     * its height in arg2 and the NV21 bytes in obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // While not previewing the request is silently ignored and the handler gets nothing. Being
        // one-shot, each frame needs a fresh call.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && cameraResolution != null) {
                        // arg1 and arg2 come from the stored preview size, not from the frame, so
                        // they match only while the camera keeps that size.
                        handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    public synchronized boolean openLight() {
        return setTorch(true);
    }

    public synchronized boolean offLight() {
        return setTorch(false);
    }

    /**
     * Returns true only when the mode was applied. It returns false when no camera is open, when
     * the camera does not list the mode, or when getting or setting the parameters throws.
     */
    private boolean setTorch(boolean on) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
