/*
 * Follows one answer end to end. Continue opens question 1, showing the five used answer buttons
 * and hiding the rest. Tapping answer 1 stores it, sends it to the test server, opens question 2
 * and runs the achievement check. Return goes back to the list with showAd "true".
 */
package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class QuestionTest extends AppTest {

	@Test
	public void answerIsStoredUploadedAndTheNextQuestionChecksAchievementsFirst() throws Exception {
		participate().findViewById(R.id.continuebutton).performClick();
		View screen = Start.next().getWindow().getDecorView();
		assertEquals("Question 1", text(screen, R.id.questionlabel));
		assertEquals("Who will you vote for in the presidential election?", text(screen, R.id.questionline1));
		assertEquals("Barack Obama", text(screen, R.id.answer1));
		assertEquals("Undecided", text(screen, R.id.answer5));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.answer5).getVisibility());
		// Buttons for used answer slots show and the others are gone; this question fills slots 1
		// to 5.
		assertEquals(View.GONE, screen.findViewById(R.id.answer6).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.answer10).getVisibility());

		screen.findViewById(R.id.answer1).performClick();
		// question 1 is qid 102, stored second: the server gets its qid and that row is marked sent
		assertEquals("Barack Obama", Start.server.answerOf("9774d56d682e549c", "102"));
		// The tap left no answer unsent.
		assertEquals(0, Globals.mDbHelper.GetNumberQuestionsNotUploaded());
		screen = Start.next().getWindow().getDecorView();
		assertEquals("Question 2", text(screen, R.id.questionlabel));
		assertEquals("[Level 2, 1 Question]", earned().toString());

		screen.findViewById(R.id.returnbutton).performClick();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.lorrezo.usvotes2012.ParticipateActivity", back.getComponent().getClassName());
		// ParticipateTest shows where this value leads: with no ad shown, the list goes on to the
		// other-apps screen.
		assertEquals("true", back.getStringExtra("showAd"));
	}
}
