/*
 * Controls one music track: start, stop and pause, looping, volume, state queries, and release
 * through dispose.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

public interface CMusic {
    public void play();
    public void stop();
    public void pause();
    public void setLooping(boolean looping);
    public void setVolume(float volume);
    public boolean isPlaying();
    public boolean isStopped();
    public boolean isLooping();
    public void dispose();
}
