/*
 * Tests of the question list screen: its progress, labels and stars, and the services its alarms
 * start. They also cover its achievement check and dialog, the upload of an unsent profile, and
 * the showAd route. Further tests check percent progress as answers are stored, and the offline
 * notice on each action that needs the network.
 */
package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import host.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ParticipateTest extends AppTest {

	@Test
	public void listShowsProgressSchedulesTheServicesAndChecksAchievements() throws Exception {
		View screen = participate().getWindow().getDecorView();
		ListView list = (ListView) screen.findViewById(R.id.questionslist);
		assertTrue(list.isShown());
		assertEquals(View.GONE, screen.findViewById(R.id.noquestions).getVisibility());
		// Five questions and none answered, so the label reads 0% and the button "Start Now".
		assertEquals(5, list.getCount());
		assertEquals("Who will you vote for in the presidential election?", text(list.getChildAt(0), R.id.question));
		ImageView star = (ImageView) list.getChildAt(0).findViewById(R.id.staricon);
		// An unanswered question shows the unlit star.
		assertEquals(android.R.drawable.star_big_off, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals("0%", text(screen, R.id.percentlabel));
		assertEquals("Start Now", text(screen, R.id.continuebutton));

		// Both services must have an alarm scheduled once the list opens.
		assertTrue(alarm(".NewQuestionService") != null && alarm(".AchievementService") != null);

		assertEquals("[Who are you?]", earned().toString());
		// The first check earns "Who are you?", which then counts as one completed achievement.
		assertEquals(1, Globals.mDbHelper.NumberofCompletedAchievements());

		// Position 1 opens "Question 2", because the label counts from 1.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("Question 2", text(Start.next().getWindow().getDecorView(), R.id.questionlabel));
	}

	@Test
	public void aScreenLeftBeforeItsCheckEndsShowsNoDialog() throws Exception {
		participate();
		// The dialog already shown is kept, so the test can prove that no newer one appears.
		Dialog shown = ShadowDialog.getLatestDialog();
		// Storing an answer gives the second screen's check something to earn, so a dialog would
		// appear if the screen were still showing.
		Globals.mDbHelper.UpdateAnswer("102", "Barack Obama");
		// A second list screen is created, and its continue click leaves it while its check is
		// still running.
		Robolectric.buildActivity(ParticipateActivity.class).create().get().findViewById(R.id.continuebutton).performClick();
		// the check's last write, then the time its message needs to arrive
		Start.await(() -> "2".equals(Globals.mDbHelper.fetchSettingValue("level")));
		Thread.sleep(300);
		// idle runs everything posted to the main looper, so a dialog from the screen that was
		// left would have appeared by the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void profileIsSentWhileNotUploaded() throws Exception {
		ParticipateActivity screen = participate();
		// Marking profile 1 as unsent makes the next list screen send it, which sets the status
		// back to 1.
		Globals.mDbHelper.SetUploadedStatus(1, 0);
		screen.findViewById(R.id.participatebutton).performClick();
		Start.next();
		assertEquals(1, Globals.mDbHelper.GetUploadedStatus());
	}

	@Test
	public void openedWithShowAdGoesOnToOtherAppsWhenNoAdIsShown() throws Exception {
		participate();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipateActivity.class).putExtra("showAd", "true");
		// With showAd "true" and no ad shown, the screen finishes itself and starts
		// NoMoreQuestions.
		assertTrue(Start.open(intent).isFinishing());
		assertEquals("com.lorrezo.usvotes2012.NoMoreQuestions", started());
		// a started screen gets its extras unparcelled, not as the same string object
		assertFalse(Start.open(intent.putExtra("showAd", new String("null"))).isFinishing());
	}

	@Test
	public void partlyAndFullyAnsweredProgress() throws Exception {
		participate();
		// Four of the five questions are answered: 4 of 5 is 80%.
		for (String qid : new String[] { "101", "102", "105", "107" })
			Globals.mDbHelper.UpdateAnswer(qid, "Barack Obama");
		// The answers were written straight to the database, so UnansweredQuestions reloads from
		// it before the screen opens.
		Globals.UnansweredQuestions.LoadQuestionsfromDB();
		View screen = Start.open(new Intent(RuntimeEnvironment.getApplication(), ParticipateActivity.class)).getWindow().getDecorView();
		assertEquals("80%", text(screen, R.id.percentlabel));
		assertEquals("Continue", text(screen, R.id.continuebutton));

		screen.findViewById(R.id.continuebutton).performClick();
		// Continue goes to the only unanswered question, which is question 5.
		Question1 question = (Question1) Start.next();
		assertEquals("Question 5", text(question.getWindow().getDecorView(), R.id.questionlabel));
		question.findViewById(R.id.answer3).performClick();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Answering returns to the list without showAd. All five are now answered, so the list
		// shows 100%, hides continue and shows the completion frame.
		assertEquals(null, back.getStringExtra("showAd"));
		screen = Start.open(back).getWindow().getDecorView();
		assertEquals("100%", text(screen, R.id.percentlabel));
		assertEquals(View.GONE, screen.findViewById(R.id.continuebutton).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.completionframe).getVisibility());
	}

	@Test
	public void offlineTheQuestionsAndChecksWaitWithANotice() throws Exception {
		View screen = participate().getWindow().getDecorView();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed after the list is up. Tapping a list item, continue, or the
		// achievements button each shows the no-connection notice.
		shadowOf(cm).setActiveNetworkInfo(null);
		String notice = "Oops! A problem has occured. There is no Internet connection available.";
		ListView list = (ListView) screen.findViewById(R.id.questionslist);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(notice, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		screen.findViewById(R.id.continuebutton).performClick();
		assertEquals(notice, ShadowToast.getTextOfLatestToast());
		// No started intent shows that continue did not leave the list.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ShadowToast.reset();
		screen.findViewById(R.id.achievementsbutton).performClick();
		// The achievements button still opens its screen, and that screen then shows the notice.
		Start.next();
		assertEquals(notice, ShadowToast.getTextOfLatestToast());
	}
}
