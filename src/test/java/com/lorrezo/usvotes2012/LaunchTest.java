/*
 * Tests of the loading step. A first launch fetches and stores the five questions and opens the
 * profile form. A launch after a profile exists opens the question list. With no active network,
 * the loading screen shows its error panel instead of the loading message.
 */
package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import host.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchStoresTheQuestionsAndAsksForAProfile() throws Exception {
		Activity screen = Start.launch();
		assertTrue(screen instanceof NewProfileActivity);
		assertEquals(5, Globals.mDbHelper.NumofQuestionLoaded());
		assertEquals(110, Globals.mDbHelper.GetLastQuestionLoaded());
	}

	@Test
	public void laterLaunchFetchesOnlyNewQuestionsAndOpensTheList() throws Exception {
		participate();
		assertTrue(Start.launch() instanceof ParticipateActivity);
		// A second launch still counting 5 shows that fetching after the stored last question
		// added no rows.
		assertEquals(5, Globals.mDbHelper.NumofQuestionLoaded());
	}

	@Test
	public void offlineLaunchShowsTheErrorPanel() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the active network to null is how these tests put the device offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.loadingmessage).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.errorpanel).getVisibility());
	}
}
