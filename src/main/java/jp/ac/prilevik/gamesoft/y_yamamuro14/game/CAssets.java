/*
 * Holds every image and sound the screens share as public static fields, so any screen can draw or
 * play an asset by name. Nothing here loads them, so each field stays null until other code
 * assigns it.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CPixmap;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CSound;

public class CAssets 
{
	/**
	 * Several of these are sprite sheets cut by offset. For example, Number is split into 46-pixel
	 * digit cells, where the digit times 46 gives the x offset and the y offset picks a row.
	 */
	public static CPixmap MapChip, FeverGauge, FeverTimer, PauseButton, groundSteppedOn,
						  TapEffect, Notice, Question, Number, Park, SnowEffect, SnowLargeEffect, ItemGetEffect, FeverEffect, FeverEffect2, FeverCutIn,
						  PauseScreen, PresentBoxHead, PresentBoxBody, Sign, ItemRateIcon, PleaseTap, PresentLight, PresentLight2, SnowManFaceFrame,
						  FeverItemChangeEffect, FeverFrame, ScreenChange, ResultString, NewRecord, FeverNumberEffect, DeadEffect, ResultBackground,
						  CharaChange, CharaChange2, ReStartCheck, EndCheck, Want_a_Present, SnowBallHead, SnowBallFace,
						  BackToTheOriginalEffect, OptionSwitch, PresentIcon, SnowBallBreakEffect;
	/**
	 * Callers play these with play(volume), for example click.play(1), after checking
	 * CSettings.soundEnabled and CTitleScreen.MusicLock.
	 */
	public static CSound click, itemGet, Fever, Shock, QuestionSound, NoticeSound, GameOver, Bronze, Fall, ThankYou_Voice;
	
	public static CPixmap TitleImage, StaffRoll, SantaClaus, Manual1, Manual2, Manual3, Manual4, TitleAnimation, DeadLight, ScoreCenter1, ScoreCenter2, SnowBall, SnowBallShadow;
	public static CPixmap UISnowBall, SendPresent1, SendPresent2, HowToPlay,
						   CharaChangeImage, ThankYou,
						   HiScore, EventIcon, CoordinatesUI;
}
