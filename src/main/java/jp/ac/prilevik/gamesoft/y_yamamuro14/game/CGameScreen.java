/*
 * Runs one play session of a snowball-rolling game as a four-state machine held in the static
 * ActionState: an intro movie, live play, a pause menu and a game-over sequence that hands off to
 * the result screen. The framework calls update each frame to read taps and advance logic, and
 * present to draw the current state, which also counts frames in frameCounter. Nearly all state is
 * static and shared with CSnowMan, CStageManager and others, so the constructor resets it field by
 * field for every new session. Lifetime totals and the snowball position are written to
 * SharedPreferences in pause and read back in resume.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;
import java.util.Random;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CMusic;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidPixmap;

/**
 * Most fields are static, so values from a previous session persist until the constructor
 * overwrites them. Any new static state needs a matching reset in the constructor.
 */
public class CGameScreen extends CScreen{
	/**
	 * update, present and TapEvent all switch on these values through ActionState.
	 */
	public static final int MOVIE = 0;
	public static final int GAME = 1;
	public static final int PAUSE = 2;
	public static final int GAME_OVER = 3;
	
	/**
	 * Logical screen size in pixels, used by both the touch hit boxes and the drawing calls.
	 */
	static final int SCREEN_WIDTH = 320;
	static final int SCREEN_HEIGHT = 480;
	/**
	 * 320 * 8 = 2560, the same width as ARRAY_MAP_COLUMN * MAP_ELEMENT_WIDTH (32 * 80).
	 */
	public static final int FIELD_SIZE_WIDTH = CGameScreen.SCREEN_WIDTH  * 8;
	public static final int FIELD_SIZE_HEIGHT = 16000;

	
	/**
	 * 200 rows * 80 = 16000 = FIELD_SIZE_HEIGHT.
	 */
	static final int ARRAY_MAP_ROW = 200;
	static final int ARRAY_MAP_COLUMN = 32;

	static final int MAP_ELEMENT_WIDTH = 80;
	static final int MAP_ELEMENT_HEIGHT = 80;


	private static final int MAX_EVENTICON = 5;

	/**
	 * The even MovieState values are held scenes. The odd values declared further down are the
	 * camera pans between them, and DrawMovieScreen steps through them in numeric order.
	 */
	private static final int MOVIE_SANTA_CLAUS = 0;
	
	private static final int MOVIE_SNOWMAN = 2;
	
	private static final int MOVIE_HOUSE = 4;
	
	static final int MOVIE_PARK = 6;

	static final String FILE_NAME = "PauseData";
	public static byte ActionState = MOVIE;
	/**
	 * Pause-menu confirm dialogs. A dialog can only be opened while both flags are false, so at
	 * most one is ever true.
	 */
	static boolean drawEndCheck,
				   drawReStartCheck;
	
	/**
	 * FromAtoB covers the whole distance in this many calls, which is one per frame, so every
	 * movie pan lasts 100 frames.
	 */
	private static final int NUMBER_OF_PARTITIONS = 100;		//フレームを幾つに分割して座標を更新するか（大きくするとスムーズ）
	
	/**
	 * The per-call step that FromAtoB subtracts from the snowman's screen position.
	 */
	static float MoveScreenX,									//スクリーン座標の移動
				 MoveScreenY;

	static float SavePointerX,
				 SavePointerY;
	
	static float MovePointerX,
				 MovePointerY;
	
	static int MoveCounter;										//移動用カウント
	
	/**
	 * These match the 1.0 and 2.5 clamps that UpdateUI writes as literals.
	 */
	static final float MIN_ADD_RATE = 1.0f;
	static final float MAX_ADD_RATE = 2.5f;
	
	/**
	 * Holds the score from before this frame's hit processing, so UpdateUI can tell that the score
	 * rose and pulse its display.
	 */
	static int BeforeFrameScore = 0;
	static int Score = 0;
	static float ScoreScale = 1.0f;
	static int ScoreY = 40;
	/**
	 * Fever starts when this reaches FEVER_MAX_POINT. During fever UpdateUI drains 11.111111 per
	 * call, so a full gauge lasts about 450 updates.
	 */
	static float FeverPoint = 0;
	static final float FEVER_MAX_POINT = 5000;
	/**
	 * Always 0 or 1. It is also used as a number to brighten the background colour.
	 */
	public static byte FeverFlag = 0;
	static float AddScoreRate = 1;
	static boolean RateFlag;
	/**
	 * Multiplies the score rate during fever and is reset to 0 when fever ends.
	 */
	static int FeverAddRatePresents;
	static float EventIconScale;
	static boolean AddSubEventIcon;
	static int[] EventIconPosX = new int[MAX_EVENTICON];
	static int[] EventIconPosY = new int[MAX_EVENTICON];
	static boolean[] EventIconDrawFlag = new boolean[MAX_EVENTICON];
	/**
	 * Vertical slide of the fever timer, kept between 0 and 48 in steps of 4.
	 */
	static int FeverTimerBodyPosY;
	static int FeverTimerSecondHandAngle;
	
	static boolean GameOverSetChangeScreen = false;
	static boolean GameOverFlag = false;
	static int GameOverCounter = 0;
	static boolean GameOverTapFlag = false;
	/**
	 * Game-over animation values, each clamped in update: alpha up to 160, camera down to -120,
	 * light half-width up to 60.
	 */
	static int GameOverBlackAlpha;
	static int GameOverCameraPosY;
	static int DrawDeadLightArea;
	/**
	 * Off-screen 320x480 ARGB_4444 bitmap that DrawPauseScreen composes the pause view into.
	 */
	public static Bitmap PauseFrame;
	static int DrawDeadLightPosX,
			   DrawDeadLightPosY;
	static int DeadEffectAngle;
	static int DeadEffectPosX;
	static int DeadEffectPosY;
	static int MiniSnowBallAnimation = 0;
	static int HavingPresents = 0;
	/**
	 * Lifetime totals loaded from preferences. The ThisTime_ counters are added to them once, when
	 * the game over hands off to the result screen.
	 */
	static int MaximumOutput;
	static int FullDamageCounter;
	static int FullFeverCounter;
	static int FullGivePresentCounter;
	static int ThisTime_DamageCounter = 0,
			   ThisTime_FeverCounter = 0,
			   ThisTime_GivePresentCounter = 0;
	static int FullPlayCounter;
	static int NowPlayHiScore;
	/**
	 * Guards MusicInit. The constructor clears it just before calling MusicInit, so each new
	 * session builds its own music object.
	 */
	static boolean soundPlayflag;

	/**
	 * Pulses between 0 and 0.07 to make the fever timer throb.
	 */
	static float FeverGaugeScale;
	static boolean FeverGaugeScaleFlag;
	/**
	 * Height of the letterbox bars and alpha of the black overlay in the movie. It starts at 60
	 * and shrinks by 2 per frame near the end of the park scene.
	 */
	static int MovieEffect;
	static boolean SnowManVibe;
	static boolean DrawSnowMan;
	static int SantaPosX,
			   SantaPosY;
	static int PresentSpeedX,
			   PresentSpeedY;
	static int PresentPosX,
			   PresentPosY;
	
	static int NoticeAnimation;
	static int QuestionAnimation;
	
	/**
	 * Rotation in degrees of the falling present. It starts at -30 and drops by 1 per frame while
	 * the present falls.
	 */
	static int PresentAng;
	
	/**
	 * Horizontal offsets that keep the HUD off screen at -400 and 400. MoveUI slides both to 0
	 * together.
	 */
	static int ToTheRightUI;
	static int ToTheLeftUI;
	/**
	 * Position and speed of the hat that flies off during the park scene.
	 */
	static float HatPosX,
				 HatPosY;
	static float AddSpeedX,
				 AddSpeedY;
	static int HatAng;
	
