package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

import java.util.List;

/**
 * Touch and tilt input; getTouchEvents hands out each event once, in framebuffer pixels.
 */
public interface CInput {
    /**
     * One touch: type 0 down, 1 up, 2 dragged.
     */
    public static class TouchEvent {
        public int type;
        public int x, y;
        public int pointer;
    }

    public List<TouchEvent> getTouchEvents();
    public float getAccelX();
    public float getAccelY();
}
