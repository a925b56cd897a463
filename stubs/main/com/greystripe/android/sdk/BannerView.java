// Stand-in for the interstitial ad SDK, an ad service that is not rebuilt here: an empty banner.
package com.greystripe.android.sdk;

import android.content.Context;
import android.view.View;

public class BannerView extends View {
	public BannerView(Context context) {
		super(context);
	}
}
