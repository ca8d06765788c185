/*
 * Runs the how-to-play menu: five snowman rows roll in from the left, and tapping a row opens a
 * short series of explanation pages over a dimmed background. update reads taps and steps the
 * roll-in, while present draws the rows, snowmen, a title button and the current page. The two
 * methods share ActionState, TapCounter, TapNum and the static AlphaSwitch; update flips
 * AlphaSwitch, and present turns it into a per-frame fade of Alpha. ActionState moves from MOVIE
 * to HOME, then into one topic state and back to HOME; a tap during MOVIE skips straight to HOME,
 * and the title button leaves for the opening screen.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.graphics.Color;
import android.graphics.Matrix;

import java.util.List;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;

/**
 * Screen state lives in instance fields except ActionState and AlphaSwitch, which are static and
 * are reset by the constructor each time an instance is built.
 */
public class CHowToPlayScreen extends CScreen {
    // 変数宣言

    public static int ActionState;
    private static final int MOVIE = -1;
    public static final int HOME = 0;
    private static final int MANUAL = 1;
    private static final int PRESENT = 2;
    private static final int CHARA_CHANGE = 3;
    private static final int HISCORE = 4;
    private static final int RANKING = 5;

    /**
     * When true, present fades the dim overlay out; when false, it fades the overlay in; update
     * flips it when a topic opens and forces it true on leaving.
     */
    public static boolean AlphaSwitch = true;

    /**
     * Multiplies the snowman size and the offsets that centre sprites and hit boxes on a row's X
     * and Y; at 1.0 the raw 64, 42 and 82 pixel sizes apply.
     */
    float scale = 1.0f;
    float[] SnowBallX;//X座標
    float[] SnowBallY;//Y座標    アニメーション用
    int[] SnowBallAnimation;//状態ごとの画像の切り替え
    boolean[] MoveFlag;//移動フラグ
    /**
     * Number of rows; every per-row array has this length, and row j opens topic j + 1.
     */
    private static final int SET_SNOW_MAN = 5;

    /**
     * Overlay strength from 0 to 255, changed only in present.
     */
    int Alpha;
    /**
     * Index of the page shown for the open topic, from 0 to TapNum - 1.
     */
    int TapCounter;
    /**
     * Page count of the open topic, set when a row is tapped.
     */
    int TapNum;
    /**
     * Frames counted by update; the roll-in sprite frame advances when this is a multiple of 4.
     */
    int frameCounter;

    public CHowToPlayScreen(CGame game) {
        super(game);
        SnowBallX = new float[SET_SNOW_MAN];
        SnowBallY = new float[SET_SNOW_MAN];
        SnowBallAnimation = new int[SET_SNOW_MAN];
        MoveFlag = new boolean[SET_SNOW_MAN];
        Alpha = 0;
        TapCounter = 0;
        frameCounter = 0;
        // Records this screen as current in the game's static screen id.
        CAndroidGame.NowScreen = CAndroidGame.HOW_TO_PLAY;


        // Starts in the roll-in; the loop below places every row off screen so it has somewhere to
        // roll from.
        ActionState = MOVIE;

        AlphaSwitch = true;
        Alpha = 0;
        frameCounter = 0;

        for (int i = 0; i < SET_SNOW_MAN; i++) {
            SnowBallAnimation[i] = 0;
            SnowBallX[i] = -100;
            // Rows sit 68 pixels apart from Y 50 (50, 118, 186, 254, 322), and X -100 puts them
            // left of the screen.
            SnowBallY[i] = i * 68 + 50;
            MoveFlag[i] = false;
        }

        // Only the top row starts moving; update starts each later row once the row above is far
        // enough ahead.
        MoveFlag[0] = true;

    }

    /**
     * Shared transform for every matrix draw in present; each use begins with reconstituteMatrix
     * so no earlier transform carries over.
     */
    Matrix mtx = new Matrix();//行列クラス変数宣言

