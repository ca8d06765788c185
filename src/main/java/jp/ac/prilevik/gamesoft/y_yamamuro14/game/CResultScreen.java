/*
 * Shows the end-of-round result screen. The constructor copies this round's counters, score and
 * high score from CGameScreen statics and parks six labels to the left of the screen. Each update
 * slides the labels right by 10 and stops them at 0. present draws each label with its number, and
 * the numbers slide in from the right in step. On its first update the screen posts five totals
 * from CGameScreen to the score center, and taps either finish the slide or leave for the title
 * screen.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import java.util.List;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;

public class CResultScreen extends CScreen {
	
	//implementsフレームワークベースのリザルト画面
	
	static int DamageCounter; //あたた回数
	/**
	 * These counters are static: each new result screen copies them from CGameScreen, and present
	 * reads them.
	 */
	static int FeverCounter; //フィーバーした回数
	static int PresentSends; //プレゼントを渡した数
	static int Score; //スコア
	/**
	 * The constructor resets this to false, so the upload in update runs once for each result
	 * screen built.
	 */
	static boolean FirstRunLock = false; //初回のみアップロードする
	static int HiScore;
	
	public CResultScreen(CGame game) {
		super(game);
		FirstRunLock = false;
		CAndroidGame.NowScreen = CAndroidGame.RESULT;
		
		// The start offsets differ, so at 10 per update the Result label arrives after 50 updates
		// and the Fever label after 88.
		ScorePosX = -640;
		FeverPosX = -880;
		DamagePosX = -800;
		PresentSendsPosX = -720;
		HiScorePosX = -580;
		ResultPosX = -500;
		
		//ゲーム画面からスコアを拝借
		DamageCounter = CGameScreen.ThisTime_DamageCounter;
		FeverCounter = CGameScreen.ThisTime_FeverCounter;
		PresentSends = CGameScreen.ThisTime_GivePresentCounter;
		Score = CGameScreen.Score;
		HiScore = CGameScreen.NowPlayHiScore;
	}

	@Override
	public void update(float deltaTime) {
		List<CInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		int len = touchEvents.size();
		for(int i = 0; i < len; i++) {
			CInput.TouchEvent event = touchEvents.get(i);
			// Only ScorePosX is tested, and it reaches 0 after 64 updates. From then on a tap
			// leaves the screen even while the Fever row is still moving. Before that, a tap snaps
			// every row to 0.
			if(event.type == 1) {
				if(ScorePosX != 0) {
					ScorePosX = 0;
					FeverPosX = 0;
					DamagePosX = 0;
					PresentSendsPosX = 0;
					HiScorePosX = 0;
					ResultPosX = 0;
				}else{

					CAndroidFastRenderView.setScreen(CAndroidFastRenderView.TITLE_SCREEN); //画面切り替え
					CAndroidFastRenderView.setStageChangeLock(); //ロックをかける
				}

			}
		}
		
		if(FirstRunLock == false) {
			// These values come straight from CGameScreen statics, not from the copies made in the
			// constructor.
			game.getScoreCenter().postScore("jp.ac.prilevik.gamesoft.y_yamamuro14_scoreboard1", String.valueOf(CGameScreen.MaximumOutput));
			game.getScoreCenter().postScore("jp.ac.prilevik.gamesoft.y_yamamuro14_scoreboard5", String.valueOf(CGameScreen.FullPlayCounter));
			game.getScoreCenter().postScore("jp.ac.prilevik.gamesoft.y_yamamuro14_scoreboard2", String.valueOf(CGameScreen.FullGivePresentCounter));
			game.getScoreCenter().postScore("jp.ac.prilevik.gamesoft.y_yamamuro14_scoreboard3", String.valueOf(CGameScreen.FullFeverCounter));
			game.getScoreCenter().postScore("jp.ac.prilevik.gamesoft.y_yamamuro14_scoreboard4", String.valueOf(CGameScreen.FullDamageCounter));
			FirstRunLock = true;
		}
		
		ScorePosX += 10;
		FeverPosX += 10;
		DamagePosX += 10;
		PresentSendsPosX += 10;
		HiScorePosX += 10;
		ResultPosX += 10;
		
		// The offsets start at multiples of 10, so they land on 0 exactly, and the clamp holds
		// them there.
		if(ScorePosX > 0) ScorePosX = 0;
		if(FeverPosX > 0) FeverPosX = 0;
		if(DamagePosX > 0) DamagePosX = 0;
		if(PresentSendsPosX > 0) PresentSendsPosX = 0;
		if(HiScorePosX > 0) HiScorePosX = 0;
		if(ResultPosX > 0) ResultPosX = 0;
	
	}

	@Override
	public void present(float deltaTime) {
		CGraphics g = game.getGraphics();
		String TmpStr;
		
		g.drawPixmap(CAssets.ResultBackground, 0, 0);
		
		//文字列
		g.drawPixmap(CAssets.ResultString, ScorePosX, 240, 0, 340, 320, 40); //スコア
		// Each label is a 320-wide strip cut from ResultString at its source y and drawn at its
		// row's current offset.
		g.drawPixmap(CAssets.ResultString, FeverPosX, 390, 0, 290, 320, 40); //フィーバー
		g.drawPixmap(CAssets.ResultString, DamagePosX, 340, 0, 240, 320, 40); //プレゼント警察
		g.drawPixmap(CAssets.ResultString, PresentSendsPosX, 290, 0, 190, 320, 40); //プレゼントを渡す
		g.drawPixmap(CAssets.ResultString, HiScorePosX, 100, 0, 100, 320, 40); //HIスコア
		g.drawPixmap(CAssets.ResultString, ResultPosX, 30, 0, 30, 320, 60); //リザルト
				
		//各情報表示
		int ResultPosX = 300;
		// A local ResultPosX of 300 hides the static field. Digits right-align at 300 plus the
		// label's absolute offset: with ScorePosX at -640 they start near 940, move left as the
		// label moves right, and settle at 300 when the offset reaches 0.
		TmpStr = String.valueOf(Score);
		// Digits are drawn from last to first, 32 pixels apart. For a score of 125 they land at
		// 268, 236 and 204. Source x is the digit times 46, and source y alternates between 0 and
		// 46 with the index.
		for(int i = TmpStr.length() - 1; i >= 0; i--) g.drawPixmap(CAssets.Number, Math.abs(ScorePosX) + ResultPosX - ((TmpStr.length() - i) * 32), 240,
				Integer.parseInt(TmpStr.substring(i, i + 1)) * 46, (i + 0) % 2 * 46, 46, 46
				);
		
		TmpStr = String.valueOf(FeverCounter);
		for(int i = TmpStr.length() - 1; i >= 0; i--) g.drawPixmap(CAssets.Number, Math.abs(FeverPosX) + ResultPosX - ((TmpStr.length() - i) * 32), 390,
				Integer.parseInt(TmpStr.substring(i, i + 1)) * 46, (i + 1) % 2 * 46, 46, 46
				);
		
		TmpStr = String.valueOf(DamageCounter);
		for(int i = TmpStr.length() - 1; i >= 0; i--) g.drawPixmap(CAssets.Number, Math.abs(DamagePosX) + ResultPosX - ((TmpStr.length() - i) * 32), 340,
				Integer.parseInt(TmpStr.substring(i, i + 1)) * 46, (i + 0) % 2 * 46, 46, 46
				);

		TmpStr = String.valueOf(PresentSends);
		for(int i = TmpStr.length() - 1; i >= 0; i--) g.drawPixmap(CAssets.Number, Math.abs(PresentSendsPosX) + ResultPosX - ((TmpStr.length() - i) * 32), 290,
				Integer.parseInt(TmpStr.substring(i, i + 1)) * 46, (i + 1) % 2 * 46, 46, 46
				);
		
		//HIスコア
		TmpStr = String.valueOf(HiScore);
		// The high score row always takes its glyphs from source y 92.
		for(int i = TmpStr.length() - 1; i >= 0; i--) g.drawPixmap(CAssets.Number, Math.abs(HiScorePosX) + ResultPosX - ((TmpStr.length() - i) * 32), 140,
				Integer.parseInt(TmpStr.substring(i, i + 1)) * 46, 92, 46, 46
				);

	}

	/**
	 * These offsets are shared by update and present, and a negative value means the label is
	 * still left of the screen.
	 */
	static int ScorePosX;
	static int FeverPosX;
	static int DamagePosX;
	static int PresentSendsPosX;
	static int HiScorePosX;
	static int ResultPosX;
	
	
	
	
	@Override
	public void pause() {
		// Settings are saved whenever this screen pauses.
		CSettings.save(game.getFileIO()); //セッティングスセーブ
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}
}
