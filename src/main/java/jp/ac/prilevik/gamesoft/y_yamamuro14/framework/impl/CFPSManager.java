package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

/**
 * Paces the render loop: state() gives the nanoseconds to sleep so that frames come fps times a
 * second.
 */
public class CFPSManager {
    long frameTime;
    long nextFrame = System.nanoTime();

    public CFPSManager(int fps) {
        frameTime = 1000000000L / fps;
    }

    public long state() {
        long now = System.nanoTime();
        long sleep = nextFrame - now;
        if (sleep < 0) {
            // A late frame starts the schedule again from now rather than catching up.
            sleep = 0;
            nextFrame = now;
        }
        nextFrame += frameTime;
        return sleep;
    }
}
