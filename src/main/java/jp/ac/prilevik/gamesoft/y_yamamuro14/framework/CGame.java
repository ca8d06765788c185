/*
 * Central access point a screen uses to reach input, files, graphics, audio, the Android context,
 * the score service and vibration, to handle key presses and to swap the active screen.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

import android.content.Context;
import android.view.KeyEvent;

import jp.maru.scorecenter.ScoreCenter;

public interface CGame {
    public CInput getInput();
    public CFileIO getFileIO();
    public CGraphics getGraphics();
    public CAudio getAudio();
    public Context getContext();
    public void setScreen(CScreen screen);
    public CScreen getCurrentScreen();
    public CScreen getStartScreen();
    public ScoreCenter getScoreCenter();
    public void setVibe(int Time);
    public boolean onKeyDown(int KeyCode, KeyEvent event);
}
