/*
 * Each test starts from a fresh device. Static helpers cover the shared steps: filling the profile
 * form, reaching the question list, and waiting for the earned-achievements dialog. Other helpers
 * read a view's text, the next started screen, and the intent of a scheduled alarm.
 */
package com.lorrezo.usvotes2012;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import host.Start;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The app reached as the start command reaches it: a new poll server and device for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void device() throws Exception {
		// QuestionsList is a static field, so it is emptied here rather than left over from an
		// earlier test.
		Globals.QuestionsList.clear();
		Start.device();
	}

	/** Fills in the new profile form (state Ohio) and saves it. */
	static void save(Activity form, boolean male, String zipcode) {
		((CheckBox) form.findViewById(R.id.male)).setChecked(male);
		((Spinner) form.findViewById(R.id.states)).setSelection(35);
		((EditText) form.findViewById(R.id.zipcode)).setText(zipcode);
		// With male set to false, no gender is chosen and the save fails with the gender error; an
		// empty zip code gives the state and zip error instead.
		form.findViewById(R.id.savebutton).performClick();
	}

	/**
	 * Launches the app, creates a profile and returns the question list it opens, once its
	 * achievement check has shown "Who are you?".
	 */
	static ParticipateActivity participate() throws Exception {
		// On a fresh device, Start.launch returns the new-profile form.
		Activity form = Start.launch();
		save(form, true, "10001");
		ParticipateActivity screen = (ParticipateActivity) Start.next();
		// Waiting for the check dialog here means callers start only after "Who are you?" is
		// earned.
		earned();
		return screen;
	}

	/** Waits for the dialog of earned achievements and gives what it lists. */
	static List<String> earned() throws InterruptedException {
		Start.await(() -> ShadowDialog.getLatestDialog() instanceof AchievementCheckDialog);
		// list holds the names the dialog shows; its toString reads, for example, "[Who are
		// you?]".
		return ((AchievementCheckDialog) ShadowDialog.getLatestDialog()).list;
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The next screen the app started, without opening it. */
	static String started() {
		// getNextStartedActivity takes the intent off the queue, so each started screen is
		// reported once. If nothing was started, getComponent is called on null and throws.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/** The intent that the screen's alarm starts the service with. */
	static Intent alarm(String service) {
		// Matches on the short class name, such as ".NewQuestionService". Returns null when no
		// scheduled alarm's intent targets that service.
		for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getShortClassName().equals(service))
				return shadowOf(scheduled.operation).getSavedIntent();
		return null;
	}
}
