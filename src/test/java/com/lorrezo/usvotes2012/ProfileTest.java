/*
 * Tests of the profile. The new form refuses a missing gender and a missing zip code with their
 * toasts and stores nothing. It then saves, sends, and stores the server's initial counts. The
 * edit screen shows the stored profile, refuses the same gaps, then stores and resends the changed
 * zip code and shows its updated message.
 */
package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

	@Test
	public void savingTheFormStoresAndSendsTheProfileAndTakesTheBaselines() throws Exception {
		Activity form = Start.launch();
		save(form, false, "10001");
		// male is false and no other gender is chosen, so the code 1001 text appears.
		assertEquals("Please select your gender.", ShadowToast.getTextOfLatestToast());
		save(form, true, "");
		// An empty zip code gives the code 1002 text.
		assertEquals("Please enter your state and zip code.", ShadowToast.getTextOfLatestToast());
		// After both refusals, no screen was started and no profile row exists.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(0, Globals.mDbHelper.UserProfileExists());

		save(form, true, "10001");
		assertTrue(Start.next() instanceof ParticipateActivity);
		assertEquals("10001", Globals.mDbHelper.GetUserZipCode());
		assertEquals("Ohio", Globals.mDbHelper.GetState());
		// Status 1 is what GetUploadedStatus gives once the profile has been sent; ParticipateTest
		// resets it to 0 to force a resend.
		assertEquals(1, Globals.mDbHelper.GetUploadedStatus());
		// the server counts this profile itself, in its zip code and in its state
		assertEquals("1", Globals.mDbHelper.fetchSettingValue("initialzipcount"));
		assertEquals("1", Globals.mDbHelper.fetchSettingValue("initialstatecount"));
	}

	@Test
	public void editingTheProfileValidatesStoresAndSendsItAgain() throws Exception {
		participate().findViewById(R.id.profilebutton).performClick();
		Activity profile = Start.next();
		CheckBox male = (CheckBox) profile.findViewById(R.id.male);
		EditText zipcode = (EditText) profile.findViewById(R.id.zipcode);
		assertTrue(male.isChecked());
		assertEquals("10001", zipcode.getText().toString());
		// The edit form reads back the saved profile: male, 10001 and Ohio.
		assertEquals("Ohio", ((Spinner) profile.findViewById(R.id.states)).getSelectedItem());

		View update = profile.findViewById(R.id.updatebutton);
		male.setChecked(false);
		update.performClick();
		assertEquals("Please select your gender.", ShadowToast.getTextOfLatestToast());
		((CheckBox) profile.findViewById(R.id.female)).setChecked(true);
		// Female is now checked, so clearing the zip code gets the 1002 error, and the updated
		// message stays hidden.
		zipcode.setText("");
		update.performClick();
		assertEquals("Please enter your state and zip code.", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.findViewById(R.id.updatedprofile).isShown());

		zipcode.setText("44101");
		update.performClick();
		// The update finishes after the click returns, so the test waits for the message before
		// reading the stored zip code.
		Start.await(() -> profile.findViewById(R.id.updatedprofile).isShown());
		assertEquals("44101", Globals.mDbHelper.GetUserZipCode());
		assertEquals(1, Globals.mDbHelper.GetUploadedStatus());
	}
}
