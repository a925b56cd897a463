// Stand-in for the banner ad SDK, an ad service that is not rebuilt here: a request that asks for nothing.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NO_FILL
	}

	/**
	 * Ignored here; the SDK marks the request as a test request.
	 */
	public void setTesting(boolean testing) {
	}

	public void addTestDevice(String device) {
	}
}