	/**
	 * Pulses between 0 and 0.09 + FeverAddRatePresents/100, and is forced to 0 while the rate is
	 * under 2.0.
	 */
	static float RateScale;										//乗算レートのスケール
	/**
	 * False after construction, so the first resume keeps the fresh session. Later resumes restore
	 * the saved pointer and counters.
	 */
	static boolean PreferenceUnLockFlag;
	
	static boolean LookHouseFuncFlag;
	static boolean LockHouseOneRunFlag;
	static boolean FromHouseToSnowMan_LockFlag;
	
	/**
	 * Incremented once per present call. A value of 0 marks the first drawn frame, which
	 * DrawMovieScreen uses for its setup.
	 */
	public static int frameCounter = 0;
	/**
	 * Frame count within the current movie scene, reset whenever MovieState changes.
	 */
	static int MovieframeCounter;
	static int MovieState;
	
	static float CamPosX,
				 CamPosY;

	private static final int FROM_SANTA_TO_SNOWMAN = 1;
	private static final int FROM_SNOWMAN_TO_HOUSE = 3;
	private static final int FROM_HOUSE_TO_PARK = 5;
	
	/**
	 * A score string shared with the fever effect placement in DrawGameScreen. It is rebuilt by
	 * UpdateUI.
	 */
	static String StrScore = "0";
	/**
	 * Built in UpdateUI and split into digits by DrawUI, so UpdateUI must run at least once before
	 * DrawUI.
	 */
	String StrRate,
		   StrPresents;
	
	float beforeMovementX;
	float beforeMovementY;
	
	/**
	 * Field initialisers run after super(game) returns, so this.game is already set, and g,
	 * mContext and preference are ready when the constructor body runs.
	 */
	CGraphics g = this.game.getGraphics();
	private Context mContext = this.game.getContext();
	/**
	 * All saved values live in the private preferences file named by FILE_NAME.
	 */
	SharedPreferences preference = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	CMusic music = null;
	
	Matrix mtx;
	Random r;
	CSnowEffect snow;
	CSnowMan snowMan;
	CDrawGame drawGame;
	CStageManager stageManager;
		   
	/**
	 * Resets every static field to a fresh-session value, loads the saved lifetime totals, fills
	 * the stage arrays from the map files and prepares the paused background music.
	 */
	public CGameScreen(CGame game){
		super(game);
		CAndroidGame.NowScreen = CAndroidGame.GAME;
		MovieState = MOVIE_SANTA_CLAUS;
		
		drawEndCheck = false;
		drawReStartCheck = false;

		mtx = new Matrix();
		r = new Random();
		snow = new CSnowEffect(g);
		snowMan = new CSnowMan(game);
		drawGame = new CDrawGame(g);
		stageManager = new CStageManager(game);
		RateScale = 0.0f;
		PreferenceUnLockFlag = false;

		// A missing key yields 0, so a first launch starts with empty totals.
		MaximumOutput = preference.getInt("FULL_MAXMUM_OUTPUT", 0);
		FullDamageCounter = preference.getInt("FULL_DAMAGE_COUNTER", 0);
		FullFeverCounter = preference.getInt("FULL_FEVER_COUNTER", 0);
		FullGivePresentCounter = preference.getInt("FULL_GIVE_PRESENT", 0);
		FullPlayCounter = preference.getInt("FULL_PLAY_COUNTER", 0);
		ThisTime_DamageCounter = 0;
		ThisTime_FeverCounter = 0;
		ThisTime_GivePresentCounter = 0;
		NowPlayHiScore = 0;
		soundPlayflag = false;
		music = null;
		PauseFrame = Bitmap.createBitmap(SCREEN_WIDTH,SCREEN_HEIGHT,Bitmap.Config.ARGB_4444);
		
		frameCounter = 0;
		MovieframeCounter = 0;
		
		BeforeFrameScore = 0;
		Score = 0;
		ScoreScale = 1.0f;
		ScoreY = 40;
		FeverPoint = 0;
		FeverFlag = 0;
		AddScoreRate = 1;
		RateFlag = false;
		FeverAddRatePresents = 0;
		EventIconScale = 1.0f;
		AddSubEventIcon = false;
		FeverTimerBodyPosY = 0;
		FeverTimerSecondHandAngle = 0;

		GameOverSetChangeScreen = false;
		GameOverFlag = false;
		GameOverCounter = 0;
		GameOverTapFlag = false;
		GameOverBlackAlpha = 0;
		GameOverCameraPosY = 0;
		
		DrawDeadLightArea = 0;
		DrawDeadLightPosX = 100;
		DrawDeadLightPosY = -100;
		DeadEffectAngle = 0;
		DeadEffectPosX = 160;
		DeadEffectPosY = 200;
		MiniSnowBallAnimation = 0;
		HavingPresents = 0;
		// Must follow the read of MaximumOutput above, or it would copy the stale static value.
		NowPlayHiScore = MaximumOutput;
		
		FeverGaugeScaleFlag = false;
		FeverGaugeScale = 1.0f;
		MovieEffect = 60;
		SnowManVibe = false;
		DrawSnowMan = false;
		// -380 places the 280-pixel-wide Santa sprite fully off the left edge. The movie then
		// moves it right by 2 pixels per frame.
		SantaPosX = -280-100;
		SantaPosY = 150;
		PresentSpeedX = 0;
		PresentSpeedY = 0;
		// Replaced on the first movie frame, where DrawMovieScreen sets the present to (-360,
		// 140).
		PresentPosX = -999;
		PresentPosY = -999;
		NoticeAnimation = 0;
		QuestionAnimation = 0;
		
		PresentAng = -30;
		
		ToTheRightUI = -400;
		ToTheLeftUI = 400;
		HatPosX = 0.0f;
		HatPosY = 0.0f;
		AddSpeedX = 0.0f;
		// A negative start makes the hat rise first. Adding 0.13 per frame turns it downward after
		// 5 frames.
		AddSpeedY = -0.6f;
		HatAng = 0;
		
		LookHouseFuncFlag = false;
		LockHouseOneRunFlag = false;
		FromHouseToSnowMan_LockFlag = false;
		
		// Fills CStageManager's static ground and object grids. The movie later edits cell [7][15]
		// of the object grid.
		CSettings.LoadStage(game.getFileIO(), "MapData/Stage1_Ground.dat", CStageManager.mapdataGround);
		CSettings.LoadStage(game.getFileIO(), "MapData/Stage1_Object.dat", CStageManager.mapdataObject);
		MusicInit();
		
	}
	
	public CSnowMan GetCSnowMan() {
		return snowMan;
	}

	public CDrawGame GetCDrawGame() {
		return drawGame;
	}
	
	public CStageManager GetStageManager() {
		return stageManager;
	}
	
