package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;

/**
 * The host's part of a run under Robolectric: a new process's start state, media info for
 * MediaPlayer, an accelerometer, the launched activity, and a user's taps, drags, tilts and keys.
 */
public class GameHost {
    public ActivityController<SnowSphereMainActivity> controller;
    public SnowSphereMainActivity activity;
    Sensor accelerometer;
    Thread clock;

    /** Starts the app as a new process would, and waits until the intro shows. */
    public static GameHost launch() {
        // Statics outlive a test under Robolectric; a new process starts with these values.
        CAndroidFastRenderView.screenChangeLock = 0;
        CAndroidFastRenderView.FirstRunFlag = false;
        CAndroidFastRenderView.setScreenFlag = 0;
        CAndroidFastRenderView.HelloLock = false;
        CAndroidGame.NowScreen = 0;
        CGameScreen.ActionState = CGameScreen.MOVIE;
        CTitleScreen.LoadInitFlag = false;
        CTitleScreen.MusicLock = false;
        CTitleScreen.VibeLock = false;
        CTitleScreen.RemainingPresents = 0;
        CSnowMan.FaceID = 0;
        CSnowMan.HaveFace = 0;

        GameHost host = new GameHost();
        // Tracks last an hour, so no playback events fall due while a test runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        host.accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(host.accelerometer);
        // The device's clock runs in real time; Robolectric's stands still until it is moved.
        host.clock = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(5);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                }
            } catch (InterruptedException e) {
                // closed
            }
        });
        host.clock.start();
        host.controller = Robolectric.buildActivity(SnowSphereMainActivity.class).setup();
        host.activity = host.controller.get();
        host.waitFor(() -> host.screen() instanceof CTitleAnimationScreen);
        return host;
    }

    public CScreen screen() {
        return activity.getCurrentScreen();
    }

    public View view() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Waits up to 20 s, frames running at their own pace. */
    public void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20);
    }

    public void waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > seconds * 50)
                throw new AssertionError("timed out on " + screen().getClass().getSimpleName());
            sleep(20);
        }
    }

    /** Waits until the screen has shown the given number of new frames. */
    public void frames(int count) {
        ScreenShadow display = Shadow.extract(view());
        int until = display.posted + count;
        waitFor(() -> display.posted >= until);
    }

    /** Lets the game run for the given time. */
    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps, then waits until a new screen of the given class shows and the wipe is over. */
    public void tapTo(int x, int y, Class<? extends CScreen> next) {
        CScreen before = screen();
        tap(x, y);
        waitFor(() -> screen() != before && next.isInstance(screen())
                && CAndroidFastRenderView.screenChangeLock == 0);
    }

    /** From the intro to the title, ready for taps. */
    public void toTitle() {
        tapTo(160, 240, CTitleScreen.class);
        waitFor(() -> CTitleScreen.frameCounter > 12);
    }

    /** From the intro to a run in play, the movie skipped. */
    public void startGame() {
        toTitle();
        tapTo(160, 257, CGameScreen.class);
        tap(160, 240);
        waitFor(() -> CGameScreen.ActionState == CGameScreen.GAME);
    }

    /** Stops the render loop, so that the test steps the current screen's frames itself. */
    public void freeze() {
        ((CAndroidFastRenderView) view()).pause();
    }

    public void thaw() {
        ((CAndroidFastRenderView) view()).resume();
    }

    /** Steps frames until the condition holds, at most limit frames. */
    public void stepUntil(BooleanSupplier condition, int limit) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > limit)
                throw new AssertionError("not reached in " + limit + " frames");
            step(1);
        }
    }

    public void step(int frames) {
        for (int i = 0; i < frames; i++) {
            screen().update(1 / 30f);
            screen().present(1 / 30f);
        }
    }

    /** Puts an object rows cells below the snowball's foot, in its column. */
    public static void put(int rows, int chip) {
        int row = (int) ((CSnowMan.pointerY + 52 * CSnowMan.scale) / 80) + rows;
        int column = (int) ((CSnowMan.pointerX + 32 * CSnowMan.scale) / 80);
        CStageManager.mapdataObject[row][column] = (byte) chip;
    }

    /** From a frozen run: rolls the snowball into a rock too big for it, then runs on. */
    public void crash() {
        CSnowMan.pointerX = 1250;
        CSnowMan.scale = 0.5f;
        put(1, CStageManager.ROCK);
        stepUntil(() -> CGameScreen.ActionState == CGameScreen.GAME_OVER, 60);
        thaw();
    }

    public int pixel(int x, int y) {
        return ((ScreenShadow) Shadow.extract(view())).screen.getPixel(x, y);
    }

    public void tilt(float x, float y) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, 9.8f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    public void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Leaves the app as Home would, and comes back. */
    public void leaveAndReturn() {
        controller.pause().stop();
        controller.restart().resume();
    }

    public void close() {
        controller.pause().stop().destroy();
        clock.interrupt();
    }

    public void saveScreen(File file) throws IOException {
        ScreenShadow display = Shadow.extract(view());
        Bitmap copy = display.screen.copy(Bitmap.Config.ARGB_8888, false);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
