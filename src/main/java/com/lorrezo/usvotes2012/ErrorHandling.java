/*
 * Turns an error code into a long Toast: 1001 and 1002 get fixed texts, and any other code shows
 * as "Error " plus the code.
 */
package com.lorrezo.usvotes2012;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the user the message for an error code: 1001, no gender chosen; 1002, the state or zip
 * code is missing.
 */
public class ErrorHandling {

	public void show(Context context, String code) {
		String message = "Error " + code;
		// A null code throws here, because equals is called on it.
		if (code.equals("1001"))
			message = "Please select your gender.";
		else if (code.equals("1002"))
			message = "Please enter your state and zip code.";
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
