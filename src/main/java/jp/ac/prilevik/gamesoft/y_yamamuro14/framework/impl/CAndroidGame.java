/*
 * Activity that hosts the game. onCreate builds a fixed-size RGB_565 framebuffer (480x320 in
 * landscape, 320x480 otherwise), the render view, the graphics, file, audio and input objects, and
 * the start screen that a subclass supplies. onResume and onPause pass lifecycle calls to the
 * current screen and the render thread in a fixed order, and keep the display on only while the
 * activity is in front. Screens switch through setScreen, which the render view calls during a
 * wipe. The static NowScreen code decides what the back key does.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CAudio;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CFileIO;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CGameScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.game.CHowToPlayScreen;
import jp.maru.scorecenter.ScoreCenter;

public abstract class CAndroidGame extends Activity implements CGame {
    /**
     * These are codes for NowScreen and differ from the render view's target codes. For example,
     * CHARA_CHANGE is 4 here and 6 there.
     */
    public static final int TITLE_ANIMATION = 0;
    public static final int TITLE = 1;
    public static final int GAME = 2;
    public static final int RESULT = 3;
    public static final int CHARA_CHANGE = 4;
	public static final int CREDIT = 5;
	public static final int HOW_TO_PLAY = 6;

	/**
	 * Starts as TITLE_ANIMATION; onKeyDown reads it to pick the back-key action.
	 */
	public static int NowScreen = TITLE_ANIMATION;

    CAndroidFastRenderView renderView;
    CGraphics graphics;
    CAudio audio;
    CInput input;
    CFileIO fileIO;
    CScreen screen;
    // WakeLock は、スリープモードへの入場を一時的に抑制する.
    PowerManager.WakeLock wakeLock;
    Rect deviceRect = null;

    /**
     * Obtained when the activity object is created, which is before onCreate. onCreate initializes
     * it only when SDK_INT is at least 7.
     */
    ScoreCenter scoreCenter = ScoreCenter.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 7) {
            scoreCenter.initialize(getApplicationContext());
            scoreCenter.setLogEnable(true);
            scoreCenter.setKeepViewCacheEnable(true);
        }

        // requestWindowFeature must run before the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        
        // The logical resolution is fixed whatever the device size; the render view stretches the
        // framebuffer to the surface.
        int frameBufferWidth = landscape ? 480 : 320;
        int frameBufferHeight = landscape ? 320 : 480;
        Bitmap frameBuffer = Bitmap.createBitmap(frameBufferWidth,
                frameBufferHeight, Bitmap.Config.RGB_565);

        // These are ratios of framebuffer size to display size, passed to the input object. For
        // example, a 960-pixel-wide landscape display gives 480/960 = 0.5.
        float scaleX = (float) frameBufferWidth
                / getWindowManager().getDefaultDisplay().getWidth();
        float scaleY = (float) frameBufferHeight
                / getWindowManager().getDefaultDisplay().getHeight();

        // The same frameBuffer bitmap goes to both the render view and graphics, so the two share
        // one bitmap.
        renderView = new CAndroidFastRenderView(this, frameBuffer);
        graphics = new CAndroidGraphics(getAssets(), frameBuffer);
        fileIO = new CAndroidFileIO(getAssets());
        audio = new CAndroidAudio(this);
        input = new CAndroidInput(this, renderView, scaleX, scaleY);
        // getStartScreen comes from a subclass. The screen must exist before onResume calls its
        // resume.
        screen = getStartScreen();
        setContentView(renderView);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The screen resumes before the render thread starts, so the first update runs on a resumed
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screen.resume();
        renderView.resume();
    }

    /**
     * The render thread is stopped and joined before the screen is paused, so no update or present
     * overlaps the pause. Dispose happens only when the activity is finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        renderView.pause();
        screen.pause();
        if (isFinishing())
            screen.dispose();
    }

    @Override
    public CInput getInput() {
        return input;
    }

    @Override
    public CFileIO getFileIO() {
        return fileIO;
    }

    @Override
    public CGraphics getGraphics() {
        return graphics;
    }

    @Override
    public CAudio getAudio() {
        return audio;
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public ScoreCenter getScoreCenter() {
        return scoreCenter;
    }

    /**
     * The old screen is paused and disposed, and the new one is resumed and updated once with
     * delta 0. Only then does it become current. Called from the render loop, the swap falls
     * between frames.
     */
    @Override
    public void setScreen(CScreen screen) {
        if (screen == null)
            throw new IllegalArgumentException("Screen must not be null");

        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        screen.update(0);
        this.screen = screen;
    }

    /**
     * 携帯端末の振動
     * @param Time 振動時間 (ミリ秒)
     */
    public void setVibe(int Time) {
    	Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);  
    	 vibrator.vibrate(Time);
    }

    public CScreen getCurrentScreen() {
        return screen;
    }
    
    /**
     * Only the back key is handled here, and it returns false; other keys go to the Activity
     * default. The checks are separate ifs tested one after another against NowScreen.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
    	   boolean Result = false;
    	   switch (KeyCode) {
    	   case KeyEvent.KEYCODE_BACK:
    		   // On the title screens, the back key closes the activity.
    		   if (NowScreen == TITLE_ANIMATION || NowScreen == TITLE) 
    		   this.finish();
    		   // Wipes back to the opening animation only when no wipe is running, so repeated
    		   // presses cannot restart a wipe or change its target mid-wipe.
    		   if((NowScreen == CHARA_CHANGE || NowScreen == CREDIT) && CAndroidFastRenderView.screenChangeLock == 0) {
    			   CAndroidFastRenderView.setScreen(CAndroidFastRenderView.OPENING_SCREEN);
    			   CAndroidFastRenderView.setStageChangeLock();
    		   }
    		   // In a game, the back key only pauses, with no screen switch.
    		   if(NowScreen == GAME) 
    			   CGameScreen.ActionState = CGameScreen.PAUSE;
    		   if(NowScreen == RESULT && CAndroidFastRenderView.screenChangeLock == 0) {
    			   CAndroidFastRenderView.setScreen(CAndroidFastRenderView.TITLE_SCREEN);
    			   CAndroidFastRenderView.setStageChangeLock();
    		   }
    		   // On the how-to-play screen, a press away from HOME returns to HOME. A press while
    		   // at HOME wipes to the opening animation.
    		   if(NowScreen == HOW_TO_PLAY) {
    			   if(CHowToPlayScreen.ActionState == CHowToPlayScreen.HOME && CAndroidFastRenderView.screenChangeLock == 0) {
    				   CAndroidFastRenderView.setScreen(CAndroidFastRenderView.OPENING_SCREEN);
        			   CAndroidFastRenderView.setStageChangeLock();
    			   }
    			   else
    			   CHowToPlayScreen.ActionState = CHowToPlayScreen.HOME;
    		   }
    		   break;
    		   
    	   default:
    	    Result = super.onKeyDown(KeyCode, event);
    	   }
    	return Result;
    }

}
