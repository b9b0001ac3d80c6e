// Stand-in for the play SDK's native player component (not served by any registry): one player
// per window index, each given a camera as JSON (Camera.toJsonString). It decodes and draws
// nothing and reaches no device or cloud: play reports the stream as requested and played, stop,
// pause, resume and seek change the player's status, a file camera whose file is missing is
// reported as a bad file, and snapshots (a small PNG) and recordings are written where asked.
// Callbacks reach the listener on the main thread, with the window index as the player.
package com.mm.Api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mm.uc.IPlayerEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one PlayerState per window index in a TreeMap, so the loops over all windows and
 * getAllCameraIndex go in ascending index order. Setters and addCamera create a window's state on
 * first use, while getters return defaults for an unknown index and create nothing. The page-wide
 * calls take their window indexes from the WindowControlApi passed to setPageHandle and do nothing
 * until one is set. Stopping a window that is recording ends the recording first, so onRecordStop
 * is posted before notifyStop.
 */
public class PlayerComponentApi {
    /** Player status: no stream. */
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IPlayerEventListener listener;
    private WindowControlApi pageHandle;

    private static class PlayerState {
        String camera;
        String brother;
        int status = STATUS_STOPPED;
        boolean audio;
        String recordPath;
        float speed = 1.0f;
        float scale = 1.0f;
        float maxScale = 8.0f;
        float tx;
        float ty;
        int streamType;
        long time;
        long playHandle;
    }

    private final Map<Integer, PlayerState> players = new TreeMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private long nextPlayHandle = 1;

    public void setWindowListener(IPlayerEventListener listener) {
        this.listener = listener;
    }

    public void setPageHandle(WindowControlApi pageHandle) {
        this.pageHandle = pageHandle;
    }

