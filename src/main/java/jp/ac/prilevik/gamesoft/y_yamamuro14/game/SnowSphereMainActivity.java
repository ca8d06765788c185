/*
 * Game class whose getStartScreen hands the framework a new CLoadingScreen as the first screen.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;

public class SnowSphereMainActivity extends CAndroidGame{
	@Override
	public CScreen getStartScreen() {
		return new CLoadingScreen(this);
	}
	
}
