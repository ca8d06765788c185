/*
 * Animates 50 snowflakes whose state lives in static arrays, so every instance shares the same
 * flakes. Each SnowProc call moves each flake by its speed and respawns any flake that has left
 * the area just above the top. It then draws the flake scaled through the Matrix. The constructor
 * puts every flake at y 9999, so the first call respawns them all.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.graphics.Matrix;

import java.util.Random;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;

/***
 * 通常の降雪エフェクト
 */

public class CSnowEffect {
	
	//定数
	static final int MAX_SNOW_EFFECT = 50;
	
	//作業用インスタンスたち
	CGraphics g;
	Random r;
	
	//その他いろいろ。
	static int[] SnowEffectX = new int[MAX_SNOW_EFFECT];
	static int[] SnowEffectY = new int[MAX_SNOW_EFFECT];
	static int[] SnowEffectSpeedX = new int[MAX_SNOW_EFFECT];
	static int[] SnowEffectSpeedY = new int[MAX_SNOW_EFFECT];
	static float[] SnowEffectScale = new float[MAX_SNOW_EFFECT];
	
	Matrix mtx;
	
	public CSnowEffect( CGraphics _g ) {
		//宣言時の初期化処理
		for( int i = 0; i < MAX_SNOW_EFFECT; i++ ) {
			SnowEffectX[i] = -1;
			SnowEffectY[i] = 9999;
			SnowEffectSpeedX[i] = -1;
			SnowEffectSpeedY[i] = -1;
			SnowEffectScale[i] = 1.0f;
		}
		
		g = _g;
		mtx = new Matrix();
		r = new Random();
		
	}
	
	public void SnowProc() {
		
		for( int i = 0; i < MAX_SNOW_EFFECT; i++ ) {
			SnowEffectX[i] += SnowEffectSpeedX[i];
			SnowEffectY[i] += SnowEffectSpeedY[i];
			
			//画面外に出た雪は上から再配置
			if( SnowEffectY[i] > 490 || SnowEffectX[i] < -20 || SnowEffectX[i] > 340 ) {
				SnowEffectX[i] = r.nextInt(320);
				SnowEffectY[i] = -r.nextInt( 30 );
				// r.nextInt(1) is always 0, so the horizontal speed runs from -1 to 4 and the
				// vertical speed is 2 or 3.
				SnowEffectSpeedX[i] = r.nextInt(6) + (r.nextInt(1) * 1*2) - 1;
				SnowEffectSpeedY[i] = r.nextInt(2) + 2;
				// The scale comes out between 0.0 and 3.0 in steps of 0.5.
				SnowEffectScale[i] = 1.0f * r.nextInt(1) + (0.5f * r.nextInt(7));
			}
			
			g.reconstituteMatrix(mtx);
			mtx.postScale(SnowEffectScale[i], SnowEffectScale[i]);
			g.drawPixmap( CAssets.SnowEffect, SnowEffectX[i], SnowEffectY[i], 0, 0, 30, 30, mtx );
		}
		g.reconstituteMatrix(mtx);
	}

}
