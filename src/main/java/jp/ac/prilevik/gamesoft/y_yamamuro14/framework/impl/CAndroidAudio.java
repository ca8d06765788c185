/*
 * Creates music tracks and sound effects from files in the app's assets. Each call opens an asset
 * descriptor, hands it to a new CAndroidMusic or to the shared SoundPool, and closes the
 * descriptor again through try-with-resources. A missing or unreadable asset becomes a
 * RuntimeException naming the file.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CAudio;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CMusic;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CSound;

/**
 * Music streams through MediaPlayer and effects play from one SoundPool; the activity's volume
 * keys set the music stream.
 */
public class CAndroidAudio implements CAudio {
    AssetManager assets;
    SoundPool soundPool;

    public CAndroidAudio(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        // At most 20 effect streams play at once; every sound from newSound shares this pool.
        this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public CMusic newMusic(String filename) {
        try (AssetFileDescriptor descriptor = assets.openFd(filename)) {
            return new CAndroidMusic(descriptor);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + filename + "'", e);
        }
    }

    @Override
    public CSound newSound(String filename) {
        try (AssetFileDescriptor descriptor = assets.openFd(filename)) {
            // SoundPool loads in the background, so the returned id may not play until loading has
            // finished.
            return new CAndroidSound(soundPool, soundPool.load(descriptor, 0));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + filename + "'", e);
        }
    }
}
