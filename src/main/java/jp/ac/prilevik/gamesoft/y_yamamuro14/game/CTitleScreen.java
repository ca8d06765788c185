/*
 * Runs the title screen. update() reads touches to toggle the music and vibration switches, spawn
 * tap stars and choose the next screen, then animates two bouncing switch snowballs; present()
 * draws the backdrop, snowman, snowballs and stars. Most animation state is static, so it outlives
 * one instance, and the constructor resets the snowball drops, frame counter and star slots.
 * Credits are driven from present(): CreditPosY counts down one per drawn frame and shifts every
 * title element by 1800 - (CreditPosY + 480). pause() writes the switches, present count and face
 * data to the OptionData preferences, and resume() reads them back.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import java.util.List;
import java.util.Random;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CInput;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CScreen;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidGame;

public class CTitleScreen extends CScreen {
	static boolean PreferenceUnLockFlag = false;
	static final String FILE_NAME = "OptionData";

	// Music / vibration switch snowballs
	static int MusicLockerX = -3;
	static int VibeLockerX = 223;
	static int MusicShadowX = MusicLockerX + 23;
	static int VibeShadowX = VibeLockerX + 23;
	static int MusicShadowY = 775 - 360;
	static int VibeShadowY = 775 - 360;
	static int frameCounter = 0;
	static int Animation = 0;
	static float MusicLockerSnowBallY;
	static float VibeLockerSnowBallY;
	static float MusicLockerMoveY;
	static float VibeLockerMoveY;
	static float MusicLockerBound;
	static float VibeLockerBound;
	public static boolean MusicLock = false;
	public static boolean VibeLock = false;
	public static int RemainingPresents;
	public static boolean LoadInitFlag = false;

	// Tap star effect
	private final static int MAX_TAP_STARS = 30;

	static int TapStarPosX[] = new int[MAX_TAP_STARS];
	static int TapStarPosY[] = new int[MAX_TAP_STARS];
	static boolean TapStarDrawFlag[] = new boolean[MAX_TAP_STARS];
	static int TapStarAnimation[] = new int[MAX_TAP_STARS];

	/**
	 * Field initializers run right after super(game), so game is already usable here, and
	 * preference below depends on this context.
	 */
	private Context mContext = this.game.getContext();

	SharedPreferences preference = mContext.getSharedPreferences(FILE_NAME,
			Context.MODE_PRIVATE);
	Matrix mtx = new Matrix();
	Random random = new Random();
	boolean CreditFlag = false;
	/**
	 * Source row into StaffRoll. It starts at 1320 and counts down to 0 while the credits play,
	 * which puts the title image at 1800 - (1320 + 480) = 0 before any scroll.
	 */
	int CreditPosY = 1320;
	float scale = 4.3f;
	/**
	 * Head and face frame index, stepped mod 8 during the first part of the credits.
	 */
	int snowBallAnimation = 5;
	int SnowManPosY = -150;
	int alphaSnowMan = 100;
	Paint paint = new Paint();

	public CTitleScreen(CGame game) {
		super(game);
		CAndroidGame.NowScreen = CAndroidGame.TITLE;
		// Greet the score center only once
		if (!CAndroidFastRenderView.HelloLock) {
			game.getScoreCenter().hello();
		}
		CAndroidFastRenderView.HelloLock = true;

		// Each snowball starts above the screen at -120..-1 with fall speed 10..14 and bounce
		// strength 9..11, so the two switches land at different moments.
		MusicLockerSnowBallY = random.nextInt(120) - 120;
		VibeLockerSnowBallY = random.nextInt(120) - 120;
		MusicLockerMoveY = random.nextInt(5) + 10;
		VibeLockerMoveY = random.nextInt(5) + 10;
		MusicLockerBound = random.nextInt(3) + 9;
		VibeLockerBound = random.nextInt(3) + 9;
		frameCounter = 0;
		MusicShadowX = (int) (MusicLockerX + 23 + (360 - MusicLockerSnowBallY));
		VibeShadowX = (int) (VibeLockerX + 23 + (360 - VibeLockerSnowBallY));
		MusicShadowY = (int) (775 - MusicLockerSnowBallY);
		VibeShadowY = (int) (775 - VibeLockerSnowBallY);

		// Parks every star slot off-screen and free, since the static arrays may still hold stars
		// from an earlier instance.
		for (int i = 0; i < MAX_TAP_STARS; i++) {
			TapStarPosX[i] = -100;
			TapStarPosY[i] = -100;
			TapStarDrawFlag[i] = false;
			TapStarAnimation[i] = 0;
		}
	}

	@Override
	public void update(float deltaTime) {

		CInput input = game.getInput();
		List<CInput.TouchEvent> touchEvents = input.getTouchEvents();

		// Input is ignored for the first frames
		if (frameCounter > 10) {
			int j = 0;
			// Advance tap star animations
			for (j = 0; j < MAX_TAP_STARS; j++) {
				// A star lives for ten updates, showing frames 0 to 9, and then its slot is freed.
				if (TapStarDrawFlag[j]) {
					TapStarAnimation[j]++;
					if (TapStarAnimation[j] >= 10) {
						TapStarDrawFlag[j] = false;
					}
				}
			}
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				CInput.TouchEvent event = touchEvents.get(i);
				// Spawn a tap star in the first free slot
				if (event.type == 2) {
					// When all 30 slots are busy, the event makes no star.
					for (j = 0; j < MAX_TAP_STARS; j++) {
						if (!TapStarDrawFlag[j]) {
							TapStarPosX[j] = event.x - 25;
							TapStarPosY[j] = event.y - 20;
							TapStarAnimation[j] = 0;
							TapStarDrawFlag[j] = true;
							break;
						}
					}
				}
				// Releasing during the credits leaves the title screen
				if (event.type == 1 && CreditFlag) {
					CAndroidFastRenderView.setScreen(CAndroidFastRenderView.OPENING_SCREEN);

					CAndroidFastRenderView.setStageChangeLock();
				}
				if (event.type == 1 && !CreditFlag) {
					// Music switch
					if (inBounds(event, MusicLockerX,
							(int) MusicLockerSnowBallY - 10, 100, 120)) {
						// Each handled tap returns at once, so at most one button acts per update,
						// and the snowball physics and frameCounter step below are skipped for
						// that update.
						MusicLock = !MusicLock;
						if (!VibeLock) {
							// The sound check reads the new MusicLock: turning music off is
							// silent, and turning it back on plays the click.
							game.setVibe(100);
						}
						if (CSettings.soundEnabled && !MusicLock) {
							CAssets.click.play(1.0f);
						}
						return;
					}
					// Vibration switch
					if (inBounds(event, VibeLockerX,
							(int) VibeLockerSnowBallY - 10, 100, 120)) {
						// The vibe check reads the new value, so switching vibration on gives a
						// pulse and switching it off does not.
						VibeLock = !VibeLock;
						if (!VibeLock) {
							game.setVibe(100);
						}
						if (CSettings.soundEnabled && !MusicLock) {
							CAssets.click.play(1.0f);
						}
						return;
					}
					// Leads to START_GAME_SCREEN. Every setScreen in this method is followed by
					// setStageChangeLock.
					if (inBounds(event, 66, 235, 194, 45)) {
						if (!VibeLock) {
							game.setVibe(100);
						}
						if (CSettings.soundEnabled && !MusicLock) {
							CAssets.click.play(1.0f);
						}
						CAndroidFastRenderView.setScreen(CAndroidFastRenderView.START_GAME_SCREEN);
						CAndroidFastRenderView.setStageChangeLock();
						return;
					}
					// Score center, only on API 7 or later
					if (inBounds(event, 86, 285, 150, 45)
							&& Build.VERSION.SDK_INT >= 7) {
						if (!VibeLock) {
							game.setVibe(100);
						}
						if (CSettings.soundEnabled && !MusicLock) {
							CAssets.click.play(1.0f);
						}
						game.getScoreCenter().show();
						return;
					}

					if (inBounds(event, 91, 330, 139, 42)) {
						if (CSettings.soundEnabled && !MusicLock) {
							CAssets.click.play(1.0f);
						}
						if (!VibeLock) {
							game.setVibe(100);
						}
						CAndroidFastRenderView.setScreen(CAndroidFastRenderView.CHARA_CHANGE);
						CAndroidFastRenderView.setStageChangeLock();
						return;
					}
					// Credits
					if (inBounds(event, 93, 372, 133, 46)) {
						if (CSettings.soundEnabled && !MusicLock) {
							CAssets.click.play(1.0f);
						}
						if (!VibeLock) {
							game.setVibe(100);
						}
						CreditFlag = true;
						return;
					}
					if (inBounds(event, 120, 413, 80, 45)) {
						CAndroidFastRenderView.setScreen(CAndroidFastRenderView.HOW_TO_PLAY_SCREEN);
						CAndroidFastRenderView.setStageChangeLock();
						if (CSettings.soundEnabled && !MusicLock) {
							CAssets.click.play(1.0f);
						}
						if (!VibeLock) {
							game.setVibe(100);
						}
						return;
					}
				}
			}
		}
		// Drop and bounce the switch snowballs
		MusicLockerMoveY += 1.0f;
		if (MusicLockerMoveY > 10.0f) {
			MusicLockerMoveY = 10.0f;
		}
		MusicLockerSnowBallY += MusicLockerMoveY;
		// The floor is 340. A bounce sends the ball up at the stored strength, then scales that
		// strength by 0.5, 0.6 or 0.7; for example, strength 10 gives an upward speed of 10 and a
		// next strength of 5 to 7. Once strength drops below 2 it is zeroed and the ball rests,
		// because every later fall is clamped straight back to 340.
		if (MusicLockerSnowBallY > 340) {
			MusicLockerSnowBallY = 340;
			if (MusicLockerBound < 2) {
				MusicLockerBound = 0;
				MusicLockerSnowBallY = 340;
			} else {
				MusicLockerMoveY = -MusicLockerBound;
				MusicLockerBound *= 0.5 + random.nextInt(3) / 10.0;
			}
		}
		VibeLockerMoveY += 1.0f;
		if (VibeLockerMoveY > 10.0f) {
			VibeLockerMoveY = 10.0f;
		}
		VibeLockerSnowBallY += VibeLockerMoveY;
		// Same drop-and-bounce as the music snowball, using its own speed and strength.
		if (VibeLockerSnowBallY > 340) {
			VibeLockerSnowBallY = 340;
			if (VibeLockerBound < 2) {
				VibeLockerBound = 0;
				VibeLockerSnowBallY = 340;
			} else {
				VibeLockerMoveY = -VibeLockerBound;
				VibeLockerBound *= 0.5 + random.nextInt(3) / 10.0;
			}
		}
		frameCounter++;
		// Animation cycles 0, 1, 2, advancing one step every four updates.
		if (frameCounter % 4 == 0) {
			Animation++;
			Animation %= 3;
		}
		// The shadow slides right and down as the ball rises. At rest (340) it sits 23 pixels
		// right of the ball with y 395; at height 240 it is 100 pixels further right and 100
		// lower.
		MusicShadowX = (int) (MusicLockerX + 23 + (340 - MusicLockerSnowBallY));
		VibeShadowX = (int) (VibeLockerX + 23 + (340 - VibeLockerSnowBallY));
		MusicShadowY = (int) (735 - MusicLockerSnowBallY);
		VibeShadowY = (int) (735 - VibeLockerSnowBallY);

	}

	private boolean inBounds(CInput.TouchEvent event, int x, int y, int width,
			int height) {
		// Strict on every edge, with one more pixel trimmed at the far sides: for x 66 and width
		// 194, only event.x 67 to 258 counts.
		return event.x > x && event.x < x + width - 1 && event.y > y
				&& event.y < y + height - 1;
	}

	@Override
	public void present(float deltaTime) {
		CGraphics g = game.getGraphics();
		g.clear(Color.argb(255, 226, 247, 248));
		if (CreditFlag) {
			// Shows a 321 by 481 window of the staff roll, starting at row CreditPosY.
			g.drawPixmap(CAssets.StaffRoll, 0, 0, 0, CreditPosY, 321, 481);

			// Steps once per drawn frame, not per update. Below 320 the snowman descends one pixel
			// per frame; above that its frame advances whenever frameCounter is a multiple of 12.
			if (CreditPosY > 0) {
				CreditPosY--;
				if (CreditPosY < 320) {
					SnowManPosY++;
				} else {
					if (frameCounter % 12 == 0) {
						snowBallAnimation++;
					}
					snowBallAnimation %= 8;
				}
			}
		}
		if (CreditPosY < 0)
			CreditPosY = 0;
		// At CreditPosY 1320 the title draws at y 0 and at 0 it draws at 1320, so the title
		// scrolls down out of view as the credits advance.
		g.drawPixmap(CAssets.TitleImage, 0, 1800 - (CreditPosY + 480));
		// Snowman: shadow and head, then the face rotated upside down
		g.reconstituteMatrix(mtx);
		mtx.postScale(scale, scale);
		// The x term centres the 64-pixel sprite, scaled by 4.3, on a 320-wide screen: 160 - 137.6
		// = 22.4. The y terms cancel, leaving SnowManPosY.
		mtx.postTranslate((320 / 2) - (64 * scale / 2),
				SnowManPosY + (82 * scale / 2) - (scale * 82 / 2));
		g.drawPixmap(CAssets.SnowBallShadow, 7, 16, (snowBallAnimation % 3) * 64, 0, 64, 64, mtx);
		// Head frames are 64 wide, with one 128-pixel row per FaceID.
		g.drawPixmap(CAssets.SnowBallHead, 0, 0, snowBallAnimation * 64, CSnowMan.FaceID * 128, 64, 64, mtx);
		g.reconstituteMatrix(mtx);
		// Turns the 64 by 82 face frame 180 degrees about its centre, then scales and places it
		// like the head but 9 scaled pixels (38.7) higher.
		mtx.postTranslate(-64 / 2, -82 / 2);
		mtx.postRotate(180);
		mtx.postTranslate(64 / 2, 82 / 2);
		mtx.postScale(scale, scale);
		mtx.postTranslate((320 / 2) - (64 * scale / 2), SnowManPosY + (82 * scale / 2) - (9 * scale) - (scale * 82 / 2));
		// Face rows are 164 pixels apart per FaceID.
		g.drawPixmap(CAssets.SnowBallFace, 0, 0, snowBallAnimation * 64, CSnowMan.FaceID * 164, 64, 82, mtx);
		g.reconstituteMatrix(mtx);
		// Switch snowballs
		if (!MusicLock) {
			g.drawPixmap(CAssets.SnowBallShadow, MusicShadowX, MusicShadowY + 1800 - (CreditPosY + 480), Animation * 64, 0, 64, 64, mtx);
			g.drawPixmap(CAssets.SnowBall, MusicLockerX, (int) MusicLockerSnowBallY + 1800 - (CreditPosY + 480), Animation * 100, 0, 100, 100);
			g.drawPixmap(CAssets.OptionSwitch, MusicLockerX + 16, (int)MusicLockerSnowBallY + 87 + 1800 - (CreditPosY + 480), 0, 0, 64, 40);
		} else {
			g.drawPixmap(CAssets.SnowBallShadow, MusicShadowX, MusicShadowY + 1800 - (CreditPosY + 480), Animation * 64, 64, 64, 64, mtx);
			g.drawPixmap(CAssets.SnowBall, MusicLockerX, (int) MusicLockerSnowBallY + 1800 - (CreditPosY + 480), Animation * 100 + 300, 0, 100, 100);
			g.drawPixmap(CAssets.OptionSwitch, MusicLockerX + 16, (int)MusicLockerSnowBallY + 87 + 1800 - (CreditPosY + 480), 64, 0, 64, 40);
		}
		if (!VibeLock) {
			g.drawPixmap(CAssets.SnowBallShadow, VibeShadowX, VibeShadowY + 1800 - (CreditPosY + 480), 0, 0, 64, 64);
			// The vibration snowball uses the second 100-pixel row of SnowBall.
			g.drawPixmap(CAssets.SnowBall, VibeLockerX, (int) VibeLockerSnowBallY + 1800 - (CreditPosY + 480), Animation * 100, 100, 100, 100);
			g.drawPixmap(CAssets.OptionSwitch, VibeLockerX + 17, (int)VibeLockerSnowBallY + 87 + 1800 - (CreditPosY + 480), 0, 0, 64, 40);
		} else {
			g.drawPixmap(CAssets.SnowBallShadow, VibeShadowX, VibeShadowY + 1800 - (CreditPosY + 480), 0, 64, 64, 64);
			g.drawPixmap(CAssets.SnowBall, VibeLockerX, (int) VibeLockerSnowBallY + 1800 - (CreditPosY + 480), Animation * 100 + 300, 100, 100, 100);
			g.drawPixmap(CAssets.OptionSwitch, VibeLockerX + 17, (int)VibeLockerSnowBallY + 87 + 1800 - (CreditPosY + 480), 64, 0, 64, 40);
		}
		// Stars are drawn last so they stay on top of everything else.
		DrawTapStar();
	}
	
	public void DrawTapStar() {
		CGraphics g = game.getGraphics();
		int j;
		for (j = 0; j < MAX_TAP_STARS; j++) {
			if (TapStarDrawFlag[j]) {
				// Each frame is a 50 by 80 cell, so frame 9 is read from x 450.
				g.drawPixmap(CAssets.TapEffect, TapStarPosX[j],
						TapStarPosY[j], TapStarAnimation[j] * 50, 0, 50, 80);
			}
		}
	}

	@Override
	public void pause() {
		// commit() writes synchronously, so the preferences are stored before CSettings.save runs.
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("OPTION_MUSIC", MusicLock);
		editor.putBoolean("OPTION_VIBE", VibeLock);
		editor.putInt("OPTION_REMAINING_PRESENT", RemainingPresents);
		editor.putInt("OPTION_HAVE_FACE", CSnowMan.HaveFace);
		editor.putInt("FACE", CSnowMan.FaceID);
		editor.commit();
		CSettings.save(game.getFileIO());
	}

	@Override
	public void resume() {
		// Switch states and FaceID are read on every resume, falling back to unlocked and face 0.
		MusicLock = preference.getBoolean("OPTION_MUSIC", false);
		VibeLock = preference.getBoolean("OPTION_VIBE", false);
		// Presents load only once per process; later resumes keep the in-memory count. Owned faces
		// are read again below from HAVE_FACE, which CCharaChangeScreen saves when it pauses.
		if (LoadInitFlag == false) {
			RemainingPresents = preference.getInt("OPTION_REMAINING_PRESENT", 0);
			CSnowMan.HaveFace = preference.getInt("OPTION_HAVE_FACE", 0);
			LoadInitFlag = true;
		}
		CSnowMan.FaceID = preference.getInt("FACE", 0);
		CSnowMan.HaveFace = preference.getInt("HAVE_FACE", 0);
	}

	@Override
	public void dispose() {
	}

}
