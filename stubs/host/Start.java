// The start command's host. Robolectric stands in for the phone: this starts the poll server
// stand-in, points Globals.CrowdedURL at it, gives the device an ANDROID_ID, launches the app as
// the launcher does, lets the download finish and prints the screen it reached and the texts it
// shows. The tests reach the app the same way. Run: mvn -q test -Dtest=Start
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrezo.usvotes2012.Globals;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pollserver.PollServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static PollServer server;

	/** Starts a new poll server, points the app at it and gives the device its ANDROID_ID. */
	public static void device() throws Exception {
		if (server != null) server.stop();
		server = new PollServer();
		Globals.CrowdedURL = server.url();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/** Runs the main looper until done holds, waiting for background work; fails after 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Opens the screen that an intent names, as the system does. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the app starts another screen, and opens it. */
	public static Activity next() throws Exception {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	/** Launches the app as the launcher does and returns the screen that the download leads to. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return next();
	}

	@Test
	public void start() throws Exception {
		device();
		Activity screen = launch();
		System.out.println("Questions stored: " + Globals.mDbHelper.NumofQuestionLoaded());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) text = "[" + ((EditText) view).getHint() + "]";
			if (text.length() > 0) System.out.println("  " + text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
