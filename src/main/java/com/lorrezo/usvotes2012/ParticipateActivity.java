/*
 * Builds the main participation screen: it shows the question list and the share of answered
 * questions, and routes the user to other screens. onCreate may first show a full-screen
 * Greystripe ad; if that fails it finishes and opens NoMoreQuestions. It then schedules repeating
 * alarms for two services, wires the shared menu buttons and reads the level from settings. It
 * submits the profile if it was never uploaded, loads the questions and fills the progress bar and
 * list. Last, it starts a background achievement check. State is shared through Globals (database
 * helper, question lists, level, online flag), and each navigation handler finishes this activity
 * before starting the next one.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also receives the AdMob callbacks, which show or hide adspace depending on whether a banner
 * arrived.
 */
public class ParticipateActivity extends Activity implements AdListener {
	Button continuebutton;
	LinearLayout NoQuestions;
	ListView questions;
	AdView adspace;
	BannerView gsBanner;
	/**
	 * These are doubles so the division at the percentage step is not integer division; 3/8 gives
	 * 0.375, not 0.
	 */
	double totalquestions, answeredquestions, percent;
	private GSSDK sdk;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String showAd = null;
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.participate);
	    
	    sdk = GSSDK.initialize(this.getApplicationContext(), Globals.GreyStripeAppID);
	    
        // getStringExtra gives null when the extra is absent, and "null".equals(null) is false, so
        // showAd stays null then; it also stays null when the extra is the literal text "null".
        // Any other value triggers the interstitial.
        if (!"null".equals(getIntent().getStringExtra("showAd"))) showAd = getIntent().getStringExtra("showAd");
        if (showAd != null)
        {
        	 boolean result = sdk.displayAd(this);
        	 if (result) Log.i("Greystripe Ad", "Ad loaded successfully");
        	 else
        	 {
        		 Log.i("Greystripe Ad Call", "Ad Call Failed");
        		 // finish() does not end onCreate, so the rest of the setup below still runs
        		 // before the activity is torn down.
        		 finish();
        		 Intent myIntent = new Intent(); 
	     		 myIntent.setClassName("com.lorrezo.usvotes2012",
	     		 "com.lorrezo.usvotes2012.NoMoreQuestions"); 
	     		 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	     		 startActivity(myIntent);
        	 }
        }
	    
		//SETTING ALARM MANAGER --------------------------------------------------------------------------------
	    
	    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 

	    // First run about ten seconds from now
	    
	    Calendar calendar = Calendar.getInstance();
	    // The first alarm fires 10 seconds after this screen is created.
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    calendar.add(Calendar.SECOND, 10);

	    Intent NQIntent = new Intent(ParticipateActivity.this, NewQuestionService.class);
	    // Both PendingIntents use request code 0, but they differ by target component, so they
	    // stay distinct. Re-registering an equal PendingIntent replaces its earlier alarm rather
	    // than adding a second one.
	    PendingIntent pendingNQIntent = PendingIntent.getService(ParticipateActivity.this, 0, NQIntent, 0);
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), Globals.fiveminutes, pendingNQIntent);
	    
	    //---Achievement Service---------
	    
	    isMyServiceRunning(); 
	    // Second repeating alarm, with the same start time and interval as the new-question
	    // service.
	    Intent AchieveIntent = new Intent(ParticipateActivity.this,  AchievementService.class); 
	    PendingIntent pendingAchieveIntent =PendingIntent.getService(ParticipateActivity.this, 0, AchieveIntent, 0); 
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), Globals.fiveminutes,pendingAchieveIntent);

		Globals.context = this;
		LinearLayout menupanel = (LinearLayout)findViewById(R.id.menuspace);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared menu layout must be inflated into menuspace before the button lookups below,
		// otherwise findViewById would return null for those buttons.
		inflater.inflate(R.layout.menu, menupanel, true);
		 Button questionsbutton = (Button)this.findViewById(R.id.participatebutton);
	     questionsbutton.setOnClickListener(new Questions_ButtonHandler());		
	     Button achievementsbutton = (Button)this.findViewById(R.id.achievementsbutton);
	     achievementsbutton.setOnClickListener(new Achievements_ButtonHandler());
		 Button profilebutton = (Button)this.findViewById(R.id.profilebutton);
	     profilebutton.setOnClickListener(new Profile_ButtonHandler());  
	     ImageButton chartbutton = (ImageButton)this.findViewById(R.id.chartbutton);
	     chartbutton.setOnClickListener(new Chart_ButtonHandler());
	     NoQuestions = (LinearLayout)findViewById(R.id.noquestions);
		LinearLayout progressindicator = (LinearLayout)findViewById(R.id.progressindicator);
		LinearLayout subLayout = (LinearLayout)findViewById(R.id.sublayout);
		questions = (ListView)findViewById(R.id.questionslist);     
		adspace = (AdView) findViewById(R.id.adspace);
        Globals.LoadAd(this);  
	       
        try
        {
        	// parseInt throws on a null or non-numeric setting, and any exception here falls back
        	// to level 1.
        	Globals.currentLevel = Integer.parseInt(Globals.mDbHelper.fetchSettingValue("level"));
        }
        catch (Exception e)
        {
        	Globals.currentLevel = 1;
        }
        
        Globals.AchievementLevel.SetCurrentLevel(Globals.currentLevel);
        
		Globals.Submissions = new HTTPSubmission(this);
		// The profile is submitted only while the uploaded flag is 0. A failure is only printed,
		// and the screen keeps loading.
		if (Globals.mDbHelper.GetUploadedStatus() == 0) 			
        {
	        try
	        {
	        Globals.Submissions.SubmitUserProfile();
	        }
	        catch (Exception e){e.printStackTrace();}
        }
		
		Globals.UnansweredQuestions.LoadQuestionsfromDB();   
		LinearLayout completedframe = (LinearLayout)findViewById(R.id.completionframe);
		continuebutton = (Button)findViewById(R.id.continuebutton);
		continuebutton.setOnClickListener(new Continue_ButtonHandler());		
		ProgressBar pbar = (ProgressBar) findViewById(R.id.completeness);
		TextView percentlabel = (TextView)findViewById(R.id.percentlabel);
		totalquestions = Globals.mDbHelper.NumofQuestionLoaded();
		answeredquestions = Globals.mDbHelper.NumQuestionsAnswered();
		
		// The counts are cast to int for the bar. With 3 of 8 answered, max is 8 and progress is
		// 3.
		pbar.setMax((int)totalquestions);
		pbar.setProgress((int) answeredquestions); 
		
		// With 0 of 0, the label reads "0%" and the bar is reset to 0 of 100 rather than left with
		// a maximum of 0. With 8 of 8, it reads "100%" and the continue button gives way to the
		// completion frame.
		if (answeredquestions == totalquestions)
		{
			if (answeredquestions == 0) 
			{
				percentlabel.setText("0%");
				pbar.setMax(100);
				pbar.setProgress(0);
			}
			else
			{
				percentlabel.setText("100%");
				continuebutton.setVisibility(View.GONE);
				completedframe.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			percent = -1;
			// Reached only when the counts differ and the total is 0, i.e. answers exist without
			// loaded questions; percent is then 0.
			if (totalquestions == 0) { percent = 0; }
			else
		 	{
				double ratio = answeredquestions/totalquestions;
				percent = 100*ratio;
		    }
			// The "###" pattern drops decimals by rounding half-even: 3 of 8 gives 37.5, which is
			// shown as "38%".
			DecimalFormat df = new DecimalFormat("###");
			String value = df.format(percent);
			percentlabel.setText(value + "%");
		}

		if (answeredquestions == 0) continuebutton.setText("Start Now");
		
		questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// The id for the tapped row is read from Globals.QuestionsList at the same
				// position as the list row.
				String currentquestionid = Globals.QuestionsList.get(position).toString();
				if (!Globals.UnansweredQuestions.isQuestionListEmpty()) 
	   			{
					if (isOnline() == true)
					{
						// Opening a question needs a connection; this screen is finished and
						// Question1 gets the tapped question's id.
						finish(); 
						Intent i=new Intent(); 
						i.putExtra("questionid", currentquestionid);
						i.setClassName("com.lorrezo.usvotes2012","com.lorrezo.usvotes2012.Question1"); 
						startActivity(i);  
					}
					else Toast.makeText(getApplicationContext(), "Oops! A problem has occured. There is no Internet connection available.", Toast.LENGTH_SHORT).show();
				}
				else
				{
				 Toast.makeText(getApplicationContext(), "You have already answered all of the questions.", Toast.LENGTH_SHORT).show();
				}
			}
		  });	

		Questions_fillData();
		progressindicator.setVisibility(View.GONE);
		subLayout.setVisibility(View.VISIBLE);
		
		CheckforAchievements();
			
	}
	
	/**
	 * Binds every question row from the database to the list. The cursor is handed to the activity
	 * so its lifetime follows the activity's.
	 */
	public void Questions_fillData()
	{
		Cursor questionsCursor = Globals.mDbHelper.fetchAllQuestions();
		startManagingCursor(questionsCursor);

		String[] from = new String[] {
				"_id", "qstatement",
				"qstatement", "answer" };

		int[] to = new int[] { R.id.entryid, R.id.question,
				R.id.question };
		
	      QuestionsAdapter questionsadapter =
	             new QuestionsAdapter(this, R.layout.questionentry, questionsCursor,from , to);
		  questionsadapter.notifyDataSetChanged();
	      questions.setAdapter(questionsadapter);
	      // The list replaces the "no questions" panel only when it has rows; otherwise the
	      // layout's initial visibility is kept.
	      if (questions.getCount()>0) 
	      {
	    	  questions.setVisibility(View.VISIBLE);
	    	  NoQuestions.setVisibility(View.GONE);
	      }	
	}	
	
	@Override	
    public void onDismissScreen(Ad ad) {	
    }	

    /**
     * Hides the AdMob view, shows the Greystripe banner if one is set, and asks Globals.LoadAd for
     * another ad.
     */
    @Override	
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {	
            // Code to be executed when an ad request fails.	
            Log.i(Globals.AdMobUnitID, "failed to receive ad (" + errorCode + ")");	
            adspace.setVisibility(View.GONE);
            if (gsBanner != null) gsBanner.setVisibility(View.VISIBLE);
            Globals.LoadAd(this);
    }	

    @Override	
    public void onLeaveApplication(Ad ad) {	
    }	

    @Override	
    public void onPresentScreen(Ad ad) {	
    }	

    @Override	
    public void onReceiveAd(Ad ad) {	
            // Code to be executed when an ad finishes loading.	
            adspace.setVisibility(View.VISIBLE);
    }

    /**
     * The achievement check runs off the UI thread and only when a network is connected or
     * connecting; offline, a toast is shown instead.
     */
    public void CheckforAchievements()
    {
		if (isOnline() == true)     				
		{
			AchievementCheckThread xThread = new AchievementCheckThread(); 
			xThread.start();  
		}
		else Toast.makeText(getApplicationContext(), "Oops! A problem has occured. There is no Internet connection available.", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Collects newly earned achievements in run() and hands them to the UI thread through its
     * handler.
     */
    private class AchievementCheckThread extends Thread{ 

		ArrayList<String> listofachievements = new ArrayList<String>();
		private boolean status;  

		public AchievementCheckThread(){} 


		// Shows the dialog on the UI thread once the check has finished, unless the screen was left
		private Handler handler = new Handler() { 
			public void handleMessage(Message msg) { 
				if (status==true && !isFinishing())
				{
					AchievementCheckDialog myDialog = new AchievementCheckDialog(ParticipateActivity.this, listofachievements); 
					myDialog.show(); 

				}
			}
		};

		@Override 

		public void run() { 
			try
			{
				// If the check throws, the list keeps its initial empty value, so status becomes
				// false and no dialog appears.
				listofachievements=Globals.AchievementMonitoring.checkAchievements();
			}
			catch (Exception e)
			{
			 e.printStackTrace();
			}

			if (listofachievements.isEmpty()) status = false;
			else
			{
				status = true;
			}

			// The message is sent only after status is set, so the handler reads the final value.
			handler.sendEmptyMessage(0);

		}
	};

	  /**
	   * Scans all running services for one whose class name is NewQuestionService; returns true on
	   * the first match.
	   */
	  private boolean isMyServiceRunning() { 
		    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
		    for (ActivityManager.RunningServiceInfo service : 
		      manager.getRunningServices(Integer.MAX_VALUE)) {
		      if ("com.lorrezo.usvotes2012.NewQuestionService".equals(service.service.getClassName()))
		         {  return true; } } return false; 
		    } 

	  
	  public boolean onPrepareOptionsMenu(Menu menu) 
	  {
	     // The menu is cleared before inflating because this runs each time the menu opens;
	     // without it, items would be added again on every opening.
	     menu.clear();
	     MenuInflater inflater = getMenuInflater();
	     inflater.inflate(R.menu.mainmenu, menu);
	     return super.onPrepareOptionsMenu(menu);
	  }
	  
	  public boolean onOptionsItemSelected(MenuItem item) 
	  {
	    switch(item.getItemId())
	    {
	       case R.id.sharethis:
				GlobalShare();
	    	 break;
	       case R.id.ratethisapp:
	    	 RateThisApp();
	    	 break;
	   	   case R.id.otherapps:
	   		ShowOtherApps();
	  	   break;
	    }
	    // The superclass result is returned for every item, whether or not one of the three cases
	    // handled it.
	    return super.onOptionsItemSelected(item);
	  }  
	  
		public void ShowOtherApps()
		{
		     Intent myIntent = new Intent(); 
		     // Unlike the menu buttons, this does not finish or clear the top, so Back returns
		     // here; the "src" extra tells NoMoreQuestions where it was opened from.
		     myIntent.putExtra("src","participate");
		     myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.NoMoreQuestions"); 
		     startActivity(myIntent);
		 }	  
	  
   		public void RateThisApp() 
		{
			
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// ActivityNotFoundException is thrown when no installed app handles market: links, and
			// a toast is shown instead.
			try 
			{
				startActivity(goToMarket);
			} 
			catch (ActivityNotFoundException e) 
			{
				Toast.makeText(this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
			}
			
		}
		
   	    public void GlobalShare()
   	    {
   	    final Intent intent = new Intent(Intent.ACTION_SEND);
   	    intent.setType("text/plain");
   	    intent.putExtra(Intent.EXTRA_TEXT,  Globals.ShareMessage);
		// A chooser lets the user pick which app sends the plain-text share message.
		startActivity(Intent.createChooser(intent, "Share using"));
   	    }
	  	  
	  /**
	   * Counts a connecting network as online, and also records the result in Globals.isOnline for
	   * other screens to read.
	   */
	  public boolean isOnline() {
		    ConnectivityManager cm = 
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnectedOrConnecting())
		    {
		    	Globals.isOnline = true;
		    	return true;
		    }
	    	Globals.isOnline = false;
		    return false;
		}	  
	  
	/**
	 * Reopens this same screen with CLEAR_TOP, which runs onCreate again: alarms are rescheduled
	 * and the data reloaded.
	 */
	class Questions_ButtonHandler implements View.OnClickListener{
		public void onClick(View v) 
		{
			 finish();
	     	 Intent myIntent = new Intent(); 
	     	 myIntent.setClassName("com.lorrezo.usvotes2012",
	     	 "com.lorrezo.usvotes2012.ParticipateActivity"); 
	     	 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	     	 startActivity(myIntent);
		}
	 }
	
	class Achievements_ButtonHandler implements View.OnClickListener{
		public void onClick(View v) 
		{
			finish();
  		    Intent myIntent = new Intent(); 
  	        myIntent.setClassName("com.lorrezo.usvotes2012",
        	"com.lorrezo.usvotes2012.AchievementActivity"); 
  	        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        	startActivity(myIntent);
			
		}
	}
	
	class Profile_ButtonHandler implements View.OnClickListener{
		public void onClick(View v) 
		{
			 finish();
	       	 Intent myIntent = new Intent(); 
	       	 myIntent.setClassName("com.lorrezo.usvotes2012",
	       	 "com.lorrezo.usvotes2012.ProfileActivity"); 
	       	 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	       	 startActivity(myIntent);

		}
	}
	
	class Chart_ButtonHandler implements View.OnClickListener{
		public void onClick(View v) 
		{
			 finish();
	       	 Intent myIntent = new Intent(); 
	       	 myIntent.setClassName("com.lorrezo.usvotes2012",
	       	 "com.lorrezo.usvotes2012.ChartsActivity"); 
	       	 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	       	 startActivity(myIntent);

		}
	}
	
	/**
	 * Passes "-1" as the question id, unlike a list tap, which passes a real id; it also requires
	 * a connection.
	 */
	public class Continue_ButtonHandler implements View.OnClickListener{
		public void onClick(View v) 
		{
			if (isOnline() == true)
			{
				finish(); 
				Intent i=new Intent(); 
				i.putExtra("questionid", "-1");
				i.setClassName("com.lorrezo.usvotes2012","com.lorrezo.usvotes2012.Question1"); 
				startActivity(i);  
			}
			else Toast.makeText(getApplicationContext(), "Oops! A problem has occured. There is no Internet connection available.", Toast.LENGTH_SHORT).show();
		}
	 }
}
