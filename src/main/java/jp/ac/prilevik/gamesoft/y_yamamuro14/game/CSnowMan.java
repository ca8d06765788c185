/*
 * Simulates and draws the player's rolling snowball. UpdateMove turns accelerometer tilt into a
 * clamped, decaying velocity and advances the field pointer on top of a constant downward scroll.
 * On a wall hit it shrinks the ball, starts a break animation and a blinking damage period, and it
 * sets game over once the ball is too small. UpdateScale grows or shrinks the ball from the stage
 * hit flags. Nearly all state is static and shared, so the draw methods use the scale, screen
 * position, animation frame and distance moved left by the latest UpdateMove.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.graphics.Matrix;

import java.util.Random;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;

public class CSnowMan {

	final static int ARRAY_MAP_ROW = 200;
	final static int ARRAY_MAP_COLUMN = 32;
	final static int MAP_ELEMENT_HEIGHT = 80;
	final static int MAP_ELEMENT_WIDTH = 80;
	final static int SCREEN_WIDTH = 320;
	final static int SCREEN_HEIGHT = 320;
	final static int HISTORY_NUM = 70;

	public static final int FACE_NORMAL = 0;
	/**
	 * The _ACCESS values are ORed into HaveFace as bits, while the plain FACE_ values are FaceID
	 * indices that pick sprite rows in the draw methods.
	 */
	public static final int FACE_NORMAL_ACCESS = 0;
	public static final int FACE_WOMAN = 1;
	public static final int FACE_WOMAN_ACCESS = 1;
	public static final int FACE_SNOWMAN = 2;
	public static final int FACE_SNOWMAN_ACCESS = 2;
	public static final int FACE_ROBOTTO = 3;
	public static final int FACE_ROBOTTO_ACCESS = 4;
	public static final int FACE_DARUMA = 4;
	public static final int FACE_DARUMA_ACCESS = 16;
	public static final int FACE_TAKOYAKI_ACCESS = 32;
	public static int FaceID = FACE_NORMAL;
	public static int HaveFace = 0;

	public static final int MAX_FACE = 5;

	static final float BASE_MAX_MOVE_VECTOR = 5;
	static final float MINIMUM_SNOW_BALL = 0.42f;
	static final float MAXIMUM_SNOW_BALL = 2.1f;

	public static final float SCROLL_SPEED = 3;

	/**
	 * Number of present-particle slots; every PresentBreak array is sized by it, so DrawPresent
	 * must not exceed it.
	 */
	private static int PRESENT_EFFECT = 10;
	float TmpX;
	static float TmpY;
	/**
	 * Particle positions are offsets from the shared base position, and -999 marks a slot that has
	 * not been placed.
	 */
	static float PresentBreakBasePosX, PresentBreakBasePosY;
	static float PresentBreakMoveX[] = new float[PRESENT_EFFECT];
	static float PresentBreakMoveY[] = new float[PRESENT_EFFECT];
	static float PresentBreakEndPosY[] = new float[PRESENT_EFFECT];
	static float PresentBreakPosX[] = new float[PRESENT_EFFECT];
	static float PresentBreakPosY[] = new float[PRESENT_EFFECT];
	static boolean PresentBreakFlag[] = new boolean[PRESENT_EFFECT];

	public static final int FIELD_SIZE_WIDTH = 2560;
	public static final int FIELD_SIZE_HEIGHT = 16000;

	/**
	 * The newest pointer position is at index 0; the oldest, seven updates back, sets the heading
	 * used to rotate the head.
	 */
	public static final int POINTER_HISTORY_NUM = 8;
	public static float pointerX;
	public static float pointerY;
	public static float[] pointerHistoryX = new float[POINTER_HISTORY_NUM];
	public static float[] pointerHistoryY = new float[POINTER_HISTORY_NUM];

	/**
	 * Centres the 64-pixel-wide scaled sprite on the 320-wide screen, e.g. scale 0.42 gives 160 -
	 * 13.44 = 146.56.
	 */
	static float SetScreenX() {
		return (SCREEN_WIDTH / 2) - (scale * 64.0f) / 2;
	}

	/**
	 * Larger balls sit higher: scale 2.1 gives 182 - 82 = 100, and scale 0.42 gives 182 - 16.4 =
	 * 165.6.
	 */
	static float SetScreenY() {
		return (182.0f) - (scale / 2.1f * 82.0f);
	}

	static float ScreenPosX;
	static float ScreenPosY;

	static int BreakAnimation;
	static int BreakAnimationPosX;
	static int BreakAnimationPosY;
	static boolean BreakAnimationFlag;

	static float AnimationSpeed;
	static int snowBallAnimation;
	static float DistancePosX;
	static float DistancePosY;
	float thisRotateAngle;

	static float scale;
	static float moveVectorX;
	static float moveVectorY;
	static float distanceMovedX;
	static float distanceMovedY;

	static int DrawPresent;

	static float[] SteppedHistoryX = new float[HISTORY_NUM];
	static float[] SteppedHistoryY = new float[HISTORY_NUM];
	static float[] SteppedHistoryScale = new float[HISTORY_NUM];

	/**
	 * Either 0 or 1; it selects the normal or the blink sprite row and is toggled every frame
	 * while damaged.
	 */
	static byte drawSnowBallFlag;

	static boolean DamageFlag;
	static int DamageFrameCounter;

	CGame game;
	Random r;

	/**
	 * Static and set only by the constructor, so the static DrawBreakEffect needs an instance to
	 * have been built first.
	 */
	static CGraphics g;
	static Matrix mtx;

	public CSnowMan(CGame game) {

		this.game = game;
		g = game.getGraphics();
		r = new Random();
		mtx = new Matrix();
		HaveFace |= FACE_NORMAL_ACCESS;

		scale = MINIMUM_SNOW_BALL;
		// The history is seeded 100 units above the pointer so the heading angle has a defined
		// value during the first frames.
		for (int i = 0; i < POINTER_HISTORY_NUM; i++) {
			pointerHistoryX[i] = pointerX;
			pointerHistoryY[i] = pointerY - 100;
		}
		ScreenPosX = SetScreenX();
		ScreenPosY = SetScreenY();
		DistancePosX = DistancePosY = 0;
		moveVectorX = moveVectorY = 0;
		distanceMovedX = distanceMovedY = 0;
		AnimationSpeed = 0.0f;
		snowBallAnimation = 0;
		drawSnowBallFlag = 0;
		DamageFrameCounter = 0;
		DamageFlag = false;
		thisRotateAngle = 0;

		// The -999 sentinel and the -100 trail positions below keep unplaced particles and
		// footprints outside the visible area.
		PresentBreakBasePosX = PresentBreakBasePosY = -999f;
		for (int i = 0; i < PRESENT_EFFECT; i++) {
			PresentBreakMoveX[i] = -999f;
			PresentBreakMoveY[i] = -999f;
			PresentBreakEndPosY[i] = -999f;
			PresentBreakPosX[i] = -999f;
			PresentBreakPosY[i] = -999f;
			PresentBreakFlag[i] = false;
		}

		for (int i = 0; i < HISTORY_NUM; i++) {
			SteppedHistoryX[i] = -100;
			SteppedHistoryY[i] = -100;
			SteppedHistoryScale[i] = scale;
		}
		BreakAnimationFlag = false;
		BreakAnimation = 0;
		BreakAnimationPosX = (int) SetScreenX();
		BreakAnimationPosY = (int) SetScreenY();

	}

	public void UpdateMove() {
		TmpX = game.getInput().getAccelX();
		TmpY = game.getInput().getAccelY();

		// Dead zone: only when both axes are within ±0.5 is the tilt ignored; otherwise both axes
		// pass through.
		if (TmpX > -0.5 && TmpX < 0.5 && TmpY > -0.5f && TmpY < 0.5) {
			TmpX = TmpY = 0;
		}

		TmpX *= 0.113;
		TmpY *= 0.093;
		// X tilt is subtracted and Y tilt added, so the two sensor axes steer in opposite senses.
		moveVectorX -= TmpX;
		moveVectorY += TmpY;
		// Top speed grows with the ball, e.g. scale 1 limits X to ±6.7.
		if (moveVectorX < -BASE_MAX_MOVE_VECTOR - scale * 1.7f) {
			moveVectorX = -BASE_MAX_MOVE_VECTOR - scale * 1.7f;
		}
		if (moveVectorX > BASE_MAX_MOVE_VECTOR + scale * 1.7f) {
			moveVectorX = BASE_MAX_MOVE_VECTOR + scale * 1.7f;
		}
		// With scroll speed 3, this floor keeps net vertical motion at or above zero; after
		// friction the minimum is -2.9, so the pointer still advances 0.1 per frame.
		if (moveVectorY < -3) {
			moveVectorY = -3;
		}

		if (moveVectorY > BASE_MAX_MOVE_VECTOR + scale * 1.7f) {
			moveVectorY = BASE_MAX_MOVE_VECTOR + scale * 1.7f;
		}
		// Friction of 0.1 per frame pulls toward zero, but it never snaps to zero, so a small
		// vector can flip sign each frame.
		if (moveVectorX < 0) {
			moveVectorX += 0.1f;
		} else if (moveVectorX > 0) {
			moveVectorX -= 0.1f;
		}
		if (moveVectorY < 0) {
			moveVectorY += 0.1f;
		} else if (moveVectorY > 0) {
			moveVectorY -= 0.1f;
		}

		float beforeMovementX = pointerX;
		float beforeMovementY = pointerY;

		pointerX += moveVectorX;
		pointerY += SCROLL_SPEED + moveVectorY;

		// Stored as before minus after, the negated step, so screen-space trails and effects are
		// shifted against the ball's motion.
		distanceMovedX = beforeMovementX - pointerX;//移動した距離を記録
		distanceMovedY = beforeMovementY - pointerY;

		/*ポインタが更新されたら画面の根拠となる座標も更新*/
		if (moveVectorX < -0.03f || moveVectorX > 0.03f) {//ある程度傾きがあったら更新
			ScreenPosX = (SCREEN_WIDTH / 2) - (scale * 64.0f) / 2;
			// Quantised to multiples of 3: moveVectorX 2.0 gives int(10) / 3 * 3 = 9.
			DistancePosX = (((int) (moveVectorX * 5)) / 3) * 3;
		}

		// This interim ScreenPosY feeds the break-animation position below and is overwritten by
		// SetScreenY later in the frame.
		ScreenPosY = (SCREEN_HEIGHT / 2) - (scale * 82.0f) / 2;
		DistancePosY = (((int) (moveVectorY * 15)) / 3) * 3;

		//死亡条件
		if (CGameScreen.ActionState == CGameScreen.GAME) {
			if (DamageFlag == false) {
				// The left limit moves out with size: scale 2.1 gives -40 and scale 0.42 gives 0.
				if (pointerX < 10.0f - 50.0f * scale / 2.1f) {//左端に当たった時
					CGameScreen.ThisTime_DamageCounter++;
					// This knockback exceeds the speed clamp, so the next frame's clamp cuts it to
					// 5 + 1.7 × scale before it moves the pointer.
					moveVectorX = BASE_MAX_MOVE_VECTOR * (2.5f * scale);
					scale -= 0.2f;
					BreakAnimationFlag = true;
					BreakAnimation = 0;
					BreakAnimationPosX = (int) ScreenPosX;
					BreakAnimationPosY = (int) ScreenPosY;
					if (!CTitleScreen.VibeLock) {
						game.setVibe(100);
					}
					drawSnowBallFlag = 1;
					DamageFrameCounter = 0;
					DamageFlag = true;
				}
				// The right limit is 2452.8 at scale 2.1 and 2530.56 at scale 0.42.
				if (pointerX > FIELD_SIZE_WIDTH - ((scale * 64.0f)) / 2 - 40 + 30 - (30 * scale / 2.1f)) {//右端を検出した時
					CGameScreen.ThisTime_DamageCounter++;
					moveVectorX = -BASE_MAX_MOVE_VECTOR * (2.5f * scale);
					scale -= 0.2f;
					BreakAnimationFlag = true;
					BreakAnimation = 0;
					BreakAnimationPosX = (int) ScreenPosX;
					BreakAnimationPosY = (int) ScreenPosY;
					if (!CTitleScreen.VibeLock) {
						game.setVibe(100);
					}
					drawSnowBallFlag = 1;
					DamageFrameCounter = 0;
					DamageFlag = true;
				}
				// From the minimum 0.42, two hits give 0.02 and end the game; the early return
				// skips the animation and the history updates.
				if (scale < 0.2f) {
					if (!CGameScreen.GameOverFlag){
						CGameScreen.GameOverFlag = true;
					}
					scale = 0.001f;
					moveVectorX = 0;
					moveVectorY = 0;
					return;
				}
			}
		}
		// The row flips every frame until the counter passes 80, giving roughly 80 frames of
		// blinking.
		if (DamageFlag) {
			drawSnowBallFlag = (byte) (1 - drawSnowBallFlag);
			if (DamageFrameCounter > 20 * 4) {
				DamageFlag = false;
				drawSnowBallFlag = 0;
			}
		}
		DamageFrameCounter++;

		/*雪玉のアニメーションスピード調整*/
		float TmpDistance = Math.abs(distanceMovedX) + Math.abs(distanceMovedY);//距離を算出
		// Smaller balls spin faster: scale 0.42 moving 5 units adds 2.68 × 5 × 0.2 = 2.68, so the
		// 8-frame cycle steps about every other frame, and the remainder is kept.
		AnimationSpeed += (MAXIMUM_SNOW_BALL - scale + 1) * TmpDistance * 0.2f;//雪玉の大きさによってアニメーションの速度を変える
		if (AnimationSpeed > 5f) {
			snowBallAnimation++;
			snowBallAnimation %= 8;
			AnimationSpeed %= 5;
		}
		ScreenPosX = SetScreenX();
		ScreenPosY = SetScreenY();
		SteppedHistoryUpdate();
		pointerHistoryUpdate();

		// Heading in degrees from the displacement over the last seven updates, plus 180; the next
		// line rounds it to the nearest multiple of 6, e.g. 184 becomes 187 / 6 = 31, times 6,
		// which is 186.
		thisRotateAngle = (int) (Math.atan2((pointerX - pointerHistoryX[POINTER_HISTORY_NUM - 1]), (pointerHistoryY[POINTER_HISTORY_NUM - 1] - pointerY)) * 180 / Math.PI) + 180;
		thisRotateAngle = (((int) (thisRotateAngle + 3) / 6) * 6);
	}

	public void UpdateScale() {
		// On ground the ball loses 0.01 per call down to the minimum, but a ball already below the
		// minimum after damage is left as is; on snow it gains 0.007 up to the maximum, and both
		// together net -0.003.
		if ((CStageManager.HitData & CStageManager.GROUND_ACCESS) == CStageManager.GROUND_ACCESS) {
			boolean MinimumCheck = false;
			if (scale < MINIMUM_SNOW_BALL) {
				MinimumCheck = true;
			}
			if (!MinimumCheck) {
				scale -= 0.01;
			}
			if (!MinimumCheck && scale < MINIMUM_SNOW_BALL) {
				scale = MINIMUM_SNOW_BALL;
			}
		}
		if ((CStageManager.HitData & CStageManager.SNOWCOVER_ACCESS) == CStageManager.SNOWCOVER_ACCESS) {
			scale += 0.007;
			if (scale > MAXIMUM_SNOW_BALL) {
				scale = MAXIMUM_SNOW_BALL;
			}
		}
	}

	public void Present() {
	}

	public void DrawShadow(int VibeX, int VibeY) {
		g.reconstituteMatrix(mtx);
		mtx.postScale(scale, scale);
		mtx.postTranslate(ScreenPosX, ScreenPosY);
		// Shadow frames cycle through three 64-pixel columns, and the row follows the blink flag.
		g.drawPixmap(CAssets.SnowBallShadow, VibeX + 7, VibeY + 16, 64 * (snowBallAnimation % 3), 64 * drawSnowBallFlag, 64, 64, mtx);
		g.reconstituteMatrix(mtx);
	}

	public void SteppedHistoryUpdate() {
		for (int i = HISTORY_NUM - 1; i > 0; i--) {
			// Older footprints are shifted by the step the ball took, so they keep their place on
			// the ground.
			SteppedHistoryX[i] = SteppedHistoryX[i - 1] + distanceMovedX;
			// The sign test runs inside the loop: a negative TmpY becomes positive and offsets
			// only the last slot, then TmpY is 0 for the remaining slots and afterwards, which
			// DrawBreakEffect then reads.
			if (TmpY < 0) {
				TmpY = -TmpY;
			} else {
				TmpY = 0;
			}
			SteppedHistoryY[i] = SteppedHistoryY[i - 1] + distanceMovedY - TmpY;
			SteppedHistoryScale[i] = SteppedHistoryScale[i - 1];
		}
		// Adds ±(scale × 14) / 2 jitter, e.g. scale 1 gives nextInt(15) - 7, from -7 to 7; Y is
		// also moved down half the ball height.
		SteppedHistoryX[0] = ScreenPosX + r.nextInt((int) (scale * 14) + 1) - (int) (scale * 14) / 2;
		SteppedHistoryY[0] = ScreenPosY + r.nextInt((int) (scale * 14) + 1) - (int) (scale * 14) / 2 + scale * 64 / 2;
		SteppedHistoryScale[0] = scale;
	}

	public static void pointerHistoryUpdate() {
		for (int i = POINTER_HISTORY_NUM - 1; i > 0; i--) {
			pointerHistoryX[i] = pointerHistoryX[i - 1];
			pointerHistoryY[i] = pointerHistoryY[i - 1];
		}
		pointerHistoryX[0] = pointerX;
		pointerHistoryY[0] = pointerY;
	}


	public void DrawSnowBall(int VibeX, int VibeY) {
		g.reconstituteMatrix(mtx);
		mtx.postScale(scale, scale);
		mtx.postTranslate(ScreenPosX, ScreenPosY);
		// The body row uses 64 per blink state and 128 per face, so each face owns two rows.
		g.drawPixmap(CAssets.SnowBallHead, VibeX, VibeY, 64 * snowBallAnimation, 64 * drawSnowBallFlag + FaceID * 128, 64, 64, mtx);
		g.reconstituteMatrix(mtx);

		/*頭出すときの首の角度修正*/
		mtx.postTranslate(-32, -9 - 32);
		// The rotation pivot is 32 right and 41 down in the unscaled 64×82 face frame; the face is
		// then scaled and lifted by 9 × scale.
		mtx.postRotate(thisRotateAngle);
		mtx.postTranslate(32, 9 + 32);

		mtx.postScale(scale, scale);
		mtx.postTranslate(ScreenPosX, ScreenPosY - (9) * scale);
		g.drawPixmap(CAssets.SnowBallFace, VibeX, VibeY, 64 * snowBallAnimation, 82 * drawSnowBallFlag + FaceID * 164, 64, 82, mtx);
		g.reconstituteMatrix(mtx);
	}

	public void DrawSteppedHistory(int DistanceX, int DistanceY) {
		for (int i = 0; i < HISTORY_NUM; i++) {
			g.reconstituteMatrix(mtx);
			// Each footprint keeps the scale recorded when it was made, and all 70 slots are
			// drawn, including unplaced ones.
			mtx.postScale(SteppedHistoryScale[i], SteppedHistoryScale[i]);
			mtx.postTranslate(SteppedHistoryX[i] + scale * 64 / 4, SteppedHistoryY[i]);
			mtx.postTranslate(DistanceX, DistanceY);
			g.drawPixmap(CAssets.groundSteppedOn, 0, 0, 0, 0, 32, 32, mtx);
		}
	}

	public static void DrawBreakEffect() {
		if (BreakAnimationFlag) {
			g.reconstituteMatrix(mtx);
			// Enlarges the 128-pixel effect by 0.5 over the ball scale and centres it on the ball
			// box scaled the same way.
			mtx.postScale(scale + 0.5f, scale + 0.5f);
			mtx.postTranslate((BreakAnimationPosX - ((scale + 0.5f) * 128) / 2 + (scale + 0.5f) * 64 / 2), (BreakAnimationPosY - ((scale + 0.5f) * 128) / 2 + (scale + 0.5f) * 82 / 2));
			g.drawPixmap(CAssets.SnowBallBreakEffect, 0, 0, 128 * BreakAnimation, 0, 128, 128, mtx);
			g.reconstituteMatrix(mtx);
			// Steps by 2 columns: 0, 2, … 28 is fifteen draws, and at 30 the effect and every
			// particle stop.
			BreakAnimation += 2;
			if (BreakAnimation >= 15 * 2) {
				BreakAnimationFlag = false;
				for (int i = 0; i < PRESENT_EFFECT; i++) {
					PresentBreakFlag[i] = false;
				}
			}
			BreakAnimationPosX += distanceMovedX;
			BreakAnimationPosY += distanceMovedY - TmpY;
			// Only the first DrawPresent slots are drawn or moved; with DrawPresent at 0 no
			// particles appear.
			for (int i = 0; i < DrawPresent; i++) {
				if (PresentBreakFlag[i]) {
					mtx.postTranslate(PresentBreakBasePosX + (int) PresentBreakPosX[i] + 40 + scale * 64 / 2, PresentBreakBasePosY + (int) PresentBreakPosY[i]);
					// Column 14 of the 40-pixel sheet, with the row alternating every 5 game
					// frames.
					g.drawPixmap(CAssets.SantaClaus, 0, 0, 40 * 14, 40 * (CGameScreen.frameCounter / 5 % 2), 40, 40, mtx);
					g.reconstituteMatrix(mtx);
				}
			}
			g.reconstituteMatrix(mtx);
			PresentBreakBasePosX += distanceMovedX;
			PresentBreakBasePosY += distanceMovedY - TmpY;
			for (int i = 0; i < DrawPresent; i++) {
				if (PresentBreakFlag[i]) {
					PresentBreakPosX[i] += PresentBreakMoveX[i];
					PresentBreakPosY[i] += PresentBreakMoveY[i];
					// Horizontal speed grows by 0.8 per frame away from its sign, and 3.4 per
					// frame is added downward.
					if (PresentBreakMoveX[i] >= 0)
						PresentBreakMoveX[i] += 0.8f;
					else
						PresentBreakMoveX[i] -= 0.8f;
					PresentBreakMoveY[i] += 3.4f;
				}
			}
			for (int i = 0; i < DrawPresent; i++) {
				// The test compares the vertical speed PresentBreakMoveY, not the position,
				// against PresentBreakEndPosY.
				if (PresentBreakMoveY[i] > PresentBreakEndPosY[i]) {
					PresentBreakFlag[i] = false;
				}
			}
		}
	}

}
