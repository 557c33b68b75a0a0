/*
 * Bridges Java and a native emulator library. Native methods let Java start, pause, save and load
 * the emulator and read or write in-game values such as lives, bombs and abilities. The plain
 * static methods forward audio, vibration, progress-bar and stage or game-over events to NIFAudio,
 * SoftwareInputView and KnightsMain. The public path fields are read back by the getters and must
 * be assigned before they are used.
 */
package com.evlatix.nativeif;

import android.content.Context;

import com.evlatix.input.SoftwareInputView;
import com.evlatix.knights.KnightsMain;
import com.evlatix.utility.Utility;

public class NIFJni {

	/**
	 * Nothing in this class assigns these; each getter below returns null until other code sets
	 * the field.
	 */
	public static String rompath, cheatpath, statespath, datapath, rom;
	public static native void nativeRunAudioThread();
	public static native void nativeInitWithArgs(String[] args);
	public static native void emustop();
	public static native void stateload(int state);
	public static native void statesave(int state);
	public static native void pauseemu();
	public static native void resumeemu();
	public static native void setfskip(int fskip);
	public static native void setRenderSurface(NIFSurface view, int surfaceWidth, int surfaceHeight, int fskip);
	public static native void setPadData(int player, long buttonBitfield);
	public static native int ispaused();
	public static native String getMacAddr(Context context);
	public static native int getslotnum();
	
	public static native int GetP1CurrentLife();
	public static native int GetP2CurrentLife();
	public static native int GetP1CurrentBlood();
	public static native int GetP2CurrentBlood();
	public static native int GetP1TouchPosXY();
	public static native int GetP2TouchPosXY();
	public static native int GetP1CurrentBombs();
	public static native int GetP2CurrentBombs();
	public static native void SetAbility(int index, int pvalue);
	public static native int GetAbility(int index);
	public static native void SetP1TouchPosXY(int x, int y);
	public static native void SetP2TouchPosXY(int x, int y);
	public static native long GetCurrentBonus();
	public static native int GetCurrentStageNum();
	
	public static String getDataPath(){
		return datapath;
	}

	public static String getRomsPath(){
		return rompath;
	}
	
	public static String getCheatsPath(){
		return cheatpath;
	}
	
	public static void setActivityTitle(String value){
		
	}

	/**
	 * Requires KnightsMain.surfaceView to be set already, otherwise this throws a
	 * NullPointerException.
	 */
	public static Context getContext(){
		return KnightsMain.surfaceView.getContext();
	}
	
	/**
	 * Returns whatever NIFAudio.init produces, typed as Object.
	 */
	public static Object audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames)
	{
		return NIFAudio.init(sampleRate, is16Bit, isStereo, desiredFrames);
	}
	
	public static void audioStartThread()
	{
		NIFAudio.start();
	}
	
	public static void audioWriteShortBuffer(short[] buffer)
	{
		NIFAudio.writeShortBuffer(buffer);
	}
	
	public static void audioWriteByteBuffer(byte[] buffer)
	{
		NIFAudio.writeByteBuffer(buffer);
	}
	
	public static void audioQuit()
	{
		NIFAudio.quit();
	}
	
	public static void audioPause()
	{
		NIFAudio.pause();
	}
	
	public static void audioPlay()
	{
		NIFAudio.play();
	}
	public static void setVibrator(int msec){
		SoftwareInputView.setVibrator(msec);
	}
	/**
	 * Converts the stage bonus into ability slot 1452353651, saves that value to settings, and
	 * unlocks the following stage.
	 */
	public static void setStageOver(int stage){
		// The long bonus is divided before the cast, so 980 gives 10 and anything below 98 gives
		// 0.
		int mBonus = (int) (NIFJni.GetCurrentBonus() / 98);
		// The ability is only overwritten with a positive amount, but the next line stores the
		// slot's current value either way.
		if(mBonus > 0){
			NIFJni.SetAbility(1452353651, mBonus);
		}
		
		Utility.setSoundSettingValue(NIFJni.getContext(), Utility.SETTINGKEY_BONUS, NIFJni.GetAbility(1452353651));
			
		// Stage 4 opens stage 5; stage 5 or higher opens nothing.
		if(stage < 5){
			Utility.openStage(NIFJni.getContext(), (stage + 1));
		}
	}
	
	public static void setGameOver(int stage){
		// Stage 6 with player 1 still alive ends the whole process; every other case posts message
		// 1 to KnightsMain.handler.
		if(stage == 6 && NIFJni.GetP1CurrentLife() != 0)
			System.exit(0);
		else  
			KnightsMain.handler.sendEmptyMessage(1);
	}
	
	public static void setErrorMessage(final String pMessage)
		{
			KnightsMain.setErrorMessage(pMessage);
		}
	
	public static void showProgressBar(String pMessage, int pMax){
		KnightsMain.showProgressBar(pMessage, pMax);
	}
	public static void hideProgressBar(){
		KnightsMain.hideProgressBar();
	}
	
	public static void setProgressBar(String pMessage, int pProgress){
		KnightsMain.setProgressBar(pMessage, pProgress);
	}
	
	public static void muteSysSound(){
		KnightsMain.muteSystemSound();
	}
	
	public static void restoreSysSound(){
		KnightsMain.restoreSystemSound();
	}
}
