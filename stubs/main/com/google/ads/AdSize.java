// Stand-in for the banner ad SDK, an ad service that is not rebuilt here: the banner size.
package com.google.ads;

public class AdSize {
	/**
	 * Holds no dimensions here; the SDK's BANNER is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
