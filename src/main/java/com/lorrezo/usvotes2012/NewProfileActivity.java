/*
 * Collects a gender, age range, state and zip code, stores them locally, submits them, records
 * baseline zip and state counts, and then hands over to ParticipateActivity. onCreate installs a
 * new HTTPSubmission in Globals.Submissions before any save can run. The save handler validates
 * the input, writes through Globals.mDbHelper, calls LockInitialValues, shows a progress dialog
 * and finishes. That dialog is closed in onDestroy, so its lifetime is tied to this activity.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

public class NewProfileActivity extends Activity {
	
	/**
	 * Kept so the inner click handler can pass the activity as a Context, since inside the handler
	 * this would refer to the handler.
	 */
	Context context = this;
	
	ProgressDialog pd;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       
        setContentView(R.layout.newprofile);
        Globals.Submissions = new HTTPSubmission(this);

        
        male = (CheckBox)findViewById(R.id.male);
        // The two listeners make the gender boxes mutually exclusive: checking one clears the
        // other, but unchecking leaves the other alone, so both can end up clear.
        male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					female.setChecked(false);
				}
				
			}});
        
        female = (CheckBox)findViewById(R.id.female);

        female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					male.setChecked(false);
				}
				
			}});
        
        agerange = (Spinner)findViewById(R.id.agerange);

        state = (Spinner)findViewById(R.id.states);

        zipcode = (EditText)findViewById(R.id.zipcode);

        
        savebutton = (Button)findViewById(R.id.savebutton);
        savebutton.setOnClickListener(new Save_ButtonHandler());
      
    }
    
    // The "Creating Profile" dialog stays up until this finished screen goes.
    @Override
    protected void onDestroy() {
        if (pd != null) pd.dismiss();
        super.onDestroy();
    }
    
    CheckBox male;
    CheckBox female;
    Spinner agerange;
    Spinner state;
    EditText zipcode;
    Button savebutton;
    
    public class Save_ButtonHandler implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			
			String[] ages_array =  getResources().getStringArray(R.array.agerange);
			String[] states_array =  getResources().getStringArray(R.array.states);

			// The selected spinner position indexes the resource array directly, so each spinner
			// must list its entries in the same order as its array.
			String sAgeRange = ages_array[agerange.getSelectedItemPosition()];
			String sState = states_array[state.getSelectedItemPosition()];
			String sZipCode = zipcode.getText().toString();
			
			// The checks stop at the first failure: no gender gives 1001, an empty state gives
			// 1002, and an empty zip code also gives 1002 through the final else.
			if ((male.isChecked() == false) && (female.isChecked() == false)) {
				// Gender not selected
				Globals.ErrorHandler.show(context, "1001");
			} else if ((sState == null) || (sState.length() == 0)) {
				// State not properly entered
				Globals.ErrorHandler.show(context, "1002");
			} else if ((sZipCode != null) && (sZipCode.length() != 0)){
				String sGender = null;
				if (male.isChecked()){
					sGender = "male";
				}
				else{
					sGender = "female";
				}
				
				// A failure in the insert or the submission is only printed, and the flow still
				// goes on to LockInitialValues and the next screen.
				try {
					Globals.mDbHelper.InsertUserProfile(sGender, sAgeRange, sState, sZipCode);
					Globals.Submissions.SubmitUserProfile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Make sure that zipcode counts are locked in
				LockInitialValues();
				
				// The dialog is indeterminate and cannot be cancelled, and it stays up across
				// finish().
				pd = ProgressDialog.show(context, "", "Creating Profile", true, false);
				NewProfileActivity.this.finish();
				
				Intent myIntent = new Intent();
				myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity");
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
			}
			else{
				Globals.ErrorHandler.show(context, "1002");
			}
			
		}

	}

	/**
	 * Records baseline counts after GrabZipandState runs. initialzipcount is rewritten on every
	 * call, while initialstatecount is written only while fetchSettingFlag reports 0 for it. Any
	 * exception is printed and the remaining steps are skipped.
	 */
	private void LockInitialValues() {
		
		try {
			Globals.AchievementMonitoring.GrabZipandState();
				
			// get current list
			int zipcodes = Globals.AchievementsFromServer.GetNumberofZipCodes();
			
			// update initial cnt
			Globals.mDbHelper.updateSettingbyName("initialzipcount", Integer.toString(zipcodes), 1);
			
			
			if (Globals.mDbHelper.fetchSettingFlag("initialstatecount") == 0){
				Globals.mDbHelper.updateSettingbyName("initialstatecount", Integer.toString(Globals.AchievementsFromServer.GetNumberofStateCount()), 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
	
}
