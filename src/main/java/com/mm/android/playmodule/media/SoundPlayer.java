/*
 * Wraps a SoundPool so callers load sound resources under their own integer keys and later play
 * them by key at full volume. loadSound must run for a key before playSound uses it. After release
 * the pool and the key map are null, so both methods then fail.
 */
package com.mm.android.playmodule.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    HashMap<Integer, Integer> soundIds;
    int streamId;// 播放流ID
    private SoundPool soundPool;
    /**
     * Holds only the most recently loaded sample id; release unloads that one explicitly and then
     * releases the whole pool.
     */
    private int soundId = -1;
    private Context context;
    public boolean isPlaying = false;

    public SoundPlayer(Context context) {

        this.context = context;
        initPool(context);

    }

    private void initPool(Context context) {
        // At most 10 streams play at once, on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIds = new HashMap<Integer, Integer>();
    }

    public void release() {
        if (soundPool != null) {
            if (soundId != -1) {
                soundPool.unload(soundId);
            }
            soundPool.release();
            soundPool = null;
            soundIds.clear();
            soundIds = null;
        }
    }

    /**
     * 加载声音
     *
     * @param sound    代表声音的键
     * @param loadSond 声音资源的id
     */
    public void loadSound(int sound, int loadSond) {
        soundId = soundPool.load(context, loadSond, 1);
        soundIds.put(sound, soundId);
    }

    /**
     * @param sound    代表声音的键
     * @param loadSond 循环次数
     */
    public void playSound(int sound, int loadSond) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Max divided by max is always 1.0, so both channels play at full volume whatever the
        // stream's maximum is.
        float audioCurrentVolumn = streamVolumeMax / streamVolumeMax;
        // The second argument is passed to SoundPool as the loop count; the key must already be in
        // soundIds, or unboxing the missing id throws.
        streamId = soundPool.play(soundIds.get(sound), audioCurrentVolumn, audioCurrentVolumn, 1, loadSond, 1);
        isPlaying = true;
    }
}
