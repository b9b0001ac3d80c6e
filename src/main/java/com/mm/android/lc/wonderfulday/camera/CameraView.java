/*
 * Shows a live camera preview and captures stills. The constructor picks a preview view by SDK
 * level and listens for surface changes. start() chooses the camera id for the facing, sets the
 * picture size, focus mode and JPEG rotation, then binds and starts the preview if the surface is
 * ready; otherwise the surface callback does this later. camera, showingPreview and takingPicture
 * are shared by start, stop, takePicture and that callback, and setFacing calls stop() before
 * start() when it reopens.
 */
package com.mm.android.lc.wonderfulday.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * A camera preview with still capture, on the android.hardware.Camera API. start() opens the
 * camera facing getFacing() and shows the preview once the surface is ready; stop() releases it.
 * takePicture() hands the JPEG bytes to every callback.
 */
public class CameraView extends FrameLayout {
    /**
     * Values of facing; chooseCamera maps them to the Camera.CameraInfo facing constants.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /** Listener of camera events; every method does nothing by default. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    /**
     * The preferred picture ratio; choosePictureSize falls back to the ratio with the most sizes
     * when the camera lacks it.
     */
    private static final AspectRatio DEFAULT_RATIO = AspectRatio.of(4, 3);

    /**
     * Each listener is told of open, close and capture events in the order it was added; a
     * listener added twice gets each event twice.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    private final BasePreview preview;
    private Camera camera;
    private int facing = FACING_BACK;
    /**
     * -1 until chooseCamera first runs; after that, the id of the last camera chosen, which the
     * rotation helpers also read.
     */
    private int cameraId = -1;
    /**
     * Tells setUpPreview whether a SurfaceView preview must be stopped and restarted around
     * rebinding.
     */
    private boolean showingPreview;
    /**
     * Blocks a second takePicture until the first JPEG arrives; stop() clears it.
     */
    private boolean takingPicture;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // TextureView exists from SDK 14, so older systems get the SurfaceView preview.
        if (Build.VERSION.SDK_INT < 14) {
            preview = new SurfaceViewPreview(context, this);
        } else {
            preview = new TextureViewPreview(context, this);
        }
        preview.setCallback(new BasePreview.Callback() {
            @Override
            public void onSurfaceChanged() {
                // The surface can appear or resize while the camera is closed; in that case
                // start() binds it later.
                if (camera != null) {
                    setUpPreview();
                    startPreview();
                }
            }
        });
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public int getFacing() {
        return facing;
    }

    /** Switches to the camera facing the other way, reopening it when it was running. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // Only a running camera is reopened; otherwise the new facing takes effect at the next
        // start().
        if (camera != null) {
            stop();
            start();
        }
    }

    /** Opens the camera; throws RuntimeException when it cannot be opened. */
    public void start() {
        // chooseCamera must run first so that cameraId names the camera to open.
        chooseCamera();
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size pictureSize = choosePictureSize(parameters);
        // Null when no size could be chosen; the camera then keeps its own default.
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Both the JPEG rotation and the display orientation are computed once here from the
        // current screen rotation.
        parameters.setRotation(calcCameraRotation(displayRotation()));
        camera.setParameters(parameters);
        camera.setDisplayOrientation(calcDisplayOrientation(displayRotation()));
        // When the surface is not ready yet, the preview callback binds and starts the preview
        // once the surface changes.
        if (preview.isReady()) {
            setUpPreview();
            startPreview();
        }
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // Both flags are reset so a later start() begins with no preview or capture marked as
        // running.
        camera.stopPreview();
        showingPreview = false;
        takingPicture = false;
        camera.release();
        camera = null;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    /** Ignored while the camera is closed or a capture is still running. */
    public void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Cleared first, so takePicture is accepted again once this capture is done.
                takingPicture = false;
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                cam.cancelAutoFocus();
                // With this API the preview stops after a capture, so it is restarted here.
                cam.startPreview();
            }
        });
    }

    private void chooseCamera() {
        int wanted = facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera with the wanted facing; e.g. with ids 0 back and 1 front,
        // FACING_FRONT gives 1.
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                return;
            }
        }
        // When no camera faces the wanted way, this falls back to id 0, so FACING_FRONT may open
        // the back camera.
        cameraId = 0;
    }

    /** The largest picture size of the most common ratio, 4:3 when the camera offers it. */
    private Camera.Size choosePictureSize(Camera.Parameters parameters) {
        SizeMap sizes = new SizeMap();
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            sizes.addSize(new Size(size.width, size.height));
        }
        AspectRatio ratio = DEFAULT_RATIO;
        // Example: for 1920x1080, 1280x720 and 800x480 there is no 4:3, so 16:9 (two sizes) beats
        // 5:3 (one); on a tie, count > best keeps the ratio met first.
        if (!sizes.getRatios().contains(ratio)) {
            int best = -1;
            for (AspectRatio candidate : sizes.getRatios()) {
                int count = sizes.getSizes(candidate).size();
                if (count > best) {
                    best = count;
                    ratio = candidate;
                }
            }
        }
        SortedSet<Size> candidates = sizes.getSizes(ratio);
        // Null or empty when the camera lists no sizes.
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        Size largest = candidates.last();
        // Looks up the matching Camera.Size in the supported list so that it can be returned.
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (size.width == largest.getWidth() && size.height == largest.getHeight()) {
                return size;
            }
        }
        return null;
    }

    private void setUpPreview() {
        try {
            // A running preview is stopped while the holder is rebound and then restarted, so
            // showingPreview stays true.
            if (preview.getOutputClass() == SurfaceHolder.class) {
                boolean restart = showingPreview;
                if (restart) {
                    camera.stopPreview();
                }
                camera.setPreviewDisplay(preview.getSurfaceHolder());
                if (restart) {
                    camera.startPreview();
                }
            } else {
                camera.setPreviewTexture((SurfaceTexture) preview.getOutput());
            }
        } catch (IOException e) {
            // An IOException from binding is rethrown unchecked, so start() and the surface
            // callback fail with RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private void startPreview() {
        camera.startPreview();
        // Must follow setUpPreview; marks the preview as running for the next rebind.
        showingPreview = true;
    }

    private int displayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Maps Display rotation constants to degrees; any other value counts as 0.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case android.view.Surface.ROTATION_90:
                return 90;
            case android.view.Surface.ROTATION_180:
                return 180;
            case android.view.Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Rotation of the preview on screen; the front camera's preview is mirrored. */
    private int calcDisplayOrientation(int screenDegrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, e.g. sensor 270 and screen 90: (270+90)%360 = 0, then (360-0)%360 = 0;
            // the outer % 360 keeps 360 out of the result.
            return (360 - (info.orientation + screenDegrees) % 360) % 360;
        }
        // Back camera, e.g. sensor 90 and screen 270: (90-270+360)%360 = 180; adding 360 keeps the
        // result non-negative.
        return (info.orientation - screenDegrees + 360) % 360;
    }

    /** Rotation written into the JPEG so the picture is upright. */
    private int calcCameraRotation(int screenDegrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera adds the screen angle and the back camera subtracts it; e.g. front
            // sensor 270 and screen 90 give (270+90)%360 = 0.
            return (info.orientation + screenDegrees) % 360;
        }
        return (info.orientation + 360 - screenDegrees) % 360;
    }
}
