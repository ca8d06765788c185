/*
 * Checks the Android framework layer under Robolectric with real views, bitmaps and assets.
 * Touches pass through the handler scaled and are handed out once, and the tilt getters return the
 * latest sensor event. Matrix draws land where translation and scale put them, and stage and
 * settings files go through CAndroidFileIO. Each test instance builds its own activity.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CFileIO;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CSettings;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0; recycle returns the event to the pool once
        // it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchesComeOutScaledOnceAndTiltIsTheLatestReading() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must exist before CAndroidInput is built, or its constructor registers
        // no listener.
        shadowOf(sensors).addSensor(accelerometer);
        View view = new View(activity);
        CInput input = new CAndroidInput(activity, view, 0.5f, 2f);

        touch(view, MotionEvent.ACTION_DOWN, 100, 40);
        touch(view, MotionEvent.ACTION_MOVE, 120, 50);
        touch(view, MotionEvent.ACTION_UP, 130, 60);
        List<CInput.TouchEvent> events = input.getTouchEvents();
        assertEquals(3, events.size());
        // Each row is type, x, y. At scales 0.5 and 2, (100, 40) gives (50, 80), (120, 50) gives
        // (60, 100) and (130, 60) gives (65, 120).
        int[][] expected = {{0, 50, 80}, {2, 60, 100}, {1, 65, 120}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], events.get(i).type);
            assertEquals(expected[i][1], events.get(i).x);
            assertEquals(expected[i][2], events.get(i).y);
        }
        // The first call emptied the queue.
        assertTrue(input.getTouchEvents().isEmpty());

        for (float x : new float[] {3f, -2.5f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, x + 1, 9.8f})
                    .setTimestamp(1).build());
        }
        // The second event overwrote the first: x is -2.5 and y is -2.5 + 1.
        assertEquals(-2.5f, input.getAccelX(), 0f);
        assertEquals(-1.5f, input.getAccelY(), 0f);
    }

    @Test
    public void matrixDrawLandsWhereTheCallerPutsIt() {
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        CGraphics g = new CAndroidGraphics(activity.getAssets(), frame);
        // The bitmap holds two 46-pixel cells side by side; srcX 46 takes the second one.
        Bitmap red = Bitmap.createBitmap(92, 46, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CAndroidPixmap digits = new CAndroidPixmap(red, CGraphics.PixmapFormat.ARGB8888);
        Matrix mtx = new Matrix();

        // As CDrawGame.AddScore: cells of 46 scaled by 0.7 and placed 32.2 apart on screen.
        mtx.setScale(0.7f, 0.7f);
        g.drawPixmap(digits, 100, 50, 46, 0, 46, 46, mtx);
        // Scaled by 0.7, the 46-pixel cell spans 0 to 31.5, so from x 100 it ends near 131.5. That
        // leaves 130 red and 133 still transparent, as is 99, left of x.
        assertEquals(Color.RED, frame.getPixel(100, 50));
        assertEquals(Color.RED, frame.getPixel(130, 80));
        assertEquals(0, frame.getPixel(133, 60));
        assertEquals(0, frame.getPixel(99, 60));

        // The matrix's own translation adds to x, y; alpha fades the pixels.
        g.reconstituteMatrix(mtx);
        mtx.postTranslate(100, 200);
        // The matrix translation of 100, 200 plus x, y of 10, 20 puts the top-left corner at 110,
        // 220.
        g.drawPixmap(digits, 10, 20, 0, 0, 46, 46, mtx, 128);
        // Alpha 128 drawn over a transparent frame keeps alpha 128. Point 105 lies left of 110 and
        // below the first draw, so it stays 0.
        assertEquals(128, Color.alpha(frame.getPixel(115, 225)));
        assertEquals(0, frame.getPixel(105, 225));
    }

    @Test
    public void stageFilesFillTheMapAndSettingsAreSaved() throws Exception {
        CFileIO files = new CAndroidFileIO(activity.getAssets());
        // 200 rows of 32 bytes, so 6400 bytes are read.
        byte[][] map = new byte[200][32];
        CSettings.LoadStage(files, "MapData/Stage1_Object.dat", map);
        assertEquals(13, map[6][15]);
        assertEquals(7, map[169][12]);
        try {
            // A missing asset makes open throw an IOException, which LoadStage wraps in a
            // RuntimeException.
            CSettings.LoadStage(files, "MapData/Stage9_Object.dat", map);
            fail("a missing stage loaded");
        } catch (RuntimeException expected) {
        }

        // soundEnabled starts true, so the file holds "true".
        CSettings.save(files);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (InputStream in = files.readFile(".snowsphere")) {
            in.transferTo(saved);
        }
        assertEquals("true", saved.toString("UTF-8"));
    }
}
