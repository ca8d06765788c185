/*
 * Drives the menu screens through GameHost under Robolectric, with each test tapping or touching
 * screen points and then waiting on the screen classes' static fields. Tests also check pixels
 * read from the drawn frame, ScoreCenter log lines, or the saved OptionData preferences. The host
 * is launched for each test instance and closed in @After. Tests that relaunch part-way reassign
 * the field, so @After closes whichever host is live at the end.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * JUnit builds a new instance for each test, so every test starts from its own fresh launch.
     */
    GameHost host = GameHost.launch();

    @After
    public void close() {
        // Closes the host the field holds at the end, including one launched inside the test body.
        host.close();
    }

    /**
     * Passes when each RGB channel differs by less than 10, and alpha is ignored. For example,
     * 0x05C858 against 0x00C853 differs by 5, 0 and 5, so it matches.
     */
    static boolean near(int pixel, int rgb) {
        return Math.abs(Color.red(pixel) - Color.red(rgb)) < 10
                && Math.abs(Color.green(pixel) - Color.green(rgb)) < 10
                && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 10;
    }

    /**
     * ShadowLog keeps every entry logged in the test, so the count is cumulative. show() always
     * adds one 'boards' line, while postScore adds a 'posted' line only when logging is enabled.
     */
    static long scoreCenterLogs(String start) {
        return ShadowLog.getLogsForTag("ScoreCenter").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /**
     * Starts a game, freezes it, forces one crash, then taps the centre until CResultScreen is
     * current. Callers rely on that single crash.
     */
    void toResult() {
        host.startGame();
        host.freeze();
        host.crash();
        host.tapTo(160, 240, CResultScreen.class);
    }

    @Test
    public void titleSwitchesToggleShowTheirStateAndAreThereAfterARestart() {
        host.toTitle();
        // Both locker bounds must reach 0 before the switch pixels are read or the switches
        // tapped.
        host.waitFor(() -> CTitleScreen.MusicLockerBound == 0 && CTitleScreen.VibeLockerBound == 0);
        assertTrue(near(host.pixel(16, 430), 0x00C853));
        host.tap(47, 390);
        host.waitFor(() -> CTitleScreen.MusicLock);
        host.tap(273, 390);
        host.waitFor(() -> CTitleScreen.VibeLock);
        // Two frames let the toggled switches be drawn before their pixels are compared.
        host.frames(2);
        assertTrue(near(host.pixel(16, 430), 0xD50000));
        assertTrue(near(host.pixel(243, 430), 0xD50000));
        host.touch(2, 160, 200);
        host.waitFor(() -> CTitleScreen.TapStarDrawFlag[0]);

        // After the relaunch both locks still read set, and tapping (47,390) clears MusicLock, so
        // the switch works in both directions.
        host.close();
        host = GameHost.launch();
        assertTrue(CTitleScreen.MusicLock);
        assertTrue(CTitleScreen.VibeLock);
        host.toTitle();
        host.waitFor(() -> CTitleScreen.MusicLockerBound == 0);
        host.tap(47, 390);
        host.waitFor(() -> !CTitleScreen.MusicLock);
    }

    @Test
    public void titleMenuOpensEachScreen() {
        host.toTitle();
        // This row must call show() exactly once, which counts as one 'boards' log line.
        host.tap(160, 307);
        host.waitFor(() -> scoreCenterLogs("boards") == 1);

        // Leaving each menu screen lands on CTitleAnimationScreen, so toTitle is called again
        // before the next row.
        host.tapTo(160, 350, CCharaChangeScreen.class);
        host.tapTo(87, 418, CTitleAnimationScreen.class);
        host.toTitle();
        host.tapTo(160, 440, CHowToPlayScreen.class);
        host.tap(160, 240);
        host.waitFor(() -> CHowToPlayScreen.ActionState == 0);
        host.tapTo(87, 420, CTitleAnimationScreen.class);
        host.toTitle();

        // Held as a local because host.screen() changes later. The credits count as open once
        // CreditPosY drops below 1290.
        CTitleScreen title = (CTitleScreen) host.screen();
        host.tap(160, 395);
        host.waitFor(() -> title.CreditPosY < 1290);
        host.tapTo(160, 240, CTitleAnimationScreen.class);
        host.toTitle();
        host.tapTo(160, 257, CGameScreen.class);
    }

    @Test
    public void resultRowsSlideInSnapAndReturnToTheTitleAfterPostingOnce() {
        // The single crash gives DamageCounter 1, and the result screen copies the game's Score.
        toResult();
        assertEquals(1, CResultScreen.DamageCounter);
        assertEquals(CGameScreen.Score, CResultScreen.Score);
        // The rows start left of the screen, and one centre tap puts every row at x 0 together.
        assertTrue(CResultScreen.FeverPosX < 0);
        host.tap(160, 240);
        host.waitFor(() -> CResultScreen.ScorePosX == 0);
        assertEquals(0, CResultScreen.FeverPosX);
        assertEquals(0, CResultScreen.DamagePosX);
        assertEquals(0, CResultScreen.PresentSendsPosX);
        assertEquals(0, CResultScreen.HiScorePosX);
        // By the time the title is back, exactly five 'posted' lines have been logged.
        host.tapTo(160, 240, CTitleScreen.class);
        assertEquals(5, scoreCenterLogs("posted"));
    }

    @Test
    public void howToPlayRowsOpenTheirPagesAndBackClosesThem() {
        host.toTitle();
        host.tapTo(160, 440, CHowToPlayScreen.class);
        host.tap(160, 240);
        host.waitFor(() -> CHowToPlayScreen.ActionState == 0);
        // Page counts per row. Row 0 has 4 pages, so centre taps turn TapCounter to 1, 2 and 3,
        // and a fourth tap closes it to ActionState 0.
        int[] pages = {4, 2, 2, 1, 3};
        for (int row = 0; row < 5; row++) {
            int opened = row + 1;
            // Rows sit 68 apart from y 50, so row 2 is tapped at y 186 and opens ActionState 3.
            host.tap(100, 50 + 68 * row);
            host.waitFor(() -> CHowToPlayScreen.ActionState == opened);
            for (int page = 1; page < pages[row]; page++) {
                int turned = page;
                host.tap(160, 240);
                host.waitFor(() -> ((CHowToPlayScreen) host.screen()).TapCounter == turned);
            }
            host.tap(160, 240);
            host.waitFor(() -> CHowToPlayScreen.ActionState == 0);
        }
        host.tap(100, 50);
        host.waitFor(() -> CHowToPlayScreen.ActionState == 1);
        // Back with a page open closes it at once, which is why it is asserted without waiting. A
        // second back leaves to the intro.
        host.back();
        assertEquals(0, CHowToPlayScreen.ActionState);
        host.back();
        host.waitFor(() -> host.screen() instanceof CTitleAnimationScreen);
    }

    @Test
    public void charaChangeOpensPresentsAndChoosesOnlyOwnedFaces() {
        host.toTitle();
        // One present is set directly so that PRESENT has something to open.
        CTitleScreen.RemainingPresents = 1;
        host.tapTo(160, 350, CCharaChangeScreen.class);
        // Touch kinds 0, 2, 2, 1 drag the strip from x 250 to 150, and the test waits for
        // TapPointX to reach 20.
        host.touch(0, 250, 290);
        host.touch(2, 200, 290);
        host.touch(2, 150, 290);
        host.touch(1, 150, 290);
        host.waitFor(() -> CCharaChangeScreen.TapPointX == 20);

        host.tap(240, 380);
        // Scene 2 with screenChangeLock at 0 means the present scene has finished its change, and
        // opening it used up the present.
        host.waitFor(() -> CCharaChangeScreen.Scene == 2 && CAndroidFastRenderView.screenChangeLock == 0);
        assertEquals(0, CTitleScreen.RemainingPresents);
        host.tap(160, 240);
        host.waitFor(() -> CCharaChangeScreen.PresentOpenFlag);
        // The face given is read back rather than fixed. HaveFace holds bit face-1, so face 3
        // gives 4.
        int face = CCharaChangeScreen.GetSnowManID;
        assertEquals(1 << (face - 1), CSnowMan.HaveFace);
        host.tapTo(160, 240, CCharaChangeScreen.class);
        assertEquals(1, CCharaChangeScreen.Scene);

        // Each face's cell centred on the strip in turn: only owned faces are chosen.
        for (int j = 4; j >= 0; j--) {
            // TapPointX = 120 - 80*j centres face j's cell under x 160; for example, j 2 gives
            // -40. Only face 0 and the opened face change FaceID, and other faces leave it as it
            // was.
            int chosen = CSnowMan.FaceID;
            CCharaChangeScreen.TapPointX = 120 - 80 * j;
            host.tap(160, 290);
            host.frames(2);
            assertEquals(j == 0 || j == face ? j : chosen, CSnowMan.FaceID);
        }
        CCharaChangeScreen.TapPointX = 120 - 80 * face;
        host.tap(160, 290);
        host.waitFor(() -> CSnowMan.FaceID == face);

        // With no present left, PRESENT does nothing.
        host.tap(240, 380);
        // Three frames give a PRESENT tap time to start a change; the lock at 0 and Scene 1 show
        // none began.
        host.frames(3);
        assertEquals(0, CAndroidFastRenderView.screenChangeLock);
        assertEquals(1, CCharaChangeScreen.Scene);

        // Leaving and returning must store the chosen face and its owned bit in OptionData.
        host.leaveAndReturn();
        SharedPreferences options = host.activity.getSharedPreferences("OptionData", 0);
        assertEquals(face, options.getInt("FACE", -1));
        assertEquals(1 << (face - 1), options.getInt("HAVE_FACE", -1));
        host.back();
        host.waitFor(() -> host.screen() instanceof CTitleAnimationScreen);
        host.toTitle();
        // The switch snowballs fall past the head before they land.
        host.waitFor(() -> CTitleScreen.MusicLockerBound == 0 && CTitleScreen.VibeLockerBound == 0);
        // Expected head colour for each face index, checked at (60,60).
        int[] heads = {0x90CAF9, 0xF48FB1, 0xFFF59D, 0xB0BEC5, 0xA5D6A7};
        assertTrue(near(host.pixel(60, 60), heads[face]));
        host.leaveAndReturn();
        assertEquals(face, CSnowMan.FaceID);
        assertEquals(1 << (face - 1), CSnowMan.HaveFace);
        assertEquals(0, options.getInt("OPTION_REMAINING_PRESENT", -1));
    }

    @Test
    public void backClosesTheAppOnTheIntroAndTitleAndStepsBackElsewhere() {
        // Back right after launch, and again on the title, finishes the activity. Elsewhere back
        // only steps to an earlier screen.
        host.back();
        assertTrue(host.activity.isFinishing());
        host.close();
        host = GameHost.launch();
        host.toTitle();
        host.back();
        assertTrue(host.activity.isFinishing());
        host.close();

        host = GameHost.launch();
        host.toTitle();
        host.tapTo(160, 350, CCharaChangeScreen.class);
        host.back();
        host.waitFor(() -> host.screen() instanceof CTitleAnimationScreen);
        toResult();
        host.back();
        host.waitFor(() -> host.screen() instanceof CTitleScreen);
    }
}
