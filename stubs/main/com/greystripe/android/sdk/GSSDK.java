// Stand-in for the interstitial ad SDK, an ad service that is not rebuilt here: no interstitial
// can be shown, so displayAd always answers false.
package com.greystripe.android.sdk;

import android.app.Activity;
import android.content.Context;

public class GSSDK {
	public static GSSDK initialize(Context context, String appId) {
		return new GSSDK();
	}

	public boolean displayAd(Activity activity) {
		return false;
	}
}