	/**
	 * Taps are handled first, so a state change made by a tap takes effect in this frame's switch.
	 */
	@Override
	public void update(float deltaTime){

		TapEvent();

		switch (ActionState) {
			case MOVIE:
				break;
			case GAME:
				snowMan.UpdateMove();
				snowMan.UpdateScale();
				stageManager.StageUpdate();
				// Captured after StageUpdate but before the hit calls, so points scored by the hit
				// calls appear as a rise in UpdateUI.
				BeforeFrameScore = Score;
				CStageManager.HitCheckProc(CSnowMan.pointerX, CSnowMan.pointerY);
				stageManager.HitObjectProc();

				UpdateUI();
				// GameOverFlag is checked after this frame's processing. The game-over logic
				// starts on the next update.
				if (GameOverFlag == true) {
					ActionState = GAME_OVER;
				}
				break;
			case PAUSE:
				break;
			// Each game-over update advances the effects: alpha +2 reaches 160 after 80 frames,
			// the camera -2 reaches -120 after 60, and the light Y goes from -100 to 0 in 50.
			case GAME_OVER:
				GameOverCounter++;
				
				//音出力
				if (GameOverBlackAlpha == 0 && (CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
					CAssets.GameOver.play(1.0f);
				}

				GameOverBlackAlpha += 2;
				if (GameOverBlackAlpha > 160) {
					GameOverBlackAlpha = 160;
				}
				GameOverCameraPosY -= 2;
				if (GameOverCameraPosY < -120) {
					GameOverCameraPosY = -120;
				}
				DrawDeadLightArea++;
				if (DrawDeadLightArea > 60) {
					DrawDeadLightArea = 60;
				}
				DrawDeadLightPosY += 2;
				if (DrawDeadLightPosY > 0) {
					DrawDeadLightPosY = 0;
				}
				
				DeadEffectPosY -= 2;
				// Leaves after 200 frames or on a tap. GameOverSetChangeScreen keeps the totals
				// from being added again while update keeps running until the new screen takes
				// over.
				if ((GameOverCounter > 200 && GameOverSetChangeScreen == false) || (GameOverTapFlag == true && GameOverSetChangeScreen == false)) {
					CAndroidFastRenderView.setScreen(CAndroidFastRenderView.RESULT_SCREEN);
					CAndroidFastRenderView.setStageChangeLock();
					GameOverSetChangeScreen = true;
					FullDamageCounter += ThisTime_DamageCounter;	//今回分(当たった回数)
					FullFeverCounter += ThisTime_FeverCounter;	//今回分
					FullGivePresentCounter += ThisTime_GivePresentCounter;	//今回分
					CTitleScreen.RemainingPresents += ThisTime_GivePresentCounter;//今回分
					FullPlayCounter++;
					// The new best score is kept in memory here and written to preferences in
					// pause.
					if (Score > MaximumOutput) {
						MaximumOutput = Score;
					}
				}
				break;
			}
	}
	
	/**
	 * Looks only at touch events of type 1 and acts on them according to ActionState. Each return
	 * after a state change skips the rest of that frame's events, so one tap cannot also trigger
	 * the next state's handler.
	 */
	public void TapEvent() {
		List<CInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            CInput.TouchEvent event = touchEvents.get(i);
            if(event.type == 1){
            	// Tapping during the movie skips it. The snowball is placed at (1270, 750), the
            	// present is taken from map cell [7][15] into HavingPresents, and play starts at
            	// once.
            	if (ActionState == MOVIE) {
            		CSnowMan.pointerX = 1270.0f;
            		CSnowMan.pointerY = 750.0f;
            		
            		CSnowMan.ScreenPosX = CSnowMan.SetScreenX();		//雪だるまのスクリーン座標計算
					CSnowMan.ScreenPosY = CSnowMan.SetScreenY();		//雪だるまのスクリーン座標計算
        			
        			CStageManager.mapdataObject[7][15] = CStageManager.NOTHING;
        			HavingPresents = 1;
					ActionState = GAME;
					SnowManVibe = false;
					DrawSnowMan = true;
					if (CTitleScreen.VibeLock == false) {
						//バイブ
						game.setVibe(100);
					}
					
					//音出力
					if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
						CAssets.click.play(1.0f);
					}
					
					return;
            	}
            	
                if((ActionState == GAME)
            	   && (inBounds(event, CGameScreen.SCREEN_WIDTH - 12 - 36 + ToTheLeftUI, 4, 36, 36))) {
                	ActionState = PAUSE;
    				if (CTitleScreen.VibeLock == false) {
    					//バイブ
    					game.setVibe(100);
    				}
					//音出力
					if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
						CAssets.click.play(1.0f);
					}
                	return;
            	}

                if(ActionState == PAUSE) {
                	if((!drawEndCheck) && (!drawReStartCheck)) {
                		// The main pause menu has three boxes: resume, restart confirm and end
                		// confirm. The resume box also accepts the pause button.
                		if((inBounds(event, 62, 216, 192, 52))||(inBounds(event, CGameScreen.SCREEN_WIDTH - 12 - 36 + ToTheLeftUI, 4, 36, 36))) {
	                		ActionState = GAME;
		    				if (CTitleScreen.VibeLock == false) {
		    					//バイブ
		    					game.setVibe(100);
		    				}
							//音出力
							if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
								CAssets.click.play(1.0f);
							}
		                	return;
	                	}
			
	                	if(inBounds(event, 27, 271, 273, 47)) { drawReStartCheck = true;
		    				if (CTitleScreen.VibeLock == false) {
		    					//バイブ
		    					game.setVibe(100);
		    				}
							//音出力
							if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
								CAssets.click.play(1.0f);
							}
	                	}
	                	if(inBounds(event, 50, 325, 265, 50)) { drawEndCheck = true;
		    				if (CTitleScreen.VibeLock == false) {
		    					//バイブ
		    					game.setVibe(100);
		    				}
							//音出力
							if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
								CAssets.click.play(1.0f);
							}
	                	}
                	} else if (drawReStartCheck) {
	                	// Inside either confirm dialog, the left box (x 20 to 151) confirms and
	                	// the right box (x 168 to 302) closes the dialog. Restart goes to
	                	// START_GAME_SCREEN and end goes to OPENING_SCREEN.
	                	if(inBounds(event, 20, 279, 131, 48)) {
	                		CAndroidFastRenderView.setScreen(CAndroidFastRenderView.START_GAME_SCREEN);
							CAndroidFastRenderView.setStageChangeLock();
		    				if (CTitleScreen.VibeLock == false) {
		    					//バイブ
		    					game.setVibe(100);
		    				}
							//音出力
							if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
								CAssets.click.play(1.0f);
							}
	                	}
	                	if (inBounds(event, 168, 279, 134, 46)) {
	                		drawReStartCheck = false;
		    				if (CTitleScreen.VibeLock == false) {
		    					//バイブ
		    					game.setVibe(100);
		    				}
							//音出力
							if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
								CAssets.click.play(1.0f);
							}
	                	}
                	} else {
	                	if(inBounds(event, 20, 279, 131, 48)) {
	                		CAndroidFastRenderView.setScreen(CAndroidFastRenderView.OPENING_SCREEN);
							CAndroidFastRenderView.setStageChangeLock();
		    				if (CTitleScreen.VibeLock == false) {
		    					//バイブ
		    					game.setVibe(100);
		    				}
							//音出力
							if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
								CAssets.click.play(1.0f);
							}
	                	}
	                	if (inBounds(event, 168, 279, 134, 46)) {
	                		drawEndCheck = false;
		    				if (CTitleScreen.VibeLock == false) {
		    					//バイブ
		    					game.setVibe(100);
		    				}
							//音出力
							if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
								CAssets.click.play(1.0f);
							}
	                	}
                	}
                }
                // Any type-1 tap during game over makes update hand off to the result screen
                // without waiting out the 200 frames.
                if(ActionState == GAME_OVER) {
                	GameOverTapFlag = true;
                }
            }
        }
    }
    /**
     * The bounds are strict on both sides. For x=62 and width=192, only x values 63 to 251 hit, so
     * taps on the box's edge pixels miss.
     */
    private boolean inBounds(CInput.TouchEvent event, int x, int y, int width, int height) {
        if(event.x > x && event.x < x + width - 1 && 
           event.y > y && event.y < y + height - 1) 
           return true;
        else
           return false;    
    }

    @Override
    public void present(float deltaTime) {
    	// Pause is drawn into PauseFrame rather than through g. Movie and game over reuse
    	// DrawGameScreen for the scene underneath.
    	switch (ActionState) {
    	case MOVIE:
    		DrawMovieScreen();
    		break;
    	case GAME:
    		DrawGameScreen();
    		break;
    	case PAUSE:
    		DrawPauseScreen();
    		break;
    	case GAME_OVER:
    		DrawGameOverScreen();
    		break;
    	}
    	frameCounter++;
    }

	/**
	 * Loads the looping BGM at volume 0.2 in a paused state. resume() starts it playing.
	 */
	public void MusicInit() {
		if (soundPlayflag == false) {
			music = game.getAudio().newMusic("Music/BGM.mp3");
			music.setLooping(true);
			music.setVolume(0.2f);
			music.pause();
			soundPlayflag = true;
		}
	}
    
    /* 現在のスクリーン座標から指定座標へ分割して移動 */
    public void FromAtoB(float ScreenX_B, float ScreenY_B, boolean InitFlag) {
    	// With InitFlag set, the step is (current - target) / 100 and the counter is reset. Every
    	// call, including the init call, subtracts one step until 100 have been taken. For
    	// example, going from Y=1000 to Y=-12080 moves 130.8 per call. Callers snap to the exact
    	// target afterwards to drop float rounding. When InitFlag is false, the target arguments
    	// are ignored.
    	if (InitFlag) {
	    	MoveScreenX = (CSnowMan.ScreenPosX - ScreenX_B) / NUMBER_OF_PARTITIONS;
	    	MoveScreenY = (CSnowMan.ScreenPosY - ScreenY_B) / NUMBER_OF_PARTITIONS;
	    	MoveCounter = 0;
    	}
    	if (MoveCounter < NUMBER_OF_PARTITIONS) {
    		CSnowMan.ScreenPosX -= MoveScreenX;
	    	CSnowMan.ScreenPosY -= MoveScreenY;
	    	MoveCounter++;
    	}
    }
    
    /* ムービ画面描画 */
    public void DrawMovieScreen() {
    	// Setup for the first frame. UpdateUI runs here so that StrRate and StrPresents exist
    	// before DrawGameScreen reaches DrawUI.
    	if (frameCounter == 0) {
    		UpdateUI();
    		DrawSnowMan = true;
    		CSnowMan.pointerX = 1270.0f;
    		CSnowMan.pointerY = 468.0f;
    		CSnowMan.ScreenPosX = CSnowMan.SetScreenX() - 80.0f;
    		CSnowMan.ScreenPosY = CSnowMan.SetScreenY() + 200.0f;
    		PresentPosX = -360;
    		PresentPosY = 140;
    	}
    	switch (MovieState) {
    	case MOVIE_SANTA_CLAUS:
        	// Santa timeline: the fall sound plays at frame 213, and the present falls from frame
        	// 215 with a Y speed that grows by 1 every 6 frames up to 16. At frame 420 the scene
        	// ends.
        	if (MovieframeCounter == 213) {
        		if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
        			CAssets.Fall.play(1.0f);
        		}
        	}
        	if (MovieframeCounter > 214) {
        		PresentSpeedX = 2;
        		if (MovieframeCounter % 6 == 0) {
        			PresentSpeedY += 1;
        		}
        		if (PresentSpeedY > 16) {
        			PresentSpeedY = 16;
        		}
        		// The present also gets +2 per frame in the drawing section below, so while it
        		// falls it keeps its X on screen as Santa flies on.
        		PresentPosX -= PresentSpeedX;
        		PresentPosY += PresentSpeedY;
        		PresentAng -= 1;
        	}
        	if (MovieframeCounter >= 420) {
        		MovieframeCounter = 0;
        		MovieState = FROM_SANTA_TO_SNOWMAN;
        		// Puts the dropped present into the map so it appears in the park. It is removed
        		// again when the snowball reaches it.
        		CStageManager.mapdataObject[7][15] = CStageManager.CENTER_PRESENT;
        		FromAtoB(CSnowMan.SetScreenX(), CSnowMan.SetScreenY(), true);
        	}
    		break;
    	case FROM_SANTA_TO_SNOWMAN:
    		FromAtoB(0.0f, 0.0f, false);
    		if (MoveCounter >= NUMBER_OF_PARTITIONS) {
    			MovieState = MOVIE_SNOWMAN;
    			MovieframeCounter = 0;
    			// Snaps to the exact target so float rounding from the 100 steps does not remain.
    			CSnowMan.ScreenPosX = CSnowMan.SetScreenX();
    			CSnowMan.ScreenPosY = CSnowMan.SetScreenY();
    		}
    		break;
    	case MOVIE_SNOWMAN:
    		if (MovieframeCounter >= 130) {
    			// Pans 210 pixels right and 13080 up from the snowman's own view to show the
    			// house.
    			FromAtoB(CSnowMan.SetScreenX() + 210.0f, CSnowMan.SetScreenY() - 13080.0f, true);
    			MovieframeCounter = 0;
    			MovieState = FROM_SNOWMAN_TO_HOUSE;
    			DrawSnowMan = false;
    		}
    		break;
    	case FROM_SNOWMAN_TO_HOUSE:
    		FromAtoB(0.0f, 0.0f, false);
    		if (MoveCounter >= NUMBER_OF_PARTITIONS) {
    			MovieState = MOVIE_HOUSE;
    			MovieframeCounter = 0;
    			CSnowMan.ScreenPosX = CSnowMan.SetScreenX() + 210.0f;
    			CSnowMan.ScreenPosY = CSnowMan.SetScreenY() - 13080.0f;
    		}
    		break;
    	case MOVIE_HOUSE:
    		if (MovieframeCounter >= 120) {
    			MovieframeCounter = 0;
    			MovieState = FROM_HOUSE_TO_PARK;
    			FromAtoB(CSnowMan.SetScreenX(), CSnowMan.SetScreenY(), true);
    		}
    		break;
    	case FROM_HOUSE_TO_PARK:
    		FromAtoB(0.0f, 0.0f, false);
    		if (MoveCounter >= NUMBER_OF_PARTITIONS) {
    			MovieState = MOVIE_PARK;
    			MovieframeCounter = 0;
    			CSnowMan.ScreenPosX = CSnowMan.SetScreenX();
    			CSnowMan.ScreenPosY = CSnowMan.SetScreenY();
    			DrawSnowMan = true;
    		}
    		break;
    	case MOVIE_PARK:
    		// 雪だるまを揺らす区間
    		if ((MovieframeCounter > 60 && MovieframeCounter < 80)
    				|| (MovieframeCounter > 110 && MovieframeCounter < 140)
    				|| (MovieframeCounter > 155 && MovieframeCounter < 170)
    				|| (MovieframeCounter > 180 && MovieframeCounter < 200)
    				|| (MovieframeCounter > 215 && MovieframeCounter < 235)) {
    			SnowManVibe = true;
    		} else {
    			SnowManVibe = false;
    		}
    		// Between frames 141 and 167 the hat flies. Its X speed reaches the 1.7 cap after 6
    		// frames and its Y speed is capped at 3.3, while it spins 3 degrees per frame.
    		if (MovieframeCounter > 140 && MovieframeCounter < 168) {
    			AddSpeedX += 0.3f;
    			if (AddSpeedX > 1.7f) {
    				AddSpeedX = 1.7f;
    			}
    			AddSpeedY += 0.13f;
    			if (AddSpeedY > 3.3f) {
    				AddSpeedY = 3.3f;
    			}
    			HatPosX += AddSpeedX;
    			HatPosY += AddSpeedY;
    			HatAng += 3;
    		}
    		// Frames 139 to 148 move the snowball down 10 * 5 = 50 and turn its roll animation 3
    		// of 8 steps per frame.
    		if (MovieframeCounter > 138 && MovieframeCounter < 149) {
    			CSnowMan.pointerY += 5.0f;
    			CSnowMan.snowBallAnimation += 3;
    			CSnowMan.snowBallAnimation %= 8;
    		}
    		if (MovieframeCounter >= 223) {
    			CSnowMan.pointerY += 3.0f;
    			CSnowMan.snowBallAnimation++;
    			CSnowMan.snowBallAnimation %= 8;
    		}
    		// From frame 271, 60 / 2 = 30 frames take the letterbox to 0, at frame 300, the same
    		// frame that switches to GAME.
    		if (MovieframeCounter > 270) {
    			MovieEffect -= 2;
    		}
    		if (MovieframeCounter >= 300) {
    			MovieframeCounter = 0;
    			ActionState = GAME;
    		}
    		// The present is picked up once the snowball's bottom edge (pointerY + scale * 52)
    		// passes Y 610, but only after frame 100, so the drop at frame 139 is what triggers
    		// it.
    		if (CSnowMan.pointerY + CSnowMan.scale * 52.0f > 610.0f && MovieframeCounter > 100) {
    			CStageManager.mapdataObject[7][15] = CStageManager.NOTHING;
    			HavingPresents = 1;
    		}
    		break;
    	default:
    		break;
    	}
    	DrawGameScreen();
		// The question bubble, and the notice bubble below, advance a frame on every multiple of 3
		// between frames 21 and 49 and are clamped to frame 2 of their 3-frame, 50-pixel strips.
		if (MovieState == MOVIE_SNOWMAN) {
			if ((MovieframeCounter > 20)&&(MovieframeCounter < 50)) {
				if (MovieframeCounter == 21) {
					if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
						CAssets.QuestionSound.play(1.0f);
					}
				}
				if (MovieframeCounter % 3 == 0) {
					QuestionAnimation++;
				}
			}	
		}
		
		if (MovieState == MOVIE_PARK) {
			if ((MovieframeCounter > 20)&&(MovieframeCounter < 45)) {
				if (MovieframeCounter == 21) {
					if ((CSettings.soundEnabled == true) && (CTitleScreen.MusicLock == false)) {
						CAssets.NoticeSound.play(1.0f);
					}
				}
				if (MovieframeCounter % 3 == 0) {
					NoticeAnimation++;
				}
			}	
		}

		if (QuestionAnimation > 2) {
			QuestionAnimation = 2;
		}
		if (NoticeAnimation > 2) {
			NoticeAnimation = 2;
		}
		if (MovieState == MOVIE_SNOWMAN) {
			if ((MovieframeCounter > 20)&&(MovieframeCounter < 50)) {
				g.drawPixmap(CAssets.Question, (CGameScreen.SCREEN_WIDTH - 160)/2 + 80, 110, QuestionAnimation*50, 0, 50, 50);
			}
		}
		
		if (MovieState == MOVIE_PARK) {
			if ((MovieframeCounter > 20)&&(MovieframeCounter < 50)) {
				// Hidden once play has started, so the bubble does not linger over the game.
				if (ActionState != GAME) {
					g.drawPixmap(CAssets.Notice, (CGameScreen.SCREEN_WIDTH - 160)/2 + 80, 110, NoticeAnimation*50, 0, 50, 50);
				}
			}
		}
		
		if (MovieState == MOVIE_SANTA_CLAUS){
	    	int VibeX = 0;
	    	int VibeY = 0;
			
			// A one-pixel shake (offset -1 or 0) on frames 202 to 204. Santa's sprite alternates
			// between two frames every 16 frames.
			if (MovieframeCounter > 201 && MovieframeCounter < 205) {
		    	VibeX = r.nextInt(2) - 1;
		    	VibeY = r.nextInt(2) - 1;
		    }
	
			g.reconstituteMatrix(mtx);
			g.drawPixmap(CAssets.SantaClaus, SantaPosX+VibeX, SantaPosY+VibeY, (MovieframeCounter / 16) % 2 * 280, 0, 280, 170, mtx);
	
			// Rotates the 40x40 present about its centre before moving it to its screen spot.
			mtx.postTranslate(-20.0f, -20.0f);
			mtx.postRotate(PresentAng);
			mtx.postTranslate(20.0f, 20.0f);
	
	
			VibeX = 0;
			VibeY = 0;
			
			if (MovieframeCounter > 204 && MovieframeCounter < 210) {
		    	VibeX = r.nextInt(4) - 2;
		    	VibeY = r.nextInt(4) - 2;
		    }
	
			mtx.postTranslate(PresentPosX+VibeX, PresentPosY+VibeY);
			g.drawPixmap(CAssets.SantaClaus, 0, 0, 560, 0, 40, 40, mtx);
	
			g.reconstituteMatrix(mtx);
			
			SantaPosX += 2;
			PresentPosX += 2;
		}
		
		// Incremented after drawing, so every frame test above sees this frame's value.
		MovieframeCounter++;
		// Draws black bars MovieEffect pixels tall at the top and bottom plus a full-screen black
		// veil with alpha MovieEffect. A negative value is clamped to 0.
		if (MovieEffect < 0) {
			MovieEffect = 0;
		} else {
			g.drawRect(0, 0, CGameScreen.SCREEN_WIDTH+1, MovieEffect+1, Color.BLACK);
			g.drawRect(0, CGameScreen.SCREEN_HEIGHT - MovieEffect, CGameScreen.SCREEN_WIDTH+1, MovieEffect+1, Color.BLACK);
			g.drawRect(0, 0, CGameScreen.SCREEN_WIDTH+1, CGameScreen.SCREEN_HEIGHT+1, Color.argb(MovieEffect, 0, 0, 0));
		}
    }
    
    /* ゲーム画面描画 */
	public void DrawGameScreen(){
		int VibeX = 0;
    	int VibeY = 0;
    	
    	// While SnowManVibe is set, the snowball and its shadow jitter by -4 to 3 pixels and the
    	// device gives a short vibration each frame.
    	if (SnowManVibe == true) {
    		VibeX = r.nextInt(8) - 4;
    		VibeY = r.nextInt(8) - 4;
    		if (CTitleScreen.VibeLock == false) {
    			//バイブ
    			game.setVibe(15);
			}
    	}
    	// Fever brightens the background from (170,180,184) to (200,220,224).
    	g.clear(Color.argb(255, 170+FeverFlag*30, 180+FeverFlag*40, 184+FeverFlag*40));
		// The draw order sets the layering: ground, trail, shadow, back objects, snowball, front
		// objects, snow, fever effects, then the HUD. Subtracting GameOverCameraPosY, which is
		// down to -120, lifts the view by up to 120 during game over.
		stageManager.DrawInitPreparation(CSnowMan.pointerX, CSnowMan.pointerY, CSnowMan.ScreenPosX, CSnowMan.ScreenPosY - GameOverCameraPosY);
		stageManager.DrawGroundBase();
		stageManager.DrawGround();
		snowMan.DrawSteppedHistory((int)CamPosX, (int)CamPosY - GameOverCameraPosY);
		if (DrawSnowMan == true) {
    		snowMan.DrawShadow(VibeX, VibeY);
    	}
		stageManager.DrawBackItemEffect();
		stageManager.DrawBackObject();
    	if (DrawSnowMan == true) {
    		snowMan.DrawSnowBall(VibeX, VibeY);
    	}
		stageManager.DrawFrontObject();
    	snow.SnowProc();

		if (FeverFlag == 1) {
			stageManager.DrawFeverItems(CSnowMan.pointerX - CSnowMan.ScreenPosX, CSnowMan.pointerY - CSnowMan.ScreenPosY, CSnowMan.ScreenPosX, CSnowMan.ScreenPosY);
			// The effect sits left of the score, moving further left for longer scores and larger
			// snowballs. It cycles through 30 frames that are 256 pixels wide.
			g.drawPixmap(CAssets.FeverEffect, (int)(320 - (StrScore.length()/2*30) - 34 - CSnowMan.scale * 256), 0, (frameCounter % 30) * 256, 0, 256, 160);
			g.drawPixmap(CAssets.FeverEffect2, 0, 0, (frameCounter / 2 % 4) * 320, 0, 320, 480);
			// Fever ends here once UpdateUI has drained FeverPoint. The rate multiplier is cleared
			// and the stage is told to restore its items.
			if (FeverPoint <= 0) {
				FeverPoint = 0;
				FeverFlag = 0;
				FeverAddRatePresents = 0;
				stageManager.setFeverBackToTheEffect();
			}
		} else {
			stageManager.FeverBackToTheEffect(CSnowMan.pointerX - CSnowMan.ScreenPosX, CSnowMan.pointerY - CSnowMan.ScreenPosY, CSnowMan.ScreenPosX, CSnowMan.ScreenPosY);
		}
		CStageManager.SendHouseProc();
		DrawUI();
		drawGame.Present();
	}
    
    /**
     * Composes, in order, the last rendered frame, the pause overlay and at most one confirm
     * overlay into PauseFrame.
     */
    public void DrawPauseScreen() {
		Canvas canvas = new Canvas(PauseFrame);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		canvas.drawBitmap(CAndroidFastRenderView.lastFrame,0,0,paint);
		canvas.drawBitmap(((CAndroidPixmap)CAssets.PauseScreen).bitmap, 0, 0, paint);
		if(drawReStartCheck) {
			canvas.drawBitmap(((CAndroidPixmap)CAssets.ReStartCheck).bitmap, 0, 0, paint);
		}
		if(drawEndCheck) {
			canvas.drawBitmap(((CAndroidPixmap)CAssets.EndCheck).bitmap, 0, 0, paint);
		}
    }

    /**
     * Draws the frozen scene, darkens it by GameOverBlackAlpha, then places the crash effect and
     * snowball head at DeadEffectPos. update moves that position up by 2 each frame.
     */
    public void DrawGameOverScreen() {
    	DrawGameScreen();
    	
		g.drawRect(0, 0, CGameScreen.SCREEN_WIDTH+1, CGameScreen.SCREEN_HEIGHT+1, Color.argb(GameOverBlackAlpha, 0, 0, 0));
		
		g.reconstituteMatrix(mtx);
		mtx.postTranslate(-75.0f, -44.0f);
		mtx.postRotate(DeadEffectAngle);
		mtx.postTranslate(75.0f, 44.0f);

		mtx.postTranslate(DeadEffectPosX - 75, DeadEffectPosY - 60);
		// Cycles through three 150-pixel-wide frames, one every 3 frames.
		g.drawPixmap(CAssets.DeadEffect, 0, 0, ((frameCounter / 3) % 3) * 150, 0, 150, 120, mtx);
		
		mtx.postTranslate(43.0f, 12.0f);
		mtx.postScale(1.0f, 1.0f);
		
		g.drawPixmap(CAssets.SnowBallHead, 0, 0, CSnowMan.snowBallAnimation * 64, CSnowMan.FaceID * 128 + 64, 64, 64, mtx);
		// The head uses whatever roll frame play left on the first game-over frame, and frame 7
		// after that.
		CSnowMan.snowBallAnimation = 7;
		mtx.postTranslate(0.0f, -9.0f);
		g.drawPixmap(CAssets.SnowBallFace, 0, 0, CSnowMan.snowBallAnimation * 64, CSnowMan.FaceID * 164 + 82, 64, 82, mtx);
		
		g.reconstituteMatrix(mtx);
		// The source X of 60 - area and width of 2 * area make the light grow from its centre. At
		// area 60 it covers screen X 100 to 220.
		g.drawPixmap(CAssets.DeadLight, DrawDeadLightPosX + 60 - DrawDeadLightArea, DrawDeadLightPosY, 60 - DrawDeadLightArea, 0, DrawDeadLightArea * 2, 320);
		
    }
	
	/*ゲーム中のUI変更*/
	public void MoveUI() {
		// At 9 pixels per call, -400 reaches 0 on the 45th call, when the overshoot to 5 is
		// clamped. Both offsets snap together.
		if (ToTheRightUI != 0) {
			ToTheRightUI += 9;
			ToTheLeftUI -= 9;
			
			if (ToTheRightUI > 0) {
				ToTheRightUI = 0;
				ToTheLeftUI = 0;
			}
		}
	}
	
	/**
	 * Updates every HUD value and string from the frame's game state. Both GAME updates and the
	 * first movie frame call it before anything is drawn.
	 */
	public void UpdateUI() {

		// UIを移動変更
		MoveUI();

		// イベントアイコンを拡縮変更
		if (AddSubEventIcon == false) {
			EventIconScale += 0.1f;
		} else {
			EventIconScale -= 0.1f;
		}
		if ((EventIconScale > 1.3f && AddSubEventIcon == false)
				|| EventIconScale < 0.8f && AddSubEventIcon == true) {
			AddSubEventIcon = !(AddSubEventIcon);
		}

		// 持ち数の更新
		StrPresents = String.valueOf(HavingPresents);

		// 雪玉の大きさから加算倍率を更新
		AddScoreRate = ((CSnowMan.scale - 0.42f) / 1.68f * 1.5f + 1.0f);
		if (AddScoreRate > 2.5f) {
			AddScoreRate = 2.5f;
		}
		if (AddScoreRate < 1) {
			AddScoreRate = 1;
		}

		// フィーバー発動なら加算倍率更新
		if (FeverFlag == 1) {
			// During fever the multiplier can go past 2.5. For example, 2.5 * 3 = 7.5.
			AddScoreRate *= FeverAddRatePresents;
		}

		// 表示用のレートを更新
		StrRate = String.valueOf((int) (AddScoreRate * 100.0f));

		// レート拡縮
		if (RateFlag == false) {
			RateScale += 0.01f;
		} else {
			RateScale -= 0.01f;
		}

		// The pulse ceiling grows with FeverAddRatePresents, so more fever presents make a larger
		// throb.
		if ((RateFlag == false) && (RateScale > 0.09f + FeverAddRatePresents/100.0f)) {
			RateFlag = true;
			RateScale = 0.09f + FeverAddRatePresents/100.0f;
		}
		if ((RateFlag == true) && (RateScale < 0)) {
			RateFlag = false;
			RateScale = 0;
		}
		if (AddScoreRate < 2.0f) {
			RateScale = 0;
		}

		// フィーバータイムにおける更新
		if (FeverFlag == 1) {
			// 5000 / 11.111111 is about 450 calls, roughly the length of a fever.
			FeverPoint -= 11.111111f;
		}
		if (FeverPoint < 0) {
			FeverPoint = 0;
		}

		// FeverPoint is raised elsewhere. Once it reaches 5000 outside fever, fever starts with
		// the gauge pinned at its maximum.
		if (FeverPoint >= FEVER_MAX_POINT && FeverFlag == 0) {
			FeverPoint = FEVER_MAX_POINT;
			FeverFlag = 1;
			stageManager.setFeverItems();
			if ((CSettings.soundEnabled == true)
					&& (CTitleScreen.MusicLock == false)) {
				CAssets.Fever.play(1.0f);
				CAssets.ThankYou_Voice.play(1.0f);
			}
		}

		// フィーバー残り時間のゲージ 拡縮
		if (FeverGaugeScaleFlag == false) {
			FeverGaugeScale += 0.01f;
		} else {
			FeverGaugeScale -= 0.01f;
		}

		if ((FeverGaugeScaleFlag == false) && (FeverGaugeScale > 0.07f)) {
			FeverGaugeScaleFlag = true;
			FeverGaugeScale = 0.07f;
		} else if ((FeverGaugeScaleFlag == true) && (FeverGaugeScale < 0)) {
			FeverGaugeScaleFlag = false;
			FeverGaugeScale = 0;
		}
		// Outside fever the gauge stays still until FeverPoint reaches 3500, so the throb warns
		// that fever is close.
		if (FeverPoint < 3500.0f && FeverFlag == 0) {
			FeverGaugeScale = 0.0f;
		}

		// フィーバー残り時間の秒針角度を変更
		FeverTimerSecondHandAngle = (int) ((1.0f - (FeverPoint / FEVER_MAX_POINT)) * 360);

		// フィーバー残り時間秒針の降下、上昇
		if (FeverFlag == 1 && FeverTimerBodyPosY < 48) {
			FeverTimerBodyPosY += 4;
		}
		if (FeverTimerBodyPosY > 48) {
			FeverTimerBodyPosY = 48;
		}
		if (FeverFlag == 0 && FeverTimerBodyPosY > 0) {
			FeverTimerBodyPosY -= 4;
		}
		if (FeverTimerBodyPosY < 0) {
			FeverTimerBodyPosY = 0;
		}

		// スコアの更新
		StrScore = String.valueOf(Score);

		// Each rise adds 0.6, capped at 1.7. Each call then eases the scale 20% of the way back
		// toward 1, so 1.7 becomes 1.56.
		if (BeforeFrameScore < Score) {
			ScoreScale += 0.6f;
		}
		if (ScoreScale > 1.7f) {
			ScoreScale = 1.7f;
		}
		ScoreScale = (float) (ScoreScale - 0.2 * (ScoreScale - 1));
		// The resting scale grows with the digit count: a 5-digit score rests at 1.1.
		if (ScoreScale < 1 + StrScore.length() * 0.02f) {
			ScoreScale = 1 + StrScore.length() * 0.02f; // 数値が大きくなればスケールも大きくして見た目を変更
		}

	}
	
	/* ユーザーインターフェイス */
	public void DrawUI(){
		g.reconstituteMatrix(mtx);
		
		//ポーズボタン
		g.drawPixmap(CAssets.PauseButton, ToTheLeftUI + CGameScreen.SCREEN_WIDTH - 36 - 12, 4, 0, 0, 36, 36);
		
		//イベントアイコン表示
		if (CStageManager.HousePosY != -999 && CStageManager.HousePosY > CSnowMan.pointerY && CStageManager.HousePosY < CSnowMan.pointerY + 1200)  {
			if (CSnowMan.pointerX + 160 + CSnowMan.scale * 64 / 2 < CStageManager.ElementHousePosX*80+120) {
				mtx.postScale(EventIconScale, EventIconScale);
				mtx.postTranslate(250,295);
				g.drawPixmap(CAssets.EventIcon, 0, 0, 0, 0, 51, 51, mtx);
			} else if (CSnowMan.pointerX - 160 + CSnowMan.scale * 64 / 2 > CStageManager.ElementHousePosX*80+120) {
				mtx.postScale(EventIconScale, EventIconScale);
				mtx.postTranslate(6,295);
				g.drawPixmap(CAssets.EventIcon, 0, 0, 50, 0, 51, 51, mtx);
			}
		}
		g.reconstituteMatrix(mtx);
		
		//フィーバータイマー一部分表示
		float TmpScale;
		if (FeverFlag == 1){
			TmpScale = 0.05f;
		} else {
			TmpScale = 0.0f;
		}
		g.reconstituteMatrix(mtx);
		mtx.postScale(1.0f+(FeverGaugeScale) + TmpScale, 1.0f+(FeverGaugeScale) + TmpScale);
		
		//フィーバータイマー残り時間表示(全体)
		g.reconstituteMatrix(mtx);
		g.drawPixmap(CAssets.FeverTimer, ToTheRightUI + 10, FeverTimerBodyPosY + 34, 0, 0, 66, 66, mtx);

		//フィーバータイマー秒針表示
		g.reconstituteMatrix(mtx);
		// Turns the second-hand sprite about its 32,32 centre, then moves it onto the timer body.
		mtx.postTranslate(-32.0f, -32.0f);
		mtx.postRotate(FeverTimerSecondHandAngle);
		mtx.postTranslate(32.0f, 32.0f);
		mtx.postTranslate(ToTheRightUI + 10, FeverTimerBodyPosY + 34);
		g.drawPixmap(CAssets.FeverTimer, 0, 0, 65, 0, 65, 65, mtx);
		
		g.reconstituteMatrix(mtx);
		//フィーバータイマー一部分表示
		if (FeverFlag == 1){
			g.drawPixmap(CAssets.FeverTimer, ToTheRightUI + 10, 18, 71 , 66, 71, 81, mtx);
		} else {
			g.drawPixmap(CAssets.FeverTimer, ToTheRightUI + 10, 18, 0, 66, 71, 81, mtx);
		}
		
		//レート拡縮表示/アイコン
		g.reconstituteMatrix(mtx);
		mtx.postScale(0.7f + RateScale, 0.7f + RateScale);
		mtx.postTranslate(80, 0);
		g.drawPixmap(CAssets.ItemRateIcon, ToTheRightUI, 0, 0, 0, 80, 80, mtx);
		
		//レート表示
		//乗算記号表示
		if (AddScoreRate < 2.0f) {
			// Sprite row 46 is used under a 2.0 rate and row 92 at 2.0 or above. Every rate glyph
			// below follows the same split.
			g.drawPixmap(CAssets.Sign, ToTheRightUI +67, 10, 0, 46, 46, 46);
		} else {
			g.drawPixmap(CAssets.Sign, ToTheRightUI +70, 10, 0, 92, 46, 46);
		}
		//レートの整数部表示
		if (AddScoreRate < 2.0f) {
			if (AddScoreRate >= 10) {
				g.drawPixmap(CAssets.Number, ToTheRightUI +102, 10, Integer.parseInt(StrRate.substring(0, 1))*46, 0, 46, 46);
				g.drawPixmap(CAssets.Number, ToTheRightUI +136, 10, Integer.parseInt(StrRate.substring(1, 2))*46, 0, 46, 46);
			} else {
				g.drawPixmap(CAssets.Number, ToTheRightUI +102, 10, 0, 0, 46, 46);
				g.drawPixmap(CAssets.Number, ToTheRightUI +136, 10, Integer.parseInt(StrRate.substring(0, 1))*46, 0, 46, 46);
			}
		} else {
			// Only fever can push the rate to 10 or more. For example, "1000" draws 1 and 0 before
			// the point and the last two characters after it.
			if (AddScoreRate >= 10) {
				g.drawPixmap(CAssets.Number, ToTheRightUI +102, 10, Integer.parseInt(StrRate.substring(0, 1))*46, 92, 46, 46);
				g.drawPixmap(CAssets.Number, ToTheRightUI +136, 10, Integer.parseInt(StrRate.substring(1, 2))*46, 92, 46, 46);
			} else {
				g.drawPixmap(CAssets.Number, ToTheRightUI +102, 10, 0, 92, 46, 46);
				g.drawPixmap(CAssets.Number, ToTheRightUI +136, 10, Integer.parseInt(StrRate.substring(0, 1))*46, 92, 46, 46);
			}
		}
		//小数点表示
		if (AddScoreRate < 2.0f) {
			g.drawPixmap(CAssets.Sign, ToTheRightUI + 158, 10, 46, 46, 46, 46);
		} else {
			g.drawPixmap(CAssets.Sign, ToTheRightUI +158, 10, 46, 92, 46, 46);
		}
		//レートの小数部表示
		if (AddScoreRate < 2.0f) {
			g.drawPixmap(CAssets.Number, ToTheRightUI +187, 10, Integer.parseInt(StrRate.substring(1, 2))*46, 0, 46, 46);
			g.drawPixmap(CAssets.Number, ToTheRightUI +224, 10, Integer.parseInt(StrRate.substring(2, 3))*46, 46, 46, 46);
		} else {
			g.drawPixmap(CAssets.Number, ToTheRightUI +187, 10, Integer.parseInt(StrRate.substring(StrRate.length() - 2, StrRate.length() - 1))*46, 92, 46, 46);
			g.drawPixmap(CAssets.Number, ToTheRightUI +224, 10, Integer.parseInt(StrRate.substring(StrRate.length() - 1))*46, 92, 46, 46);
		}
		
		g.reconstituteMatrix(mtx);
		
		//スコア表示
		drawGame.AddScore();
		mtx.postScale(ScoreScale, ScoreScale);
		
		// The digit at index i is drawn at X 320 - (len - i + 1) * 32, so a 3-digit score places
		// its last digit at 256 and its first at 192. The scale term shifts the whole score left
		// as it grows.
		for (int i = StrScore.length() - 1; i >= 0; i--) {
			if (FeverFlag == 1) {
				g.drawPixmap(CAssets.FeverNumberEffect, ToTheLeftUI + CGameScreen.SCREEN_WIDTH - (StrScore.length() - (i-1) )*32 - (int)((ScoreScale - 1)*32*StrScore.length()), ScoreY, (frameCounter % 25 + 5) * 64, 0, 64, 64, mtx);
			}
		}
		for (int i = StrScore.length() - 1; i >= 0; i--) {
			if (FeverFlag == 0) {
				// Outside fever, the digits alternate between sprite rows 0 and 46 by position.
				g.drawPixmap(CAssets.Number, ToTheLeftUI + CGameScreen.SCREEN_WIDTH - (StrScore.length() - (i-1) )*32 - (int)((ScoreScale - 1)*32*5), ScoreY, Integer.parseInt(StrScore.substring(i, i + 1))*46, (i % 2)*46, 46, 46, mtx);
			} else {
				g.drawPixmap(CAssets.Number, ToTheLeftUI + CGameScreen.SCREEN_WIDTH - (StrScore.length() - (i-1) )*32 - (int)((ScoreScale - 1)*32*5), ScoreY, Integer.parseInt(StrScore.substring(i, i + 1))*46, 2*46, 46, 46, mtx);
			}
		}

		g.reconstituteMatrix(mtx);
		
		//現在位置表示
		g.drawPixmap(CAssets.CoordinatesUI, ToTheRightUI +27, 432, 0, 0, 185, 50);
		
		// The mini snowball advances one of its 4 frames every 18 frames.
		if (frameCounter % 18 == 0) {
			MiniSnowBallAnimation++;
			MiniSnowBallAnimation = MiniSnowBallAnimation % 4;
		}
		if (CStageManager.HousePosY != -999) {
			// Maps field Y 0 to 15000 onto a 140-pixel track, so Y 7500 lands 70 pixels along.
			g.drawPixmap(CAssets.CoordinatesUI, ToTheRightUI +27 + (int)(CStageManager.HousePosY/(15000.0f)*140.0f)-23, 432, 185, 0, 46, 50);
		}
		g.drawPixmap(CAssets.UISnowBall, ToTheRightUI +30 + (int)(140.0f*(CSnowMan.pointerY/15000.0f)-12), 444, MiniSnowBallAnimation % 4*24, 0, 24, 24);
		
		//プレゼントの持ち数表示
		g.drawPixmap(CAssets.PresentIcon, ToTheRightUI +25+30-32, 395, 0, 0, 46, 46);
		if (FeverFlag == 0) {
			g.drawPixmap(CAssets.Sign, ToTheRightUI + 65+30-32, 395, 0, 0, 46, 46);
			for (int i = StrPresents.length() - 1; i >= 0; i--) {
				// "- -" adds (i - 2) * 32, so the digits sit 32 pixels apart starting at X 98 +
				// ToTheRightUI.
				g.drawPixmap(CAssets.Number, ToTheRightUI + 132+30- -(i - 2)*32, 395, Integer.parseInt(StrPresents.substring(i, i + 1))*46, 46 - (i % 2)*46, 46, 46);
			}
		} else {
			g.drawPixmap(CAssets.Sign, ToTheRightUI + 65+30-32, 395, 0, 92, 46, 46);
			for (int i = StrPresents.length() - 1; i >= 0; i--) {
				g.drawPixmap(CAssets.Number, ToTheRightUI + 132+30- -(i - 2)*32, 395, Integer.parseInt(StrPresents.substring(i, i + 1))*46, 92, 46, 46);
			}
		}
	}
	
    public static float getFeverPoint() {
    	return FeverPoint;
    }
	
    @Override
    public void pause(){
    	// commit() writes the values before returning. The key "FEVER_COUNTETR" must keep matching
    	// the one read in resume.
    	SharedPreferences.Editor editor = preference.edit();
		editor.putFloat("POINTER_X", CSnowMan.pointerX);			// key, value
		editor.putFloat("POINTER_Y", CSnowMan.pointerY);			// key, value
		editor.putInt("FULL_MAXMUM_OUTPUT", MaximumOutput);
		editor.putInt("FULL_DAMAGE_COUNTER", FullDamageCounter);
		editor.putInt("FULL_FEVER_COUNTER", FullFeverCounter);
		editor.putInt("FULL_GIVE_PRESENT", FullGivePresentCounter);
		editor.putInt("FULL_PLAY_COUNTER", FullPlayCounter);
		editor.putInt("DAMAGE_COUNTER", ThisTime_DamageCounter);
		editor.putInt("FEVER_COUNTETR", ThisTime_FeverCounter);
		editor.putInt("GIVE_PRESENT_COUNTER", ThisTime_GivePresentCounter);
		editor.commit();
		// Music is paused only when music is enabled and it is actually playing.
		CSettings.save(game.getFileIO());
		if ((CTitleScreen.MusicLock == false) && (music != null)) {
			if (music.isPlaying()) {
				music.pause();
			}
		}
    }
    @Override
    public void resume(){
    	// Totals are always reloaded. The pointer and this-run counters are restored only after
    	// the first resume, and a game in progress returns in PAUSE so play waits for a tap.
    	MaximumOutput = preference.getInt("FULL_MAXMUM_OUTPUT", 0);
    	FullDamageCounter = preference.getInt("FULL_DAMAGE_COUNTER", 0);
    	FullFeverCounter = preference.getInt("FULL_FEVER_COUNTER", 0);
    	FullGivePresentCounter = preference.getInt("FULL_GIVE_PRESENT", 0);
    	FullPlayCounter = preference.getInt("FULL_PLAY_COUNTER", 0);
    	if (PreferenceUnLockFlag == true) {
	    	CSnowMan.pointerX = preference.getFloat("POINTER_X", 1280.0f);
	    	CSnowMan.pointerY = preference.getFloat("POINTER_Y", 100);
	    	ThisTime_DamageCounter = preference.getInt("DAMAGE_COUNTER", 0);
	    	ThisTime_FeverCounter = preference.getInt("FEVER_COUNTETR", 0);
	    	ThisTime_GivePresentCounter = preference.getInt("GIVE_PRESENT_COUNTER", 0);
	    	if (ActionState == GAME) {
	    		ActionState = PAUSE;
	    	}
    	}
    	PreferenceUnLockFlag = true;
    	if ((CTitleScreen.MusicLock == false) && (music != null)) {
			music.play();
		}
    }
    @Override
    public void dispose(){
    	// Releases the music created by MusicInit.
    	if (music != null) {
    		music.dispose();
    	}
    }
}
