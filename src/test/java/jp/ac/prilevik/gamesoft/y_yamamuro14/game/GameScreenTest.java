/*
 * Drives the whole game through GameHost to check play rules end to end. It covers the opening
 * movie and its skip, tilt steering and snow growth, scoring and presents, damage, fever, stage
 * changes, the pause menu, game over and the saved totals. Most tests freeze the render loop after
 * startGame, step frames by hand, and edit the statics of CStageManager, CSnowMan and CGameScreen
 * between steps. The others let the loop run and wait on conditions in real time.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test launches its own host with the
     * statics reset.
     */
    GameHost host = GameHost.launch();

    @After
    public void close() {
        // Stopping the activity and the clock thread keeps one test's loop from running into the
        // next test.
        host.close();
    }

    /** Starts a run, stops the render loop and empties the field below the snowball. */
    void startFrozen() {
        host.startGame();
        host.freeze();
        // Rows 5 to 69 of both layers are cleared across all 32 columns, so only what a test puts
        // there can be hit.
        for (int row = 5; row < 70; row++) {
            for (int column = 0; column < 32; column++) {
                CStageManager.mapdataObject[row][column] = 0;
                CStageManager.mapdataGround[row][column] = 0;
            }
        }
        // Mid-lane, and one frame on, so that no hit of the running loop is left over.
        CSnowMan.pointerX = 1250;
        host.step(1);
    }

    int row() {
        // The foot is 52 * scale below pointerY, and cells are 80 pixels; for example, pointerY
        // 400 at scale 0.5 gives 426 / 80, row 5.
        return (int) ((CSnowMan.pointerY + 52 * CSnowMan.scale) / 80);
    }

    int column() {
        // For example, pointerX 1250 at scale 0.5 gives 1266 / 80, column 15.
        return (int) ((CSnowMan.pointerX + 32 * CSnowMan.scale) / 80);
    }

    /** Rolls into a house just below with the given presents held, until they are delivered. */
    void deliver(int presents) {
        CGameScreen.HavingPresents = presents;
        // The house goes in the current row just left of the snowball, so the next frames reach
        // it; stepping stops after 60 frames.
        CStageManager.mapdataObject[row()][column() - 1] = CStageManager.HOUSE;
        host.stepUntil(() -> CGameScreen.ThisTime_GivePresentCounter == presents, 60);
    }

    byte[][] stageObjects(int stage) {
        byte[][] map = new byte[200][32];
        // Reads a fresh copy of the stage file to compare with the live map, which play changes.
        CSettings.LoadStage(host.activity.getFileIO(), "MapData/Stage" + stage + "_Object.dat", map);
        return map;
    }

    @Test
    public void theMovieRunsFromSantaToTheParkAndThePlayBegins() {
        host.toTitle();
        host.tapTo(160, 257, CGameScreen.class);
        // The movie runs in real time, so these waits are longer than the default 20 s.
        host.waitFor(() -> CGameScreen.MovieState == 2, 40);
        // Midway through, the movie has placed a present at row 7, column 15.
        assertEquals(CStageManager.CENTER_PRESENT, CStageManager.mapdataObject[7][15]);
        host.waitFor(() -> CGameScreen.MovieState == 6, 30);
        host.waitFor(() -> CGameScreen.ActionState == CGameScreen.GAME, 20);
        assertEquals(1, CGameScreen.HavingPresents);
        // The snowball has picked it up: one present is held and the cell is empty.
        assertEquals(0, CStageManager.mapdataObject[7][15]);
    }

    @Test
    public void aTapSkipsTheMovieWithOnePresentHeld() {
        host.startGame();
        assertEquals(1, CGameScreen.HavingPresents);
        assertEquals(0, CStageManager.mapdataObject[7][15]);
        // A skip ends in the same state as the full movie, with the snowball at x 1270.
        assertEquals(1270f, CSnowMan.pointerX, 0f);
    }

    @Test
    public void tiltSteersSnowGrowsAndBareGroundShrinks() {
        startFrozen();
        for (int row = 5; row < 70; row++)
            for (int column = 0; column < 32; column++)
                CStageManager.mapdataGround[row][column] = CStageManager.SNOWCOVER;
        // Tilt x of -6 steers right, and 6 steers left.
        host.tilt(-6, 0);
        host.step(30);
        float right = CSnowMan.pointerX;
        // Thirty frames from 1250 must take it past 1370.
        assertTrue(right > 1370);
        float grown = CSnowMan.scale;
        assertTrue(grown > 0.5f);
        host.tilt(6, 0);
        host.step(40);
        assertTrue(CSnowMan.pointerX < right);
        // The direction has turned left.
        assertTrue(CSnowMan.moveVectorX < 0);

        // Snow cover grows it whichever way it moves.
        assertTrue(CSnowMan.scale > grown);
        grown = CSnowMan.scale;
        // From the foot's row down the ground is bare, so the next frames shrink it.
        for (int row = row(); row < 70; row++)
            for (int column = 0; column < 32; column++)
                CStageManager.mapdataGround[row][column] = CStageManager.GROUND;
        host.step(10);
        assertTrue(CSnowMan.scale < grown);
    }

    @Test
    public void bellsScoreTimesTheRateAndPresentsAreCounted() {
        startFrozen();
        // One frame lets the game derive the rate from the new size: 1.26 gives 1.75.
        CSnowMan.scale = 1.26f;
        host.step(1);
        float rate = CGameScreen.AddScoreRate;
        assertEquals(1.75f, rate, 0.001f);
        int column = column();
        int[] chips = {CStageManager.BRONZE_BELL, CStageManager.BELL, CStageManager.BIG_BELL, CStageManager.PRESENT};
        // A bronze bell, a bell, a big bell and a present go in the four rows under the foot, in
        // the same column.
        for (int i = 0; i < 4; i++)
            CStageManager.mapdataObject[row() + 1 + i][column] = (byte) chips[i];
        int first = row() + 1;
        // The present, in the last row, is taken last.
        host.stepUntil(() -> CStageManager.mapdataObject[first + 3][column] == 0, 150);
        for (int i = 0; i < 4; i++)
            assertEquals(0, CStageManager.mapdataObject[first + i][column]);
        // Each score is truncated separately; at rate 1.75 that is 61 + 175 + 1400 = 1636.
        assertEquals((int) (35 * rate) + (int) (100 * rate) + (int) (800 * rate), CGameScreen.Score);
        // The movie's present plus the one picked up make 2.
        assertEquals(2, CGameScreen.HavingPresents);

        // Two bells, then two presents, side by side: the foot takes each pair in one frame.
        int score = CGameScreen.Score;
        // Setting pointerX 40 pixels left of the column's edge puts the foot over the line between
        // column - 1 and column.
        CSnowMan.pointerX = column * 80 - 40;
        int next = row() + 1;
        for (int side = -1; side <= 0; side++) {
            CStageManager.mapdataObject[next][column + side] = CStageManager.BELL;
            CStageManager.mapdataObject[next + 1][column + side] = CStageManager.PRESENT;
        }
        host.stepUntil(() -> CStageManager.mapdataObject[next + 1][column] == 0, 150);
        assertEquals(0, CStageManager.mapdataObject[next + 1][column - 1]);
        // Two bells at 175 each add 350.
        assertEquals(score + 2 * (int) (100 * rate), CGameScreen.Score);
        assertEquals(4, CGameScreen.HavingPresents);
    }

    @Test
    public void rocksTreesAndWallsDamage() {
        startFrozen();
        CSnowMan.scale = 1.5f;
        CGameScreen.HavingPresents = 3;
        // A rock sits one row below the foot.
        GameHost.put(1, CStageManager.ROCK);
        host.stepUntil(() -> CGameScreen.ThisTime_DamageCounter == 1, 60);
        // A rock hit drops all presents and takes 0.76 off the size, so 1.5 becomes 0.74.
        assertEquals(0, CGameScreen.HavingPresents);
        assertEquals(1.5f - 0.76f, CSnowMan.scale, 0.001f);
        assertTrue(CSnowMan.DamageFlag);

        // The next hit is set up only after the damage state has ended.
        host.stepUntil(() -> !CSnowMan.DamageFlag, 100);
        float before = CSnowMan.scale;
        GameHost.put(0, CStageManager.TREE);
        // Trees go in the foot's row and in the row above it.
        CStageManager.mapdataObject[row() - 1][column()] = CStageManager.TREE;
        host.stepUntil(() -> CGameScreen.ThisTime_DamageCounter == 2, 60);
        // A tree takes 0.2 off the size.
        assertEquals(before - 0.2f, CSnowMan.scale, 0.001f);

        host.stepUntil(() -> !CSnowMan.DamageFlag, 100);
        // Off the left edge: the wall counts as a hit and pushes the snowball back to the right.
        CSnowMan.pointerX = -20;
        host.step(1);
        assertEquals(3, CGameScreen.ThisTime_DamageCounter);
        assertTrue(CSnowMan.moveVectorX > 0);
    }

    @Test
    public void deliveringPresentsStartsAFeverThatEndsWithTheObjectsBack() {
        startFrozen();
        deliver(2);
        // Delivering sets the thank-you cut-in.
        assertTrue(CDrawGame.ThankYouCutInFlag);
        // The fever must begin within 5 frames.
        host.stepUntil(() -> CGameScreen.FeverFlag == 1, 5);
        host.step(25);
        // During the fever the map holds a bronze bell two rows below the foot in column 3.
        assertEquals(CStageManager.BRONZE_BELL, CStageManager.mapdataObject[row() + 2][3]);
        assertTrue(CGameScreen.FeverTimerBodyPosY > 0);
        assertEquals(1, CGameScreen.ThisTime_FeverCounter);

        // The fever ends within 500 frames. After 12 more frames, a row 30 below the foot matches
        // the stage file again.
        host.stepUntil(() -> CGameScreen.FeverFlag == 0, 500);
        host.step(12);
        int far = row() + 30;
        // Rows are compared as strings because assertEquals on arrays compares references.
        assertEquals(new String(stageObjects(1)[far]), new String(CStageManager.mapdataObject[far]));
    }

    @Test
    public void pastTheEndTheNextStageLoadsFromTheTopAndSixWrapsToThree() {
        host.startGame();
        // The loop is running, so the game itself notices the end of the map and loads the next
        // stage.
        CSnowMan.pointerY = 14990;
        host.waitFor(() -> CStageManager.PlayingMap == 2 && CAndroidFastRenderView.screenChangeLock == 0);
        // The new stage starts from the top.
        assertTrue(CSnowMan.pointerY < 400);
        int row = row() + 20;
        assertEquals(new String(stageObjects(2)[row]), new String(CStageManager.mapdataObject[row]));

        // After stage 6 the next stage is 3.
        CStageManager.PlayingMap = 6;
        CSnowMan.pointerY = 14990;
        host.waitFor(() -> CStageManager.PlayingMap == 3 && CAndroidFastRenderView.screenChangeLock == 0);
        assertEquals(new String(stageObjects(3)[row]), new String(CStageManager.mapdataObject[row]));
    }

    @Test
    public void pauseMenuResumesRestartsAndEnds() {
        host.startGame();
        // The test waits for ToTheLeftUI to reach 0 before tapping the pause button at (290, 22).
        host.waitFor(() -> CGameScreen.ToTheLeftUI == 0);
        host.tap(290, 22);
        host.waitFor(() -> CGameScreen.ActionState == CGameScreen.PAUSE);
        host.tap(160, 240);
        host.waitFor(() -> CGameScreen.ActionState == CGameScreen.GAME);
        // Back pauses at once, so the state is checked without waiting.
        host.back();
        assertEquals(CGameScreen.PAUSE, CGameScreen.ActionState);

        // (160, 293) opens the restart check and (230, 300) cancels it; (160, 350) does the same
        // for the end check.
        host.tap(160, 293);
        host.waitFor(() -> CGameScreen.drawReStartCheck);
        host.tap(230, 300);
        host.waitFor(() -> !CGameScreen.drawReStartCheck);
        host.tap(160, 350);
        host.waitFor(() -> CGameScreen.drawEndCheck);
        host.tap(230, 300);
        host.waitFor(() -> !CGameScreen.drawEndCheck);
        assertEquals(CGameScreen.PAUSE, CGameScreen.ActionState);

        host.tap(160, 293);
        host.waitFor(() -> CGameScreen.drawReStartCheck);
        CScreen game = host.screen();
        // (80, 300) confirms, giving a new game screen that starts again at the movie.
        host.tapTo(80, 300, CGameScreen.class);
        assertNotSame(game, host.screen());
        assertEquals(CGameScreen.MOVIE, CGameScreen.ActionState);

        host.tap(160, 240);
        host.waitFor(() -> CGameScreen.ActionState == CGameScreen.GAME);
        host.back();
        host.tap(160, 350);
        host.waitFor(() -> CGameScreen.drawEndCheck);
        // Confirming the end goes back to the intro screen.
        host.tapTo(80, 300, CTitleAnimationScreen.class);
    }

    @Test
    public void gameOverLeadsToTheResultAndAddsTheRunToTheTotals() {
        startFrozen();
        // The delivery also starts the one fever counted below, and 30 frames let it begin.
        deliver(2);
        host.step(30);
        host.crash();
        host.tapTo(160, 240, CResultScreen.class);

        // The totals in "PauseData" add up across runs; after this single run each equals that
        // run's count.
        SharedPreferences totals = host.activity.getSharedPreferences("PauseData", 0);
        assertEquals(1, totals.getInt("FULL_PLAY_COUNTER", 0));
        assertEquals(1, totals.getInt("FULL_DAMAGE_COUNTER", 0));
        assertEquals(2, totals.getInt("FULL_GIVE_PRESENT", 0));
        assertEquals(1, totals.getInt("FULL_FEVER_COUNTER", 0));
        assertEquals(CGameScreen.Score, totals.getInt("FULL_MAXMUM_OUTPUT", -1));
        // Delivered presents count into RemainingPresents.
        assertEquals(2, CTitleScreen.RemainingPresents);
    }

    @Test
    public void withoutATapTheGameOverEndsAfter200Frames() {
        startFrozen();
        host.crash();
        host.freeze();
        // The loop may have run a frame or two between the crash and the freeze.
        host.stepUntil(() -> CAndroidFastRenderView.screenChangeLock == 1, 210);
        // The game over ends on frame 201, which sets the result screen and locks the screen
        // change.
        assertEquals(201, CGameScreen.GameOverCounter);
        assertEquals(CAndroidFastRenderView.RESULT_SCREEN, CAndroidFastRenderView.setScreenFlag);
    }

    @Test
    public void leavingMidGameComesBackPausedWhereItWas() {
        host.startGame();
        host.sleep(500);
        // Leaving and returning pauses the run.
        host.leaveAndReturn();
        float y = CSnowMan.pointerY;
        assertEquals(CGameScreen.PAUSE, CGameScreen.ActionState);
        // Five frames shown while paused leave pointerY unchanged, and the saved POINTER_Y equals
        // it.
        host.frames(5);
        assertEquals(y, CSnowMan.pointerY, 0f);
        assertEquals(y, host.activity.getSharedPreferences("PauseData", 0).getFloat("POINTER_Y", 0), 0f);
    }

    @Test
    public void hitRectanglesCountTouchingEdges() {
        // Every case fits if each rectangle reads as x, y, width, height. (0, 0, 10, 10) and (10,
        // 10, 5, 5) meet at a corner and hit, and (15, 15, ...) hits at the edge.
        assertTrue(CStageManager.HitCheck(0, 0, 10, 10, 10, 10, 5, 5));
        assertTrue(CStageManager.HitCheck(15, 15, 10, 10, 10, 10, 5, 5));
        // A one-pixel gap at x 11 misses, as does a first rectangle starting at y 16 below one
        // that reaches 15.
        assertFalse(CStageManager.HitCheck(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(CStageManager.HitCheck(0, 16, 10, 10, 0, 0, 5, 15));
    }

    @Test
    public void theRateFollowsTheSizeWithinItsBoundsAndFeverMultipliesIt() {
        startFrozen();
        // Each pair is a size and its expected rate: 0.42 and 0.3 are held at 1, and 2.1 is held
        // at 2.5.
        float[][] cases = {{0.42f, 1f}, {2.1f, 2.5f}, {0.3f, 1f}};
        for (float[] c : cases) {
            CSnowMan.scale = c[0];
            host.step(1);
            assertEquals(c[1], CGameScreen.AddScoreRate, 0.001f);
        }
        deliver(3);
        host.stepUntil(() -> CGameScreen.FeverFlag == 1, 5);
        CSnowMan.scale = 2.1f;
        host.step(1);
        // The fever triples the capped 2.5 to 7.5.
        assertEquals(7.5f, CGameScreen.AddScoreRate, 0.001f);
    }
}
