/*
 * Factory that creates music and sound objects from a file name.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

public interface CAudio {
    public CMusic newMusic(String filename);
    public CSound newSound(String filename);
}