    private PlayerState state(int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null) {
            s = new PlayerState();
            players.put(winIndex, s);
        }
        return s;
    }

    private interface Callback {
        void call(IPlayerEventListener l);
    }

    private void notifyListener(final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.call(listener);
                }
            }
        });
    }

    // ---- cameras ----

    public void addCamera(int winIndex, String cameraJson) {
        state(winIndex).camera = cameraJson;
        if (pageHandle != null) {
            pageHandle.addCamera(winIndex);
        }
    }

    public String getCamera(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? null : s.camera;
    }

    public void removeCamera(int winIndex) {
        stop(winIndex);
        players.remove(winIndex);
        if (pageHandle != null) {
            pageHandle.removeCamera(winIndex);
        }
    }

    public void clearCameras() {
        for (Integer winIndex : players.keySet().toArray(new Integer[0])) {
            removeCamera(winIndex);
        }
    }

    public boolean isCameraExist(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s != null && s.camera != null;
    }

    public boolean isCameraMapEmpty() {
        for (PlayerState s : players.values()) {
            if (s.camera != null) {
                return false;
            }
        }
        return true;
    }

    /** {"indexs":[...]}: the window indexes that hold a camera. */
    public String getAllCameraIndex() {
        JSONArray arr = new JSONArray();
        for (Map.Entry<Integer, PlayerState> e : players.entrySet()) {
            if (e.getValue().camera != null) {
                arr.put(e.getKey());
            }
        }
        try {
            return new JSONObject().put("indexs", arr).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public boolean addBrotherCamera(int winIndex, int layer, String cameraJson) {
        if (!isCameraExist(winIndex)) {
            return false;
        }
        state(winIndex).brother = cameraJson;
        return true;
    }

    public String getBrotherCamera(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? null : s.brother;
    }

    public void removeBrotherCamera(int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s != null) {
            s.brother = null;
        }
    }

    public boolean switchPlayer(int winIndex, boolean fullscreen) {
        return isCameraExist(winIndex);
    }

    public int getWinIndexByPlayHandle(long playHandle) {
        for (Map.Entry<Integer, PlayerState> e : players.entrySet()) {
            if (e.getValue().playHandle == playHandle) {
                return e.getKey();
            }
        }
        return -1;
    }

    // ---- playback ----

    public int play(final int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.camera == null) {
            return -1;
        }
        Camera camera = CameraFactory.getCameraByJson(s.camera);
        if (camera instanceof FileCamera) {
            String path = ((FileCamera) camera).getFilePath();
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                notifyListener(new Callback() {
                    @Override
                    public void call(IPlayerEventListener l) {
                        l.onBadFile(winIndex);
                    }
                });
                return -1;
            }
        }
        s.status = STATUS_PLAYING;
        s.playHandle = nextPlayHandle++;
        s.time = camera instanceof CloudCamera ? ((CloudCamera) camera).getStartTime() : System.currentTimeMillis() / 1000;
        final long time = s.time;
        notifyListener(new Callback() {
            @Override
            public void call(IPlayerEventListener l) {
                l.onStreamStartRequest(winIndex);
                l.onStreamPlayed(winIndex);
                l.onPlayerTime(winIndex, new Time(time));
            }
        });
        return 0;
    }

    public void playAsync(int winIndex) {
        play(winIndex);
    }

    public int stop(final int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.status == STATUS_STOPPED) {
            return 0;
        }
        if (s.recordPath != null) {
            stopRecord(winIndex);
        }
        s.status = STATUS_STOPPED;
        s.audio = false;
        notifyListener(new Callback() {
            @Override
            public void call(IPlayerEventListener l) {
                l.notifyStop(winIndex);
            }
        });
        return 0;
    }

    public void stopAsync(int winIndex) {
        stop(winIndex);
    }

    public int pause(int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.status != STATUS_PLAYING) {
            return -1;
        }
        s.status = STATUS_PAUSED;
        return 0;
    }

    public void pauseAsync(int winIndex) {
        pause(winIndex);
    }

    public int resume(int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.status != STATUS_PAUSED) {
            return -1;
        }
        s.status = STATUS_PLAYING;
        return 0;
    }

    public void resumeAsync(int winIndex) {
        resume(winIndex);
    }

    private int[] curPage() {
        if (pageHandle == null) {
            return new int[0];
        }
        int split = pageHandle.isMaxingCell() ? 1 : pageHandle.getSplitNumber();
        int[] result = new int[split];
        if (pageHandle.isMaxingCell()) {
            result[0] = pageHandle.getSelectWinIndex();
            return result;
        }
        int first = pageHandle.getCurrentPageIndex() * pageHandle.getSplitNumber();
        for (int i = 0; i < split; i++) {
            result[i] = pageHandle.getWinIndexByPostion(first + i);
        }
        return result;
    }

    public void playCurPageAsync() {
        for (int w : curPage()) {
            if (isCameraExist(w)) {
                play(w);
            }
        }
    }

    public void stopCurPageAsync() {
        for (int w : curPage()) {
            stop(w);
        }
    }

    public void pauseCurPageAsync() {
        for (int w : curPage()) {
            pause(w);
        }
    }

    public void resumeCurPageAsync() {
        for (int w : curPage()) {
            resume(w);
        }
    }

    /** Jumps to seconds since 1970 (or into the file); the new time is reported. */
    public int seek(final int winIndex, final long seconds) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.status == STATUS_STOPPED) {
            return -1;
        }
        s.time = seconds;
        notifyListener(new Callback() {
            @Override
            public void call(IPlayerEventListener l) {
                l.onPlayerTime(winIndex, new Time(seconds));
            }
        });
        return 0;
    }

    public void seekAsync(int winIndex, long seconds) {
        seek(winIndex, seconds);
    }

    public int playNextFrame(int winIndex) {
        return pause(winIndex) == 0 || getPlayerStatus(winIndex) == STATUS_PAUSED ? 0 : -1;
    }

    public int playContinuousFrame(int winIndex) {
        return resume(winIndex);
    }

    public int getPlayerStatus(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? STATUS_STOPPED : s.status;
    }

    public boolean isStreamPlayed(int winIndex) {
        return getPlayerStatus(winIndex) != STATUS_STOPPED;
    }

    public long getCurTime(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? 0 : s.time;
    }

    public void setPlaySpeed(int winIndex, float speed) {
        state(winIndex).speed = speed;
    }

    public float getPlaySpeed(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? 1.0f : s.speed;
    }

    public void setStreamType(int winIndex, int streamType) {
        state(winIndex).streamType = streamType;
    }

    public int getStreamType(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? 0 : s.streamType;
    }

    public void setNetworkParameter(int winIndex) {
    }

    public void addStrategy(int winIndex, int strategyVideoNesting, int dataUnit) {
    }

    public void onSurfaceViewChange(int winIndex, Object surface, int width, int height) {
    }

    public void setCleanScreenColor(int r, int g, int b, int a) {
    }

    public boolean enableFishEye(int winIndex) {
        return false;
    }

    public void disableFishEye(int winIndex) {
    }

    // ---- sound ----

    public int playAudio(int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.status == STATUS_STOPPED) {
            return -1;
        }
        s.audio = true;
        return 0;
    }

    public int stopAudio(int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null) {
            return -1;
        }
        s.audio = false;
        return 0;
    }

    public void closeAllAudio() {
        for (PlayerState s : players.values()) {
            s.audio = false;
        }
    }

    // ---- zoom ----

    public void scale(int winIndex, float ds) {
        PlayerState s = state(winIndex);
        s.scale = Math.max(1.0f, Math.min(s.maxScale, s.scale * ds));
    }

    public float getScale(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? 1.0f : s.scale;
    }

    public void setMaxScale(int winIndex, float maxScale) {
        state(winIndex).maxScale = maxScale;
    }

    public void translate(int winIndex, float tx, float ty) {
        PlayerState s = state(winIndex);
        float max = s.scale - 1.0f;
        s.tx = Math.max(-max, Math.min(max, s.tx + tx));
        s.ty = Math.max(-max, Math.min(max, s.ty + ty));
    }

    public float getTranslateX(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? 0 : s.tx;
    }

    public float getTranslateY(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s == null ? 0 : s.ty;
    }

    public void setIdentity(int winIndex) {
        PlayerState s = state(winIndex);
        s.scale = 1.0f;
        s.tx = 0;
        s.ty = 0;
    }

    // ---- snapshot, record, download ----

    /** Writes the window's picture (the stand-in has none: a black frame) as a PNG file. */
    public int snapShot(int winIndex, String filePath) {
        if (!isStreamPlayed(winIndex) || TextUtils.isEmpty(filePath)) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
        }
    }

    /** Starts writing the window's stream to filePath (created empty). */
    public int startRecord(int winIndex, String filePath, int isSync) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.status == STATUS_STOPPED || s.recordPath != null || TextUtils.isEmpty(filePath)) {
            return -1;
        }
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return -1;
        }
        s.recordPath = filePath;
        return 0;
    }

    /** Closes the recording (an mp4 file-type header; the stand-in has no frames). */
    public int stopRecord(final int winIndex) {
        PlayerState s = players.get(winIndex);
        if (s == null || s.recordPath == null) {
            return -1;
        }
        String path = s.recordPath;
        s.recordPath = null;
        int result = 0;
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
            } finally {
                out.close();
            }
        } catch (IOException e) {
            result = -1;
        }
        final int code = result;
        notifyListener(new Callback() {
            @Override
            public void call(IPlayerEventListener l) {
                l.onRecordStop(winIndex, code);
            }
        });
        return result;
    }

    public boolean isRecording(int winIndex) {
        PlayerState s = players.get(winIndex);
        return s != null && s.recordPath != null;
    }

    /** Saves the window's stream under key to path (created empty); -1 without a camera. */
    public int startDownload(String key, int winIndex, String path, int role) {
        if (!isCameraExist(winIndex) || TextUtils.isEmpty(path)) {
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
        downloads.put(key, winIndex);
        return 0;
    }

    public int stopDownload(String key, int winIndex) {
        return downloads.remove(key) == null ? -1 : 0;
    }

    // ---- lifetime ----

    public void uninit() {
        for (Integer winIndex : players.keySet().toArray(new Integer[0])) {
            stop(winIndex);
        }
    }

    public void destroyObject() {
        players.clear();
        downloads.clear();
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
