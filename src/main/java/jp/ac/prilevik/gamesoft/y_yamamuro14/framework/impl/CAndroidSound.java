/*
 * Plays one effect by its SoundPool id at the given volume, and unloads that id from the pool on
 * dispose.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.media.SoundPool;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CSound;

/**
 * One effect loaded into the shared SoundPool.
 */
public class CAndroidSound implements CSound {
    int soundId;
    SoundPool soundPool;

    public CAndroidSound(SoundPool soundPool, int soundId) {
        this.soundId = soundId;
        this.soundPool = soundPool;
    }

    @Override
    public void play(float volume) {
        // Equal left and right volume, priority 0, no loop and normal rate.
        soundPool.play(soundId, volume, volume, 0, 0, 1);
    }

    @Override
    public void dispose() {
        soundPool.unload(soundId);
    }
}
