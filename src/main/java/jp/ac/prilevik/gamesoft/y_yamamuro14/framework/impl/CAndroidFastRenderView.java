/*
 * Runs the game loop on its own thread. Each pass sleeps for the time CFPSManager returns, then
 * updates and presents the current screen with the elapsed seconds, draws any screen-change wipe,
 * and stretches the framebuffer (or the pause frame) onto the surface. Screen switches go through
 * static state: setScreen stores a target code and setStageChangeLock starts the wipe. The wipe's
 * first half slides the image left until screenChangeLock becomes 2. The loop then builds the
 * target screen or reloads the stage once, and the second half finishes the slide and resets the
 * lock to 0. resume starts the thread, and pause stops it and waits for it to end.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.TimeUnit;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CAssets;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CCharaChangeScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CGameScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CHowToPlayScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CResultScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CSettings;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CSnowMan;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CStageManager;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CTitleAnimationScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CTitleScreen;

@SuppressLint("ViewConstructor")
public class CAndroidFastRenderView extends SurfaceView implements Runnable {

	/**
	 * These are codes stored in setScreenFlag. They pick what the loop does once the wipe has
	 * covered the screen; ERROR does nothing.
	 */
	public static final int CHARA_CHANGE = 6;
	public static final int HOW_TO_PLAY_SCREEN = 4;
	public static final int TITLE_SCREEN = 2;
	public static final int ERROR = 0;
	public static final int OPENING_SCREEN = 1;
	public static final int START_GAME_SCREEN = 3;
	public static final int RESULT_SCREEN = 5;
	public static final int LOAD_STAGE = 8;
	public static final int PRESENT_OPEN = 7;

	public static boolean HelloLock = false;
	static CAndroidGame game;
	/**
	 * Target code that run reads when screenChangeLock reaches 2. CAndroidGame.onKeyDown also
	 * writes it.
	 */
	public static volatile int setScreenFlag = ERROR;
	/**
	 * Wipe state: 0 idle, 1 first half sliding in, 2 second half after the switch.
	 * setStageChangeLock only starts a wipe from 0.
	 */
	public static volatile byte screenChangeLock = 0;
	/**
	 * Top-left of the wipe image. Each wipe frame moves it 50 pixels left and 2 up.
	 */
	public static int EffectPosX = 100, EffectPosY = -100;
	/**
	 * Set once the switch for the current wipe has run, so phase 2 performs it on only one frame.
	 * It is cleared when the wipe ends.
	 */
	public static boolean FirstRunFlag = false;
	public static Bitmap lastFrame;
	Thread renderThread = null;
	// 描画スレッドを動かし続けるかどうかのフラグ.
	// ロックがなくても、VMレベルでアトミックが保証されているので問題なし.
	volatile boolean running = false;
	// バックグラウンドバッファとして使用するBitmapインスタンスのリファレンス.
	static Bitmap framebuffer;
	/**
	 * state() supplies the nanoseconds slept at the start of each frame.
	 */
	CFPSManager fpsM = new CFPSManager(30);
	Paint paint = null;

	SurfaceHolder holder;

	/**
	 * Game and framebuffer go into static fields so the static wipe methods can reach them;
	 * constructing another view replaces both.
	 */
	public CAndroidFastRenderView(CAndroidGame game, Bitmap framebuffer) {
		super(game);
		CAndroidFastRenderView.game = game;
		CAndroidFastRenderView.framebuffer = framebuffer;
		this.holder = getHolder();
		this.paint = new Paint();
	}

	/**
	 * Each call creates a new thread, so it relies on pause having ended the previous one.
	 */
	public void resume() {
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	public static void setScreen(int _LoadScreen) {
		setScreenFlag = _LoadScreen;
	}

	/**
	 * Starts a wipe at x=300, y=-100 only when none is running. Requests made during a wipe are
	 * ignored.
	 */
	public static void setStageChangeLock() {
		if (screenChangeLock == 0) {
			screenChangeLock = 1;
			EffectPosX = 300;
			EffectPosY = -100;
		}
	}

	/**
	 * First wipe half, called each frame while the lock is 1. Starting from x=300 at 50 per frame,
	 * x reaches -550 after 17 frames, which is not below -550. After 18 frames x is -600 (y is
	 * -136), and the lock becomes 2.
	 */
	public static void screenChangeFirstEffect() {
		CGraphics g = game.getGraphics();
		EffectPosX -= 50;
		EffectPosY -= 2;
		if (EffectPosX < -550) {
			screenChangeLock = 2;
		}
		// While the game screen is shown through PauseFrame, the wipe must be drawn onto that
		// bitmap or it would not appear.
		if (CGameScreen.ActionState == CGameScreen.PAUSE) {
			Canvas canvas = new Canvas(CGameScreen.PauseFrame);
			Paint paint = new Paint();
			canvas.drawBitmap(((CAndroidPixmap) CAssets.ScreenChange).bitmap,
					EffectPosX, EffectPosY, paint);
		} else {
			g.drawPixmap(CAssets.ScreenChange, EffectPosX, EffectPosY);
		}
	}

	/**
	 * Second wipe half. From -600 it takes 15 more frames to pass -1300 (reaching -1350), and then
	 * it unlocks and clears FirstRunFlag. The guard stops drawing once x is past -1300.
	 */
	public static void screenChangeSecondEffect() {

		if (EffectPosX >= -1300) {
			CGraphics g = game.getGraphics();
			EffectPosX -= 50;
			EffectPosY -= 2;
			if (EffectPosX < -1300) {
				screenChangeLock = 0;
				FirstRunFlag = false;
			}
			g.drawPixmap(CAssets.ScreenChange, EffectPosX, EffectPosY);
		}
	}

	public void run() {

		// Reused each frame to receive the surface's clip bounds, which become the destination the
		// image is stretched to.
		Rect dstRect = new Rect();
		// 経過時間計測の基準となる時刻 (ナノ秒)
		long startTime = System.nanoTime();

		while (running) {

			// While the surface is not ready, the whole frame is skipped, including the update.
			if (!holder.getSurface().isValid())
				continue;
			try {
				// Sleeping before measuring means deltaTime covers the previous frame's work plus
				// this sleep.
				TimeUnit.NANOSECONDS.sleep(fpsM.state());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Nanosec to sec
			float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
			startTime = System.nanoTime();

			// Update runs before present, and both run before the wipe, so the wipe is drawn on
			// top of the screen's frame.
			game.getCurrentScreen().update(deltaTime);

			game.getCurrentScreen().present(deltaTime);

			if (screenChangeLock == 1) {
				screenChangeFirstEffect();
			} else if (screenChangeLock == 2) {

				// Runs only on the first frame of phase 2, so the new screen is built once even
				// though phase 2 lasts many frames.
				if (!FirstRunFlag) {
					// Every switch except a stage reload sets the game screen's state to MOVIE
					// before the new screen is built.
					if (setScreenFlag != LOAD_STAGE)
						CGameScreen.ActionState = CGameScreen.MOVIE;
					switch (setScreenFlag) {
					case ERROR:
						break;
					case OPENING_SCREEN:
						game.setScreen(new CTitleAnimationScreen(game));
						break;
					case TITLE_SCREEN:
						game.setScreen(new CTitleScreen(game));
						break;
					case START_GAME_SCREEN:
						game.setScreen(new CGameScreen(game));
						break;
					case HOW_TO_PLAY_SCREEN:
						game.setScreen(new CHowToPlayScreen(game));
						break;
					case RESULT_SCREEN:
						game.setScreen(new CResultScreen(game));
						break;
					case CHARA_CHANGE:
						game.setScreen(new CCharaChangeScreen(game));
						break;
					// PRESENT_OPEN only changes the character-change scene; it builds no new
					// screen.
					case PRESENT_OPEN:
						CCharaChangeScreen.Scene = CCharaChangeScreen.PRESENT_OPEN;
						break;
					// Reloads the map files for CStageManager.PlayingMap without changing screens.
					// For example, PlayingMap 2 reads MapData/Stage2_Ground.dat and
					// MapData/Stage2_Object.dat.
					case LOAD_STAGE:
						CSnowMan.pointerY = 0;
						CSettings.LoadStage(game.getFileIO(),
								"MapData/Stage" + CStageManager.PlayingMap
										+ "_Ground.dat",
								CStageManager.mapdataGround);
						// When FeverFlag is nonzero, setFeverStage runs after the object map is
						// loaded.
						if (CGameScreen.FeverFlag == 0) {
							CSettings.LoadStage(game.getFileIO(),
									"MapData/Stage" + CStageManager.PlayingMap
											+ "_Object.dat",
									CStageManager.mapdataObject);
						} else {
							CSettings.LoadStage(game.getFileIO(),
									"MapData/Stage" + CStageManager.PlayingMap
											+ "_Object.dat",
									CStageManager.mapdataObject);
							CStageManager.setFeverStage();
						}
						break;
					}
					FirstRunFlag = true;
				}
				// The second half starts on the same frame as the switch.
				screenChangeSecondEffect();
			}
			// The canvas stays locked until unlockCanvasAndPost at the end of this pass.
			Canvas canvas = holder.lockCanvas();
			canvas.getClipBounds(dstRect);

			// While paused, the frozen PauseFrame is shown instead of the framebuffer. That is why
			// the first wipe half draws into PauseFrame in that state.
			if (CGameScreen.ActionState != CGameScreen.PAUSE) {
				lastFrame = framebuffer;
				canvas.drawBitmap(framebuffer, null, dstRect, null);
			} else {
				canvas.drawBitmap(CGameScreen.PauseFrame, null, dstRect, null);
			}

			paint.setColor(Color.BLACK);
			paint.setTextSize(50);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Clears running so the loop exits after its current pass. It then joins the thread, retrying
	 * after an interruption until the thread has ended, so resume can start a new one.
	 */
	public void pause() {
		// スレッドに念押し
		running = false;
		// thread が自然消滅するのを待っているだけ
		while (true) {
			try {
				renderThread.join();
				break;
			} catch (InterruptedException e) {
				// retry
			}
		}
	}
}
