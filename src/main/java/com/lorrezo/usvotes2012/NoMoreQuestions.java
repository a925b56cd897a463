/*
 * Shows the screen reached when no questions remain. A continue button routes back to one of three
 * activities, and two buttons open app-store listings. onCreate reads the src extra into dest, and
 * the continue handler later maps dest to an activity class, so the string checks in both places
 * must stay in step. Each store button builds a market URI and falls back to a toast when no app
 * can open it.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;

public class NoMoreQuestions extends Activity {
	
	/**
     * Our GreyStripe SDK
     */
    private GSSDK sdk;
    
    private BannerView myBanner;

	/**
	 * Stays null unless src named one of the three known screens, and a null value routes to
	 * ParticipateActivity.
	 */
	private String dest = null;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nomorequestions);
        
        Button continuebutton = (Button)findViewById(R.id.continuebutton);
        continuebutton.setOnClickListener(new Continue_ButtonHandler());
        
        Button coffeebutton = (Button)findViewById(R.id.coffeebutton);
        coffeebutton.setOnClickListener(new CoffeeButton_ButtonHandler());
        
        Button lottobutton = (Button)findViewById(R.id.lottobutton);
        lottobutton.setOnClickListener(new LottoButton_ButtonHandler());
        
        
        // A missing extra yields null, which passes this check and is then skipped by the inner
        // null test. Only the literal text null skips the block here. In both cases the button
        // keeps its layout text and dest stays null.
        if (!"null".equals(getIntent().getStringExtra("src"))){
			String src = getIntent().getStringExtra("src");
	        
			
			// Any non-null source turns the button into "Back". "participate", "achievements" and
			// "profile" are kept as destinations; any other value falls back to
			// ParticipateActivity.
			if (src != null){
				continuebutton.setText("Back");
				if (src.contentEquals("participate")){
					dest = src;
				}
				else if (src.contentEquals("achievements")){
					dest = src;
				}
				else if (src.contentEquals("profile")){
					dest = src;
				}
				else{
					dest=null;
				}
			}
        }
    }
    
    /**
     * Logs activity results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result, and nothing else on this screen depends on it.
        Log.v("GreyStripe ad", String.format("onActivityResult(%d, %d, %s)", requestCode, resultCode, data));
    }

    
    public class Continue_ButtonHandler implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Finishing first keeps this screen off the back stack. dest is only ever set to null,
			// "participate", "achievements" or "profile", and null goes to ParticipateActivity.
			NoMoreQuestions.this.finish();
			
			Intent myIntent = new Intent();
			
			if (dest != null){
				if (dest.contentEquals("participate")){
					myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity");
				}
				else if(dest.contentEquals("achievements")){
					myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.AchievementActivity");
				}
				else if(dest.contentEquals("profile")){
					myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ProfileActivity");
				}
				else{
					myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity");
				}
			}
			else{
				myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity");
			}
			
			// If the target activity is already in the task, CLEAR_TOP closes the activities above
			// it instead of stacking a new copy on top.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

			
		}

	}
    
    /**
     * Opens a store listing through ACTION_VIEW, and no result is expected back.
     */
    public class CoffeeButton_ButtonHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
		      Uri uri = Uri.parse("market://details?id=com.coffeerun");
		      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		      // ActivityNotFoundException means no installed app handles market URIs, so the user
		      // gets a long toast instead of a crash.
		      try {
		      startActivity(goToMarket);
		      } catch (ActivityNotFoundException e) {
		          Toast.makeText(NoMoreQuestions.this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
		      }
			
		}
		
	}
    
    public class LottoButton_ButtonHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
		      Uri uri = Uri.parse("market://details?id=com.lorrezo.lotterygroupplayfree");
		      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		      // Uses the same fallback as the other store button and differs only in the listing
		      // it opens.
		      try {
		      startActivity(goToMarket);
		      } catch (ActivityNotFoundException e) {
		          Toast.makeText(NoMoreQuestions.this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
		      }
			
		}
		
	}
    
}
