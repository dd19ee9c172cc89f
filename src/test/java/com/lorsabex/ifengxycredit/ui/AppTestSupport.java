package com.lorsabex.ifengxycredit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.lorsabex.ifengxycredit.stub.CreditServer;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in credit server for each test and waits for the app's background tasks. */
public abstract class AppTestSupport {
	/** AsyncTasks run one at a time, as AsyncTask.execute does, and are counted until their result is posted. */
	private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();
	/**
	 * Counts tasks handed to the executor that have not yet finished; settle reads it to tell when
	 * the background has gone quiet.
	 */
	private static final AtomicInteger running = new AtomicInteger();
	protected CreditServer server;

	@Before
	public void startServer() {
		// Set before each test so every AsyncTask runs on TASKS and is counted. The count rises
		// before the task is queued, so settle never reads zero while a task is still waiting.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			running.incrementAndGet();
			TASKS.execute(() -> {
				try {
					command.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		// Port 0 lets the server take any free port. The app's baseUrl is pointed at it so every
		// screen in the test calls this server.
		server = new CreditServer(0);
		PhoenixCreditApp.baseUrl = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return app().getSharedPreferences("fenghuang", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	protected static void waitFor(BooleanSupplier condition) {
		// 10000 ms budget. The condition is tested before the first idle, so one that already
		// holds returns at once.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	/** Runs the main looper until no AsyncTask is running or queued and their results are delivered. */
	protected static void settle() {
		int quiet = 0;
		long deadline = System.currentTimeMillis() + 10000;
		// Needs three passes in a row with nothing running, about 30 ms, because a delivered
		// result can start another task. Any pass with a task running resets the count.
		while (quiet < 3) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			quiet = running.get() == 0 ? quiet + 1 : 0;
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The text of the latest LightToastView toast, or null. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Assumes the toast carries a custom view with R.id.toast; a toast without it would fail
		// here.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Waits for the tasks the click started, so the caller can check their outcome straight
		// away.
		settle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** How many observers of the SMS inbox the screen has registered. */
	protected static int smsObservers(Activity a) {
		return shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size();
	}

	/** The next Activity the given one started, which must be of the given class. */
	protected static Intent next(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Calls the server as the app does; returns the decrypted answer, or the refusal as it came. */
	protected static String call(String name, String params) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("enterno", Constant.ENTERNO);
		map.put("params", DESUtil.encryptDES(params, Constant.KEY, Constant.IV));
		String json = HttpConBase.getJsonByHttpPost(PhoenixCreditApp.baseUrl + name + ".html", map);
		// A reply without JSONSTRING_OK is returned as it came, so tests can look for the server's
		// refusal text in it.
		if (!json.contains(Constant.JSONSTRING_OK)) {
			return json;
		}
		return DESUtil.decryptDES(ParseJsonCommon.parseJsonToString(json, "retCode", "retDesc"), Constant.KEY, Constant.IV);
	}

	/** Registers a user on the server and logs the app in as that user, as LoginActivity stores it. */
	protected void signUp(String mobile, String password) throws Exception {
		call("getCaptcha", "mobile=" + mobile + ",type=-1");
		call("register", "mobile=" + mobile + ",captcha=" + server.lastCode(mobile) + ",password=" + password);
		// All four statuses at 0 describe a user who has completed nothing. Tests that need other
		// values overwrite them afterwards.
		prefs().edit().putString("phone", mobile).putInt("checkNameStatus", 0).putInt("existCreditStatus", 0)
				.putInt("isExistPayPwd", 0).putInt("teneStatus", 0).commit();
	}
}
