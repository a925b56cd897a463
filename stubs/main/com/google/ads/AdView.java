// Stand-in for the banner ad SDK, an ad service that is not rebuilt here: an empty banner view
// that holds its children and loads no ad.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/**
	 * Does nothing here; the SDK requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
