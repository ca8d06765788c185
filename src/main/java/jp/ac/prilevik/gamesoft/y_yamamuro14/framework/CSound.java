/*
 * Sound effect played at a given volume and released by dispose.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

public interface CSound {
    public void play(float volume);
    public void dispose();
}
