/*
 * Turns MotionEvents into TouchEvents. onTouch runs on the UI thread and records each down, move
 * and up with its scaled position and the last known touch state. getTouchEvents swaps out the
 * queue for the game. Every field is read and written inside blocks synchronized on this handler,
 * which keeps the two threads apart.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput.TouchEvent;

/**
 * The render view's touch listener for one finger. Display pixels are scaled to framebuffer
 * pixels; events queue on the UI thread until the render thread takes them.
 */
public class CSingleTouchHandler implements CTouchHandler {
    boolean isTouched;
    int touchX;
    int touchY;
    List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
    float scaleX;
    float scaleY;

    public CSingleTouchHandler(View view, float scaleX, float scaleY) {
        // Registering here means the handler receives every touch on the view from construction
        // on.
        view.setOnTouchListener(this);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            TouchEvent touchEvent = new TouchEvent();
            // For a second finger getAction carries a pointer index, so the value matches no case
            // and falls to default.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchEvent.type = 0;
                isTouched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touchEvent.type = 2;
                isTouched = true;
                break;
            // A cancelled gesture counts as an up, so isTouched does not stay true.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchEvent.type = 1;
                isTouched = false;
                break;
            default:
                // Other actions are consumed, but nothing is queued.
                return true;
            }
            // The cast truncates: x 100 at scale 0.5 gives 50, and x 101 gives 50 too. The event's
            // pointer field is never set and stays 0.
            touchEvent.x = touchX = (int) (event.getX() * scaleX);
            touchEvent.y = touchY = (int) (event.getY() * scaleY);
            touchEventsBuffer.add(touchEvent);
            // Returning true keeps the view sending the rest of the gesture.
            return true;
        }
    }

    @Override
    public boolean isTouchDown(int pointer) {
        synchronized (this) {
            // Only pointer 0 can ever be down.
            return pointer == 0 && isTouched;
        }
    }

    @Override
    public int getTouchX(int pointer) {
        synchronized (this) {
            // The pointer argument is ignored, and the last position remains after the finger
            // lifts.
            return touchX;
        }
    }

    @Override
    public int getTouchY(int pointer) {
        synchronized (this) {
            return touchY;
        }
    }

    /**
     * Hands out the events queued since the last call; each event is handed out once.
     */
    @Override
    public List<TouchEvent> getTouchEvents() {
        synchronized (this) {
            List<TouchEvent> touchEvents = touchEventsBuffer;
            // The caller keeps the old list and new events go into a fresh one, so the two threads
            // never share a list.
            touchEventsBuffer = new ArrayList<TouchEvent>();
            return touchEvents;
        }
    }
}
