/*
 * Checks the first launch: loading fills each public field of CAssets and stage one's map arrays.
 * The intro then shows the logo behind the rolling snowman, and a centre tap reaches the title.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loadingFillsAssetsAndStageOneThenTheIntroShowsAndATapReachesTheTitle() throws Exception {
        GameHost host = GameHost.launch();
        // An unloaded asset fails with its field's name.
        for (Field field : CAssets.class.getFields()) {
            assertNotNull(field.getName(), field.get(null));
        }
        // Three known cells confirm that both the object map and the ground map were read.
        assertEquals(CStageManager.SNOWMAN_BODY, CStageManager.mapdataObject[6][15]);
        assertEquals(CStageManager.HOUSE, CStageManager.mapdataObject[169][12]);
        assertEquals(CStageManager.SNOWCOVER, CStageManager.mapdataGround[6][15]);

        // The intro reveals the logo behind the rolling snowman.
        CTitleAnimationScreen intro = (CTitleAnimationScreen) host.screen();
        // Waits until the snowball has passed x 150, then two frames are drawn before the pixel is
        // sampled.
        host.waitFor(() -> intro.SnowBallX > 150);
        host.frames(2);
        int pixel = host.pixel(10, 400);
        // Red and blue must each fall within 8 of the expected values.
        assertTrue(Math.abs(Color.red(pixel) - 0xF8) < 8 && Math.abs(Color.blue(pixel) - 0xD0) < 8);

        host.tapTo(160, 240, CTitleScreen.class);
        host.close();
    }
}
