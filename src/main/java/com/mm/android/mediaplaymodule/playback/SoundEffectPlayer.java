/*
 * Plays short sound effects through a SoundPool: loadSound maps a caller-chosen index to a loaded
 * sample, playSound plays it at full volume, and release frees the pool. Calls after release fail,
 * since the pool and map are set to null.
 */
package com.mm.android.mediaplaymodule.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundEffectPlayer {

    private SoundPool soundPool;
    int streamId;

    HashMap<Integer, Integer> soundIds;

    /**
     * Holds only the most recently loaded sample id; release unloads just this one before
     * releasing the pool.
     */
    private int soundId  = -1;

    private Context context;

    public boolean isPlaying = false;

    public SoundEffectPlayer(Context context) {
        this.context                = context;

        initSoundPool(context);
    }

    private void initSoundPool(Context context) {
        // Up to 10 simultaneous streams on the music stream; the last argument is the sample-rate
        // converter quality.
        soundPool                   = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIds                    = new HashMap<>();
    }

    public void release() {
        if (soundPool != null) {
            if (soundId != -1) soundPool.unload(soundId);
            soundPool.release();
            soundPool   = null;

            soundIds.clear();
            soundIds    = null;
        }
    }

    public void loadSound(int index, int soundId) {
        this.soundId = soundPool.load(context, soundId, 1);

        soundIds.put(index, this.soundId);
    }

    public void playSound(int index, int loop) {       //直接播放声音
        AudioManager mgr            = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        float streamVolumeMax       = mgr
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Works out to 1.0 for any non-zero maximum. An index never loaded makes soundIds.get
        // return null, which throws when unboxed.
        float volume                = streamVolumeMax / streamVolumeMax;

        streamId                    = soundPool.play(soundIds.get(index),
                                                    volume,
                                                    volume,
                                                    1,
                                                    loop,
                                                    1.0F);

        isPlaying                   = true;
    }
}