    @Override
    public void update(float deltaTime) {
        // X where a row stops rolling; the tap-to-skip path jumps rows straight to it.
        int StopPosX = 340;

        List<CInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();

        int len = touchEvents.size();//イベント数取得
        for (int i = 0; i < len; i++) {
            CInput.TouchEvent event = touchEvents.get(i);

            // Only events whose type equals 1 are acted on; the others are passed over without
            // ending the loop.
            if (event.type != 1) {
                continue;
            }
            // A tap during the roll-in puts all rows at their stop on frame 0 and opens the menu;
            // the return skips this frame's animation step and frameCounter increment.
            if (ActionState == MOVIE) {    //オープニングアニメーション中の処理
                for (int j = 0; j < SET_SNOW_MAN; j++) {
                    SnowBallX[j] = StopPosX;
                    SnowBallAnimation[j] = 0;
                }
                ActionState = HOME;
                return;
            } else if (ActionState != HOME) {
                // Each tap turns a page until the last one: MANUAL has TapNum 4, so taps take
                // TapCounter from 0 to 1, 2 and 3, and the fourth tap returns to HOME; HISCORE has
                // TapNum 1, so its first tap closes it.
                if (TapCounter >= TapNum - 1) {
                    ActionState = HOME;
                    // The page stops drawing at once because present draws nothing for HOME, while
                    // setting this true lets the overlay fade out.
                    if (!AlphaSwitch) {
                        AlphaSwitch = true;
                    }
                } else {
                    TapCounter++;
                }
            } else {
                // With inBounds' strict edges, the title button area is x 51 to 123 and y 386 to
                // 438.
                if (inBounds(event, 50, 385, 75, 55)) {     //タイトル
                    if (ActionState == HOME) {
                        CAndroidFastRenderView.setScreen(CAndroidFastRenderView.OPENING_SCREEN);
                        CAndroidFastRenderView.setStageChangeLock();

                    }
                }

                if (ActionState == HOME) {
                    for (int j = 0; j < SET_SNOW_MAN; j++) {
                        // Each row's hit box runs from x 0 to the snowman's right edge and is 42
                        // pixels tall, centred on the row; at rest with scale 1, row 0 (Y 50)
                        // takes x 1 to 370 and y 30 to 69, and rows 68 apart never overlap.
                        if (inBounds(event, 0,
                                (int) (SnowBallY[j] - 42 * scale / 2),
                                (int) (SnowBallX[j] + 64 * scale / 2),
                                42)) {
                            // Row index maps to topic, from row 0 to MANUAL through row 4 to
                            // RANKING, which is why the topic constants run 1 to 5.
                            ActionState = j + 1;

                            // Every path into HOME shown here leaves AlphaSwitch true, so this
                            // flip starts the fade-in.
                            AlphaSwitch = !AlphaSwitch;

                            // 説明画像の枚数
                            switch (ActionState) {
                                case MANUAL:
                                    TapNum = 4;
                                    break;
                                case PRESENT:
                                    TapNum = 2;
                                    break;
                                case CHARA_CHANGE:
                                    TapNum = 2;
                                    break;
                                case HISCORE:
                                    TapNum = 1;
                                    break;
                                case RANKING:
                                    TapNum = 3;
                                    break;
                            }
                            // Each topic opens on its first page.
                            TapCounter = 0;
                        }
                    }
                }
            }

            // Only the first type-1 event per update is handled; later events in the list are
            // dropped, and the animation step below is skipped this frame.
            return;
        }


        // Each moving row advances 4 pixels a frame, so the trip from -100 to 340 takes 110
        // frames.
        if (ActionState == MOVIE) {
            for (int i = 0; i < SET_SNOW_MAN; i++) {

                if (SnowBallX[i] >= StopPosX)
                    continue;

                if (MoveFlag[i]) {//アニメーション処理
                    SnowBallX[i]+=4;

                    // The sprite frame steps every 4 frames and wraps at 8, cycling through head
                    // and face columns 0 to 7.
                    if (frameCounter % 4 == 0) {
                        SnowBallAnimation[i]++;
                    }
                    SnowBallAnimation[i] %= 8;
                    // Clamp to the stop. The roll-in ends when the last row arrives.
                    if (SnowBallX[i] >= StopPosX) {
                        SnowBallX[i] = StopPosX;
                        MoveFlag[i] = false;
                        if(i == SET_SNOW_MAN - 1) {
                            ActionState = HOME;
                        }
                    }
                }

                if (i == 0)
                    continue;
                if (!MoveFlag[i]) {
                    // Starts a row once the row above is more than 50 pixels ahead; from -100 at 4
                    // pixels a frame, the row above reaches -48 after 13 frames, and -48 > -50, so
                    // rows start 13 frames apart.
                    if(SnowBallX[i]+ 50 < SnowBallX[i - 1]){
                        MoveFlag[i] = true;
                    }
                }
            }
        }

        // Counts only frames that got here without handling a tap.
        frameCounter++;
    }

    /**
     * Strict comparisons against width - 1 and height - 1 exclude the edges, so x 50 with width 75
     * accepts 51 to 123.
     */
    private boolean inBounds(CInput.TouchEvent event, int x, int y, int width, int height) {
        if (event.x > x && event.x < x + width - 1
                && event.y > y && event.y < y + height - 1)
            return true;
        else
            return false;
    }

