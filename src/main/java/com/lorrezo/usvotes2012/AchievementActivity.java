/*
 * Shows the user's achievements list with a completed/total count and a level progress bar, and
 * checks for newly earned achievements in a background thread when the screen opens or on refresh.
 * onCreate inflates the shared menu strip, wires navigation buttons that finish this screen and
 * start another, binds a database cursor to the list, registers itself in Globals and then starts
 * the check. The check runs only when a network is reported. A worker thread calls the achievement
 * monitor, then posts to a Handler that refreshes the list, closes the progress dialog and, if
 * anything was earned, shows AchievementCheckDialog. The activity also reacts to ad load results
 * and handles the options menu items for sharing, rating and other apps.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

/**
 * Implements AdListener so the ad callbacks further down can show or hide the banner.
 */
public class AchievementActivity extends Activity implements AdListener {
	ListView achievements;
	private ProgressDialog pd;
	/**
	 * Kept as a field so the refresh button and the worker's Handler can notify it after the
	 * cursor-backed data changes.
	 */
	AchievementsAdapter achadapter;
	AdView adspace;
	
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievements);
              
        
        //insert main menu
        LinearLayout menupanel = (LinearLayout) findViewById(R.id.menuspace);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the menu buttons become children of menupanel and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.menu, menupanel, true);      
        
        adspace = (AdView) findViewById(R.id.adspace);
        
        // render ad
        Globals.LoadAd(this);
        
        Button questionsbutton = (Button) findViewById(R.id.participatebutton);
        questionsbutton.setOnClickListener(new Questions_ButtonHandler());
        
        Button achievementsbutton = (Button) findViewById(R.id.achievementsbutton);
        achievementsbutton.setOnClickListener(new Achievements_ButtonHandler());
        
        Button profilebutton = (Button) findViewById(R.id.profilebutton);
        profilebutton.setOnClickListener(new Profile_ButtonHandler());
        
        ImageButton chartbutton = (ImageButton) findViewById(R.id.chartbutton);
        chartbutton.setOnClickListener(new Chart_ButtonHandler());
        
        ImageButton refreshachievebutton = (ImageButton) findViewById(R.id.refreshachieve);
        refreshachievebutton.setOnClickListener(new Refresh_ButtonHandler());
        
        achievements = (ListView) findViewById(R.id.achievements);
        
        // Must run before the refresh button is usable, since its handler calls achadapter
        // directly.
        Achievements_fillData();
        
        TextView achievecount = (TextView) findViewById(R.id.achievecount);
        TextView achievetotal = (TextView) findViewById(R.id.achievetotal);
        
        int totalachieve = Globals.mDbHelper.NumberofAchievements();
        
        achievecount.setText(Integer.toString(Globals.mDbHelper.NumberofCompletedAchievements()));
        // With 3 of 10 completed, the two views read "3" and "/10".
        achievetotal.setText("/" + Integer.toString(totalachieve));
        
        TextProgressBar bar = (TextProgressBar) findViewById(R.id.player_hp_bar);
        TextView levelvalue = (TextView) findViewById(R.id.levelvalue);
        
        Globals.context = this;
        // Registered before CheckforAchievements so the activity is reachable through Globals
        // while the check runs.
        Globals.AchievementActivity = this;
        
        CheckforAchievements();
        
        // Draws whatever AchievementLevelSpec currently holds; SetBar does not recompute the level
        // from the database.
        Globals.AchievementLevel.SetBar(bar,levelvalue);
        
    }
   
   public void Achievements_fillData()
   {
	   
	   Cursor achievementsCursor = Globals.mDbHelper.fetchAchievements();
       // Ties the cursor's lifecycle to the activity, so it is deactivated and requeried with it
       // rather than closed here.
       startManagingCursor(achievementsCursor );
       
       String[] from = new String[] { 
    		   "_id",
    		   "summary", 
    		   "description",
    		   "completed",
    		   "remaining",
    		   "shared"
               };
       
       int[] to = new int[] { 
    		   R.id.entryid,
    		   R.id.summary,
    		   R.id.description,
               R.id.remaining,
               R.id.shared
    		   
               };
       
       // Now create a cursor adapter and set it to display using our row
       achadapter = 
           new AchievementsAdapter(this, R.layout.achievemententry, achievementsCursor, from, to);

       // Also exposed through Globals, so code that holds only Globals can refresh this list.
       Globals.AchieveAdapter = achadapter;
       Globals.AchieveAdapter.notifyDataSetChanged();
       
       // register adapters  
       achievements.setAdapter(achadapter);
      
   }
   public void CheckforAchievements()
   { 
	   if (isOnline())
	   {   
		   	// Indeterminate and not cancelable, so it stays until the Handler dismisses it after
		   	// the thread reports back.
		   	pd = ProgressDialog.show(this, "", "Checking for New Achievements...", true, false);
		    AchievementCheckThread xThread =  new AchievementCheckThread();
		    xThread.start();
	   }
	   else
	   {
		   // Offline, no thread is started and no progress dialog is shown.
		   Toast.makeText(getApplicationContext(), "Oops! A problem has occured. There is no Internet connection available.", Toast.LENGTH_SHORT).show();
           
	   }
   }
   
   
   class Questions_ButtonHandler implements View.OnClickListener
   {
   		public void onClick(View v) {
   			// Each navigation handler finishes this screen first and starts the target with
   			// FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above the target if it is
   			// already in the task instead of stacking a new copy.
   			AchievementActivity.this.finish();
   			Intent myIntent = new Intent();
   			myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity");
   			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   			startActivity(myIntent);
   		} 
   	}
   
   class Achievements_ButtonHandler implements View.OnClickListener
   {
   		public void onClick(View v) {
   			
   			// Restarting the same activity rebuilds the list, the counts and the bar from the
   			// database.
   			AchievementActivity.this.finish();
   			Intent myIntent = new Intent();
   			myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.AchievementActivity");
   			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   			startActivity(myIntent);
   			   			
   		} 
   	}
   class Profile_ButtonHandler implements View.OnClickListener
   {
   		public void onClick(View v) {
   			AchievementActivity.this.finish();
   			Intent myIntent = new Intent();
   			myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ProfileActivity");
   			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   			startActivity(myIntent);
   			
   		} 
   	}
   
   class Chart_ButtonHandler implements View.OnClickListener
   {
   		public void onClick(View v) {
   			AchievementActivity.this.finish();
   			Intent myIntent = new Intent();
   			myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ChartsActivity");
   			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   			startActivity(myIntent);
   			
   		} 
   	}
   
   class Refresh_ButtonHandler implements View.OnClickListener
   {
   		public void onClick(View v) {
   			// These notifications run at once, before the background check ends; the Handler
   			// notifies again when it does.
   			CheckforAchievements();
   			Globals.AchieveAdapter.notifyDataSetChanged();
   		    achadapter.notifyDataSetChanged();
   		} 
   	}
   private class AchievementCheckThread extends Thread {
       /**
        * Starts empty, so if checkAchievements throws, the list stays empty and status ends false.
        */
       ArrayList<String> listofachievements = new ArrayList<String>();    
       private boolean status;
       
       public AchievementCheckThread() {
           
       }
       @Override
       public void run() {
    	   try {
    		      
    		   listofachievements = Globals.AchievementMonitoring.checkAchievements();
     	    	
     	    	 
       	    } catch (Exception e) {
       	       e.printStackTrace();
       	    }
    	
           if (listofachievements.isEmpty()) { status = false; } else { status = true; }
           
           // Only an empty message is sent. The results travel through status and
           // listofachievements, which the Handler reads afterwards.
           handler.sendEmptyMessage(0);
       }
       

       /**
        * Built as a field initializer while the thread object is constructed in
        * CheckforAchievements on the UI thread, so it binds to the main looper and handleMessage
        * runs on the UI thread, where dialogs and adapters may be touched.
        */
       private Handler handler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
        	   
        	   achadapter.notifyDataSetChanged();
        	   pd.dismiss();
        	   if (status)
        	   {
        	   // Shows the earned names only when the check returned at least one.
        	   AchievementCheckDialog myDialog = new AchievementCheckDialog(AchievementActivity.this, listofachievements);
        	   myDialog.show();
        	   Globals.AchieveAdapter.notifyDataSetChanged();
        	   }
        	   
           }
       };
    
      
   }
   
   
