/*
 * Two threads cooperate here: this handler runs on the main looper, and decodeHandler runs on its
 * own HandlerThread. The camera posts DECODE with a frame to decodeHandler; decode runs there and
 * posts DECODE_SUCCEEDED or DECODE_FAILED back to this handler, which asks for another frame on
 * failure and hands the text to the screen on success. CameraManager must already be initialised
 * and open when this is constructed, because the constructor starts the preview and asks for the
 * first frame at once.
 */
package com.mm.android.commonlib.scancode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Drives the scan: asks the camera for a preview frame, decodes it on a background thread within
 * the crop frame, and either hands the text to the screen or asks for the next frame. After a
 * result, scanning stops until RESTART_PREVIEW arrives.
 */
public class CaptureActivityHandler extends Handler {
    /**
     * DECODE goes to the decode thread, while the other three codes are handled on the main looper
     * by handleMessage.
     */
    static final int DECODE = 3001;
    static final int DECODE_SUCCEEDED = 3002;
    static final int DECODE_FAILED = 3003;
    public static final int RESTART_PREVIEW = 3004;

    private final CommentCallInterface screen;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only on the decode thread and reset after every attempt, so one frame leaves no state
     * for the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared on a result or quit; while false, requestFrame does nothing and the frame loop
     * stops.
     */
    private boolean running = true;

    public CaptureActivityHandler(CommentCallInterface screen) {
        // Bound to the main looper whatever thread constructs it, so handleDecode always runs
        // there.
        super(Looper.getMainLooper());
        this.screen = screen;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only these five formats are tried, and codes of any other kind go undecoded.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13));
        reader.setHints(hints);
        decodeThread = new HandlerThread("ScanDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        requestFrame();
    }

    /**
     * Asks for one frame and names the decode thread's handler as its target, so decoding never
     * runs on the main thread.
     */
    private void requestFrame() {
        if (running) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /**
     * Turns the landscape frame upright, then looks for a code inside the crop frame.
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width*height bytes are read, which is the NV21 luminance plane; the
        // colour bytes are ignored.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates 90 degrees clockwise: pixel (x, y) lands in row x, column height-1-y.
                // With width 4 and height 3, pixel (0, 0) goes to index 0*3+3-0-1 = 2, the right
                // end of the top row.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;
        // The crop origin is clamped into the portrait image. With portraitWidth 720 and getX 800,
        // left becomes 719 and cropWidth shrinks to 1.
        int left = Math.max(0, Math.min(screen.getX(), portraitWidth - 1));
        int top = Math.max(0, Math.min(screen.getY(), portraitHeight - 1));
        // A crop size of zero or less means the crop runs to the image edge, and a larger size is
        // cut at the edge.
        int cropWidth = screen.getCropWidth() <= 0 ? portraitWidth - left : Math.min(screen.getCropWidth(), portraitWidth - left);
        int cropHeight = screen.getCropHeight() <= 0 ? portraitHeight - top : Math.min(screen.getCropHeight(), portraitHeight - top);
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                    left, top, cropWidth, cropHeight, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            result = null;
        } catch (IllegalArgumentException e) {
            result = null;
        } finally {
            reader.reset();
        }
        if (result != null) {
            // Result text is posted back to the main looper, never handed to the screen from the
            // decode thread.
            obtainMessage(DECODE_SUCCEEDED, result.getText()).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DECODE_SUCCEEDED:
                // Cleared before the screen is told, so the DECODE_FAILED path and requestFrame
                // stop asking for frames until RESTART_PREVIEW.
                running = false;
                screen.handleDecode((String) msg.obj);
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
            case RESTART_PREVIEW:
                running = true;
                // startPreview restarts the preview only if it was stopped; otherwise this just
                // resumes the frame requests.
                CameraManager.get().startPreview();
                requestFrame();
                break;
            default:
                break;
        }
    }

    /**
     * Stops scanning and the decode thread; no message is handled afterwards.
     */
    public void quitSynchronously() {
        // Cleared first so a failure handled meanwhile requests no new frame.
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // The wait is abandoned, but the interrupt flag is restored for the caller.
            Thread.currentThread().interrupt();
        }
        // Results already queued are dropped, so the screen gets no handleDecode after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(RESTART_PREVIEW);
    }
}
