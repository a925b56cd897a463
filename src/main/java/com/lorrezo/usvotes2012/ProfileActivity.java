/*
 * Lets the user view and edit a stored profile of gender, age range, state and zip code, and
 * offers navigation, share, rate and other-apps actions. onCreate wires the shared menu bar and
 * the two gender checkboxes, which clear each other, then fillData copies the first profile row
 * from Globals.mDbHelper into the widgets. The update button reads the widgets into the sAgeRange,
 * sState, sZipCode and gender fields and validates them. It then hands them to UpdateProfile on a
 * background thread, which writes the database row and submits the profile through
 * Globals.Submissions. A Handler made on the UI thread hides the progress dialog and shows the
 * thank-you text once that thread ends.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class ProfileActivity extends Activity implements AdListener{
	TextView updatedprofile;
	/**
	 * Held so the inner listener classes can pass this activity to Globals.ErrorHandler.
	 */
	Context context = this;
	ProgressDialog pd;

	Button updatebutton;
	
	//Profile Items
    CheckBox male;
    CheckBox female;
    Spinner agerange;
    Spinner state;
    EditText zipcode;
    String sAgeRange;
    String sState;
    String sZipCode;
    String gender;

	/**
	 * Row id of the profile read in fillData; UpdateProfile writes back to this same row.
	 */
	long id;
	
	/**
	 * Returns the index of valuetofind in the given string-array resource, so stored text can be
	 * turned back into a spinner position. With several equal entries the last one wins, and with
	 * no match the result is 0, which selects the first item; for example, array {"A","B","C"}
	 * with value "C" gives 2, and value "D" gives 0.
	 */
	private int ReturnSpinnerPos(int stringarrayresourceid, String valuetofind){
		Integer pos = 0;
		String [] cvalues = getResources().getStringArray(stringarrayresourceid);
		for(int i = 0;i < cvalues.length;i++){
			if (cvalues[i].compareTo(valuetofind) == 0)
			{
				pos = i;
			}
		}
		return pos;	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		// Replaces the shared submission object with one bound to this activity; UpdateProfile
		// uses it to send the profile.
		Globals.Submissions = new HTTPSubmission(this);
		
		LinearLayout menupanel = (LinearLayout) findViewById(R.id.menuspace);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the menu views become children of menuspace and the
		// findViewById calls below can reach its buttons.
		inflater.inflate(R.layout.menu, menupanel,true);	
		
		Button questionsbutton = (Button) findViewById(R.id.participatebutton);
		questionsbutton.setOnClickListener(new Questions_ButtonHandler());
		Button achievementsbutton = (Button) findViewById(R.id.achievementsbutton);
		achievementsbutton.setOnClickListener(new Achievements_ButtonHandler());
		Button profilebutton = (Button) findViewById(R.id.profilebutton);
		profilebutton.setOnClickListener(new Profile_ButtonHandler());
		ImageButton chartbutton = (ImageButton) findViewById(R.id.chartbutton);
		chartbutton.setOnClickListener(new Chart_ButtonHandler());
		
		//Thank You
		updatedprofile = (TextView) findViewById(R.id.updatedprofile);
		
		//Start Profile Items
		updatebutton = (Button) findViewById(R.id.updatebutton);
		updatebutton.setOnClickListener(new Update_ButtonHandler());
		
        male = (CheckBox) findViewById(R.id.male);
        // The two gender boxes act like radio buttons: checking one unchecks the other. The
        // listener only runs on a later check change, and by then female has been assigned below.
        male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	       @Override
        	       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	     if(isChecked)
        	     {
        	    	 female.setChecked(false);
        	     }
             }
        });
        female = (CheckBox) findViewById(R.id.female);
        female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
     	       @Override
     	       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
     	     if(isChecked)
     	     {
     	    	 male.setChecked(false);
     	     }
          }
     });
        agerange = (Spinner) findViewById(R.id.agerange);
        zipcode = (EditText) findViewById(R.id.zipcode);
        state = (Spinner) findViewById(R.id.states);
        
        // Runs after both checkbox listeners are set, so the box it checks clears the other one
        // through them.
        fillData();
		
	}
	
	public void fillData(){
		// Only the first row is read, and columns are taken by position: 0 id, 1 gender, 2 age
		// range, 3 state, 4 zip code.
		Cursor c = Globals.mDbHelper.fetchUserProfile();
		startManagingCursor(c);
		c.moveToFirst();
		
		id = c.getLong(0);
		final String sGender = c.getString(1);
		// These locals shadow the fields of the same names; the fields are only filled by the
		// update button.
		String sAgeRange = c.getString(2);
		String sState = c.getString(3);
		String sZipCode = c.getString(4);
		
		//Populate the Zip Code
		zipcode.setText(sZipCode);
		
		Integer pos = 0;
		//Select the genders
		if (sGender.matches("male"))
			male.setChecked(true);
		else
			female.setChecked(true);
		
		//Set the Age Range
		pos = ReturnSpinnerPos(R.array.agerange,sAgeRange);
		agerange.setSelection(pos);
		
		//Set the State
		pos = ReturnSpinnerPos(R.array.states,sState);
		state.setSelection(pos);

		c.close();
		
	}
	
	public class Update_ButtonHandler implements View.OnClickListener{
		public void onClick(View v) {
			// The selected position is mapped to text through the same arrays fillData searched,
			// so reading and writing the profile use one list of values.
			sAgeRange = getResources().getStringArray(R.array.agerange)[agerange.getSelectedItemPosition()];
			sState = getResources().getStringArray(R.array.states)[state.getSelectedItemPosition()];
			sZipCode = zipcode.getText().toString();
			
			//handle common error conditions
			if (male.isChecked() == false && female.isChecked() ==false){
				Globals.ErrorHandler.show(context, "1001");
			}
			else if (sState == null || sState.length() == 0){
				Globals.ErrorHandler.show(context, "1002");
			}
			else if (sZipCode == null || sZipCode.length() == 0){
				Globals.ErrorHandler.show(context, "1002");
			}
			else //everything ok	
			{
				if (male.isChecked() == true)
					gender = "male";
				else
					gender = "female";
			
				// The dialog is indeterminate and not cancelable, so the user can't submit again
				// until the handler dismisses it.
				pd = ProgressDialog.show(ProfileActivity.this, "", "Updating Profile", true, false);
			    Thread updateThread = new Thread() {
			    	// Created while the thread object is built inside onClick on the UI thread, so
			    	// handleMessage runs there and may touch the dialog and views.
			    	private Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							pd.dismiss();
							updatedprofile.setVisibility(View.VISIBLE);
						}
			    	};

			        public void run() {
						try {
							UpdateProfile();
						} catch (Exception e) {
							e.printStackTrace();
						}
				        // Sent even when UpdateProfile threw, so the dialog is dismissed and the
				        // thank-you text shown.
				        handler.sendEmptyMessage(0);
			        }				
			    };	
			    updateThread.start();
			}
		}
	}
	

	
	/**
	 * Runs on the worker thread. The local row is written first and a failed submission is only
	 * logged, so the database keeps the new values even when sending fails.
	 */
	public void UpdateProfile(){
		Globals.mDbHelper.updateUserProfile(id, gender, sAgeRange, sState, sZipCode);
		try {
			Globals.Submissions.SubmitUserProfile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Logs with the ad unit id as the tag, then asks Globals to load an ad again.
		Log.i(Globals.AdMobUnitID, "failed to receive ad (" + errorCode + ")");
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
		
	}
	
	//***************************************************
	//Menu Support
	//***************************************************

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared before inflating because this runs each time the menu is shown; without it the
		// items would be added again on every showing.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return (super.onPrepareOptionsMenu(menu));
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // Items handled here still fall through to the superclass call, and its result is
	     // returned.
	     switch (item.getItemId()) {
		     case R.id.sharethis:
		    	 GlobalShare();
		    	 break;
	         case R.id.ratethisapp:
	        	 RateThisApp();       
	        	 break;
	         case R.id.otherapps:
	        	 ShowOtherApps();       
	        	 break;	     }
	     
	     return super.onOptionsItemSelected(item);
	 }
	 
	 public void ShowOtherApps(){
		 //***Show other apps
		 Intent myIntent = new Intent();
		 // Tells the target screen which screen opened it.
		 myIntent.putExtra("src", "profile");
		 myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.NoMoreQuestions"); 
		 startActivity(myIntent);
	 }
	
	 public void RateThisApp(){
		    // Builds a store link from this app's package name; if no activity can open it, a
		    // toast is shown instead.
		    Uri uri = Uri.parse("market://details?id=" + getPackageName());
	    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        try {
	            startActivity(goToMarket);
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
	        }
	 }
	 
	 public void GlobalShare(){
		 Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		 sharingIntent.setType("text/plain");
		 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.ShareMessage);
		 // A chooser lets the user pick the app that sends Globals.ShareMessage as plain text.
		 startActivity(Intent.createChooser(sharingIntent, "Share using")); 
	 }

	//*********************************  MENU  *****************************************	
	
	class Questions_ButtonHandler implements View.OnClickListener {
	    @Override
	    public void onClick(View v) {
	        // Each menu handler finishes this screen and then starts its target with
	        // FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing instance of the
	        // target in the task.
	        finish();
	    	Intent myIntent = new Intent();
	        myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity"); 
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(myIntent);   
	    }
	}
	
	class Achievements_ButtonHandler implements View.OnClickListener {
	    @Override
	    public void onClick(View v) {
	        finish();
	    	Intent myIntent = new Intent();
	        myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.AchievementActivity"); 
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(myIntent); 
	    }
	}
	
	class Profile_ButtonHandler implements View.OnClickListener {
	    @Override
	    public void onClick(View v) {
	        finish();
	    	Intent myIntent = new Intent();
	        // Restarts this same screen, so the new instance reloads the widgets from the stored
	        // profile in onCreate.
	        myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ProfileActivity");
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(myIntent);   
	    }
	}
	
	class Chart_ButtonHandler implements View.OnClickListener {
	    @Override
	    public void onClick(View v) {
	        finish();
	    	Intent myIntent = new Intent();
	        myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ChartsActivity"); 
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(myIntent); 
	    }
	}
}
