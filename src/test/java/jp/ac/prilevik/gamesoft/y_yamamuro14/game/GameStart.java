package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: launches the game in its host, lets it run (-Dseconds, 10 by default), and saves
 * what the screen shows to target/screen.png. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        GameHost host = GameHost.launch();
        host.sleep(Long.getLong("seconds", 10) * 1000);
        File file = new File("target/screen.png");
        host.saveScreen(file);
        System.out.println("Screen " + host.screen().getClass().getSimpleName() + " saved to " + file);
        host.close();
    }
}
