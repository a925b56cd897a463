/*
 * Holds process-wide static state shared by the app's screens: the database helper, context,
 * submission client, shared question and achievement holders, timer values, integration
 * placeholders and an ad-loading helper. Fields such as mDbHelper, context and DeviceID stay null
 * until LoadingActivity's onCreate assigns them, so other code depends on that screen running
 * first. LoadAd places a banner into an existing layout view and requests a test ad.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.content.Context;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Globals{

//Globals
	public static NewDBHandler mDbHelper;
	public static Context context;
	public static HTTPSubmission Submissions;
	public static int SurveyID= 2;
	public static int DATABASE_VERSION = 1;
	
	//Timers
	public static long tenseconds = 10000;
	public static long oneminute = 100000;
	public static long fiveminutes = 500000;
	public static long fifteenminutes = 1000000;
	
 //Error Handling
    public static ErrorHandling ErrorHandler = new ErrorHandling();
	
	//Classes
	public static GetNewQuestions NewQuestions = new GetNewQuestions();	
	/**
	 * This is built with new as a plain object rather than started as an activity, and the same
	 * instance is reused for every load.
	 */
	public static GetUnansweredQuestions UnansweredQuestions = new GetUnansweredQuestions();	
	public static GetAchievementsFromServer AchievementsFromServer= new GetAchievementsFromServer();
	public static AchievementsAdapter AchieveAdapter = null;
	public static AchievementMonitoring AchievementMonitoring = null;
	public static ChartsListAdapter ChartsAdapter = null;
	public static AchievementActivity AchievementActivity = null;
    public static AchievementLevelSpec AchievementLevel;
    public static int currentLevel = 0;
    public static boolean FirstLoad = true;
    public static boolean newLevelAchieved;
	
	//Integration variables
    public static String AdMobUnitID = "YOUR_ADMOB_UNIT_ID";
    public static String GreyStripeAppID = "YOUR_GREYSTRIPE_APP_ID";
   
	public static String LocationCode= null;
    
	//User deviceID 
	public static String DeviceID = null;
	public static String CrowdedURL = "http://www.pollsite.example/usvotes2012/";
	
	public static int CURRENT_QUESTION = 0;
    public static boolean isOnline = false;
	
	public static String ShareMessage = "http://www.pollsite.example/usvotes2012/   My voice is being heard in this election! Join the crowd too!   #vote2012 #usvotes2012 #pollsite @pollsiteapp";
	
	public static ArrayList QuestionsList = new ArrayList();

	/**
	 * The activity's layout must contain R.id.adspace, and that view must be an AdView, because
	 * the cast and addView fail otherwise. The new banner is nested inside that view.
	 */
	public static void LoadAd(Activity atv)
 	{
 	// Create the adView
 	AdView adView = new AdView(atv, AdSize.BANNER, Globals.AdMobUnitID);
 	AdView layout = (AdView)atv.findViewById(R.id.adspace);
 	layout.addView(adView);
 	
 	// Request an ad in test mode, including the emulator as a test device
    AdRequest adreq = new AdRequest();
    // Test mode, with the emulator added as a test device, requests test ads instead of live ones.
    adreq.setTesting(true);
    adreq.addTestDevice(AdRequest.TEST_EMULATOR);

 	 adView.loadAd(adreq);                      
 	}
	
	/**
	 * Plain int constants identify chart kinds. Because they are compile-time constants, they are
	 * read as Globals.ChartTypes.PIE without any instance.
	 */
	public class ChartTypes{
		public static final int PIE = 1;
		public static final int LINE = 2;
		public static final int BAR = 3;
	}
}
