/*
 * Touch listener that tracks down state and coordinates per pointer and returns the list of touch
 * events.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.view.View;

import java.util.List;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;

public interface CTouchHandler extends View.OnTouchListener {
    public boolean isTouchDown(int pointer);
    public int getTouchX(int pointer);
    public int getTouchY(int pointer);
    public List<CInput.TouchEvent> getTouchEvents();
}
