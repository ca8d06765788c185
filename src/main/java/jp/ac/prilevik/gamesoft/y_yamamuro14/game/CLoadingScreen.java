/*
 * Loads every image and sound the game uses into static CAssets fields, reads the first stage's
 * map data, and then hands over to the title screens, all inside one update call. Nothing is drawn
 * meanwhile because present is empty. Later screens read the CAssets fields directly, so all of
 * these assignments must finish before any of those screens is built, which is why the screen
 * changes come last. Asset paths are relative to the app's assets, and each field takes whatever
 * object newPixmap or newSound returns.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;

//=========================================
//	CLoadingScreenクラス
//	ロードスクリーンクラス = ゲームで最初に表示される画面
//				ロードを行う
//=========================================
public class CLoadingScreen extends CScreen {
	/**
	 * Only passes the game to CScreen; all the work waits for update.
	 */
	public CLoadingScreen(CGame game) {
		super(game);
	}

	/**
	 * Runs the whole load as one sequence of calls, so this update does not return until every
	 * file has been read.
	 */
	public void update(float deltaTime) {
		CGraphics g = game.getGraphics();

		//LOAD
        CAssets.PresentBoxHead = g.newPixmap("Images/CharaChange/PresentBoxHead.png", CGraphics.PixmapFormat.ARGB4444);
        // Character-change sprites; ARGB4444, used for most images here, keeps a 4-bit alpha
        // channel, while RGB565 has none.
        CAssets.PresentBoxBody = g.newPixmap("Images/CharaChange/PresentBoxBody.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.CharaChange = g.newPixmap("Images/CharaChange/CharaChange.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.CharaChange2 = g.newPixmap("Images/CharaChange/CharaChange2.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.SnowManFaceFrame = g.newPixmap("Images/CharaChange/SnowManFaceFrame.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.PresentLight = g.newPixmap("Images/CharaChange/PresentLight.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.PresentLight2 = g.newPixmap("Images/CharaChange/PresentLight2.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.PleaseTap = g.newPixmap("Images/CharaChange/PleaseTap.png", CGraphics.PixmapFormat.ARGB4444);
		// The staff roll is one of four images loaded as RGB565, along with Result.png, Logo.png
		// and Title.png, so these four keep no transparency.
		CAssets.StaffRoll = g.newPixmap("Images/Credit/StaffRoll.png", CGraphics.PixmapFormat.RGB565);
		// Cut-in banners from the CutIn folder.
		CAssets.FeverCutIn = g.newPixmap("Images/CutIn/FeverCutIn.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.NewRecord = g.newPixmap("Images/CutIn/NewRecord.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.ThankYou = g.newPixmap("Images/CutIn/ThankYou.png", CGraphics.PixmapFormat.ARGB4444);
        // Several effect field names differ from their files; for example, SnowBallBreakEffect
        // reads BreakEffect.png and FeverNumberEffect reads NumberEffect.png, so search by path
        // when swapping art.
        CAssets.BackToTheOriginalEffect = g.newPixmap("Images/Effect/BackToTheOriginalEffect.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.SnowBallBreakEffect = g.newPixmap("Images/Effect/BreakEffect.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.FeverEffect = g.newPixmap("Images/Effect/FeverEffect.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.FeverEffect2 = g.newPixmap("Images/Effect/FeverEffect2.png", CGraphics.PixmapFormat.ARGB4444);
        // Android asset paths are case-sensitive, so this lowercase file name must match the asset
        // exactly.
        CAssets.FeverItemChangeEffect = g.newPixmap("Images/Effect/feverItemChangeEffect.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.ItemGetEffect = g.newPixmap("Images/Effect/ItemGetEffect.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.SnowLargeEffect = g.newPixmap("Images/Effect/LargeEffect.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.FeverNumberEffect = g.newPixmap("Images/Effect/NumberEffect.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.ScreenChange = g.newPixmap("Images/Effect/ScreenChange.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.SnowEffect = g.newPixmap("Images/Effect/SnowEffect.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.TapEffect = g.newPixmap("Images/Effect/TapEffect.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Want_a_Present = g.newPixmap("Images/Effect/Want_a_Present.png", CGraphics.PixmapFormat.ARGB4444);
        // Images from the GameOver folder.
        CAssets.DeadLight = g.newPixmap("Images/GameOver/DeadLight.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.DeadEffect = g.newPixmap("Images/GameOver/DeadEffect.png", CGraphics.PixmapFormat.ARGB4444);
		// CHowToPlayScreen reads these; CharaChangeImage and ScoreCenter1 each hold two pages side
		// by side, and HowToPlay supplies both the row bands and the title button.
		CAssets.CharaChangeImage = g.newPixmap("Images/HowToPlay/CharaChangeImage.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.HiScore = g.newPixmap("Images/HowToPlay/HiScore.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.HowToPlay = g.newPixmap("Images/HowToPlay/HowToPlay.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Manual1 = g.newPixmap("Images/HowToPlay/Manual1.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Manual2 = g.newPixmap("Images/HowToPlay/Manual2.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Manual3 = g.newPixmap("Images/HowToPlay/Manual3.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Manual4 = g.newPixmap("Images/HowToPlay/Manual4.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.ScoreCenter1 = g.newPixmap("Images/HowToPlay/ScoreCenter1.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.ScoreCenter2 = g.newPixmap("Images/HowToPlay/ScoreCenter2.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.SendPresent1 = g.newPixmap("Images/HowToPlay/SendPresent1.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.SendPresent2 = g.newPixmap("Images/HowToPlay/SendPresent2.png", CGraphics.PixmapFormat.ARGB4444);
		// Map tiles from the MapChip folder.
		CAssets.MapChip = g.newPixmap("Images/MapChip/MapChip.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Park = g.newPixmap("Images/MapChip/Park.png", CGraphics.PixmapFormat.ARGB4444);
		// Images from the Movie folder.
		CAssets.SantaClaus = g.newPixmap("Images/Movie/SantaClaus.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Notice = g.newPixmap("Images/Movie/Notice.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Question = g.newPixmap("Images/Movie/Question.png", CGraphics.PixmapFormat.ARGB4444);
		// Images from the Pause folder.
		CAssets.PauseScreen = g.newPixmap("Images/Pause/PauseScreen.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.EndCheck = g.newPixmap("Images/Pause/EndCheck.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.ReStartCheck = g.newPixmap("Images/Pause/ReStartCheck.png", CGraphics.PixmapFormat.ARGB4444);
        // ResultBackground reads Result.png without alpha, and ResultString reads Result2.png with
        // alpha.
        CAssets.ResultBackground = g.newPixmap("Images/Result/Result.png", CGraphics.PixmapFormat.RGB565);
		CAssets.ResultString = g.newPixmap("Images/Result/Result2.png", CGraphics.PixmapFormat.ARGB4444);
		// Snowman sheets; CHowToPlayScreen draws Shadow, SnowBallFace and SnowBallHead, stepping
		// the head and face in 64-pixel columns per animation frame.
		CAssets.groundSteppedOn = g.newPixmap("Images/SnowMan/groundSteppedOn.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.SnowBallShadow = g.newPixmap("Images/SnowMan/Shadow.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.SnowBallFace = g.newPixmap("Images/SnowMan/SnowBallFace.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.SnowBallHead = g.newPixmap("Images/SnowMan/SnowBallHead.png", CGraphics.PixmapFormat.ARGB4444);
        // TitleAnimation is loaded from Logo.png, not from a file with its own name.
        CAssets.TitleAnimation = g.newPixmap("Images/Title/Logo.png", CGraphics.PixmapFormat.RGB565);
        CAssets.OptionSwitch = g.newPixmap("Images/Title/OptionSwitch.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.SnowBall = g.newPixmap("Images/Title/SnowBall.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.TitleImage = g.newPixmap("Images/Title/Title.png", CGraphics.PixmapFormat.RGB565);
		// UI parts; UISnowBall reads MiniSnowBall.png.
		CAssets.CoordinatesUI = g.newPixmap("Images/UI/CoordinatesUI.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.FeverFrame = g.newPixmap("Images/UI/FeverFrame.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.FeverGauge = g.newPixmap("Images/UI/FeverGauge.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.ItemRateIcon = g.newPixmap("Images/UI/ItemRateIcon.png", CGraphics.PixmapFormat.ARGB4444);
        CAssets.UISnowBall = g.newPixmap("Images/UI/MiniSnowBall.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Number = g.newPixmap("Images/UI/Number.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.PauseButton = g.newPixmap("Images/UI/PauseButton.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.PresentIcon = g.newPixmap("Images/UI/PresentIcon.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.Sign = g.newPixmap("Images/UI/Sign.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.EventIcon = g.newPixmap("Images/UI/EventIcon.png", CGraphics.PixmapFormat.ARGB4444);
		CAssets.FeverTimer = g.newPixmap("Images/UI/FeverTimer.png", CGraphics.PixmapFormat.ARGB4444);
		// Sound effects from the Sound folder, loaded through the game's audio.
		CAssets.click = game.getAudio().newSound("Sound/click.mp3");
        CAssets.itemGet = game.getAudio().newSound("Sound/itemGet.mp3");
        CAssets.Fall = game.getAudio().newSound("Sound/Fall.mp3");
		CAssets.NoticeSound = game.getAudio().newSound("Sound/Notice.mp3");
		CAssets.QuestionSound = game.getAudio().newSound("Sound/Question.mp3");
		CAssets.Shock = game.getAudio().newSound("Sound/Shock.mp3");
		CAssets.Bronze = game.getAudio().newSound("Sound/Bronze.mp3");
		CAssets.Fever = game.getAudio().newSound("Sound/Fever.mp3");
		CAssets.GameOver = game.getAudio().newSound("Sound/GameOver.mp3");
		// ThankYou_Voice shares its base name with the ThankYou cut-in image but is a separate
		// sound field.
		CAssets.ThankYou_Voice = game.getAudio().newSound("Sound/ThankYou.mp3");

		// Reads the Stage1 ground and object layers from MapData, with the CStageManager arrays as
		// targets, so the stage data exists before any game screen is built.
		CSettings.LoadStage(game.getFileIO(), "MapData/Stage1_Ground.dat", CStageManager.mapdataGround);		//ground
		CSettings.LoadStage(game.getFileIO(), "MapData/Stage1_Object.dat", CStageManager.mapdataObject);		//Object

		//	画面遷移
		game.setScreen(new CTitleScreen(game));
        // The title screen is constructed and set on the line before, so both constructors run in
        // that order, and the title-animation screen is the last one passed to setScreen.
        game.setScreen(new CTitleAnimationScreen(game));
	}

	/**
	 * Loading finishes inside update, so there is nothing to draw.
	 */
	public void present(float deltaTime) {

	}

	/**
	 * This screen holds no state, so pause, resume and dispose are empty.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
	}
}
