/*
 * Screen that inflates the adscreen layout and places one AdMob banner in its adspace container,
 * using the unit id from Globals. The AdListener callbacks are empty, so ad events cause no action
 * here.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdActivity extends Activity implements AdListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adscreen);
		// Must come after setContentView, since LoadAd looks up adspace in that layout.
		LoadAd(); // load the Ad
	}
	
	@Override
    public void onDismissScreen(Ad arg0) {
           
    }
 
    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
           
    }
 
    @Override
    public void onLeaveApplication(Ad arg0) {
           
    }
 
    @Override
    public void onPresentScreen(Ad arg0) {
           
    }
 
    @Override
    public void onReceiveAd(Ad arg0) {
           
    }
    
    private void LoadAd() {
		AdView adView = new AdView(this, AdSize.BANNER, Globals.AdMobUnitID);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.adspace);
		
		layout.addView(adView);
		
		AdRequest adreq = new AdRequest();
		
		// Marks the request as a test request before loading.
		adreq.setTesting(true);
		
		adView.loadAd(adreq);
		
	}
}
