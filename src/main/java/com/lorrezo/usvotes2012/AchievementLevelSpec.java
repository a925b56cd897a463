/*
 * Maps the user's stored point total to a level from 1 to 11 and shows progress toward that
 * level's threshold on a progress bar. ConfirmAchievementLevel reads the points setting, picks the
 * first threshold above the total, and records the level, the threshold and the points. A rise in
 * level is flagged and written to the settings table and to Globals. SetBar renders the stored
 * state, so it must follow ConfirmAchievementLevel to show current values.
 */
package com.lorrezo.usvotes2012;

import android.widget.TextView;

public class AchievementLevelSpec 
{
	/**
	 * Each constant is the exclusive upper bound of its level: under 20 points is level 1, 20 to
	 * 99 is level 2, and from 25600 on it is level 11, measured against 39710.
	 */
	public static final int Level1 = 20;
	public static final int Level2 = 100;
	public static final int Level3 = 200;
	public static final int Level4 = 400;
	public static final int Level5 = 800;
	public static final int Level6 = 1600;
	public static final int Level7 = 3200;
	public static final int Level8 = 6400;
	public static final int Level9 = 12800;
	public static final int Level10 = 25600;
	public static final int Level11 = 39710;
	
	
	private int currentpoints=0;
	private int max = 0;
	private int currentlevel=1;
	private boolean newlevelachieved = false;
	
	private TextProgressBar xbar;
	private TextView xlabel;
	
	
	
	public int GetCurrentLevel()
	{
		return currentlevel;
	}
	public void SetCurrentLevel(int level)
	{
		currentlevel = level;
	}
	public boolean NewLevelAchieved()
	{
		return newlevelachieved;
	}
	public void SetNewLevelAchieved()
	{
		newlevelachieved = true;
	}
	public void SetLevelMax(int maxpoints)
	{
		max = maxpoints;
	}
	public int GetLevelMax()
	{
		return max;
	}
	
	private double CalculateProgress()
	{
		// Gives the percent of the current threshold: 150 of 200 gives 75.0. While max is 0 this
		// is 0/0, NaN, which the int cast in SetBar turns into 0.
		double progress = ((double)currentpoints / (double)max) * 100;
		return progress;
		
	}
	public void SetBar(TextProgressBar bar, TextView label)
	{
		xbar = bar;
		xlabel = label;
		double progress = CalculateProgress();
		xlabel.setText(Integer.toString(currentlevel));
		
		// The bar's scale is fixed at 100 so the percentage can be used directly, while the bar
		// text shows raw points such as "150/200".
		xbar.setMax(100);
		xbar.setProgress((int)progress);
		xbar.setText(Integer.toString(currentpoints) + "/" + max);
	}
	private void SetLevelProgress(int current, int max, int level)
	{
		
		currentpoints = current;
		SetLevelMax(max);
		// Only a rise counts as new; since currentlevel starts at 1, a user who is still at level
		// 1 is not flagged.
		if (level > GetCurrentLevel())
		{
			SetNewLevelAchieved();
			Globals.currentLevel = level;
			Globals.mDbHelper.updateSettingbyName("level", Integer.toString(level), 1);
			Globals.newLevelAchieved = true;
		}
		SetCurrentLevel(level);
	}
	public void ConfirmAchievementLevel()
	{
		// Cleared first, so the global flag reflects only this confirmation.
		Globals.newLevelAchieved = false;
		// parseInt throws NumberFormatException if the stored setting is not a number.
		currentpoints = Integer.parseInt(Globals.mDbHelper.fetchSettingValue("userpoints"));
		
		// Example: 150 points fails the checks against 20 and 100 and passes the one against 200,
		// so the user gets level 3 with a max of 200.
		if (currentpoints < Level1) {SetLevelProgress(currentpoints,Level1,1);}
		else if (currentpoints < Level2) {SetLevelProgress(currentpoints,Level2,2);}
		else if (currentpoints < Level3) {SetLevelProgress(currentpoints,Level3,3);}
		else if (currentpoints < Level4) {SetLevelProgress(currentpoints,Level4,4);}
		else if (currentpoints < Level5) {SetLevelProgress(currentpoints,Level5,5);}
		else if (currentpoints < Level6) {SetLevelProgress(currentpoints,Level6,6);}
		else if (currentpoints < Level7) {SetLevelProgress(currentpoints,Level7,7);}
		else if (currentpoints < Level8) {SetLevelProgress(currentpoints,Level8,8);}
		else if (currentpoints < Level9) {SetLevelProgress(currentpoints,Level9,9);}
		else if (currentpoints < Level10) {SetLevelProgress(currentpoints,Level10,10);}
		else {SetLevelProgress(currentpoints,Level11,11);}
	}
	
	
}