    @Override
    public void present(float deltaTime) {
        CGraphics g = game.getGraphics();

        g.clear(Color.argb(255, 226, 247, 248));

        for(int i = 0; i < SET_SNOW_MAN; i++){
            // Copies the part of the HowToPlay image at the row's own position, as wide as the
            // row's current X and 82 tall around Y, so each band grows behind its snowman as it
            // rolls.
            g.drawPixmap( CAssets.HowToPlay,
                    0,
                    (int)(SnowBallY[i] -82 * scale / 2),
                    0,
                    (int)(SnowBallY[i] -82 * scale / 2),
                    (int)SnowBallX[i],
                    82);//文字箱
        }



        float thisRotateAngle = -90f;

        for(int i = 0; i < SET_SNOW_MAN; i++){

            g.reconstituteMatrix(mtx);//行列クラスの再構築
            mtx.postScale(scale, scale);
            // Scales first, then moves the 64-pixel sprite so its centre lands on the row's X and
            // Y.
            mtx.postTranslate(SnowBallX[i] - 64 * scale /2, SnowBallY[i] - 64 * scale /2);

            //雪だるま
            g.drawPixmap( CAssets.SnowBallShadow, 7, 16,
                    (SnowBallAnimation[i] % 3) * 64,
                    0,
                    64, 64, mtx);

            // The head column is the animation frame and the row is CSnowMan.FaceID times 128; the
            // shadow above has only 3 columns, so it takes the frame modulo 3 and is offset by 7,
            // 16.
            g.drawPixmap( CAssets.SnowBallHead, 0, 0,
                    SnowBallAnimation[i] * 64,
                    CSnowMan.FaceID * 128,
                    64, 64, mtx);

            // Resets the matrix so the face gets its own rotation instead of stacking on the
            // head's transform.
            g.reconstituteMatrix(mtx); //行列クラスの再構築

            //顔の向きの回転
            mtx.postTranslate(-32, -41);
            // Together with the translates before and after it, this rotates the 64 by 82 face
            // tile by thisRotateAngle about its centre point (32, 41) before scaling and placing
            // it.
            mtx.postRotate(thisRotateAngle);
            mtx.postTranslate(32, 41);

            mtx.postScale(scale, scale);//スケール
            // The face tile is 82 tall, so it is centred using 82 instead of 64.
            mtx.postTranslate(SnowBallX[i]  - 64 * scale /2, SnowBallY[i]  - 82 * scale /2);//座標移動
            // Face sheet rows step by 164 pixels per FaceID.
            g.drawPixmap( CAssets.SnowBallFace, 0, 0,
                    SnowBallAnimation[i] * 64,
                    CSnowMan.FaceID * 164,
                    64, 82, mtx);

            // Leaves mtx reset after the last row, so the page images below that use mtx carry no
            // snowman transform.
            g.reconstituteMatrix(mtx);//行列クラスの再構築
        }

        // Title button image, drawn within the area update tests for the return tap.
        g.drawPixmap( CAssets.HowToPlay, 50, 395, 50, 400, 75, 45);

        // The fade-in adds 15 a frame, so going from 0 to 255 takes 17 frames.
        if (!AlphaSwitch && Alpha < 255)
        {
            Alpha += 15;
        }

        if (Alpha > 255) {
            Alpha = 255;
        }

        // The fade-out subtracts 23 a frame, so 255 reaches 0 in 12 frames with the clamp below;
        // only one direction applies for a given AlphaSwitch.
        if (AlphaSwitch && Alpha > 0)
        {
            Alpha -= 23;
        }


        if(Alpha < 0 ){

            Alpha = 0;
        }

        // Black overlay scaled to at most 120 of 255: Alpha 255 gives 120, and Alpha 128 gives 60.
        g.drawRect(0, 0, 321, 481, Color.argb(Alpha * 120 / 255, 0, 0, 0));

        // Pages draw only in topic states, so nothing is drawn here in HOME or MOVIE.
        switch (ActionState) {
            //マニュアル画像描画
            case MANUAL:
                // Pages appear in the order Manual2, Manual1, Manual4, Manual3, each centred on x
                // 160 at y 50 with the overlay's Alpha.
                if (TapCounter == 0)
                {
                    g.drawPixmap(CAssets.Manual2, 160 - (CAssets.Manual2.getWidth()+ 1) / 2, 50, 0, 0, CAssets.Manual2.getWidth()+ 1, CAssets.Manual2.getHeight()+ 1, mtx, Alpha);
                }
                else if (TapCounter == 1)
                {
                    g.drawPixmap(CAssets.Manual1, 160 - (CAssets.Manual1.getWidth()+ 1) / 2, 50, 0, 0, CAssets.Manual1.getWidth()+ 1, CAssets.Manual1.getHeight()+ 1, mtx, Alpha);
                }
                else if (TapCounter == 2)
                {
                    g.drawPixmap(CAssets.Manual4, 160 - (CAssets.Manual4.getWidth()+ 1) / 2, 50, 0, 0, CAssets.Manual4.getWidth()+ 1, CAssets.Manual4.getHeight()+ 1, mtx, Alpha);
                }
                else if (TapCounter == 3)
                {
                    g.drawPixmap(CAssets.Manual3, 160 - (CAssets.Manual3.getWidth()+ 1) / 2, 50, 0, 0, CAssets.Manual3.getWidth()+ 1, CAssets.Manual3.getHeight()+ 1, mtx, Alpha);

                }
                break;
            //プレゼント画像描画
            case PRESENT:
                if (TapCounter == 0)
                {
                    g.drawPixmap(CAssets.SendPresent1, 160 - (CAssets.SendPresent1.getWidth()+ 1) / 2, 50, 0, 0, CAssets.SendPresent1.getWidth()+ 1, CAssets.SendPresent1.getHeight()+ 1, mtx, Alpha);
                }
                else if (TapCounter == 1)
                {
                    g.drawPixmap(CAssets.SendPresent2, 160 - (CAssets.SendPresent2.getWidth()+ 1) / 2, 50, 0, 0, CAssets.SendPresent2.getWidth()+ 1, CAssets.SendPresent2.getHeight()+ 1, mtx, Alpha);
                }
                break;
            //キャラチェンジ画像描画
            case CHARA_CHANGE:
                if (TapCounter == 0)
                {
                    // One image holds both pages side by side; page 0 draws from the left half and
                    // page 1 from srcX (width + 1) / 2, each centred on x 160 using a quarter of
                    // the width.
                    g.drawPixmap(CAssets.CharaChangeImage, 160 - (CAssets.CharaChangeImage.getWidth()+ 1) / 2 / 2 + 1, 50, 0, 0, (CAssets.CharaChangeImage.getWidth()+ 1) / 2 + 1, CAssets.CharaChangeImage.getHeight()+ 1, mtx, Alpha);
                }
                else if (TapCounter == 1)
                {
                    g.drawPixmap(CAssets.CharaChangeImage, 160 - (CAssets.CharaChangeImage.getWidth()+ 1) / 2 / 2, 50, (CAssets.CharaChangeImage.getWidth()+ 1) / 2, 0, CAssets.CharaChangeImage.getWidth()+ 1, CAssets.CharaChangeImage.getHeight()+ 1, mtx, Alpha);
                }
                break;
            case HISCORE:
                // Single page, matching TapNum 1 for this topic.
                g.drawPixmap(CAssets.HiScore, 160 - (CAssets.HiScore.getWidth()+ 1) / 2, 50, 0, 0, CAssets.HiScore.getWidth()+ 1, CAssets.HiScore.getHeight()+ 1, mtx, Alpha);
                break;
            case RANKING:
                if (TapCounter == 0)
                {
                    // ScoreCenter1 holds the first two pages as halves, as CharaChangeImage does,
                    // and ScoreCenter2 is the third page.
                    g.drawPixmap(CAssets.ScoreCenter1, 160 - (CAssets.ScoreCenter1.getWidth()+ 1) / 2 / 2, 50, 2, 0, (CAssets.ScoreCenter1.getWidth()+ 1) / 2, CAssets.ScoreCenter1.getHeight()+ 1, mtx, Alpha);
                }
                else if (TapCounter == 1)
                {
                    g.drawPixmap(CAssets.ScoreCenter1, 160 - (CAssets.ScoreCenter1.getWidth()+ 1) / 2 / 2, 50, (CAssets.ScoreCenter1.getWidth()+ 1) / 2, 0, CAssets.ScoreCenter1.getWidth()+ 1, CAssets.ScoreCenter1.getHeight()+ 1, mtx, Alpha);
                }
                else if (TapCounter == 2)
                {
                    g.drawPixmap(CAssets.ScoreCenter2, 160 - (CAssets.ScoreCenter2.getWidth()+ 1) / 2, 50, 0, 0, CAssets.ScoreCenter2.getWidth()+ 1, CAssets.ScoreCenter2.getHeight()+ 1, mtx, Alpha);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        // Saves settings through the game's file IO whenever this screen pauses.
        CSettings.save(game.getFileIO());
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
