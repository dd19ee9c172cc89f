/*
 * Runs the app's launch path under Robolectric against a local CreditServer, whose base URL is set
 * on the app first. Each activity the launch intent names is built and set up. The main looper
 * then runs two seconds of posted and delayed work, and any activity started meanwhile is followed
 * the same way. When a screen starts nothing, the last activity's class and title are printed and
 * the server is stopped.
 */
package com.lorsabex.ifengxycredit.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorsabex.ifengxycredit.stub.CreditServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: the app as Android starts it, under Robolectric, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		CreditServer server = new CreditServer(0);
		PhoenixCreditApp.baseUrl = server.baseUrl();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			// Idling the looper lets work delayed up to two seconds run, so an activity started
			// from a timer is picked up as the next started one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("Showing: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		server.stop();
	}
}
