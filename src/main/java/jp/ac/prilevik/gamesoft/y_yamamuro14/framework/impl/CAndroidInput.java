/*
 * Gives the game its input. Touch events come from a CSingleTouchHandler attached to the render
 * view and scaled by scaleX and scaleY. Tilt comes from the device's first accelerometer, whose
 * listener stores the newest x and y readings in fields that the getters return.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import java.util.List;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;

/**
 * Touches come from the view's touch handler; the tilt is the latest accelerometer reading.
 */
public class CAndroidInput implements CInput, SensorEventListener {
    CTouchHandler touchHandler;
    float accelX;
    float accelY;

    public CAndroidInput(Context context, View view, float scaleX, float scaleY) {
        touchHandler = new CSingleTouchHandler(view, scaleX, scaleY);
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer no listener is registered, and both tilt values stay 0.
        if (!sensors.isEmpty()) {
            manager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public List<TouchEvent> getTouchEvents() {
        // The handler swaps its queue, so each call gets only the events since the previous call.
        return touchHandler.getTouchEvents();
    }

    @Override
    public float getAccelX() {
        return accelX;
    }

    @Override
    public float getAccelY() {
        return accelY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] and values[1] are the x and y axes; values[2] is ignored.
        accelX = event.values[0];
        accelY = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
