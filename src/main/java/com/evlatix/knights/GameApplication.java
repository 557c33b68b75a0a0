/*
 * Holds process-wide game state in one Application object: score, lives, mode, role, weapon, gate
 * and VIP values are plain public fields with matching getters and setters, read and written by
 * other code through the static instance. onCreate stores that instance, so getInstance returns
 * the live application once the platform has created it. Activities register themselves in a
 * shared list, which finishActivity searches by class name and exit walks to finish each one
 * before ending the process.
 */
package com.evlatix.knights;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class GameApplication extends Application
{
	
	/**
	 * Only addActivity adds entries; finishActivity removes the one it finishes, while exit leaves
	 * the list unchanged before the process ends.
	 */
	public List<Activity> activityList = new LinkedList<Activity>();
	public static GameApplication instance;

	public int mUserAccountMode;
	public int mVIPMode;
	public int mScore = 0;
	public int mGameMode = 0;
	public int mAssuranceCount;
	public int mLifeCount;
	public int mBloodValue;
	public int mVIPScore;
	public int mWeaponID;

	public int system_volume;
	public int user_stage = 0;
	
	public int mGameRoleID = 0;
	public int mCurrentGameGateID = 0;

	public boolean mIsGameBegin = false;
	public boolean mIsGameRunning = false;
	public boolean isPlaySavedStage = false;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Has to happen before getInstance is called, otherwise getInstance constructs a separate
		// object that never went through onCreate.
		instance = this;
	}

	public int getScore()
	{
		return mScore;
	}

	public int getLifeCount()
	{
		return mLifeCount;
	}
	
	public int getAssuranceCount()
	{
		return mAssuranceCount;
	}
	
	public int getBloodValue()
	{
		return mBloodValue;
	}

	public int getGameMode()
	{
		return mGameMode;
	}

	public int getGameRoleID()
	{
		return mGameRoleID;
	}

	public int getCurrentGameGateID()
	{
		return mCurrentGameGateID;
	}
	
	public int getWeaponID()
	{
		return mWeaponID;
	}
	
	public int getUserAccountMode()
	{
		return mUserAccountMode;
	}
	
	public int getVIPMode()
	{
		return mVIPMode;
	}
	
	public int getVIPScore()
	{
		return mVIPScore;
	}
	
	public boolean isGameBegin()
	{
		return mIsGameBegin;
	}
	
	public boolean isGameRunning()
	{
		return mIsGameRunning;
	}

	public void setScore(int score)
	{
		mScore = score;
	}
	
	public void setLifeCount(int lifecount)
	{
		mLifeCount = lifecount;
	}
	
	public void setAssuranceCount(int assurecount)
	{
		mAssuranceCount = assurecount;
	}
	
	public void setBloodValue(int bloodval)
	{
		mBloodValue = bloodval;
	}
	
	public void setGameMode(int gamemode)
	{
		mGameMode = gamemode;
	}

	public void setGameRoleID(int gamerole)
	{
		mGameRoleID = gamerole;
	}
	
	public void setWeaponID(int weaponid)
	{
		mWeaponID = weaponid;
	}
	
	public void setCurrentGameGate(int gamegate)
	{
		mCurrentGameGateID = gamegate;
	}
	
	public void setUserAccountMode(int useraccountmode)
	{
		mUserAccountMode = useraccountmode;
	}

	public void setVIPMode(int vipmode)
	{
		mVIPMode = vipmode;
	}
	
	public void setVIPScore(int vipscore)
	{
		mVIPScore = vipscore;
	}

	public void setGameBegin(boolean isBegin)
	{
		mIsGameBegin = isBegin;
	}
	
	public void setGameRunning(boolean gamerunning)
	{
		mIsGameRunning = gamerunning;
	}
	
	public static GameApplication getInstance()
	{
		if (null == instance)
		{
			instance = new GameApplication();
		}
		
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}

	public void finishActivity(String activityName)
	{
		// Stops at the first activity whose fully qualified class name equals activityName, so a
		// second registered activity of the same class stays open; an exception is printed and the
		// search moves on to the next index.
		for (int i = 0; i < activityList.size(); i++)
		{
			try
			{
				Activity activity = activityList.get(i);
				
				if(!activity.getClass().getName().equals(activityName))
					continue;
				
				activity.finish();
				activityList.remove(i);

				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	public void exit()
	{
		// A failure to finish one activity is printed and the loop continues, so it does not
		// prevent the exit call that follows.
		for (Activity activity : activityList)
		{
			try
			{
				activity.finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		System.exit(0);
	}
}
