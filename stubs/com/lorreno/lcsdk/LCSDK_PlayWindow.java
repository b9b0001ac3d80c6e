// Stand-in for the LC play SDK's native play window (a video renderer plus its stream client; not
// served by any registry). It draws nothing and reaches no device or cloud: it takes the play,
// stop, pause, seek, snapshot, record and sound calls, reports the player events the cell window
// waits for (time range, begin, time, result codes, bad file, finish) on the main thread, and
// writes the snapshot (a small PNG) and recording files where it is asked to.
package com.lorreno.lcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LCSDK_PlayWindow extends FrameLayout {
    /** Result codes of a play request (type 0), as onPlayerResult reports them. */
    public static final String RESULT_KEY_MISMATCH = "7";
    /** Result codes of a seek (type 1). */
    public static final String RESULT_SEEK_OK = "3";

    private static final int INDEX = 0;
    /** The stream mode of a live stream: 0 through P2P. */
    private static final int STREAM_MODE_P2P = 0;
    /** File formats of playFile. */
    private static final int FILE_TYPE_ANY = 0;
    private static final int FILE_TYPE_MP4 = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LCSDK_PlayListener listener;

    private boolean playing;
    private boolean audio;
    private String recordPath;
    private int streamMode = -1;
    private long endTime;

    private float scale = 1.0f;
    private float translateX;
    private float translateY;
    private float zoomBase = 1.0f;

    public LCSDK_PlayWindow(Context context) {
        super(context);
    }

    public void setListener(LCSDK_PlayListener listener) {
        this.listener = listener;
    }

    private void postToMain(Runnable r) {
        handler.post(r);
    }

    private void reportBegin(final long time) {
        playing = true;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null && playing) {
                    listener.onPlayBegan(INDEX);
                    listener.onPlayerTime(INDEX, time);
                }
            }
        });
    }

    private int refuseKey() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayerResult(INDEX, RESULT_KEY_MISMATCH, 0);
                }
            }
        });
        return 0;
    }

    /** Live stream of a device channel; streamType 0 main, 1 extra stream. */
    public int playRtspReal(String deviceSn, int channel, int streamType, boolean encrypted, String psk) {
        if (TextUtils.isEmpty(deviceSn)) {
            return -1;
        }
        stop();
        if (encrypted && TextUtils.isEmpty(psk)) {
            return refuseKey();
        }
        streamMode = STREAM_MODE_P2P;
        reportBegin(System.currentTimeMillis() / 1000);
        return 0;
    }

    /** A device recording over [startTime, endTime] (seconds since 1970), from offset seconds in. */
    public int playDeviceRecord(String deviceSn, int channel, boolean encrypted, String psk, String fileName,
                                long startTime, long endTime, int offset) {
        if (TextUtils.isEmpty(deviceSn)) {
            return -1;
        }
        return playRange(encrypted, psk, startTime, endTime, offset);
    }

    /**
     * A cloud recording, by record id or record path (kept in the given cloud region), of the range
     * [startTime, endTime] (seconds since 1970).
     */
    public int playCloud(String deviceSn, int channel, boolean encrypted, String psk, String recordId, int recordType,
                         String recordPath, String region, long startTime, long endTime, int offset) {
        if (TextUtils.isEmpty(deviceSn) && TextUtils.isEmpty(recordId) && TextUtils.isEmpty(recordPath)) {
            return -1;
        }
        return playRange(encrypted, psk, startTime, endTime, offset);
    }

    private int playRange(boolean encrypted, String psk, final long start, final long end, int offset) {
        stop();
        if (encrypted && TextUtils.isEmpty(psk)) {
            return refuseKey();
        }
        streamMode = 1;
        endTime = end;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFileTime(INDEX, start, end);
                }
            }
        });
        reportBegin(start + offset);
        return 0;
    }

    /** A video file on the phone; a missing file is reported as a bad file. */
    public int playFile(String path) {
        return playFile(path, FILE_TYPE_ANY);
    }

    /**
     * A video file on the phone in the given format (0: any, 1: mp4); a missing file, or one that
     * is not of that format, is reported as a bad file.
     */
    public int playFile(String path, int type) {
        stop();
        if (TextUtils.isEmpty(path) || !new File(path).isFile() || type == FILE_TYPE_MP4 && !isMp4(path)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBadFile(INDEX);
                    }
                }
            });
            return -1;
        }
        streamMode = 2;
        endTime = 0;
        reportBegin(0);
        return 0;
    }

    /** Whether the file starts with an mp4 file-type box ("ftyp" at byte 4). */
    private static boolean isMp4(String path) {
        byte[] head = new byte[8];
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            int n = 0;
            while (n < head.length) {
                int r = in.read(head, n, head.length - n);
                if (r < 0) {
                    return false;
                }
                n += r;
            }
            return head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public int stop() {
        if (recordPath != null) {
            stopRecord();
        }
        playing = false;
        audio = false;
        streamMode = -1;
        return 0;
    }

    public int pause() {
        if (!playing) {
            return -1;
        }
        return 0;
    }

    public int resume() {
        if (!playing) {
            return -1;
        }
        return 0;
    }

    /** Jumps to time (seconds since 1970 for recordings); a time past the range finishes playback. */
    public int seek(final long time) {
        if (!playing) {
            return -1;
        }
        final boolean past = endTime > 0 && time > endTime;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (past) {
                    playing = false;
                    listener.onPlayFinished(INDEX);
                } else {
                    listener.onPlayerResult(INDEX, RESULT_SEEK_OK, 1);
                    listener.onPlayerTime(INDEX, time);
                }
            }
        });
        return 0;
    }

    /** Writes the current picture (the stand-in has none: a black frame) as a PNG file. */
    public int snapShot(String path) {
        if (!playing || TextUtils.isEmpty(path)) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 16), Math.max(getHeight(), 9), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Starts writing the stream to path; type 1 is an mp4 file. */
    public int startRecord(String path, int type) {
        if (!playing || TextUtils.isEmpty(path) || recordPath != null) {
            return -1;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return -1;
        }
        recordPath = path;
        return 0;
    }

    /** Closes the recording: the file gets an mp4 file-type header (the stand-in has no frames). */
    public int stopRecord() {
        if (recordPath == null) {
            return -1;
        }
        final String path = recordPath;
        recordPath = null;
        int error = 0;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
        } catch (IOException e) {
            error = -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        final int result = error;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordStop(INDEX, result);
                }
            }
        });
        return error;
    }

    public boolean isRecording() {
        return recordPath != null;
    }

    public int playAudio() {
        if (!playing) {
            return -1;
        }
        audio = true;
        return 0;
    }

    public boolean stopAudio() {
        boolean was = audio;
        audio = false;
        return was;
    }

    /** 0 when the live stream runs through P2P, other values for relayed or recorded streams. */
    public int getCurStreamMode() {
        return streamMode;
    }

    public float getScale() {
        return scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void doEZoomBegin() {
        zoomBase = scale;
    }

    /** factor is relative to the scale at doEZoomBegin; the scale stays between 1 and 8. */
    public void doEZooming(float factor) {
        scale = Math.max(1.0f, Math.min(8.0f, zoomBase * factor));
        clampTranslate();
    }

    public void doEZoomEnd() {
        zoomBase = scale;
    }

    public boolean doTranslateBegin() {
        return scale > 1.0f;
    }

    /** dx, dy in window units (the full width or height is 2). */
    public void doTranslating(float dx, float dy) {
        translateX += dx;
        translateY += dy;
        clampTranslate();
    }

    public boolean doTranslateEnd() {
        return true;
    }

    private void clampTranslate() {
        float max = scale - 1.0f;
        translateX = Math.max(-max, Math.min(max, translateX));
        translateY = Math.max(-max, Math.min(max, translateY));
    }

    public void setIdentity() {
        scale = 1.0f;
        zoomBase = 1.0f;
        translateX = 0;
        translateY = 0;
    }

    public void uninit() {
        stop();
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
