/*
 * Draws the in-game overlays: item pickup bursts, floating score numbers, the snow-cover burst,
 * and the fever and thank-you banners. Almost all state is static, so other classes can fill
 * effect slots or raise flags and Present draws them each frame. The constructor resets that state
 * and sets the shared graphics and matrix, so it must run before the static DrawItemEffect is
 * called.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.graphics.Matrix;

import java.util.Random;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;

public class CDrawGame
{
	static final int MAX_EFFECT = 20;
	private static final int MAX_ITEM_EFFECT_ANIMATION = 40;
	static CGraphics g;
	static Matrix mtx;
	Random r;
	
	static boolean FeverCutInFlag, FeverCutInFirstRunLock, ThankYouCutInFlag, ThankYouCutInFirstRunLock, ThankYouSpeedFlag, FeverCutInOneRunFlag;
	static int FeverCutInPosX, FeverCutInPosY,
			   ThankYouCutInPosX, ThankYouCutInPosY;
	static float FeverMoveSpeed, ThankYouMoveSpeed;
	
	/**
	 * Parallel arrays indexed by effect slot, where GetItemFlag marks a slot as live and -999
	 * means unset. GetItemAnimation counts frames up to MAX_ITEM_EFFECT_ANIMATION.
	 */
	static boolean[] GetItemFlag = new boolean[MAX_EFFECT];
	static int[] GetItemID		= new int[MAX_EFFECT];
	static int[] GetItemPosX	= new int[MAX_EFFECT];
	static int[] GetItemPosY	= new int[MAX_EFFECT];
	static int[] AddScoreX		= new int[MAX_EFFECT];
	static int[] AddScoreY		= new int[MAX_EFFECT];
	static byte[] GetItemAnimation = new byte[MAX_EFFECT];
	static int[] GetItemPoint   = new int[MAX_EFFECT];
	static int LastUpdateElement;
	
	public CDrawGame(CGraphics _g)
	{
		g = _g;
		mtx = new Matrix();
		r   = new Random();
		FeverCutInPosX	= 420;
		FeverCutInPosY	= 120;
		FeverMoveSpeed  = 50.0f;
		FeverCutInFirstRunLock = false;
		FeverCutInFlag = false;
		FeverCutInOneRunFlag = false;
		
		ThankYouCutInPosX = 420;
		ThankYouCutInPosY = 150;
		ThankYouMoveSpeed = 12.0f;
		ThankYouCutInFirstRunLock = false;
		ThankYouCutInFlag = false;
		ThankYouSpeedFlag = false;
		
		for(int i = 0; i < MAX_EFFECT; i++)
		{
			GetItemFlag[i] = false;
			GetItemID[i]  = -1;
			GetItemPosX[i] = -999;
			GetItemPosY[i] = -999;
			AddScoreX[i]   = -999;
			AddScoreY[i]   = -999;
			GetItemAnimation[i] = 0;
			GetItemPoint[i]  = -999;
		}
		LastUpdateElement = -999;
	}
	
	public void Present()
	{
		DrawItemEffect();
		
		CSnowMan.DrawBreakEffect();
		
		if(CGameScreen.ActionState == CGameScreen.GAME)
			DrawLargeEffect();
		
		DrawFeverCutIn();
		ThankYouCutIn();
	}

	public void AddScore()
	{
		int Counter = 0;
		mtx.setScale(0.7f, 0.7f);
		
		// Only live slots still below y 80 are drawn, scanning from the highest index down.
		for(int i = MAX_EFFECT - 1; i >= 0; i--)
		{
			if(GetItemFlag[i] && AddScoreY[i] > 80)
			{
				Counter++;
				String StrAddScore = String.valueOf(GetItemPoint[i]);
				
				if(CGameScreen.FeverFlag == 0)
				{
					g.drawPixmap(CAssets.Sign, AddScoreX[i], AddScoreY[i], 92, 0, 46, 46, mtx);
					
					for(int j = 0; j < StrAddScore.length(); j++)
					{
						// Each digit is placed 32.2 pixels apart, which is 46 × 0.7, the scaled
						// cell width. Outside fever the digit rows alternate between 0 and 46, and
						// during fever every digit uses row 92.
						g.drawPixmap(CAssets.Number, (int)(AddScoreX[i] + (32.2f * (j + 1))), AddScoreY[i], Integer.parseInt(StrAddScore.substring(j, j + 1)) * 46, (1 - (j % 2)) * 46, 46, 46, mtx);
					}
				}
				else
				{
					g.drawPixmap(CAssets.Sign, AddScoreX[i], AddScoreY[i], 92, 92, 46, 46, mtx);
					for(int j = 0; j < StrAddScore.length(); j++)
					{
						g.drawPixmap(CAssets.Number, (int)(AddScoreX[i] + (32.2f * (j + 1))), AddScoreY[i], Integer.parseInt(StrAddScore.substring(j, j + 1)) * 46, 92, 46, 46, mtx);
					}
				}
			}
		}
		
		for(int i = 0; i < MAX_EFFECT; i++)
		{
			// Every slot moves up by 2 × Counter + 4, so more visible scores rise faster. For
			// example, three visible scores move 10 pixels per frame.
			AddScoreY[i] -= ((Counter * 2) + 4);
		}
		
		g.reconstituteMatrix(mtx);
	}
	
	public void DrawLargeEffect()
	{
		if((CStageManager.HitData & CStageManager.SNOWCOVER_ACCESS) == CStageManager.SNOWCOVER_ACCESS)
		{
			g.reconstituteMatrix(mtx);
			mtx.postTranslate(CSnowMan.ScreenPosX - (64f * (CSnowMan.scale + 1f)), CSnowMan.ScreenPosY + (60f * (CSnowMan.scale + 1f)));
			mtx.postScale((CSnowMan.scale + 1f) * 2f, (CSnowMan.scale + 1f) * 2f);
			// The frame column cycles through 30 cells of 160 pixels each, using frameCounter %
			// 30.
			g.drawPixmap(CAssets.SnowLargeEffect, (int)((int)CSnowMan.ScreenPosX - 80 + ((CSnowMan.scale * 64) / 2)), (int)CSnowMan.ScreenPosY - 80, (CGameScreen.frameCounter % 30) * 160, 0, 160, 160);
		}
	}

	public static void DrawItemEffect()
	{
		for(int i = 0; i < MAX_EFFECT; i++)
		{
			if(GetItemFlag[i])
			{
				g.reconstituteMatrix(mtx);
				mtx.postScale((CSnowMan.scale + 1f) * 8f, (CSnowMan.scale + 1f) * 8f);
				// Each live burst is drawn at the item's position and again at (190, -5). After 40
				// frames the slot is freed.
				g.drawPixmap(CAssets.ItemGetEffect, (int)(GetItemPosX[i] - 80 + ((CSnowMan.scale * 64) / 2)), (int)(GetItemPosY[i] - 80 + ((CSnowMan.scale * 64) / 2)), GetItemAnimation[i] * 160, 0, 160, 200);
				g.drawPixmap(CAssets.ItemGetEffect, 190, -5, GetItemAnimation[i] * 160, 0, 160, 200);
				
				GetItemAnimation[i]++;
				if(GetItemAnimation[i] >= MAX_ITEM_EFFECT_ANIMATION)
					GetItemFlag[i] = false;
			}
		}
	}
	
	public void DrawFeverCutIn()
	{
		if(CGameScreen.FeverFlag == 1)
		{
			//初回実行時のみ
			if(!FeverCutInFirstRunLock)
			{
				// Runs once each time FeverFlag becomes 1. It counts the fever and restarts the
				// banner at x 420 with speed 50.
				CGameScreen.ThisTime_FeverCounter++;
				//初期値を代入
				FeverCutInPosX = 420;
				FeverCutInPosY = 120;
				FeverMoveSpeed  = 50.0f;
				FeverCutInFlag = false;
				FeverCutInOneRunFlag = false;
				
				FeverCutInFirstRunLock = true;
			}
				
			if(FeverCutInOneRunFlag == false)
			{
				if(FeverCutInFlag == false)
				{
					// The speed drops 2.9 per frame. After 18 frames it is 50 - 52.2 = -2.2, and
					// the banner switches to speeding back up by 0.7 per frame.
					FeverMoveSpeed  -= 2.9f;
					FeverCutInPosX  -= FeverMoveSpeed;
					
					if(FeverMoveSpeed < 0) FeverCutInFlag = true;
				}
				else
				{
					FeverMoveSpeed  += 0.7;
					FeverCutInPosX -= FeverMoveSpeed;
					
					// Once the banner is past x -300, FeverCutInOneRunFlag stops it until
					// FeverFlag leaves 1, which also clears the first-run lock.
					if(FeverCutInPosX < -300) {
						FeverCutInFlag = false;
						FeverCutInOneRunFlag = true;
					}
				}
				
				g.reconstituteMatrix(mtx);
				mtx.postScale(1, 1);
				g.drawPixmap(CAssets.FeverCutIn, FeverCutInPosX, FeverCutInPosY, 0, 0, 300, 64, mtx);
			}
		}
		else
		{
			FeverCutInOneRunFlag = false;
			FeverCutInFirstRunLock = false;
		}

	}
	
	public void ThankYouCutIn()
	{
		if(ThankYouCutInFlag)
		{
			//初回実行時のみ
			if(!ThankYouCutInFirstRunLock)
			{
				//初期値を代入
				ThankYouCutInPosX = 420;
				// These first-run values replace the constructor's y of 150 and speed of 12.
				ThankYouCutInPosY = 190;
				ThankYouMoveSpeed  = 20.0f;
				ThankYouSpeedFlag = false;
				
				ThankYouCutInFirstRunLock = true;
			}
			
			if(!ThankYouSpeedFlag)
			{
				// Slows by 0.49 per frame. After 41 frames the speed is 20 - 20.09 = -0.09 and the
				// banner starts speeding up by 0.8 per frame.
				ThankYouMoveSpeed  -= 0.49f;
				ThankYouCutInPosX  -= ThankYouMoveSpeed;
				
				if(ThankYouMoveSpeed < 0) ThankYouSpeedFlag = true;
			}
			else
			{
				ThankYouMoveSpeed  += 0.8f;
				ThankYouCutInPosX -= ThankYouMoveSpeed;
				
				if(ThankYouCutInPosX < -300) {
					// The banner clears its own flag after leaving the screen, and the else branch
					// below then frees the lock for the next trigger.
					ThankYouCutInFlag = false;
					ThankYouSpeedFlag = false;
				}
			}
			
			g.reconstituteMatrix(mtx);
			mtx.postScale(1, 1);
			g.drawPixmap(CAssets.ThankYou, ThankYouCutInPosX, ThankYouCutInPosY, 0, 0, 300, 120, mtx);
		}
		else ThankYouCutInFirstRunLock = false;
	}

}
