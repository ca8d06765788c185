/*
 * Plays the intro: the snowball rolls left to right while the background is revealed up to its x
 * position. It then reappears larger at the bottom centre and rises while the title image is
 * uncovered from the bottom up. update switches to the title screen on a touch or once the ball
 * leaves the top. present both draws and advances positions, so the motion runs at the drawing
 * rate.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.graphics.Color;
import android.graphics.Matrix;

import java.util.List;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;

public class CTitleAnimationScreen extends CScreen {

	Matrix mtx = new Matrix();//マトリクス生成

	/**
	 * At 8 pixels per frame the ball passes 600 after 126 frames.
	 */
	int SnowBallX = -400;
	int SnowBallY = 35;
	/**
	 * The title reveal height is TmpCounter + 1, which becomes positive after 19 frames of mode 1.
	 */
	int TmpCounter = -150;
	float scale = 3.8f;//雪だるまの大きさ設定
	int frameCounter = 0;
	int snowBallAnimation = 0;
	int Mode = 0;

	public CTitleAnimationScreen(CGame game){
		super(game);
		CAndroidGame.NowScreen = CAndroidGame.TITLE_ANIMATION;
	}

	@Override
	public void update(float deltaTime) {
		List<CInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();

		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			CInput.TouchEvent event = touchEvents.get(i);
			// The first event of type 1 leaves for the title screen, and the rest of the list is
			// not examined.
			if (event.type == 1) {
				//CTitleScreenに遷移
				game.setScreen(new CTitleScreen(game));
				return;
			}
		}

		if(SnowBallX > 600){
			Mode = 1;
			SnowBallX = 160;//画面の中心にセット
			SnowBallY = 500;//画面の下段にセット
			scale = 4.3f;//大きさ調整
		}
		// From 500 at 8 pixels per frame, this triggers after 82 frames of mode 1.
		if(SnowBallY < -150){
			game.setScreen(new CTitleScreen(game));//時間になったら次の画面に飛ばす(雪だるまが画面の上部を抜けていったとき）
		}
	}

	@Override
	public void present(float deltaTime) {
		//初期化
		CGraphics g = game.getGraphics();
		g.clear(Color.argb(255, 226, 247, 248));

		//雪だるまのｘｙを格納
		int ScreenX = SnowBallX;
		int ScreenY = SnowBallY+(int)(scale*82/2);

		//表示領域外の値を画面内に補正
		if(ScreenX < 0) { ScreenX = 0;}
		// Clamps the x to 0–320 and the centre y to 0–480; only the clamped x is used, as the
		// reveal width.
		if(ScreenX >= 320){ ScreenX = 320;}
		if(SnowBallY+(int)(scale * 82/2) < 0) { ScreenY = 0;}
		if(SnowBallY+(int)(scale * 82/2) >= 480){ ScreenY = 480;}

		//背景の描画
		if(Mode == 0) {
			/*snowBallの後ろの背景を描画*/
			g.drawPixmap(CAssets.TitleAnimation, 0, 0, 0, 0, ScreenX+1, 480);
		} else {
			/*雪だるまが着地して大きくなったときに下部と中部とタイトルを分けて背景を描画*/
			g.drawPixmap(CAssets.TitleAnimation, 0, 0, 0, 0, 321, 481);
			// Uncovers the title strip from row 480 - TmpCounter down to the bottom edge.
			g.drawPixmap(CAssets.TitleImage, 0, 480 - TmpCounter, 0, 480-TmpCounter, 321, TmpCounter+1);
		}

		//frameCounterをインクリメント
		frameCounter++;
		// frameCounter is incremented twice per call, so the checked values are 1, 3, 5, 7, 9, …
		// and the frame advances every third call.
		if(frameCounter%3 == 0){
			snowBallAnimation++;
			snowBallAnimation%=8;
		}

		//Modeで向きを変える
		float thisRotateAngle ;
		if(Mode == 0) {
			thisRotateAngle = -90;
		}else{
			thisRotateAngle = 180;
		}

		/*雪だるまの体を表示*/
		g.reconstituteMatrix(mtx);
		mtx.postScale(scale, scale);
		// The two half-height terms cancel, so y is SnowBallY; x centres the 64-wide sprite, e.g.
		// 3.8 × 32 = 121.6 to the left.
		mtx.postTranslate(SnowBallX - (64*scale)/2, SnowBallY + (82 * scale)/2 - (scale * 82)/2);
		g.drawPixmap(CAssets.SnowBallShadow,7,16,64*(snowBallAnimation % 3),0,64,64,mtx);
		g.drawPixmap(CAssets.SnowBallHead,0,0,64*snowBallAnimation,CSnowMan.FaceID * 128,64,64,mtx);
		g.reconstituteMatrix(mtx);

		/*頭を乗っける時の首の角度修正*/
		mtx.postTranslate(-32, -9-32);
		mtx.postRotate(thisRotateAngle);
		mtx.postTranslate(32, 9 + 32);

		/*頭の作成*/
		mtx.postScale(scale, scale);
		mtx.postTranslate(SnowBallX - (64*scale)/2, SnowBallY + (82 * scale)/2 - (9) * scale - (scale * 82)/2);
		g.drawPixmap(CAssets.SnowBallFace, 0, 0, 64 * snowBallAnimation, CSnowMan.FaceID * 164, 64, 82, mtx);
		g.reconstituteMatrix(mtx);

		if(Mode == 0) {
			SnowBallX += 8;
		}

		if(Mode == 1) {
			SnowBallY -= 8;//雪だるまが上部抜けていくときに座標計算
			TmpCounter += 8;//tmpカウンタで時間計算
		}
		//frameCounterを増やす
		frameCounter++;


	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

}
