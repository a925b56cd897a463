/*
 * Checks the user's stored achievements against fixed thresholds. For each one that is met, it
 * marks the row COMPLETED, sets its remaining count to zero and adds its points to the text-valued
 * "userpoints" setting. checkAchievements refreshes zip and state details from the server, then
 * walks the uncompleted-achievements cursor and passes each row to VerifyAchievement, which
 * dispatches on the numeric id to one of five validators. The validators read the shared
 * CurrentAchievementID field that VerifyAchievement sets just before dispatch, so one verification
 * must finish before the next starts. When a threshold is unmet, the validators for questions,
 * zips, states and shares store how many more are needed.
 */
package com.lorrezo.usvotes2012;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class AchievementMonitoring 
{
	
	/**
	 * Status value written to finished achievement rows, and compared against in
	 * ValidateAchievement_WhoAreYou to avoid re-awarding.
	 */
	private int COMPLETED = 1;
	/**
	 * Id of the achievement currently being validated; every Validate method uses it for its
	 * database reads and writes, so it is only meaningful during one VerifyAchievement call.
	 */
	private int CurrentAchievementID;
	
	//constructor
	public AchievementMonitoring()
	{
		
	}
	
	/**
	 * Loads the stored zip and state and hands them to FetchDetails, whose results
	 * GetNumberofZipCodes and GetNumberofStateCount later report to the zip and state validators.
	 * Exceptions are printed and swallowed here, so checkAchievements carries on even if the fetch
	 * fails.
	 */
	public void GrabZipandState() throws Exception
	{
		
			try 
			{
					String zipcode = Globals.mDbHelper.GetUserZipCode();
					String state = Globals.mDbHelper.GetState();
					//Load current number of zipcodes and states present at this range.
					//this Should be ONLY in the check achievements stage
					Globals.AchievementsFromServer.FetchDetails(zipcode,state);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	
	}
	
	
	/**
	 * Returns the summaries of achievements earned in this pass, with a "Level N" entry in front
	 * when a new level above 1 was reached. Any exception is printed and the list built up to that
	 * point is returned.
	 */
	public ArrayList checkAchievements() throws Exception
	{
		ArrayList listofachievements = new ArrayList();
		// Cleared first so that a true value read after ConfirmAchievementLevel belongs to this
		// pass and not an earlier one.
		Globals.newLevelAchieved = false;	
		
		try
		{
					
			//Get the zipcode and state
			GrabZipandState();
		
			Cursor c = Globals.mDbHelper.fetchUnCompletedAchievements();
			
			if (c.getCount()>0)
			{
				while (c.moveToNext()) 
		    	{
					  int idCol = c.getColumnIndex("_id");
					  int summaryCol = c.getColumnIndex("summary");
					  int descriptionCol = c.getColumnIndex("description");
					  int id = c.getInt(idCol);
					  String summary =  c.getString(summaryCol);
					  String description =  c.getString(descriptionCol);
					  
					  // VerifyAchievement both tests and persists completion, so a true result
					  // means the row and the point total have already been updated.
					  if(VerifyAchievement(id,summary,description))
					  {
						  //add to list for showing to user
						  listofachievements.add(summary);
					  }
		    	}
	    	}	
	    	c.close();
			
				// Runs only after every row in this pass has been verified and its points written.
				Globals.AchievementLevel.ConfirmAchievementLevel();
				
				//put the level achieved notice at the top of the list.
				if (Globals.newLevelAchieved == true && Globals.currentLevel > 1)
				{
					// Index 0 puts the level notice first; for example, summaries ["A"] with
					// currentLevel 3 become ["Level 3", "A"].
					listofachievements.add(0,"Level " + Integer.toString( Globals.currentLevel));
				}
		}
		catch(Exception e)
		{
			
		e.printStackTrace();
		}

				return listofachievements;
	}
	
	private Cursor fetchAchievement(int achievementid)
	{
		
		Cursor c = Globals.mDbHelper.fetchAchievement(achievementid);
		
		return c;
	}
	
	/**
	 * Id 1 checks for a user profile; ids 2–6 check questions answered (1, 5, 10, 20, 50); 7–11
	 * check shares (1, 3, 5, 10, 20); 12–20 check new zip codes (2 up to 1000); and 21–29 check
	 * new states with the same steps. A true result means the validator has already written
	 * completion and points.
	 */
	public boolean VerifyAchievement(int id, String summary, String description)
	{
	
		Log.i("VerifyAchievement","checking " + id);
		// Must be set before the switch because the validators take the id from this field, not
		// from a parameter.
		CurrentAchievementID = id;
		
		switch(id)
		{
		  case 1: //who are you achievement
		  if( ValidateAchievement_WhoAreYou() == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 2: //first question
		  if( ValidateQuestionAchievement(1) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 3: //5 questions answered
		  if( ValidateQuestionAchievement(5) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 4: //10 questions answered
		  if( ValidateQuestionAchievement(10) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 5: //20 questions answered
		  if( ValidateQuestionAchievement(20) == true )  //earned
		  {
			return true;
		  } 
	
		  break;
		  
		  case 6: //50 questions answered
		  if( ValidateQuestionAchievement(50) == true )  //earned
		  {
			return true;
		  } 
		
	
		  break;
		  
		  case 7: //share 1st time
		  if( ValidateSharingAchievement(1) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 8: //first 3 shares
		  if( ValidateSharingAchievement(3) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 9: //first 5 shares
		  if( ValidateSharingAchievement(5) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 10: //first 10 shares
		  if( ValidateSharingAchievement(10) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 11: //first 20 shares
		  if( ValidateSharingAchievement(20) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 12: //2 zip codes answered
		  if( ValidateZipAchievement(2) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 13: //5 zip codes answered
		  if( ValidateZipAchievement(5) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 14: //10 zip codes answered
		  if( ValidateZipAchievement(10) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 15: //25 zip codes answered
		  if( ValidateZipAchievement(25) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 16: //50 zip codes answered
		  if( ValidateZipAchievement(50) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 17: //100 zip codes answered
		  if( ValidateZipAchievement(100) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 18: //250 zip codes answered
		  if( ValidateZipAchievement(250) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 19: //500 zip codes answered
		  if( ValidateZipAchievement(500) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 20: //1000 zip codes answered
		  if( ValidateZipAchievement(1000) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 21: //2 states answered
		  if( ValidateStateAchievement(2) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 22: //5 states answered
		  if( ValidateStateAchievement(5) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 23: //10 states answered
		  if( ValidateStateAchievement(10) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 24: //25 states answered
		  if( ValidateStateAchievement(25) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 25: //50 states answered
		  if( ValidateStateAchievement(50) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 26: //100 states answered
		  if( ValidateStateAchievement(100) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 27: //250 states answered
		  if( ValidateStateAchievement(250) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 28: //500 states answered
		  if( ValidateStateAchievement(500) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  case 29: //1000 states answered
		  if( ValidateStateAchievement(1000) == true )  //earned
		  {
			return true;
		  } 
		  
		  break;
		  
		  // Ids outside 1–29 return false without touching the database.
		  default:
			  break;
		}
		
		return false;
		
	}

	public void ToastAchievement(Context context, String summary)
	{
		Toast.makeText(context, "Achievement Earned!   " + summary, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Earned only when at least one user profile exists and the stored status is not yet
	 * COMPLETED. The status check keeps the points from being added twice if this id is verified
	 * again. Nothing is written when no profile exists.
	 */
	private boolean ValidateAchievement_WhoAreYou()
	{
		boolean earned = false;
		
		//check validity
		
		int profiles = Globals.mDbHelper.UserProfileExists();
		
		if (profiles>0)
		{
			int currentstatus = Globals.mDbHelper.fetchAchievementStatus(CurrentAchievementID);
 				
			if ( currentstatus != COMPLETED )
			{
				Globals.mDbHelper.updateRemaining(CurrentAchievementID, 0);
				//update status = 1. anything else = incompleted
				Globals.mDbHelper.updateAchievementStatus(CurrentAchievementID,COMPLETED);
				//applying points
				int achievedpoints = Globals.mDbHelper.GetPoints(CurrentAchievementID);
				// Points are stored as text: parsed, incremented and written back, so 40 plus an
				// achievement worth 10 is saved as "50". A non-numeric value throws
				// NumberFormatException, which passes through VerifyAchievement to the caller's
				// catch.
				int points = Integer.parseInt( Globals.mDbHelper.fetchSettingValue("userpoints"));
				points = points + achievedpoints;
				Globals.mDbHelper.updateSettingbyName("userpoints", Integer.toString(points),0);
				
				earned = true;
			}	
		}

		return earned;	
	}
	
	/**
	 * Compares the total number of questions answered with the threshold. With threshold 10,
	 * answering 7 gives qa = -3 and stores remaining 3, while answering 12 gives 2 and completes
	 * the achievement. This method does not check the current status before adding points.
	 */
	private boolean ValidateQuestionAchievement(int achievementvalue)
	{
		boolean earned = false;
		
		int qa = Globals.mDbHelper.NumQuestionsAnswered();
		
		// Turns the count into a signed margin: zero or more means the threshold is met, and a
		// negative value's magnitude is how many are still needed.
		qa = qa - achievementvalue;
		
		if (qa >=0)
		{
			//set achievement to completed
			Globals.mDbHelper.updateAchievementStatus(CurrentAchievementID,COMPLETED);
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, 0);
			//applying points
			int achievedpoints = Globals.mDbHelper.GetPoints(CurrentAchievementID);
			int points = Integer.parseInt( Globals.mDbHelper.fetchSettingValue("userpoints"));
			points = points + achievedpoints;
			Globals.mDbHelper.updateSettingbyName("userpoints", Integer.toString(points),0);
			earned = true;
		}	
		else
		{
			//update remaining value
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, qa * -1);
		}
			
		return earned;	
	}
	
	/**
	 * Measures progress as zip codes gained since the "initialzipcount" baseline, which
	 * AchievementService locks on first run, rather than the raw total.
	 */
	private boolean ValidateZipAchievement(int achievementvalue)
	{
		boolean earned = false;
		
		int zip_loaded =  Globals.AchievementsFromServer.GetNumberofZipCodes();
		int initial_zip_count = Integer.parseInt(Globals.mDbHelper.fetchSettingValue("initialzipcount"));
		int zip_difference = zip_loaded - initial_zip_count;
		// Example: 14 loaded minus 10 initial gives 4; minus a threshold of 5 gives -1, so
		// remaining is stored as 1.
		zip_difference = zip_difference  - achievementvalue;
		
		if (zip_difference >= 0)
		{
			//set achievement to completed
			Globals.mDbHelper.updateAchievementStatus(CurrentAchievementID,COMPLETED);
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, 0);
			//applying points
			int achievedpoints = Globals.mDbHelper.GetPoints(CurrentAchievementID);
			int points = Integer.parseInt( Globals.mDbHelper.fetchSettingValue("userpoints"));
			points = points + achievedpoints;
			Globals.mDbHelper.updateSettingbyName("userpoints", Integer.toString(points),0);
			earned = true;
		}
		else
		{
			//update remaining value
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, zip_difference * -1);
		}
		return earned;	
	}
	
	/**
	 * Same margin scheme as the zip validator, using the "initialstatecount" baseline and the
	 * server's state count.
	 */
	private boolean ValidateStateAchievement(int achievementvalue)
	{
		boolean earned = false;
		
		int states_loaded =  Globals.AchievementsFromServer.GetNumberofStateCount();
		int initial_state_count = Integer.parseInt(Globals.mDbHelper.fetchSettingValue("initialstatecount"));
		int state_difference =  states_loaded -  initial_state_count;
		// Example: 7 loaded minus 3 initial gives 4; minus a threshold of 2 gives 2, which is at
		// least 0, so the achievement is completed.
		state_difference = state_difference  -   achievementvalue;
		
		if (state_difference >= 0)
		{
			//set achievement to completed
			Globals.mDbHelper.updateAchievementStatus(CurrentAchievementID,COMPLETED);
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, 0);
			//applying points
			int achievedpoints = Globals.mDbHelper.GetPoints(CurrentAchievementID);
			int points = Integer.parseInt( Globals.mDbHelper.fetchSettingValue("userpoints"));
			points = points + achievedpoints;
			Globals.mDbHelper.updateSettingbyName("userpoints", Integer.toString(points),0);
			
			earned = true;
		}	
		else
		{
			//update remaining value
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, state_difference * -1);
		}
		return earned;	
	}
	
	/**
	 * Uses the share counter kept as text in the "sharing" setting. With 2 shares against a
	 * threshold of 3 the margin is -1, stored as remaining 1.
	 */
	private boolean ValidateSharingAchievement(int achievementvalue)
	{
		boolean earned = false;
		

		// A missing or non-numeric "sharing" value makes parseInt throw, which ends the whole pass
		// in checkAchievements' catch.
		int shares = Integer.parseInt(Globals.mDbHelper.fetchSettingValue("sharing"));
		
		shares = shares - achievementvalue;
		
		if (shares>=0)
		{
			//set achievement to completed
			Globals.mDbHelper.updateAchievementStatus(CurrentAchievementID,COMPLETED);
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, 0);
			//applying points
			int achievedpoints = Globals.mDbHelper.GetPoints(CurrentAchievementID);
			int points = Integer.parseInt( Globals.mDbHelper.fetchSettingValue("userpoints"));
			points = points + achievedpoints;
			Globals.mDbHelper.updateSettingbyName("userpoints", Integer.toString(points),0);
			earned = true;
		}	
		else
		{
			//update remaining value
			Globals.mDbHelper.updateRemaining(CurrentAchievementID, shares * -1);
		}
		return earned;	
	}
	


}
