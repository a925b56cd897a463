/*
 * Start-up screen that fills the shared Globals with the database helper, context and device id,
 * then checks connectivity. When offline it shows an error panel. When online it downloads new
 * questions in the background and then routes to profile setup or to the participation screen.
 * Other screens rely on it having set these Globals first.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingActivity extends Activity implements LinearLayoutThatDetectsSoftKeyboard.Listener{
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading);
        ((LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.widget105)).setListener(this);
        
        //initialize globals
        
        Globals.mDbHelper = new NewDBHandler(this);
        Globals.context = this;
        
        // If the lookup throws, the error is logged and DeviceID stays null.
        try{
        //get device id
        	Globals.DeviceID = Settings.Secure.getString(
                    this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);        	
        }catch(Exception e){
        	e.printStackTrace();
        }
		
		
		TextView loadingmessage = (TextView) findViewById(R.id.loadingmessage);
		LinearLayout errorpanel = (LinearLayout) findViewById(R.id.errorpanel);
		
		//check that we are connected to the internet
		if(isOnline() == true){
			//load the questions even if they're already in the database
				Globals.AchievementMonitoring = new AchievementMonitoring();
				// Achievement state is created only on the online path, before the download
				// starts.
				Globals.AchievementLevel = new AchievementLevelSpec();
				new DownloadNewQuestions().execute();
		}else{
			// Offline, the loading text is hidden and the error panel shown. This code offers no
			// retry.
			loadingmessage.setVisibility(View.GONE);
			errorpanel.setVisibility(View.VISIBLE);
		}	
	}

	//a function to determine if the user is connected to the internet or not...
	public boolean isOnline() {
	    // Besides returning the result, this records it in Globals.isOnline. A network that is
	    // still connecting counts as online.
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    boolean online = false;
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	Globals.isOnline=true;
	        online=true;
	    }else{
	    	Globals.isOnline=false;
	    	online=false;
	    }
	    return online;
	}

	/**
	 * Fetches the questions after the last one stored, then leaves the loading screen for the
	 * profile form when no profile is stored yet, else for the question list.
	 */
	private class DownloadNewQuestions extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The fetch starts after the last stored question. Any exception is only logged,
				// so onPostExecute still runs and navigation happens even when the download
				// failed.
				Globals.NewQuestions.FetchQuestions(Globals.mDbHelper.GetLastQuestionLoaded());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once the fetch returns. Finishing first keeps the loading
			// screen off the back stack.
			finish();
			Intent myIntent = new Intent();
			if (Globals.mDbHelper.UserProfileExists() == 0)
				myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.NewProfileActivity");
			else
				myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity");
			startActivity(myIntent);
		}
	}

	/**
	 * Required by the layout listener interface and left empty, so keyboard changes have no effect
	 * on this screen.
	 */
	@Override
	public void onSoftKeyboardShown(boolean isShowing){
	    // visibe or invisible views can be changed here
	}
}