//------------------------------------------------------  
// interface for AdListeners
//------------------------------------------------------
@Override
public void onDismissScreen(Ad arg0) {
	
	
}
@Override
public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode errorcode) {
   Log.i(Globals.AdMobUnitID, "failed to receive ad (" + errorcode + ")");
   // On failure the banner collapses so it takes no layout space, and a new ad load is requested
   // right away.
   adspace.setVisibility(View.GONE);
   Globals.LoadAd(this);
   
}
@Override
public void onLeaveApplication(Ad arg0) {
	
	
}
@Override
public void onPresentScreen(Ad arg0) {

}
/**
 * Sent when an ad request loaded an ad.
 */
@Override
public void onReceiveAd(Ad view) {
	// The banner is made visible again once an ad arrives, undoing the GONE set on failure.
	adspace.setVisibility(View.VISIBLE);
}

//------------------------------------------
//  Menu Management Functions
//------------------------------------------

/*Prepares and displays the menu, clearing the existing one every time
to allow for its customisation depending on the graphical state of the program */
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
    //Prepare main menu structure
    menu.clear();
    // The menu is cleared and re-inflated on each display, so the mainmenu items are not added
    // twice.
    getMenuInflater().inflate(R.menu.mainmenu, menu);
    return super.onPrepareOptionsMenu(menu);
}

/*Any action to take upon a menu item being selected; handled in a switch dependent on the items menu item ID*/
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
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
    // Every item, handled or not, is passed on to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
}



public void ShowOtherApps()

{
	Intent myIntent = new Intent();
	// Tags the launch with src set to "achievements" for the target activity to read.
	myIntent.putExtra("src","achievements");
	myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.NoMoreQuestions");
	startActivity(myIntent);
}

public void RateThisApp()

{
	// The market: URI with this package name opens the app's store page when some app handles it;
	// otherwise startActivity throws ActivityNotFoundException and a toast is shown.
	Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	try
	{
		startActivity(goToMarket);
	}
	catch( ActivityNotFoundException e )
	{
		Toast.makeText( this, R.string.couldnt_launch_market, Toast.LENGTH_LONG ).show();
	}
}

public void GlobalShare()

{
	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	sharingIntent.setType("text/plain");
	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.ShareMessage);
	// The chooser lets the user pick the sending app for the plain-text share message.
	startActivity(Intent.createChooser(sharingIntent, "Share using"));
}
public boolean isOnline() {
    ConnectivityManager cm =
        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // isConnectedOrConnecting also counts a network that is still connecting as online, and the
    // result is cached in Globals.isOnline on both paths.
    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
    	Globals.isOnline = true;
        return true;
    }
    Globals.isOnline = false;
    return false;
}

}
