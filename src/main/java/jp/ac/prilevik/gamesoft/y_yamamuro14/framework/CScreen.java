/*
 * Base for each game screen: holds the shared game and declares per-frame update and present plus
 * pause, resume and dispose hooks.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

public abstract class CScreen {
    protected final CGame game;

    public CScreen(CGame game) {
        this.game = game;
    }

    public abstract void update(float deltaTime);
    public abstract void present(float deltaTime);
    public abstract void pause();
    public abstract void resume();
    public abstract void dispose();
}
