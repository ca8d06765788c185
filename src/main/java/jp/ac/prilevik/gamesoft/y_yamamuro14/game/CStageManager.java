/*
 * Holds a 200-row by 32-column tile map of 80-unit cells and everything that reads or rewrites it:
 * per-chip sprite and hit-box tables, the snowman's collision pass, damage, scoring and present
 * delivery, and the layered drawing of ground and objects. Nearly all state is static and shared
 * with CSnowMan, CGameScreen and CDrawGame; the constructor resets the counters and positions but
 * not the maps. HitCheckProc records in HitData and HitCount what the snowman's foot box touched
 * and removes collected items from the map, and HitObjectProc turns that record into damage, score
 * and carried presents, so it must run after HitCheckProc in a frame. DrawInitPreparation computes
 * the visible cell window that the draw passes walk, and DrawBackObject and DrawFrontObject split
 * objects by the snowman's foot line. Fever entry rewrites the object layer into bells through
 * setFeverStage, and fever exit reloads that layer from the stage file.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.graphics.Matrix;

import java.util.Arrays;
import java.util.Random;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGame;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl.CAndroidFastRenderView;

public class CStageManager {
	static CGame game;
	static CGraphics g;

	/**
	 * Chip ids stored in the map bytes. 0 and 16 are both treated as empty by every hit and draw
	 * test, and each id indexes the chip tables below, so ids must stay below MAX_CHIP.
	 */
	final static int NOTHING = 0;
	final static int NOTHING2 = 16;

	final static int GROUND = 1;			
	final static int SNOWCOVER = 2;
	final static int ROCK = 3;
	final static int TREE = 4;
	final static int BELL = 5;
	final static int PRESENT = 6;
	final static int HOUSE = 7;
	final static int IRON_BAR = 8;
	final static int LAUNCHING_PLATFORM = 9;
	final static int MOUNTAIN = 10;
	final static int SANDBOX = 11;
	final static int SWINGS = 12;
	final static int SNOWMAN_BODY = 13;
	final static int SNOWMAN_HAT = 14;
	final static int GARDEN_PLANT = 15;
	final static int CENTER_PRESENT = 17;
	final static int BRONZE_BELL = 18;
	final static int BIG_BELL = 19;

	/**
	 * Bit flags OR-ed into HitData, one for each chip kind touched in the last HitCheckProc.
	 * Several can be set at once, e.g. GROUND_ACCESS | BELL_ACCESS gives 9.
	 */
	final static int GROUND_ACCESS = 1 << 0;
	final static int SNOWCOVER_ACCESS = 1 << 1;
	final static int ROCK_ACCESS = 1 << 2;
	final static int BELL_ACCESS = 1 << 3;
	final static int PRESENT_ACCESS = 1 << 4;
	final static int HOUSE_ACCESS = 1 << 5;
	final static int BRONZE_BELL_ACCESS = 1 << 6;
	final static int BIG_BELL_ACCESS = 1 << 7;
	final static int TREE_ACCESS = 1 << 8;

	/**
	 * Highest stage number; StageUpdate wraps PlayingMap back to 3 once it passes this.
	 */
	public final static int MAX_STAGE_NUM = 6; 
	
	final static int MAX_CHIP = 20;

	/**
	 * Map size in cells; with 80-unit cells the world is 2560 units wide and 16000 tall.
	 */
	final static int row = 200;
	final static int column = 32;

	/**
	 * Cell size in world units; world positions become cell indices by dividing by these, e.g. y
	 * 850 falls in row 10.
	 */
	final static int width = 80;
	final static int height = 80;
	
	public static final int MAX_EVENT_ICON = 5;
	public static final int MAX_PRESENT_ICON = 4;

	/**
	 * Copy of the snowman's size factor, refreshed in HitCheckProc and DrawInitPreparation; the
	 * foot boxes and the front/back split scale their offsets by it.
	 */
	static float scale = CSnowMan.scale;                    //スノーマンの大きさ 1:100%

	/**
	 * Source rectangle origin and size of each chip in its sprite sheet, indexed by chip id.
	 */
	static int[] ImageTrimX = new int[MAX_CHIP];
	static int[] ImageTrimY = new int[MAX_CHIP];
	static int[] ChipWidth = new int[MAX_CHIP];
	static int[] ChipHeight = new int[MAX_CHIP];
	/**
	 * Hit rectangle of each chip relative to its cell's top-left corner. HitCheckProc adds
	 * column*80 and row*80 to place it in the world, and the draw passes use the Y offset as the
	 * chip's depth line.
	 */
	static int[] ChipSupportingSurfaceX = new int[MAX_CHIP];
	static int[] ChipSupportingSurfaceY = new int[MAX_CHIP];
	static int[] ChipSupportingSurfaceWidth = new int[MAX_CHIP];
	static int[] ChipSupportingSurfaceHeight = new int[MAX_CHIP];

	/**
	 * Ground and object layers, indexed [row][column]. HitCheckProc, setFeverStage and
	 * FeverBackToTheEffect write into the object layer in place.
	 */
	public static byte mapdataGround[][] = new byte[row][column];
	public static byte mapdataObject[][] = new byte[row][column];
	Random r;
	int StartElementX;  //描画範囲の開始X配列要素数(左上)
	int EndElementX;    //描画範囲の終了X配列要素数(右下)
	int StartElementY;  //描画範囲の開始Y配列要素数(左上)
	int EndElementY;    //描画範囲の終了Y配列要素数(右下)
	int DrawDistanceX;	//描画範囲の開始X配列要素数(左上)からの周り具合(スクリーン座標)
	int DrawDistanceY;	//描画範囲の開始Y配列要素数(左上)からの周り具合(スクリーン座標)
	int DrawAreaDistanceX;	//描画範囲
	int DrawAreaDistanceY;	//描画範囲
	Matrix mtx;
	public static int PlayingMap;			//プレイ中のステージ
	/**
	 * Set on the first frame the snowman is past the stage-end line, so PlayingMap advances once
	 * per crossing instead of once per frame.
	 */
	private static boolean StageChangeFirstLock; 

	static int HitData; //各種あたり判定の当たった記録を残す
	static int[] HitCount = new int[MAX_CHIP]; //1フレームで取ったアイテムの種類ごとの数

	/**
	 * Frame index of the fever-entry effect; DrawFeverItems stops drawing once it reaches 30.
	 */
	static int ItemChangeAnimation;
	
	/**
	 * Frame index of the fever-exit effect. It starts at 999 so the effect stays idle until
	 * setFeverBackToTheEffect sets it to 0.
	 */
	static int FeverBackToTheEffect;
	
	/**
	 * House world Y, or -999 when no house was found; the Element fields hold its cell, which
	 * HouseAndPresentPosUpdate checks on each call to decide whether to rescan.
	 */
	public static int HousePosY;
	public static int ElementHousePosX;
	public static int ElementHousePosY;
	public static int HouseTmpPlayMap;
	static boolean AddSub = true;
	/**
	 * Up to four present positions from the last rescan; slots not filled keep Y -999.
	 */
	public static int PresentPosY[] = new int[MAX_PRESENT_ICON]; 
	public static int ElementPresentPosX[] = new int[MAX_PRESENT_ICON]; 
	public static int ElementPresentPosY[] = new int[MAX_PRESENT_ICON]; 
	
	public static int EventIconPosX[] = new int[MAX_EVENT_ICON];
	public static int EventIconPosY[] = new int[MAX_EVENT_ICON];
	public static boolean[] EventIconDrawFlag = new boolean[MAX_EVENT_ICON];

	/**
	 * Delivery animation state: the active flag, a frame count that ends at 15, and the snowman's
	 * screen position when delivery began.
	 */
	static boolean SendToHouse;
	static int SendToHouseAnimation;
	static int SendToHousePosX;
	static int SendToHousePosY;
	
	/**
	 * Guards the one-time map change at a fixed frame of both the fever-entry and the fever-exit
	 * effect; each effect's setup method clears it.
	 */
	public static boolean FirstRunLock;
	
	//コンストラクタ
	public CStageManager(CGame _game) {
		// Static state is reset here, so a new manager starts at map 1 with no house, presents,
		// delivery or pending exit effect; the two map arrays are not cleared.
		game = _game;
		g = game.getGraphics();
		mtx = new Matrix();
		r = new Random();

		CStageManager.PlayingMap = 1;
		CStageManager.StageChangeFirstLock = false;
		CStageManager.HitData = 0;
		CStageManager.ItemChangeAnimation = 0;
		CStageManager.FeverBackToTheEffect = 999;
		CStageManager.FirstRunLock = false;
		HousePosY = -999;
		ElementHousePosX = 0;
		ElementHousePosY = 0;
		HouseTmpPlayMap = -1;

		for(int i = 0 ; i < MAX_PRESENT_ICON ; i++){
			PresentPosY[i] = -999;
			ElementPresentPosX[i] = 0;
			ElementPresentPosY[i] = 0;
		}
		
		for(int i = 0 ; i < MAX_EVENT_ICON ; i++){
			EventIconPosX[i] = 0;
			EventIconPosY[i] = 0;
			EventIconDrawFlag[i] = false;
		}
		// The chip tables must be filled before any hit test or draw reads them.
		ChipInfoInit();
		CStageManager.SendToHouse = false;
		CStageManager.SendToHouseAnimation = 0;
		CStageManager.SendToHousePosX = (int) CSnowMan.ScreenPosX;
		CStageManager.SendToHousePosY = (int) CSnowMan.ScreenPosY;
	}

	//素材のトリミングを計算
	private void ChipInfoInit() {
		// Id 0 is empty: a zero-size sprite and hit box.
		ImageTrimX[0] = 0;
		ImageTrimY[0] = 0;
		ChipWidth[0] = 0;
		ChipHeight[0] = 0;
		ChipSupportingSurfaceX[0] = 0;
		ChipSupportingSurfaceY[0] = 0;
		ChipSupportingSurfaceWidth[0] = 0;
		ChipSupportingSurfaceHeight[0] = 0;

		// Ids 1 to 7 take 80-unit columns of the MapChip sheet. GROUND sits at (80,80) with a
		// 60×60 hit box inset 10, so in cell (row 2, column 1) it covers x 90 to 150 and y 170 to
		// 230.
		ImageTrimX[1] = width * 1 + 0 * width;
		ImageTrimY[1] = height * 1;
		ChipWidth[1] = width;
		ChipHeight[1] = height;
		ChipSupportingSurfaceX[1] = 10;
		ChipSupportingSurfaceY[1] = 10;
		ChipSupportingSurfaceWidth[1] = 60;
		ChipSupportingSurfaceHeight[1] = 60;
		
		ImageTrimX[2] = width * 2 + 0 * width;
		ImageTrimY[2] = height * 1;
		ChipWidth[2] = width;
		ChipHeight[2] = height;
		ChipSupportingSurfaceX[2] = 10;
		ChipSupportingSurfaceY[2] = 10;
		ChipSupportingSurfaceWidth[2] = 60;
		ChipSupportingSurfaceHeight[2] = 60;
		
		ImageTrimX[3] = width * 3 + 0 * width;
		ImageTrimY[3] = height * 1;
		ChipWidth[3] = width;
		ChipHeight[3] = height;
		ChipSupportingSurfaceX[3] = 14;
		ChipSupportingSurfaceY[3] = 56;
		ChipSupportingSurfaceWidth[3] = 52;
		ChipSupportingSurfaceHeight[3] = 18;

		// TREE is two cells tall (160); its hit box runs from y 125 to 158 inside the sprite, so
		// only its base collides.
		ImageTrimX[4] = width * 4 + 0 * width;
		ImageTrimY[4] = height * 0;
		ChipWidth[4] = width;
		ChipHeight[4] = height * 2;
		ChipSupportingSurfaceX[4] = 5;
		ChipSupportingSurfaceY[4] = height * 2 - 35;
		ChipSupportingSurfaceWidth[4] = 70;
		ChipSupportingSurfaceHeight[4] = 33;

		ImageTrimX[5] = width * 5 + 0 * width;
		ImageTrimY[5] = height * 1;
		ChipWidth[5] = width;
		ChipHeight[5] = height;
		ChipSupportingSurfaceX[5] = 0;
		ChipSupportingSurfaceY[5] = 55;
		ChipSupportingSurfaceWidth[5] = 80;
		ChipSupportingSurfaceHeight[5] = 20;
		
		// PRESENT uses BELL's sheet column, one row higher.
		ImageTrimX[6] = width * 5 + 0 * width;
		ImageTrimY[6] = height * 0;
		ChipWidth[6] = width;
		ChipHeight[6] = height;
		ChipSupportingSurfaceX[6] = 10;
		ChipSupportingSurfaceY[6] = 30;
		ChipSupportingSurfaceWidth[6] = 60;
		ChipSupportingSurfaceHeight[6] = 40;

		// HOUSE spans 3×2 cells (240×160), the same area setFeverStage clears around the house
		// cell.
		ImageTrimX[7] = width * 6 + 0 * width;
		ImageTrimY[7] = height * 0;
		ChipWidth[7] = width * 3;
		ChipHeight[7] = height * 2;
		ChipSupportingSurfaceX[7] = 30;
		ChipSupportingSurfaceY[7] = 126;
		ChipSupportingSurfaceWidth[7] = 184;
		ChipSupportingSurfaceHeight[7] = 23;

		// 鉄棒
		ImageTrimX[8] = 0;
		// Ids 8 to 13 are drawn from the Park sheet, so their trim coordinates refer to that
		// sheet; their rows stack at Y 0, 40, 160, 280, 358 and 440.
		ImageTrimY[8] = 0;
		ChipWidth[8] = width * 2;
		ChipHeight[8] = 43;
		ChipSupportingSurfaceX[8] = 15;
		ChipSupportingSurfaceY[8] = 25;
		ChipSupportingSurfaceWidth[8] = 130;
		ChipSupportingSurfaceHeight[8] = 13;

		// カタパルト
		ImageTrimX[9] = 0;
		ImageTrimY[9] = 40;
		ChipWidth[9] = width * 2;
		// width * 3 / 2 is 120, so the catapult's hit box starts 92 below its cell top.
		ChipHeight[9] = width * 3 / 2;
		ChipSupportingSurfaceX[9] = 2;
		ChipSupportingSurfaceY[9] = width * 3 / 2 - 28;
		ChipSupportingSurfaceWidth[9] = 150;
		ChipSupportingSurfaceHeight[9] = 16;

		// やま
		ImageTrimX[10] = 0;
		ImageTrimY[10] = 160;
		ChipWidth[10] = width * 5 / 2;
		ChipHeight[10] = width * 3 / 2;
		ChipSupportingSurfaceX[10] = width * 3 / 8;
		ChipSupportingSurfaceY[10] = width * 3 / 4;
		ChipSupportingSurfaceWidth[10] = 135;
		ChipSupportingSurfaceHeight[10] = 32;
		
		// すなばこ
		ImageTrimX[11] = 0;
		ImageTrimY[11] = 280;
		ChipWidth[11] = width * 2;
		ChipHeight[11] = width ;
		ChipSupportingSurfaceX[11] = width * 3 / 8;
		// A negative Y offset puts the hit box above the cell's top edge: a sandbox in row 10
		// collides from y 750 to 825.
		ChipSupportingSurfaceY[11] = -50;
		ChipSupportingSurfaceWidth[11] = 107;
		ChipSupportingSurfaceHeight[11] = 75;
		
		// ブランコ
		ImageTrimX[12] = 0;
		ImageTrimY[12] = 358;
		ChipWidth[12] = 120;
		ChipHeight[12] = 85;
		ChipSupportingSurfaceX[12] = 5;
		ChipSupportingSurfaceY[12] = 25;
		ChipSupportingSurfaceWidth[12] = 110;
		ChipSupportingSurfaceHeight[12] = 42;

		// スノーマン胴体
		ImageTrimX[13] = 0;
		ImageTrimY[13] = 440;
		ChipWidth[13] = 145;
		ChipHeight[13] = 70;
		ChipSupportingSurfaceX[13] = 65;
		ChipSupportingSurfaceY[13] = -10;
		ChipSupportingSurfaceWidth[13] = 125;
		ChipSupportingSurfaceHeight[13] = 15;
		
		// 花壇
		ImageTrimX[15] = width * 3 + 0 * width;
		ImageTrimY[15] = height * 0;
		ChipWidth[15] = width + 1;
		ChipHeight[15] = height + 1;
		ChipSupportingSurfaceX[15] = 15;
		ChipSupportingSurfaceY[15] = 45;
		ChipSupportingSurfaceWidth[15] = 52;
		ChipSupportingSurfaceHeight[15] = 15;

		// Id 16 is the second empty id, zeroed like id 0.
		ImageTrimX[16] = NOTHING;
		ImageTrimY[16] = NOTHING;
		ChipWidth[16] = NOTHING;
		ChipHeight[16] = NOTHING;
		ChipSupportingSurfaceX[16] = NOTHING;
		ChipSupportingSurfaceY[16] = NOTHING;
		ChipSupportingSurfaceWidth[16] = NOTHING;
		ChipSupportingSurfaceHeight[16] = NOTHING;

		// CENTER_PRESENT is two cells wide but has only a 30×20 hit box near its middle.
		ImageTrimX[17] = 80;
		ImageTrimY[17] = height * 0;
		ChipWidth[17] = 160;
		ChipHeight[17] = height;
		ChipSupportingSurfaceX[17] = 64;
		ChipSupportingSurfaceY[17] = 46;
		ChipSupportingSurfaceWidth[17] = 30;
		ChipSupportingSurfaceHeight[17] = 20;
		
		ImageTrimX[18] = 0;
		ImageTrimY[18] = 0;
		ChipWidth[18] = width;
		ChipHeight[18] = height;
		ChipSupportingSurfaceX[18] = 0;
		ChipSupportingSurfaceY[18] = 55;
		ChipSupportingSurfaceWidth[18] = 80;
		ChipSupportingSurfaceHeight[18] = 20;
		
		// BIG_BELL's hit box starts 45 below the cell top (80 - 35) and is 30 tall.
		ImageTrimX[19] = 9 * width + 0 * width;
		ImageTrimY[19] = height * 0;
		ChipWidth[19] = width;
		ChipHeight[19] = height;
		ChipSupportingSurfaceX[19] = 0;
		ChipSupportingSurfaceY[19] = height - 35;
		ChipSupportingSurfaceWidth[19] = 80;
		ChipSupportingSurfaceHeight[19] = 30;
	}
	
	//家とプレゼントの位置を更新
	public static void HouseAndPresentPosUpdate(){
		// Rescans only when the remembered house cell no longer holds HOUSE, as on the first call
		// or after the object layer changes; otherwise the call does nothing.
		boolean HouseFindFlag = false;
		int PresentCounter = 0;
		if(CStageManager.mapdataObject[CStageManager.ElementHousePosY][CStageManager.ElementHousePosX] != HOUSE){
			for(int i = 0 ; i < MAX_PRESENT_ICON ; i++){
				CStageManager.PresentPosY[i] = -999;
				CStageManager.ElementPresentPosX[i] = 0;
				CStageManager.ElementPresentPosY[i] = 0;
			}
			CStageManager.HousePosY = -999;
			// The break leaves only the column loop, so each row yields at most its first house or
			// present while later rows are still scanned, and a house in a later row overwrites an
			// earlier one.
			for (int i = 0; i < row ; i++) {
				for (int j = 0; j < column; j++) {
					//家
					if (CStageManager.mapdataObject[i][j] == HOUSE) {
						CStageManager.HousePosY = i * height;
						CStageManager.ElementHousePosX = j;
						CStageManager.ElementHousePosY = i;
						CStageManager.HouseTmpPlayMap = CStageManager.PlayingMap;
						HouseFindFlag = true;
						break;
					//プレゼント
					}else if (CStageManager.mapdataObject[i][j] == PRESENT) {
						CStageManager.PresentPosY[PresentCounter] = i * height;
						CStageManager.ElementPresentPosX[PresentCounter] = j;
						CStageManager.ElementPresentPosY[PresentCounter] = i;
						PresentCounter++;
						// Clamped to the last slot, so a fifth and later present overwrite slot 3
						// instead of running past the array.
						if(PresentCounter > MAX_PRESENT_ICON-1)
							PresentCounter = MAX_PRESENT_ICON-1;
						break;
					}
				}
		   }
		   // With no house the remembered cell is left as it was; it still holds no HOUSE, so the
		   // next call scans again.
		   if(HouseFindFlag == false){
			   CStageManager.HousePosY = -999;
			   CStageManager.HouseTmpPlayMap = CStageManager.PlayingMap;
		   }
		}
		
	}
	
	//アップデート処理
	public void StageUpdate() {
		
		// House and present positions are refreshed before the stage-end check.
		HouseAndPresentPosUpdate();
		
		// 15000 lies in the last rows of the 16000-unit-tall map. While the snowman is past it the
		// load screen is requested on every frame, but PlayingMap advances only on the first such
		// frame.
		if (CSnowMan.pointerY >= (15000 )) {
			CAndroidFastRenderView.setScreen(CAndroidFastRenderView.LOAD_STAGE);
			CAndroidFastRenderView.setStageChangeLock();
			if (!StageChangeFirstLock) {
				PlayingMap++;
				StageChangeFirstLock = true;
			}
			// After the last stage play continues from stage 3, e.g. 6 → 7 → 3.
			if (PlayingMap > CStageManager.MAX_STAGE_NUM) {
				PlayingMap = 3;
			}
		} else {
			// Moving back above the line re-arms the one-time increment.
			StageChangeFirstLock = false;
		}
		
	}

	//当たり判定処理
	public static void HitCheckProc(float pointerX, float pointerY) {
		scale = CSnowMan.scale;
		// HitData and HitCount are rebuilt from zero on every call. Each kind sets one bit, and
		// HitCount keeps how many of each item were taken, so two bells in one frame count twice.
		HitData = 0;
		Arrays.fill(HitCount, 0);
		// Tests a 6×6 block of cells starting one cell up and left of the pointer's cell; pointer
		// (250, 900) gives columns 2 to 7 and rows 10 to 15. Cells off the map are skipped.
		int StartElementX = (int) (pointerX / CStageManager.width) - 1;
		int StartElementY = (int) (pointerY / CStageManager.height) - 1;
		int Column = StartElementX + 6;
		int Row = StartElementY + 6;

		for (int i = StartElementY; i < Row; i++) {
			if ( i >= 0 && i < CStageManager.row) {
				for (int j = StartElementX; j < Column; j++) {
					if (j >= 0 && j < CStageManager.column) {
						int GroundName = CStageManager.mapdataGround[i][j];
						int ChipName = CStageManager.mapdataObject[i][j];

						//地面の当たり判定処理
						if (GroundName != CStageManager.NOTHING && GroundName != CStageManager.NOTHING2) {
							// The foot box starts 52·scale below the snowman's pointer and is
							// 54·scale by 10·scale for ground, e.g. 54×10 at scale 1; objects use
							// a narrower 46·scale box offset 9·scale.
							if (CStageManager.HitCheck( (int) (CSnowMan.pointerX + scale * 5), (int) (CSnowMan.pointerY + scale * 52),(int) (scale * 54), (int) (scale * 10),
								        j * CStageManager.width+ ChipSupportingSurfaceX[GroundName],
										i * CStageManager.height + ChipSupportingSurfaceY[GroundName], ChipSupportingSurfaceWidth[GroundName],
										ChipSupportingSurfaceHeight[GroundName])) {
								//地面へアクセス可
								if (GroundName == GROUND)
									HitData |= GROUND_ACCESS;
								//雪へアクセス可
								if (GroundName == SNOWCOVER)
									HitData |= SNOWCOVER_ACCESS;
							}
						}

						//オブジェクトの当たり判定処理
						if (ChipName != CStageManager.NOTHING && ChipName != CStageManager.NOTHING2) {
							// Every non-empty chip is tested, but only ROCK, HOUSE, TREE and the
							// four collectibles record anything; chips such as GARDEN_PLANT or
							// IRON_BAR overlap with no effect.
							if (CStageManager.HitCheck((int) (CSnowMan.pointerX + scale * 9), (int) (CSnowMan.pointerY +  scale * 52),(int)( scale * 46), (int)(scale * 10),
								                        j * CStageManager.width + ChipSupportingSurfaceX[ChipName],
														i * CStageManager.height + ChipSupportingSurfaceY[ChipName],
														ChipSupportingSurfaceWidth[ChipName],
														ChipSupportingSurfaceHeight[ChipName])) {	//あたり判定の補正項目

								//木の根っこへアクセス可
								if (ChipName == ROCK)
									HitData |= ROCK_ACCESS;
								
								//家へアクセス可
								if (ChipName == HOUSE)
									HitData |= HOUSE_ACCESS;

								//木へアクセス可
								if (ChipName == TREE)
									HitData |= TREE_ACCESS;

								//銅の鐘へアクセス可
								if (ChipName == BRONZE_BELL) {
									HitData |= BRONZE_BELL_ACCESS;
									// Collected items are cleared from the map at once, so the
									// next frame cannot collect the same cell again.
									CStageManager.mapdataObject[i][j] = NOTHING;
								}

								//鐘へのアクセス可
								if (ChipName == BELL) {
									HitData |= BELL_ACCESS;
									CStageManager.mapdataObject[i][j] = NOTHING;
								}

								//プレゼントへのアクセス可
								if (ChipName == PRESENT) {
									HitData |= PRESENT_ACCESS;
									CStageManager.mapdataObject[i][j] = NOTHING;
								}

								//大きな鐘へアクセス可
								if (ChipName == BIG_BELL) {
									HitData |= BIG_BELL_ACCESS;
									CStageManager.mapdataObject[i][j] = NOTHING;
								}
								
								//鐘へアクセス可
								if (ChipName == BRONZE_BELL || ChipName == BELL || ChipName == BIG_BELL || ChipName == PRESENT) {
									// HitCount is indexed by chip id, which fits because every id
									// is below MAX_CHIP.
									HitCount[ChipName]++;
									// Takes the first free slot of 20 pickup effects; if all are
									// busy the item still counts and still sounds, but shows no
									// effect.
									for (int effect = 0; effect < 20; effect++) {
										if (!CDrawGame.GetItemFlag[effect]) {
											CDrawGame.GetItemID[effect] = ChipName;
											CDrawGame.GetItemFlag[effect] = true;
											CDrawGame.GetItemPosX[effect] = (int) CSnowMan.ScreenPosX;
											CDrawGame.GetItemPosY[effect] = (int) CSnowMan.ScreenPosY;
											CDrawGame.GetItemAnimation[effect] = 0;
											
											switch (ChipName) {
											// The shown points use the same formula HitObjectProc
											// adds to the score, e.g. a bell at rate 1.5 shows and
											// adds 150; presents show 0.
											case BRONZE_BELL : CDrawGame.GetItemPoint[effect] = (int)(35*CGameScreen.AddScoreRate);
															break;
											case BELL        : CDrawGame.GetItemPoint[effect] = (int)(100*CGameScreen.AddScoreRate);
															break;
											case BIG_BELL    : CDrawGame.GetItemPoint[effect] = (int)(800*CGameScreen.AddScoreRate);
															break;
											case PRESENT     : CDrawGame.GetItemPoint[effect] = 0;
															break;
											}
											
											//自分の得点表示位置決定
											String TmpStr = String.valueOf(CDrawGame.GetItemPoint[effect]);
											// Right-aligns the text at x 415 with 40 pixels per
											// digit: "150" starts at x 295.
											CDrawGame.AddScoreX[effect] = 415 - (TmpStr.length() * 40);
											CDrawGame.AddScoreY[effect] = 200 ;
											
											//すべての得点表示をみて自分がかぶっているとおもわれる項目がある場合は位置を調整する。（得点表示の縦幅を40にしてこの処理を作っているので変えるとバグります）
											for(int positionFixed = 0 ; positionFixed < 20 ; positionFixed++){
												// Pushes this entry to just below any other active
												// entry whose 40-pixel band reaches it: another
												// entry at Y 200 moves this one from 200 to 240, and
												// one at 220 would move it to 260.
												if( positionFixed != effect){
													if(CDrawGame.GetItemFlag[positionFixed]){ 
														if(CDrawGame.AddScoreY[positionFixed] + 40 >= CDrawGame.AddScoreY[effect]){
															CDrawGame.AddScoreY[effect] += (40 - ((CDrawGame.AddScoreY[effect] - CDrawGame.AddScoreY[positionFixed])));
														}
													}
												}
											}
											
											break;
										}
									}
									//取得音を鳴らす
									if (CSettings.soundEnabled && !CTitleScreen.MusicLock) {
										// Bronze bells have their own sound; bells, big bells and
										// presents share itemGet.
										if(ChipName == CStageManager.BRONZE_BELL){
											CAssets.Bronze.play(1);
										}else{
											CAssets.itemGet.play(1);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	//当たり判定
	public static boolean HitCheck(int SBHitX, int SBHitY, int SBHitWidth, int SBHitHeight, int ObjX, int ObjY, int ObjWidth, int ObjHeight) {
		// Inclusive overlap test of two rectangles, so edges that only touch count as a hit: a box
		// ending at x 100 and one starting at x 100 overlap.
		return SBHitX <= ObjX + ObjWidth && SBHitX + SBHitWidth >= ObjX && SBHitY <= ObjY + ObjHeight && SBHitY + SBHitHeight >= ObjY;
	}

	//当たったオブジェクトの保持している各種データ取得
	public static int GetHitData() {
		return CStageManager.HitData;
	}
	
	//オブジェクトとあたった時の処理
	public void HitObjectProc() {

		/* 岩に当たった時の処理 */
		if ((CSnowMan.DamageFlag == false) && ((HitData & ROCK_ACCESS) == ROCK_ACCESS)) {
			// Runs only while DamageFlag is clear; this block sets it, so a tree touched in the
			// same frame is then ignored.
			CGameScreen.ThisTime_DamageCounter++;
			// 所持しているプレゼントの数だけ、はじけたプレゼントを表示する。
			CSnowMan.DrawPresent = CGameScreen.HavingPresents;
			// At most 10 burst presents are shown, though every carried present is lost.
			if(CSnowMan.DrawPresent > 10) CSnowMan.DrawPresent = 10;
			CGameScreen.HavingPresents = 0;

			// 変身アニメーションの設定
			CSnowMan.BreakAnimationFlag = true;
			CSnowMan.BreakAnimation = 0;
			CSnowMan.BreakAnimationPosX = (int)CSnowMan.SetScreenX();
			CSnowMan.BreakAnimationPosY = (int)CSnowMan.SetScreenY();
			
			//はじけたプレゼントの設定
			for (int PresentBreakCounter = 0; PresentBreakCounter < CSnowMan.DrawPresent; PresentBreakCounter++) {
				CSnowMan.PresentBreakFlag [PresentBreakCounter] = true;
				
				CSnowMan.PresentBreakBasePosX = CSnowMan.SetScreenX();
				CSnowMan.PresentBreakBasePosY = CSnowMan.SetScreenY();
				
				// Each burst piece gets a random end height of 16 to 37, an X speed of -8 to 7 and
				// a Y speed of 0 to -4.
				CSnowMan.PresentBreakEndPosY[PresentBreakCounter] = r.nextInt(22) + 16;
				
				CSnowMan.PresentBreakPosX[PresentBreakCounter] = 0;
				CSnowMan.PresentBreakPosY[PresentBreakCounter] = 0;
				
				CSnowMan.PresentBreakMoveX[PresentBreakCounter] = r.nextInt(16) - 8;
				CSnowMan.PresentBreakMoveY[PresentBreakCounter] = -r.nextInt(5);
			}
			
			if (CSettings.soundEnabled && !CTitleScreen.MusicLock) {
				CAssets.Shock.play(1);
			}
			// A rock costs 0.76 of size, so a snowman at 0.95 or below falls under 0.2 and the
			// game ends, while 1.0 drops to 0.24 and survives.
			CSnowMan.scale -= 0.76f;
			
			CGameScreen.FeverPoint -= 800;
			if(CGameScreen.FeverPoint < 0){
				CGameScreen.FeverPoint = 0;
			}
			// At game over the size becomes 0.001 and motion stops, and the return skips the tree
			// check, the score and the house delivery for this frame.
			if (CSnowMan.scale < 0.2f) {
				if(CGameScreen.GameOverFlag == false){
					CGameScreen.GameOverFlag = true;
				}
				CSnowMan.scale = 0.001f;
				//スノーボールの各種パラメータ設定
				CSnowMan.moveVectorX = 0;
				CSnowMan.moveVectorY = 0;
				return;
			}

			//スノーボールの各種パラメータ設定
				
			int TmpVecX = ( CSnowMan.moveVectorX > 0 )? -2 : 2;
			
			// Bounces against the current horizontal direction: moving right gives -2. The field
			// scale is not updated in this method, so it still holds the size from before this
			// hit; at 1.0 the bounce is X -5 and Y -25.
			CSnowMan.moveVectorX = TmpVecX * (scale * 2.5f);
			CSnowMan.moveVectorY = 0 - (10 * (scale * 2.5f));
			CSnowMan.drawSnowBallFlag = 1;			
			CSnowMan.DamageFrameCounter = 0;
			CSnowMan.DamageFlag = true;
			
			//バイブレーション
			if (CTitleScreen.VibeLock == false) {
				game.setVibe(500);
			}
		}
		
		/* 木に当たった時の処理 */
		if ((CSnowMan.DamageFlag == false) && ((HitData & TREE_ACCESS) == TREE_ACCESS)) {
			// A tree pushes harder than a rock (±5 × scale × 2.5, 12.5 at scale 1), multiplies the
			// current vertical speed by 2.5 and costs only 0.2 of size.
			CGameScreen.ThisTime_DamageCounter++;
			//スノーボールの各種パラメータ設定
			//スノーボールが飛んでゆくX方向の速度
			int TmpVecX = (CSnowMan.moveVectorX > 0 )? -5 : 5;
			
			//移動速度を強制的に反転
			CSnowMan.moveVectorX = TmpVecX * (scale * 2.5f);
			
			//落下速度を2.5倍
			CSnowMan.moveVectorY *= 2.5f;
			
			//大きさを0.2減らす
			CSnowMan.scale -= 0.2f;
			
			//変身アニメーションの設定
			CSnowMan.BreakAnimationFlag = true;
			CSnowMan.BreakAnimation = 0;
			CSnowMan.BreakAnimationPosX = (int)CSnowMan.ScreenPosX;
			CSnowMan.BreakAnimationPosY = (int)CSnowMan.ScreenPosY;
			
			
			//バイブレーション
			if (CTitleScreen.VibeLock == false) {
				game.setVibe(100);
			}
			CSnowMan.drawSnowBallFlag = 1;
			CSnowMan.DamageFrameCounter = 0;
			CSnowMan.DamageFlag = true;
			
			// Here the damage state is set before the game-over test; a snowman at 0.35 drops to
			// 0.15 and ends.
			if(CSnowMan.scale < 0.2f){
				if(CGameScreen.GameOverFlag == false){
					CGameScreen.GameOverFlag = true;
				}
				CSnowMan.scale = 0.001f;
				CSnowMan.moveVectorX = 0;
				CSnowMan.moveVectorY = 0;
				return;
			}
		}

		// Score is added here, once per item collected this frame: two bells at rate 1 add 200.
		if((HitData & BRONZE_BELL_ACCESS) == BRONZE_BELL_ACCESS)
		CGameScreen.Score += (int)(35*CGameScreen.AddScoreRate) * HitCount[BRONZE_BELL];

		if((HitData & BELL_ACCESS) == BELL_ACCESS)
		CGameScreen.Score += (int)(100*CGameScreen.AddScoreRate) * HitCount[BELL];

		if((HitData & BIG_BELL_ACCESS) == BIG_BELL_ACCESS)
		CGameScreen.Score += (int)(800*CGameScreen.AddScoreRate) * HitCount[BIG_BELL];

		// Presents are carried, not scored, until the house is reached.
		if((HitData & PRESENT_ACCESS) == PRESENT_ACCESS)
		CGameScreen.HavingPresents += HitCount[PRESENT];

		// Touching the house delivers only if presents are carried; SendToHouseInit checks that.
		if ((HitData & HOUSE_ACCESS) == HOUSE_ACCESS) {
			SendToHouseInit();
		}
	}

	//オブジェクトとあたった時の処理(当たり判定を補完するもの)
	public void HitObjectInterpolation(int ChipName) {
		switch(ChipName){

			case GROUND : if ((HitData & GROUND_ACCESS) == GROUND_ACCESS) {
							}
							break;

			case SNOWCOVER : if ((HitData & SNOWCOVER_ACCESS) == SNOWCOVER_ACCESS) {
							}
							break;

			case TREE : if ((HitData & TREE_ACCESS) == TREE_ACCESS) {
						}
						break;
		}
	}

	//描画初期化準備
	 public void DrawInitPreparation(float pointerX, float pointerY, float ScreenPosX, float ScreenPosY) {
		scale = CSnowMan.scale;
		// The window reaches 4 columns and 3 rows past the 320×480 view. Chips up to 3 cells wide
		// or 2 tall are drawn from their top-left cell, so a chip whose anchor cell lies
		// off-screen is still drawn.
		DrawAreaDistanceX = 4;
		DrawAreaDistanceY = 3;
		
		// 初期描画範囲の設定
		StartElementX = (int)( (pointerX - ScreenPosX) / CStageManager.width) - DrawAreaDistanceX;
		StartElementY = (int)( (pointerY - ScreenPosY) / CStageManager.height) - DrawAreaDistanceY;
		EndElementX = (int)( (pointerX - ScreenPosX + 320) / CStageManager.width ) + DrawAreaDistanceX;
		EndElementY = (int)( (pointerY - ScreenPosY + 480) / CStageManager.height ) + DrawAreaDistanceY;

		// 描画位置の微調整処理
		DrawDistanceX = (int) ((pointerX - ScreenPosX) % CStageManager.width );
		DrawDistanceY = (int) ( (pointerY - ScreenPosY) % CStageManager.height );
	}
	
	//背景描画
	public void DrawGroundBase() {
		if(CGameScreen.ActionState == CGameScreen.GAME || CGameScreen.ActionState == CGameScreen.MOVIE || CGameScreen.ActionState == CGameScreen.GAME_OVER){
			// Tiles 160×160 background squares over a 5×4 grid starting one square up and left,
			// scrolled by the view offset modulo 160. The source column is 800 + 160 × FeverFlag,
			// and the 161-pixel source makes each copy overlap its neighbour by one pixel.
			for(int bgY = -1 ; bgY < 4 ; bgY++){
				for(int bgX = -1 ; bgX < 3 ; bgX++){
					g.drawPixmap(CAssets.MapChip, (bgX* 160) - ( (int) ( CSnowMan.pointerX - CSnowMan.ScreenPosX) % 160), (bgY* 160) - ((int)(CSnowMan.pointerY - CSnowMan.ScreenPosY) % 160), 800 + 160 * CGameScreen.FeverFlag,  0, 161, 161);
				}
			}
		}
	}

	//地面描画
	public void DrawGround() {
		// The counters start at minus the margins, so the cell at StartElement plus the margin is
		// drawn at screen 0 minus the sub-cell offset.
		for (int RowState = StartElementY , RowCounter = -DrawAreaDistanceY; RowState < EndElementY; RowState++,RowCounter++) {

			if (RowState >= 0 && RowState < CStageManager.row) {
				for (int i = StartElementX,ColumnCounter = -DrawAreaDistanceX; i < EndElementX ; i++,ColumnCounter++ ) {
					if (i >= 0 && i < CStageManager.column) {
						int GroundName = CStageManager.mapdataGround[RowState][i];
					
						switch (GroundName) {
						// Only GROUND and SNOWCOVER are drawn; other ground ids are skipped.
						case GROUND:
						case SNOWCOVER:
							//地面を描画
							g.drawPixmap(CAssets.MapChip, ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY, ImageTrimX[GroundName], ImageTrimY[GroundName],
									ChipWidth[GroundName], ChipHeight[GroundName], mtx);
							//その下地(右)
							if(i + 1 < column)
							if(CStageManager.mapdataGround[RowState][i + 1] == GroundName){
								// When the cell to the right, below or diagonally below-right
								// holds the same ground, another copy is drawn half a cell toward
								// it, covering the join between the two.
								g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX + (CStageManager.width / 2),RowCounter * CStageManager.height - DrawDistanceY, 
								ImageTrimX[GroundName], ImageTrimY[GroundName], ChipWidth[GroundName],ChipHeight[GroundName],mtx);
							}
							//その下地(下)
							if(RowState + 1 < row)
							if(CStageManager.mapdataGround[RowState + 1][i] == GroundName){
								g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY + (CStageManager.height / 2), 
								ImageTrimX[GroundName], ImageTrimY[GroundName], ChipWidth[GroundName],ChipHeight[GroundName],mtx);
							}
							//その下地(右下)
							if(i + 1 < column && RowState + 1 < row)
							if(CStageManager.mapdataGround[RowState + 1][i + 1] == GroundName){
								g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX + (CStageManager.width / 2),RowCounter * CStageManager.height - DrawDistanceY + (CStageManager.height / 2), 
								ImageTrimX[GroundName], ImageTrimY[GroundName], ChipWidth[GroundName],ChipHeight[GroundName],mtx);
							}
							
							break;
						}
					}
				}
			}
		}
	}
	
	//背景アイテムエフェクト描画
	public void DrawBackItemEffect(){
		for (int RowState = StartElementY , RowCounter = -DrawAreaDistanceY; RowState < EndElementY; RowState++,RowCounter++) {

			if (RowState >= 0 && RowState < CStageManager.row) {
				for (int i = StartElementX,ColumnCounter = -DrawAreaDistanceX; i < EndElementX ; i++,ColumnCounter++ ) {
					if (i >= 0 && i < CStageManager.column) {
						int ChipName = CStageManager.mapdataObject[RowState][i];
						// Collectibles get the fixed 80×80 MapChip region at (0,80) drawn in their
						// cell, over the same window as the other passes.
						if(ChipName == BRONZE_BELL || ChipName == BELL || ChipName == BIG_BELL || ChipName == PRESENT ){
							g.drawPixmap(CAssets.MapChip, ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY, 0, 80, width, height, mtx);
						}
					}
				}
			}
		}
	}
	
	//背景オブジェクト描画
	public void DrawBackObject() {
		for (int RowState = StartElementY , RowCounter = -DrawAreaDistanceY; RowState < EndElementY; RowState++,RowCounter++) {

			if (RowState >= 0 && RowState < CStageManager.row) {
				for (int i = StartElementX,ColumnCounter = -DrawAreaDistanceX; i < EndElementX ; i++,ColumnCounter++ ) {
					if (i >= 0 && i < CStageManager.column) {
						int ChipName = CStageManager.mapdataObject[RowState][i];
						
						if (ChipName != NOTHING && ChipName != NOTHING2
								&& !(CSnowMan.pointerY + (scale * 52) < RowState * height + ChipSupportingSurfaceY[ChipName] - 8)) {
							// The two case groups differ only in sheet, Park or MapChip;
							// SNOWMAN_HAT has no case here, so it is drawn only in the front pass.
							switch(ChipName){
								case SANDBOX : 
								case CStageManager.SWINGS : 
								case CStageManager.IRON_BAR: 
								case CStageManager.LAUNCHING_PLATFORM : 
								case CStageManager.MOUNTAIN : 
								case CStageManager.SNOWMAN_BODY :g.drawPixmap(CAssets.Park,ColumnCounter * CStageManager.width - DrawDistanceX, RowCounter * CStageManager.height - DrawDistanceY,
																	ImageTrimX[ChipName], ImageTrimY[ChipName], ChipWidth[ChipName],ChipHeight[ChipName],mtx);
										break;
								case BELL: 				
								case BRONZE_BELL:		
								case HOUSE:
								case BIG_BELL:
								case CENTER_PRESENT: 					
								case ROCK : 
								case TREE :
								case CStageManager.PRESENT: 
								// The house also gets a speech bubble 160 above its cell that
								// alternates between two 100-wide frames every 20 frames (frames 0
								// to 19 use x 0, 20 to 39 use x 100). A tree with another tree
								// diagonally below-right gets an extra copy shifted 40,40 between
								// them.
								case CStageManager.GARDEN_PLANT : g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY, 
																	ImageTrimX[ChipName], ImageTrimY[ChipName], ChipWidth[ChipName],ChipHeight[ChipName],mtx);
														
														//家のチャット
														if(ChipName == HOUSE)
															g.drawPixmap(CAssets.Want_a_Present, ColumnCounter * CStageManager.width - DrawDistanceX + 30, RowCounter * CStageManager.height - DrawDistanceY - 180 + 20, (CGameScreen.frameCounter / 20 % 2 ) * 100, 0 ,100,180, mtx);
														
														//右下にも木が続く場合の補間
														if(ChipName == TREE && i + 1 < column && RowState + 1 < row
																&& CStageManager.mapdataObject[RowState + 1][i + 1] == ChipName)
															g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX + 40,RowCounter * CStageManager.height - DrawDistanceY + 40, 
																	ImageTrimX[ChipName], ImageTrimY[ChipName], ChipWidth[ChipName],ChipHeight[ChipName],mtx);
													break;
							}
						}
					//ステージの左右の外側は木で囲む
					} else if (!(CSnowMan.pointerY + (scale * 52) < (RowState - 1) * height + ChipSupportingSurfaceY[CStageManager.TREE])) {
						g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX - 40,RowCounter * CStageManager.height - DrawDistanceY - 80, 
								ImageTrimX[CStageManager.TREE], ImageTrimY[CStageManager.TREE], ChipWidth[CStageManager.TREE],ChipHeight[CStageManager.TREE],mtx);
				
						g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY, 
								ImageTrimX[CStageManager.TREE], ImageTrimY[CStageManager.TREE], ChipWidth[CStageManager.TREE],ChipHeight[CStageManager.TREE],mtx);
						
						g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX + 40,RowCounter * CStageManager.height - DrawDistanceY - 80, 
								ImageTrimX[CStageManager.TREE], ImageTrimY[CStageManager.TREE], ChipWidth[CStageManager.TREE],ChipHeight[CStageManager.TREE],mtx);
					}
				}
			}
		}
	}

	//前面オブジェクト描画
	public void DrawFrontObject() {
		for (int RowState = StartElementY , RowCounter = -DrawAreaDistanceY; RowState < EndElementY; RowState++,RowCounter++) {

			if (RowState >= 0 && RowState < CStageManager.row) {
				for (int i = StartElementX,ColumnCounter = -DrawAreaDistanceX; i < EndElementX ; i++,ColumnCounter++ ) {
					if (i >= 0 && i < CStageManager.column) {
						int ChipName = CStageManager.mapdataObject[RowState][i];
						
						// Takes the case DrawBackObject leaves: objects whose depth line lies
						// below the snowman's foot line.
						if (ChipName != NOTHING && ChipName != NOTHING2
								&& !(CSnowMan.pointerY + (scale * 52) >= RowState * height + ChipSupportingSurfaceY[ChipName] - 8)) {
							switch(ChipName){
								case CStageManager.SANDBOX : 
								case CStageManager.SWINGS : 
								case CStageManager.IRON_BAR: 
								case CStageManager.LAUNCHING_PLATFORM : 
								case CStageManager.MOUNTAIN : 
								case CStageManager.SNOWMAN_BODY :
								case CStageManager.SNOWMAN_HAT :g.drawPixmap(CAssets.Park,ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY, 
																	ImageTrimX[ChipName], ImageTrimY[ChipName], ChipWidth[ChipName],ChipHeight[ChipName],mtx);
														break;
				
								case BRONZE_BELL:		
								case BIG_BELL: 			
								case HOUSE: 				
								case CENTER_PRESENT:	
								case BELL: 					
								case CStageManager.ROCK : 
								case CStageManager.TREE :
								case CStageManager.PRESENT: 
								case CStageManager.GARDEN_PLANT : 		g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY, 
																	ImageTrimX[ChipName], ImageTrimY[ChipName], ChipWidth[ChipName],ChipHeight[ChipName],mtx);
																
																//家のチャット
																if(ChipName == CStageManager.HOUSE)
																	g.drawPixmap(CAssets.Want_a_Present, ColumnCounter * CStageManager.width - DrawDistanceX + 30, RowCounter * CStageManager.height - DrawDistanceY - 180 + 20, (CGameScreen.frameCounter / 20 % 2 ) * 100, 0 ,100,180, mtx);
																
																//右下にも木が続く場合の補間
																if(ChipName == CStageManager.TREE && i + 1 < column && RowState + 1 < row
																		&& CStageManager.mapdataObject[RowState + 1][i + 1] == ChipName)
																	g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX + 40,RowCounter * CStageManager.height - DrawDistanceY + 40, 
																			ImageTrimX[ChipName], ImageTrimY[ChipName], ChipWidth[ChipName],ChipHeight[ChipName],mtx);
															break;
							}
						}
					//ステージの左右の外側は木で囲む
					} else if (!(CSnowMan.pointerY + (scale * 52) >= (RowState - 1) * height + ChipSupportingSurfaceY[CStageManager.TREE])) {
						g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX - 40,RowCounter * CStageManager.height - DrawDistanceY - 80, 
								ImageTrimX[CStageManager.TREE], ImageTrimY[CStageManager.TREE], ChipWidth[CStageManager.TREE],ChipHeight[CStageManager.TREE],mtx);
				
						g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX,RowCounter * CStageManager.height - DrawDistanceY, 
								ImageTrimX[CStageManager.TREE], ImageTrimY[CStageManager.TREE], ChipWidth[CStageManager.TREE],ChipHeight[CStageManager.TREE],mtx);
						
						g.drawPixmap(CAssets.MapChip,ColumnCounter * CStageManager.width - DrawDistanceX + 40,RowCounter * CStageManager.height - DrawDistanceY - 80, 
								ImageTrimX[CStageManager.TREE], ImageTrimY[CStageManager.TREE], ChipWidth[CStageManager.TREE],ChipHeight[CStageManager.TREE],mtx);
					}
				}
			}
		}
		// The event hat is drawn after every front object, so it lies over them.
		DrawEventHat();
	}
	
	//イベント帽子
	public void DrawEventHat(){
		// Draws only in the movie state.
		if(CGameScreen.ActionState == CGameScreen.MOVIE){
			int shakeX = 0;
			int shakeY = 0;
			// mtx is shared by every draw in this class and the hat's rotation and shifts are
			// posted onto it, so reconstituteMatrix is called on it before and after the loop.
			g.reconstituteMatrix(mtx);
			//デモムービーの帽子取り時揺れ
			if(CGameScreen.MovieState == CGameScreen.MOVIE_PARK && CGameScreen.MovieframeCounter > 60 && CGameScreen.MovieframeCounter < 80 ||
			    CGameScreen.MovieState == CGameScreen.MOVIE_PARK && CGameScreen.MovieframeCounter > 110 && CGameScreen.MovieframeCounter < 140 ){
				// During frames 61 to 79 and 111 to 139 of the park movie the hat jitters by -1 or
				// 0 pixels on each axis.
				shakeX = r.nextInt(2) - 1;
				shakeY = r.nextInt(2) - 1;
			}
			for (int RowState = StartElementY , RowCounter = -DrawAreaDistanceY; RowState < EndElementY; RowState++,RowCounter++) {
				if (RowState >= 0 && RowState < CStageManager.row) {
					for (int i = StartElementX,ColumnCounter = -DrawAreaDistanceX; i < EndElementX ; i++,ColumnCounter++ ) {
						if (i >= 0 && i < CStageManager.column) {
							int ChipName = CStageManager.mapdataObject[RowState][i];
							if (ChipName != NOTHING && ChipName != NOTHING2) {
								if(ChipName == SNOWMAN_BODY){
									// Rotates by HatAng around (17,17), the centre of the 34×34
									// hat sprite at (140,460) in Park, then places it 74 right of
									// and 30 above the snowman-body cell, shifted by HatPosX and
									// HatPosY.
									mtx.postTranslate(-17, -17);
									mtx.postRotate(CGameScreen.HatAng);
									mtx.postTranslate(17, 17);
									mtx.postTranslate(ColumnCounter * CStageManager.width - DrawDistanceX + 74 + CGameScreen.HatPosX, RowCounter * CStageManager.height - DrawDistanceY - 30 + CGameScreen.HatPosY);
									g.drawPixmap(CAssets.Park,shakeX,shakeY,140, 460, 34,34,mtx);
								}
							}
						}
					}
				}
			}
			g.reconstituteMatrix(mtx);
		}
	}
	
	//家にプレゼントを送る初期化処理
	public void SendToHouseInit(){
		// Does nothing when no presents are carried. Otherwise every carried present goes into the
		// delivered total and the fever bonus count, and the 15-frame delivery starts from the
		// snowman's screen position.
		if(CGameScreen.HavingPresents > 0){
			CStageManager.SendToHouse = true;
			CStageManager.SendToHousePosX = (int) CSnowMan.ScreenPosX;
			CStageManager.SendToHousePosY = (int) CSnowMan.ScreenPosY;
			CStageManager.SendToHouseAnimation = 0;
			CGameScreen.ThisTime_GivePresentCounter += CGameScreen.HavingPresents;
			CGameScreen.FeverAddRatePresents = CGameScreen.HavingPresents;
			CGameScreen.HavingPresents = 0;
			CDrawGame.ThankYouCutInFlag = true;
		}
	}
	
	//家にプレゼントを送る処理
	public static void SendHouseProc(){
		if(CStageManager.SendToHouse){
			// FeverPoint is held at 5200 on each frame of the delivery; the flag clears on the
			// call that brings the count to 15.
			CGameScreen.FeverPoint = 1300 * 4;
			CStageManager.SendToHouseAnimation++;
			if(CStageManager.SendToHouseAnimation >= 15){
				CStageManager.SendToHouse = false;
			}
		}
	}
	
	//フィーバーに突入するオブジェクトに変化させる初期化処理
	public void setFeverItems(){
		// Restarts the fever-entry effect and re-arms its one-time map rewrite.
		CStageManager.ItemChangeAnimation = 0;
		CStageManager.FirstRunLock = false;
	}
	
	//フィーバーに突入するオブジェクトに変化させる
	public void DrawFeverItems( float backgroundX, float backgroundY,  float SnowBallScreenX, float SnowBallScreenY) {
		// Cell indices of the background position; the effect draws 11 rows by 7 columns of
		// 120×120 frames, offset -20 so each overlaps its 80-unit cell.
		int drawPointX = (int)(backgroundX / 80);
		int drawPointY = (int)(backgroundY / 80);
		
		// Plays 30 frames; the frame index also picks the source X, so frame 3 reads x 360.
		if(CStageManager.ItemChangeAnimation >= 30){
			return;
		}
		
		int j = drawPointY;
		for(int RowCounter = -2 ; RowCounter < 9 ; RowCounter++ , j++ ){
			if(j >= 0 && j < CStageManager.row){
				int k = drawPointX;
				for(int ColumnCounter = 0 ; ColumnCounter < 7 ; ColumnCounter++ , k++){
					if(k >= 0 && k < CStageManager.column){
						g.drawPixmap(CAssets.FeverItemChangeEffect, ColumnCounter * 80 - (int)(backgroundX % 80) - 20,RowCounter * 80 - (int)(backgroundY % 80) - 20,ItemChangeAnimation * 120 , 0, 120, 120);
					}
				}
			}
		}
		
		CStageManager.ItemChangeAnimation++;

		// The map is rewritten once, on the call that raises the count to 20, and the effect goes
		// on for ten more frames.
		if (CStageManager.ItemChangeAnimation == 20) {
			if(CStageManager.FirstRunLock == false){
				CStageManager.setFeverStage();
				CStageManager.FirstRunLock = true;
			}
		}
	}
	
	//ステージの特定オブジェクトをフィーバー仕様に変化させる
	public static void setFeverStage() {
		// Rewrites 80 rows across the whole width, from 5 rows above the snowman's row to 74 rows
		// below it.
		int StartElementY = (int) (CSnowMan.pointerY / CStageManager.height) - 5;
		int drawPoint = StartElementY +  80;

		for(int j = StartElementY  ; j < drawPoint ; j++ ){
			if(j >= 0 && j < CStageManager.row){
				for(int k = 0 ; k < CStageManager.column ; k++){
					// A cell is skipped when the cell above holds TREE at the time of the check.
					// Rows run top to bottom and a TREE in an already-rewritten row is now
					// BIG_BELL, so this matches only in the row just before the range or above a
					// cell this same check left unchanged.
					if(j != 0 && CStageManager.mapdataObject[j - 1][k] == CStageManager.TREE )
						continue;
					int ChipName = CStageManager.mapdataObject[j][k];

					// Rocks, trees and bells become big bells, bronze bells become bells, big
					// bells, presents and houses stay, and every other id, empty cells included,
					// becomes a bronze bell; a row [0, ROCK, HOUSE] becomes [BRONZE_BELL,
					// BIG_BELL, HOUSE].
					switch(ChipName){
						case ROCK : 	
						case TREE : 	
						case BELL : 	CStageManager.mapdataObject[j][k] = BIG_BELL; break;
						
						case BRONZE_BELL : CStageManager.mapdataObject[j][k] = CStageManager.BELL; break;
						
						case BIG_BELL:
						case PRESENT:
						case HOUSE : 
									break;
						default : 	CStageManager.mapdataObject[j][k] = BRONZE_BELL; break;
									
					}
				}
			}
		}
		
		// Empties the 3×2 house area except the house cell itself, removing the bronze bells just
		// placed there; with the house at (row 10, column 5) rows 10 to 11 and columns 5 to 7 are
		// cleared apart from (10,5). It uses the cell remembered by HouseAndPresentPosUpdate.
		for(int j = ElementHousePosY  ; j < ElementHousePosY + 2 ; j++ ){
			if(j >= 0 && j < CStageManager.row){
				for(int k = ElementHousePosX ; k < ElementHousePosX + 3 ; k++){
					if(k >= 0 && k < CStageManager.column){
						if(j == ElementHousePosY && k == ElementHousePosX)
							continue;
						CStageManager.mapdataObject[j][k] = NOTHING;
					}
				}
			}
		}
		
	}
	
	//フィーバー状態解除時のエフェクト初期化処理
	public void setFeverBackToTheEffect(){
		// Starts the 15-frame exit effect and re-arms its one-time map reload.
		CStageManager.FeverBackToTheEffect = 0;
		CStageManager.FirstRunLock = false;
	}

	//フィーバー状態解除時のエフェクト
	public void FeverBackToTheEffect(float backgroundX, float backgroundY, float SnowBallScreenX, float SnowBallScreenY) {
		int drawPointX = (int)(backgroundX / 80);
		int drawPointY = (int)(backgroundY / 80);
		// Idle once the count reaches 15, which includes the starting value of 999.
		if(CStageManager.FeverBackToTheEffect >= 15){
			return;
		}else{
			int j = drawPointY;
			for(int RowCounter = -2 ; RowCounter < 9 ; RowCounter++ , j++ ){
				if(j >= 0 && j < CStageManager.row){
					int k = drawPointX;
					for(int ColumnCounter = 0 ; ColumnCounter < 7 ; ColumnCounter++ , k++){
						if(k >= 0 && k < CStageManager.column){
							// Exit frames are 120×180, taller than the entry effect's 120×120.
							g.drawPixmap(CAssets.BackToTheOriginalEffect, ColumnCounter * 80 - (int)(backgroundX % 80) - 20,RowCounter * 80 - (int)(backgroundY % 80) - 20,FeverBackToTheEffect * 120 , 0, 120, 180);
						}
					}
				}
			}
			CStageManager.FeverBackToTheEffect++;
			// On the call that makes the count 10, the current stage's object layer is reloaded
			// from its file into mapdataObject, e.g. MapData/Stage3_Object.dat for stage 3,
			// replacing the fever layout.
			if (CStageManager.FeverBackToTheEffect == 10) {
				if(CStageManager.FirstRunLock == false){
					CSettings.LoadStage(game.getFileIO(), "MapData/Stage" + CStageManager.PlayingMap + "_Object.dat", CStageManager.mapdataObject);	
					CStageManager.FirstRunLock = true;	
					j = drawPointY;
					for(int RowCounter = -2 ; RowCounter < 9 ; RowCounter++ , j++ ){
						if(j >= 0 && j < CStageManager.row){
							int k = drawPointX;
							for(int ColumnCounter = 0 ; ColumnCounter < 7 ; ColumnCounter++ , k++){
								if(k >= 0 && k < CStageManager.column){
									// Rocks and trees are then removed from the same 11×7 window
									// the effect is drawn over, starting at the background
									// position's cell.
									if(CStageManager.mapdataObject[j][k] == CStageManager.ROCK ||
										CStageManager.mapdataObject[j][k] == CStageManager.TREE ){
										CStageManager.mapdataObject[j][k] = NOTHING;
									}
								}
							}
						}
					}
				}
			}
		}
	}	
}
