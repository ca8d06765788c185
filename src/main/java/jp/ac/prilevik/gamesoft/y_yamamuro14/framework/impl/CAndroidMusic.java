/*
 * Wraps one MediaPlayer per track, set to a slice of the APK's asset file and prepared in the
 * constructor. isPrepared records whether the player can start without preparing. stop and the
 * completion callback clear it, and play prepares the player first whenever it is false. The flag
 * is changed inside blocks synchronized on this object, because the completion callback comes from
 * the player rather than from the game's calls.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CMusic;

/**
 * Music track over MediaPlayer; play after stop prepares the player again.
 */
public class CAndroidMusic implements CMusic, OnCompletionListener {
    MediaPlayer mediaPlayer;
    boolean isPrepared = false;

    public CAndroidMusic(AssetFileDescriptor assetDescriptor) {
        mediaPlayer = new MediaPlayer();
        try {
            // Assets sit inside the APK, so the descriptor's offset and length pick out the
            // track's bytes.
            mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
                    assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            // prepare blocks until the player is ready; any failure in this block becomes a
            // RuntimeException.
            mediaPlayer.prepare();
            isPrepared = true;
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            throw new RuntimeException("Couldn't load music", e);
        }
    }

    @Override
    public void dispose() {
        // The player is stopped only if it is playing, then released; after release this object
        // can't be used.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isStopped() {
        // Reports stopped once stop or completion has cleared isPrepared.
        return !isPrepared;
    }

    @Override
    public void pause() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void play() {
        // Calling play while the track is playing does nothing, so it doesn't restart.
        if (mediaPlayer.isPlaying())
            return;
        try {
            synchronized (this) {
                // A stopped player must be prepared before start can run again.
                if (!isPrepared)
                    mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't play music", e);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        mediaPlayer.setLooping(isLooping);
    }

    @Override
    public void setVolume(float volume) {
        // The same volume goes to both channels.
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
        synchronized (this) {
            isPrepared = false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        synchronized (this) {
            isPrepared = false;
        }
    }
}
