/*
 * Robolectric tests of the achievement screen. One test answers a question, opens the screen,
 * dismisses the earned dialog, then checks the reloaded counts, level, progress bar, stars and the
 * refresh dialog. The other shares the first achievement and checks the share intent, the stored
 * sharing count and how the share and shared markers show. Both tests start from
 * AppTest.participate, so "Who are you?" has already been earned.
 */
package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AchievementTest extends AppTest {

	/**
	 * The latest dialog closing is the signal that the screen's background check has finished.
	 */
	static void checkDone() throws InterruptedException {
		Start.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkMarksTheEarnedAndContinueReloadsCountsLevelAndStars() throws Exception {
		ParticipateActivity questions = participate();
		// Answering qid 102 before the screen opens gives its check something to earn: "Level 2"
		// and "1 Question".
		Globals.mDbHelper.UpdateAnswer("102", "Barack Obama");
		questions.findViewById(R.id.achievementsbutton).performClick();
		Activity screen = Start.next();
		assertEquals(29, ((ListView) screen.findViewById(R.id.achievements)).getCount());
		assertEquals("[Level 2, 1 Question]", earned().toString());

		// Continue on the earned dialog opens the screen again, and the new instance reloads from
		// the database.
		ShadowDialog.getLatestDialog().findViewById(R.id.achievedialogcontinuebutton).performClick();
		View reloaded = Start.next().getWindow().getDecorView();
		checkDone();
		// The reloaded screen shows 2 of 29 achievements complete, at level 2.
		assertEquals("2", text(reloaded, R.id.achievecount));
		assertEquals("/29", text(reloaded, R.id.achievetotal));
		assertEquals("2", text(reloaded, R.id.levelvalue));
		assertEquals(20, ((ProgressBar) reloaded.findViewById(R.id.player_hp_bar)).getProgress());
		ListView list = (ListView) reloaded.findViewById(R.id.achievements);
		// Row 1 is complete, so its star is lit and its remaining text hidden. Row 2 is not, so it
		// shows how many are left.
		ImageView star = (ImageView) list.getChildAt(1).findViewById(R.id.staricon);
		assertEquals(android.R.drawable.star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.remaining).getVisibility());
		assertEquals("4 more to complete this achievement.", text(list.getChildAt(2), R.id.remaining));

		// The refresh must put up a new ProgressDialog, distinct from the one before the click.
		// checkDone then waits for it to close, so no work runs past the test.
		Dialog before = ShadowDialog.getLatestDialog();
		reloaded.findViewById(R.id.refreshachieve).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		checkDone();
	}

	@Test
	public void sharingAnAchievementCountsItMarksTheRowAndChecksAgain() throws Exception {
		// "Who are you?", earned when the profile was created, is row 0. It is not shared yet, so
		// its share frame shows.
		participate().findViewById(R.id.achievementsbutton).performClick();
		Activity screen = Start.next();
		checkDone();
		View row = ((ListView) screen.findViewById(R.id.achievements)).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sharebuttonframe).getVisibility());
		row.findViewById(R.id.sharebutton).performClick();

		// Sharing goes through a chooser, and the wrapped intent's text starts with the
		// achievement's page under Globals.CrowdedURL.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(Globals.CrowdedURL + "accomplishments/whoareyou.php")
				&& text.contains("I just unlocked the 'Who are you?' achievement!"));
		// One share stores 1 in "sharing" and marks achievement 1 as shared, and the check that
		// follows earns "Share once".
		assertEquals("1", Globals.mDbHelper.fetchSettingValue("sharing"));
		Cursor c = Globals.mDbHelper.fetchAchievement(1);
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("shared")));
		c.close();
		assertEquals("[Level 2, Share once]", earned().toString());

		// Reopening the screen rebuilds the rows from the database, so row 0 now shows its shared
		// marker.
		screen.findViewById(R.id.achievementsbutton).performClick();
		ListView list = (ListView) Start.next().findViewById(R.id.achievements);
		checkDone();
		row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.shared).getVisibility());
		// the shared row's view recycled for "Share once", completed but not shared
		row = list.getAdapter().getView(6, row, list);
		// getView must reset both markers on a reused view; otherwise the new row would keep the
		// previous row's shared marker.
		assertEquals(View.VISIBLE, row.findViewById(R.id.sharebutton).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.shared).getVisibility());
	}
}
