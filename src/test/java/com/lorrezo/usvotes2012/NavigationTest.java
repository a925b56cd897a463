/*
 * Tests of moving between screens. The chart button lists the single chart, and every menu button
 * on every screen starts its own screen. The options menu shares, rates, and opens the other-apps
 * screen, whose buttons go back or fall back to a toast. The ad screen places an AdView in its ad
 * space.
 */
package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTest {

	/**
	 * The package, which is also the prefix for the class names in explicit intents, as in
	 * ChartsActivity.Menu_ButtonHandler.
	 */
	static final String APP = "com.lorrezo.usvotes2012";

	@Test
	public void chartButtonListsTheCharts() throws Exception {
		participate().findViewById(R.id.chartbutton).performClick();
		ListView charts = (ListView) Start.next().findViewById(R.id.charts);
		// The charts table has one row, whose summary and description columns fill the row views
		// through ChartsListAdapter.
		assertEquals(1, charts.getCount());
		assertEquals("Age Range", text(charts.getChildAt(0), R.id.summary));
		assertEquals("age range of those participating", text(charts.getChildAt(0), R.id.description));
	}

	@Test
	public void menuBarOnEachScreenOpensEachScreen() throws Exception {
		participate();
		// The two arrays pair by index: buttons[i] must start screens[i].
		String[] screens = { "ParticipateActivity", "AchievementActivity", "ProfileActivity", "ChartsActivity" };
		int[] buttons = { R.id.participatebutton, R.id.achievementsbutton, R.id.profilebutton, R.id.chartbutton };
		for (String from : screens) {
			// Each screen is opened directly by class name. Four screens times four buttons gives
			// 16 checks, including each screen's own button.
			Activity screen = Start.open(new Intent().setClassName(APP, APP + "." + from));
			for (int i = 0; i < buttons.length; i++) {
				screen.findViewById(buttons[i]).performClick();
				// The message names the pair, for example "ProfileActivity > ChartsActivity", so a
				// failure shows which screen and which button.
				assertEquals(from + " > " + screens[i], APP + "." + screens[i], started());
			}
		}
	}

	@Test
	public void optionsMenuSharesRatesAndShowsOtherApps() throws Exception {
		ParticipateActivity screen = participate();
		shadowOf(screen).clickMenuItem(R.id.sharethis);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Globals.ShareMessage, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(screen).clickMenuItem(R.id.ratethisapp);
		assertEquals("market://details?id=" + APP, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		// With checkActivities(true), starting an intent that no activity resolves fails, and the
		// app answers that failure with a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(screen).clickMenuItem(R.id.ratethisapp);
		assertEquals("Could not launch the market.", ShadowToast.getTextOfLatestToast());

		shadowOf(screen).clickMenuItem(R.id.otherapps);
		Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Other apps opens NoMoreQuestions, with "src" naming the screen it came from.
		assertEquals(APP + ".NoMoreQuestions", other.getComponent().getClassName());
		assertEquals("participate", other.getStringExtra("src"));
	}

	@Test
	public void otherAppsGoesBackToTheScreenItCameFrom() throws Exception {
		participate().findViewById(R.id.profilebutton).performClick();
		shadowOf(Start.next()).clickMenuItem(R.id.otherapps);
		Activity other = Start.next();
		// Coming from the profile screen, the continue button reads "Back" and restarts
		// ProfileActivity.
		assertEquals("Back", text(other.getWindow().getDecorView(), R.id.continuebutton));
		other.findViewById(R.id.continuebutton).performClick();
		assertEquals(APP + ".ProfileActivity", started());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		other.findViewById(R.id.coffeebutton).performClick();
		assertEquals("Could not launch the market.", ShadowToast.getTextOfLatestToast());
		// The reset makes the next assert see the lotto button's own toast rather than the coffee
		// button's.
		ShadowToast.reset();
		other.findViewById(R.id.lottobutton).performClick();
		assertEquals("Could not launch the market.", ShadowToast.getTextOfLatestToast());

		// new String gives a distinct object with the text "null", like an extra that arrives
		// unparcelled. With that source, the button reads "Continue".
		other = Start.open(new Intent().setClassName(APP, APP + ".NoMoreQuestions").putExtra("src", new String("null")));
		assertEquals("Continue", text(other.getWindow().getDecorView(), R.id.continuebutton));
	}

	@Test
	public void adScreenPlacesABanner() throws Exception {
		Activity screen = Start.open(new Intent(RuntimeEnvironment.getApplication(), AdActivity.class));
		// The first child placed in adspace must be an AdView.
		assertEquals(com.google.ads.AdView.class, ((android.view.ViewGroup) screen.findViewById(R.id.adspace)).getChildAt(0).getClass());
	}
}
