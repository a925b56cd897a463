package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import host.Start;

import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class ServiceTest extends AppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static String opens(Notification notification) {
		// The saved intent's component gives a class name relative to the app package, such as
		// .ParticipateActivity, which is the form the tests compare.
		return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName();
	}

	/** Another participant's phone sends its profile. */
	static void join(String deviceid, String zipcode) throws Exception {
		// openStream waits for the server's reply, so the profile is stored before join returns;
		// every joiner is placed in Ohio, so each one raises the state count.
		new URL(Start.server.url() + "usvotes2012usersubmit.php?did=" + deviceid + "&g=female&ar=18-24&st=Ohio&zc=" + zipcode).openStream().close();
	}

	@Test
	public void newQuestionServiceStoresNewQuestionsAndNotifiesOnlyWhenAnyCame() throws Exception {
		Start.server.stop(); // the poll server is down while the app starts
		participate();
		assertEquals(0, Globals.mDbHelper.NumofQuestionLoaded());
		// A fresh server is started only after the app has loaded no questions, so the questions
		// counted below can only have come from the service.
		Start.device();
		ServiceController<NewQuestionService> service = Robolectric.buildService(NewQuestionService.class, alarm(".NewQuestionService"));
		service.create().startCommand(0, 1);
		assertEquals(5, Globals.mDbHelper.NumofQuestionLoaded());
		assertEquals(1, notifications().size());
		assertEquals("New questions are available.", notifications().get(0).tickerText);
		assertEquals(".ParticipateActivity", opens(notifications().get(0)));

		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// With the first notification cancelled, this second run has no new questions, so it must
		// post nothing and store nothing more.
		service.startCommand(0, 2);
		assertEquals(5, Globals.mDbHelper.NumofQuestionLoaded());
		assertEquals(0, notifications().size());
	}

	@Test
	public void achievementServiceCountsNeighboursFromTheLockedBaselines() throws Exception {
		participate();
		join("neighbour", "10001");
		join("cousin", "44101");
		Robolectric.buildService(AchievementService.class, alarm(".AchievementService")).create().startCommand(0, 1);

		assertEquals(1, notifications().size());
		assertEquals(".AchievementActivity", opens(notifications().get(0)));
		// 2 in the zip code and 3 in the state, against baselines of 1 taken when the profile was saved
		assertEquals("1", Globals.mDbHelper.fetchSettingValue("initialzipcount"));
		assertEquals("1", Globals.mDbHelper.fetchSettingValue("initialstatecount"));
		assertEquals(1, Globals.mDbHelper.GetRemaining(12));
		assertEquals(0, Globals.mDbHelper.GetRemaining(21));
		assertEquals(3, Globals.mDbHelper.GetRemaining(22));
	}
}
