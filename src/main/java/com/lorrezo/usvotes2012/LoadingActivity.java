package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
        
        //initialize globals
        
        Globals.mDbHelper = new NewDBHandler(this);
        Globals.context = this;
        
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
				Globals.AchievementLevel = new AchievementLevelSpec();
				new DownloadNewQuestions().execute();
		}else{
			loadingmessage.setVisibility(View.GONE);
			errorpanel.setVisibility(View.VISIBLE);
		}	
	}

	//a function to determine if the user is connected to the internet or not...
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    boolean x = false;
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	Globals.isOnline=true;
	        x=true;
	    }else{
	    	Globals.isOnline=false;
	    	x=false;
	    }
	    return x;
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing){
	    // visibe or invisible views can be changed here
	}
}
