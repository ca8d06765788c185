/*
 * Screen where the player picks a snowman face from a sliding strip and spends presents to unlock
 * more faces. The static Scene field switches update and present between two modes. CHARA_SELECT
 * handles dragging the strip, choosing an unlocked face and the two buttons. PRESENT_OPEN plays a
 * box-opening animation and, on a tap, grants a random face by setting a bit in CSnowMan.HaveFace.
 * update changes the shared fields that present then draws from, and pause writes the chosen face
 * and the unlocked-face mask to SharedPreferences.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;

import java.util.List;
import java.util.Random;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;

public class CCharaChangeScreen extends CScreen {

	public static final int CHARA_SELECT = 1;
	public static final int PRESENT_OPEN = 2;
	public static int Scene;
	static final String FILE_NAME = "OptionData";
	/**
	 * Field initializers run after super(game) returns, so game can be used here.
	 */
	private Context mContext = game.getContext();
	SharedPreferences preference = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	
	int frameCounter = 0;
	/**
	 * DragX holds the previous drag x, so each move adds only the change since the last event.
	 */
	int DragX, snowBallAnimation = 0, Mode = 0;
	
	CStageManager stageManager;
	CSnowMan snowMan;
	
	static boolean TappingFlag;
	static int TapPointX, TapPointY;
	/**
	 * MovementX adds up the absolute drag distance of one touch, which tells a tap apart from a
	 * slide.
	 */
	int MovementX, Alpha, Ang;
	float Scaling;
	
	public static boolean PresentOpenFlag;
	/**
	 * GetSnowManID is -1 until a box is opened, then 1 to 4.
	 */
	static int GetSnowManID, GetSnowManPosY;
	static boolean MoveMode;
	public static int LidPosY;
	
	
	Matrix mtx;
	Random r;
	
	public CCharaChangeScreen(CGame game) {
		super(game);
		
		Scene = CHARA_SELECT;
		CAndroidGame.NowScreen = CAndroidGame.CHARA_CHANGE;
		
		CSnowMan.HaveFace |= CSnowMan.FACE_NORMAL_ACCESS;
		
		// Capped at 99 because present draws at most two digits of this count.
		if(CTitleScreen.RemainingPresents > 99)
			CTitleScreen.RemainingPresents = 99;
		
		stageManager = new CStageManager(game);
		snowMan      = new CSnowMan(game);
		
		mtx = new Matrix();
		r = new Random();
		
		CSnowMan.scale = 2.1f;
		CSnowMan.ScreenPosX = CSnowMan.SetScreenX();
		CSnowMan.ScreenPosY = CSnowMan.SetScreenY();
		TappingFlag = false;
		
		TapPointY = 250;
		// Cell j of the strip sits at TapPointX + j * 80, so this places the selected face at x =
		// 120. For example, FaceID 2 gives -40, and cell 2 lands at -40 + 160 = 120.
		TapPointX = 120 + CSnowMan.FaceID * -80;
		MovementX = 0;
		
		Alpha = 0;
		Ang = 0;
		Scaling = 0.1f;
		PresentOpenFlag = false;
		
		GetSnowManID  = -1;
		GetSnowManPosY = 260;
		MoveMode = false;
		LidPosY = 200;
	}

	@Override
	public void update(float deltaTime) {
		List<CInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		
		int len = touchEvents.size();
		for(int i = 0; i < len; i++) 
		{
			CInput.TouchEvent event = touchEvents.get(i);
			
			if(Scene == CHARA_SELECT)
			{
				// touch down
				if(event.type == 0) {
					// A drag can only start inside the strip's band, from y 240 to 345.
					if(inBounds(event, 0, 240, 320, 105)) {
						TappingFlag = true;
						DragX      = event.x;
					}
				}
				
				// drag
				if(event.type == 2) {
					if(TappingFlag) {
						TapPointX += (event.x - DragX);	
						MovementX += Math.abs(event.x - DragX);
						
						DragX = event.x;
						// At the limit of -200, cell 4 sits at -200 + 320 = 120, where cell 0 sits
						// at the other limit of 120.
						if(TapPointX < -200)
							TapPointX = -200;
						if(TapPointX > 120)
							TapPointX = 120;
					}
				}
				
				/* 小さく一定距離スライドされた時は遷移しないようにする */
				if(event.type == 1) {
					// A release after less than 20 pixels of total drag counts as a tap. Access
					// doubles for each cell, so cell j needs bit Access / 2. Cell 0 tests mask 0
					// and always passes, cell 1 tests 1, cell 2 tests 2 and cell 3 tests 4.
					if(MovementX < 20) {
						int Access = 1;
						
						for(int j = 0; j < CSnowMan.MAX_FACE; j++) {
							if(inBounds(event, TapPointX + j * 80, TapPointY, 80, 80)) {
								if((CSnowMan.HaveFace & (Access / 2)) == (Access / 2)) {
									if(CSettings.soundEnabled && CTitleScreen.MusicLock == false)
										CAssets.click.play(1);
									if(CTitleScreen.VibeLock == false)
										game.setVibe(100);
									
									CSnowMan.FaceID = j;
									break;
								}
							}
							Access += Access;
						}
					}
					// Every release ends the drag, whether or not a face was picked.
					TappingFlag = false;
					MovementX = 0;
					
					if(inBounds(event, 52, 390, 70, 56)) {
						if(CSettings.soundEnabled && CTitleScreen.MusicLock == false)
							CAssets.click.play(1);
						if(CTitleScreen.VibeLock == false)
							game.setVibe(100);
						
						CAndroidFastRenderView.setScreen(CAndroidFastRenderView.OPENING_SCREEN);
						CAndroidFastRenderView.setStageChangeLock();
					}
					
					// The present button does nothing when no presents remain. The count drops
					// only while setScreenFlag equals CHARA_CHANGE.
					if(inBounds(event, 180, 350, 120, 110) && CTitleScreen.RemainingPresents > 0)
					{
						if(CSettings.soundEnabled && CTitleScreen.MusicLock == false)
							CAssets.click.play(1);
						if(CTitleScreen.VibeLock == false)
							game.setVibe(100);
						
						if(CAndroidFastRenderView.setScreenFlag == CAndroidFastRenderView.CHARA_CHANGE)
							CTitleScreen.RemainingPresents--;
						
						CAndroidFastRenderView.setScreen(CAndroidFastRenderView.PRESENT_OPEN);
						CAndroidFastRenderView.setStageChangeLock();
					}
				}
			}
			else if(Scene == PRESENT_OPEN)
			{
				// This check comes before the one below that sets PresentOpenFlag. Because of that
				// order, the release that opens the box does not also leave the screen. Only a
				// later release returns to CHARA_CHANGE.
				if(event.type == 1 && PresentOpenFlag) {
					CAndroidFastRenderView.setScreen(CAndroidFastRenderView.CHARA_CHANGE);
					CAndroidFastRenderView.setStageChangeLock();
				}
				
				if(event.type == 1 && PresentOpenFlag == false) {
					PresentOpenFlag = true;
					// The loop doubles Access GetSnowManID times and then halves it, giving
					// 2^(ID-1). For example, ID 3 goes 1→2→4→8, and 8 / 2 = 4, which is the same
					// mask the selection code tests for cell 3. Drawing a face already owned
					// leaves HaveFace unchanged.
					GetSnowManID    = r.nextInt(4) + 1;
					int Access = 1;
					
					for(int j = 0; j < GetSnowManID; j++) {
						Access += Access;
					}
					Access = Access / 2;
					CSnowMan.HaveFace |= Access;
				}
			}
		}
		
		snowMan.UpdateMove();
		CSnowMan.ScreenPosY -= 50;
		
		// Each frame the lid rises 5 pixels and the rays turn 5 degrees. Scaling goes from 0.1 to
		// its cap of 1.3 in 30 frames, and Alpha reaches 200 in 25 frames.
		if(Scene == PRESENT_OPEN && PresentOpenFlag)
		{
			LidPosY -= 5;
			Ang    += 5;
			Scaling += 0.04f;
			if(Scaling > 1.3f)
				Scaling = 1.3f;
			
			Alpha += 8;
			if(Alpha > 200)
				Alpha = 200;
			
			if(MoveMode == false) {
				GetSnowManPosY -= 2;
			}
			// The snowman first rises 2 pixels per frame from 260. The switch and the first
			// 4-pixel fall happen in the same frame, so 198 becomes 202. It then falls until it
			// stops at 230, which gives a small bounce.
			if(MoveMode == false && GetSnowManPosY < 200) {
				MoveMode = true;
			}
			if(MoveMode == true) {
				GetSnowManPosY += 4;
			}
			if(MoveMode == true && GetSnowManPosY > 230) {
				GetSnowManPosY = 230;
			}
		}
	}
	/**
	 * Both edges are exclusive and the last column and row are dropped. For width 80, only x + 1
	 * through x + 78 count as hits.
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
		CGraphics g = game.getGraphics();
		
		stageManager.DrawGroundBase();
		snowMan.DrawShadow(0, 0);
		snowMan.DrawSteppedHistory(0, -50);
		snowMan.DrawSnowBall(0, 0);
		
		// The digits come from the third row (y 92) of Number. A count of 0 also shows
		// CharaChange2 in place of CharaChange.
		String HavingPresentStr = String.valueOf(CTitleScreen.RemainingPresents);
		
		if(CTitleScreen.RemainingPresents == 0)
			g.drawPixmap(CAssets.CharaChange2, 0, 0);
		else
			g.drawPixmap(CAssets.CharaChange, 0, 0);
		
		DrawSnowManFace();
		
		if(CTitleScreen.RemainingPresents < 10) 
		{
			g.drawPixmap(CAssets.Number, 228, 423, Integer.parseInt(HavingPresentStr.substring(0, 1)) * 46, 92, 46, 46);
		}
		else
		{
			g.drawPixmap(CAssets.Number, 196, 423, Integer.parseInt(HavingPresentStr.substring(0, 1)) * 46, 92, 46, 46);
			g.drawPixmap(CAssets.Number, 228, 423, Integer.parseInt(HavingPresentStr.substring(1, 2)) * 46, 92, 46, 46);
		}
		
		if(Scene == PRESENT_OPEN)
		{
			// The clear color uses the same value for alpha and gray level, so the backdrop fades
			// in as Alpha climbs toward 200.
			g.clear(Color.argb(Alpha, Alpha, Alpha, Alpha));
			g.drawPixmap(CAssets.PresentBoxBody, 88, 200);
			g.drawPixmap(CAssets.PresentBoxHead, 88, LidPosY);
			
			if(PresentOpenFlag)
			{
				// The light is moved so its 256-pixel center is at the origin, rotated, moved
				// back, scaled, and then shifted so its center lands at (160, 220). At Scaling 1.3
				// the last offset is 160 - 166.4 = -6.4.
				g.reconstituteMatrix(mtx);
				mtx.postTranslate(-128, -128);
				mtx.postRotate(-Ang);
				mtx.postTranslate(128, 128);
				mtx.postScale(Scaling, Scaling);
				mtx.postTranslate(160 - (128 * Scaling), 220 - (128 * Scaling));
				g.drawPixmap(CAssets.PresentLight2, 0, 0, 0, 0, 256, 256, mtx);
				
				g.reconstituteMatrix(mtx);
				mtx.postTranslate(-100, -100);
				// The smaller light turns the opposite way to the larger one.
				mtx.postRotate(+Ang);
				mtx.postTranslate(100, 100);
				mtx.postScale(Scaling, Scaling);
				mtx.postTranslate(160 - (100 * Scaling), 220 - (100 * Scaling));
				g.drawPixmap(CAssets.PresentLight, 0, 0, 0, 0, 200, 200, mtx);
				
				g.reconstituteMatrix(mtx);
				mtx.postScale(Scaling, Scaling);
				// Head and face rows step by 128 and 164 for each face ID, and the face is drawn 9
				// pixels higher, scaled.
				mtx.postTranslate(160 - (64 * Scaling) / 2, GetSnowManPosY);
				g.drawPixmap(CAssets.SnowBallHead, 0, 0, 0, (128 * GetSnowManID), 64, 64, mtx);
				mtx.postTranslate(0, -(9 * Scaling));
				g.drawPixmap(CAssets.SnowBallFace, 0, 0, 0, (164 * GetSnowManID), 64, 82, mtx);
				g.reconstituteMatrix(mtx);
			}
		}
		
		if(PresentOpenFlag == false && Scene == PRESENT_OPEN)
			g.drawPixmap(CAssets.PleaseTap, 80, 400);
		
		frameCounter++;
	}
	
	/**
	 * Draws every strip cell using the same Access mask test as update. The selected cell uses the
	 * first sprite row. An unlocked cell uses the second row (offset 64 or 82) with a frame. A
	 * locked cell draws the frame's second column last, so it covers the face.
	 */
	public void DrawSnowManFace()
	{
		CGraphics g = game.getGraphics();
		int Access = 1, PosX = 8, PosY = 8;
		
		for(int i = 0; i < CSnowMan.MAX_FACE; i++)
		{
			if(CSnowMan.FaceID == i)
			{
				g.drawPixmap(CAssets.SnowManFaceFrame, TapPointX + i * 80, TapPointY, 0, 0, 80, 80);
				g.drawPixmap(CAssets.SnowBallHead, TapPointX + PosX + i * 80, TapPointY + PosY, 0, 128 * i, 64, 64);
				g.drawPixmap(CAssets.SnowBallFace, TapPointX + PosX + i * 80, TapPointY + PosY - 9, 0, 164 * i, 64, 82);
			}
			else if((CSnowMan.HaveFace & (Access / 2)) == (Access / 2))
			{
				g.drawPixmap(CAssets.SnowManFaceFrame, TapPointX + i * 80, TapPointY, 0, 0, 80, 80);
				g.drawPixmap(CAssets.SnowBallHead, TapPointX + PosX + i * 80, TapPointY + PosY, 0, 64 + (128 * i), 64, 64);
				g.drawPixmap(CAssets.SnowBallFace, TapPointX + PosX + i * 80, TapPointY + PosY - 9, 0, 82 + (164 * i), 64, 82);
			}
			else {
				g.drawPixmap(CAssets.SnowBallHead, TapPointX + PosX + i * 80, TapPointY + PosY, 0, 64 + (128 * i), 64, 64);
				g.drawPixmap(CAssets.SnowBallFace, TapPointX + PosX + i * 80, TapPointY + PosY - 9, 0, 82 + (164 * i), 64, 82);
				g.drawPixmap(CAssets.SnowManFaceFrame, TapPointX + i * 80, TapPointY, 80, 0, 80, 80);
			}
			
			Access += Access;
		}
	}

	@Override
	public void pause() {
		// commit writes synchronously, so FaceID and HaveFace are stored under "FACE" and
		// "HAVE_FACE" before CSettings.save runs.
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("FACE", CSnowMan.FaceID);
		editor.putInt("HAVE_FACE", CSnowMan.HaveFace);
		editor.commit();
		
		CSettings.save(game.getFileIO());

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
}
