package com.lorsabex.ifengxycredit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.view.LightDialog;
import com.lorsabex.ifengxycredit.ui.lock.CancelLockActivity;
import com.lorsabex.ifengxycredit.ui.lock.LockActivity;
import com.lorsabex.ifengxycredit.ui.lock.SetLockActivity;
import com.lorsabex.ifengxycredit.ui.login.LoginActivity;
import com.lorsabex.ifengxycredit.ui.login.RegisterActivity;
import com.lorsabex.ifengxycredit.ui.rent.AllMessageActivity;
import com.lorsabex.ifengxycredit.ui.rent.BillListActivity;
import com.lorsabex.ifengxycredit.ui.rent.RentHouseFirstActivity;
import com.lorsabex.ifengxycredit.ui.rent.RentHouseSecondActivity;
import com.lorsabex.ifengxycredit.ui.rent.RentHouseThirdActivity;
import com.lorsabex.ifengxycredit.ui.set.ExampleActivity;
import com.lorsabex.ifengxycredit.ui.set.ForgetPayPasswordActivity2;
import com.lorsabex.ifengxycredit.ui.set.ModifyPasswordActivity;
import com.lorsabex.ifengxycredit.ui.set.ModifyPayPasswordActivity;
import com.lorsabex.ifengxycredit.ui.set.SetActivity;
import com.lorsabex.ifengxycredit.ui.set.SetRedActivity;
import com.lorsabex.ifengxycredit.ui.set.SetSafeActivity;
import com.lorsabex.ifengxycredit.ui.set.SuggestionActivity;
import com.lorsabex.ifengxycredit.ui.set.UseHelpActivity;
import com.lorsabex.ifengxycredit.ui.set.UserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1 start-up, J2 guide, J3 home, J4 side menu; then splash's ways, the percent rule, updates, back and logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestSupport {
	private static final String ME = "13800138000";

	private static ActivityController<MainActivity> main() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// setup only starts the screen's server calls; settle waits until their replies are on
		// screen.
		settle();
		return c;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}



	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}


	/** The text of the home list's row. */
	private static String row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.list);
		// Asks the adapter for a fresh row view, so rows that are not laid out can still be read.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.message_list_tv)).getText().toString();
	}

	/** Registers a user on the server who then pays a rent (not logged in on the app). */
	private void payer(String mobile, String name) throws Exception {
		call("getCaptcha", "mobile=" + mobile + ",type=-1");
		call("register", "mobile=" + mobile + ",captcha=" + server.lastCode(mobile) + ",password=abc123");
		call("saveInfo", "mobile=" + mobile + ",realname=" + name + ",accid=110101199001011234");
		call("setPayPwd", "mobile=" + mobile + ",payPwd=123456");
		// The rent is sent as yuezu 300000, and the renter's message later reads 3000元 with a 30元
		// fee. The amount is therefore given in hundredths, and the fee is 1%.
		int tid = new JSONObject(call("addTenement", "mobile=" + mobile + ",area=北京市,address=长安街1号,yuezu=300000,zuqi=1"))
				.getInt("tid");
		call("addFangdong", "mobile=" + mobile + ",tid=" + tid + ",fdname=李四,fdcard=6222020000000000,fdmobile=13900139000");
		call("submitTenement", "mobile=" + mobile + ",tid=" + tid + ",paypwd=123456");
	}

	private static Activity splash() {
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 1500 ms the splash must not have moved on yet. 100 ms later, 1.6 s in, it has started
		// the next screen and is finishing.
		idle(1500);
		assertNull(shadowOf(a).getNextStartedActivity());
		idle(100);
		assertTrue(a.isFinishing());
		return a;
	}

	private static String version() {
		return AndroidUtils.getAppVersion(app());
	}

	@Test
	public void splashOpensMainForALoggedInUserAfterOnePointSixSeconds() throws Exception {
		signUp(ME, "abc123");
		// Storing the running version marks this as not a first run, so a logged-in user goes to
		// main instead of the guide.
		prefs().edit().putString("version", version()).commit();
		Activity a = splash();
		next(a, MainActivity.class);
		assertEquals(R.anim.alpha_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.alpha_out, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void splashOpensGuideOnFirstRunOfTheVersionOrWhenLoggedOut() throws Exception {
		signUp(ME, "abc123");
		prefs().edit().putString("version", "0.9").commit();
		next(splash(), GuideActivity.class);
		// Splash stores the running version, so the guide comes up once per version unless the
		// user is logged out.
		assertEquals(version(), prefs().getString("version", null));

		prefs().edit().remove("phone").commit();
		next(splash(), GuideActivity.class);
	}

	@Test
	public void everyScreenOpensTheSharedPrefsUnderAndroid7Rules() {
		// With targetSdkVersion 24, MODE_WORLD_READABLE and MODE_WORLD_WRITEABLE throw
		// SecurityException. Every screen must open its prefs in an allowed mode to start at all.
		app().getApplicationInfo().targetSdkVersion = 24;
		List<Class<? extends Activity>> screens = Arrays.asList(SplashActivity.class, MainActivity.class, LoginActivity.class,
				RegisterActivity.class, AllMessageActivity.class, BillListActivity.class, RentHouseFirstActivity.class,
				RentHouseSecondActivity.class, RentHouseThirdActivity.class, ExampleActivity.class, ForgetPayPasswordActivity2.class,
				ModifyPasswordActivity.class, ModifyPayPasswordActivity.class, SetRedActivity.class, SetSafeActivity.class,
				SuggestionActivity.class, UserInfoActivity.class, LockActivity.class, SetLockActivity.class, CancelLockActivity.class);
		for (Class<? extends Activity> screen : screens) {
			Robolectric.buildActivity(screen).setup();
			settle();
		}
	}

	@Test
	public void guideSkipsOrEndsOnMain() {
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.guide_Viewpager);
		// The same instance is reused after skip has finished it; its pager still works for
		// checking the last page's button.
		assertEquals(3, pager.getAdapter().getCount());
		click(a, R.id.skip);
		next(a, MainActivity.class);
		assertTrue(a.isFinishing());
		pager.setCurrentItem(2, false);
		pager.findViewById(R.id.login).performClick();
		next(a, MainActivity.class);
	}

	@Test
	public void homeShowsTheRotatingPayersFeedAndOpensItsScreens() throws Exception {
		String[] names = { "王五", "赵六", "孙七", "周八" };
		for (int i = 0; i < names.length; i++) {
			// Phones 13700137000 to 13700137003, each registering and paying one rent: four
			// payers.
			payer("1370013700" + i, names[i]);
		}
		ActivityController<MainActivity> c = main();
		MainActivity a = c.get();
		assertEquals("0%", text(a, R.id.credit_percent));
		// Counts registered users: four payers, then five after signUp.
		assertEquals("4", text(a, R.id.user_number));
		assertTrue(shown(a, R.id.list_layout_1) && !shown(a, R.id.list_layout_2));
		// The name shows only as the surname plus **. The last payer to register, 周八, comes first.
		assertTrue(row(a, 0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d，周\\*\\*成功用信用卡付租"));
		// Only three of the four payers are listed at a time.
		assertEquals(3, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
		click(a, R.id.circle_user_info_layout);
		next(a, LoginActivity.class);
		click(a, R.id.circle_rent_layout);
		next(a, RentHouseFirstActivity.class);

		signUp(ME, "abc123");
		// Pausing and resuming makes the screen fetch the count and read the login state again.
		c.pause().resume();
		settle();
		assertEquals("5", text(a, R.id.user_number));
		click(a, R.id.circle_user_info_layout);
		next(a, UserInfoActivity.class);
		// After 5 s the three rows run from 孙 to 王. After 10 s 周 leads again, so the window wraps
		// back to the top.
		idle(5000);
		assertTrue(row(a, 0).endsWith("孙**成功用信用卡付租") && row(a, 2).endsWith("王**成功用信用卡付租"));
		idle(5000);
		assertTrue(row(a, 0).endsWith("周**成功用信用卡付租"));

		click(a, R.id.head_back);
		// 300 ms lets the menu's slide finish.
		idle(300);
		View center = (View) a.findViewById(R.id.center_frame).getParent();
		// An open menu shifts the centre by three quarters of the screen width, divided before
		// multiplying. For example, width 1080 gives 810.
		assertEquals(PhoenixCreditApp.screenWidth / 4 * 3, center.getTranslationX(), 0.5);
		// station_m covers the shifted centre while the menu is open; tapping it slides the centre
		// back.
		assertTrue(shown(a, R.id.station_m));
		click(a, R.id.station_m);
		idle(300);
		assertEquals(0, center.getTranslationX(), 0.5);
		assertFalse(shown(a, R.id.station_m));
	}

	@Test
	public void homeOfARenterShowsTheirMessages() throws Exception {
		payer(ME, "张三");
		// teneStatus 1 marks a user with a rent, which switches the home to their own messages and
		// the rent circle.
		prefs().edit().putString("phone", ME).putInt("teneStatus", 1).commit();
		ActivityController<MainActivity> c = main();
		MainActivity a = c.get();
		assertTrue(shown(a, R.id.list_layout_2) && shown(a, R.id.circle_rent_layout));
		assertFalse(shown(a, R.id.circle_user_info_layout) || shown(a, R.id.list_layout_1));
		assertEquals(app().getString(R.string.credit_pay_rent), text(a, R.id.xy_card_pay_lable));
		// Messages are newest first: the rent payment, then the welcome from registering.
		assertTrue(row(a, 0).endsWith("，您已成功用信用卡支付房租3000元，服务费30元，收款人李四"));
		assertTrue(row(a, 1).contains("，欢迎加入凤凰信用"));
		click(a, R.id.check_all_message);
		next(a, AllMessageActivity.class);

		prefs().edit().putInt("teneStatus", 0).commit();
		c.pause().resume();
		settle();
		assertTrue(shown(a, R.id.list_layout_1) && !shown(a, R.id.list_layout_2));
		assertTrue(row(a, 0).endsWith("张**成功用信用卡付租"));
	}

	@Test
	public void completionPercentCountsNameThirtyCardFortyPayPasswordThirty() throws Exception {
		signUp(ME, "abc123");
		// Weights are name 30, credit card 40 and pay password 30. For example, 1,0,1 gives 30 +
		// 30 = 60%.
		String[][] cases = { { "1", "0", "0", "30%" }, { "0", "1", "0", "40%" }, { "1", "0", "1", "60%" } };
		for (String[] c : cases) {
			prefs().edit().putInt("checkNameStatus", Integer.parseInt(c[0])).putInt("existCreditStatus", Integer.parseInt(c[1]))
					.putInt("isExistPayPwd", Integer.parseInt(c[2])).commit();
			MainActivity a = main().get();
			assertEquals(c[3], text(a, R.id.credit_percent));
			assertTrue(shown(a, R.id.circle_user_info_layout) && !shown(a, R.id.circle_rent_layout));
			click(a, R.id.circle_user_info_layout);
			next(a, UserInfoActivity.class);
		}
		// With all three done the profile circle gives way to the rent circle.
		prefs().edit().putInt("checkNameStatus", 1).putInt("existCreditStatus", 1).putInt("isExistPayPwd", 1).commit();
		MainActivity a = main().get();
		assertTrue(shown(a, R.id.circle_rent_layout) && !shown(a, R.id.circle_user_info_layout));
		assertEquals(app().getString(R.string.credit_pay_rent), text(a, R.id.xy_card_pay_lable));
	}

	private static LightDialog lightDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dismissed dialogs stay in ShadowDialog's list, so only one still showing counts.
			if (d instanceof LightDialog && d.isShowing()) {
				return (LightDialog) d;
			}
		}
		return null;
	}

	@Test
	public void updateStatusStoresMustUpdateAndANewerVersionAsksToUpdate() {
		main();
		// The default is true, so false proves main stored the flag.
		assertFalse(prefs().getBoolean("mustupdate", true));
		assertNull(lightDialog());

		// A server version newer than the app's brings up the optional update dialog; cancel just
		// closes it.
		server.latestVersion = "1.1";
		main();
		LightDialog d = lightDialog();
		assertEquals("凤凰信用新版本，修复了已知问题", ((TextView) d.getWindow().findViewById(R.id.message)).getText().toString());
		d.getWindow().findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());

		// A forced update hides cancel and cannot be dismissed. OK opens the update URL and the
		// dialog stays up.
		server.mustUpdate = true;
		MainActivity a = main().get();
		assertTrue(prefs().getBoolean("mustupdate", false));
		d = lightDialog();
		assertEquals(View.GONE, d.getWindow().findViewById(R.id.cancel).getVisibility());
		assertFalse(shadowOf(d).isCancelable());
		d.getWindow().findViewById(R.id.ok).performClick();
		assertEquals(server.updateUrl, shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(d.isShowing());
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void secondBackWithinThreeSecondsLeaves() throws Exception {
		MainActivity a = main().get();
		back(a);
		assertEquals(app().getString(R.string.click_double), toast());
		assertFalse(a.isFinishing());
		// 3100 ms lets the three-second window lapse, so this back only opens a new window. The
		// back 2500 ms later falls inside it and leaves.
		Thread.sleep(3100);
		back(a);
		assertFalse(a.isFinishing());
		Thread.sleep(2500);
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void gestureLockShowsAtStartAndAfterTenIdleMinutes() {
		prefs().edit().putBoolean("opengesture", true).commit();
		MainActivity a = main().get();
		next(a, LockActivity.class);
		// The touch at 9 minutes restarts the idle timer. 18 minutes in there is still no lock;
		// one more minute makes 10 since the touch.
		idle(9 * 60000);
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(9 * 60000);
		assertNull(shadowOf(a).getNextStartedActivity());
		idle(60000);
		next(a, LockActivity.class);
	}

	private static File picture(int w, int h) throws Exception {
		File f = new File(app().getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(f);
		// A 40x60 picture comes out as a 40x40 head icon: a square the size of the shorter side.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	@Test
	public void menuShowsTheUserAndOpensItsEntries() throws Exception {
		signUp(ME, "abc123");
		prefs().edit().putInt("giftStatus", 1).putString("headimgpath", picture(40, 60).getPath()).commit();
		MainActivity a = main().get();
		// Without a realname the menu shows the phone with its middle four digits masked; with
		// one, the surname plus **.
		assertEquals("138****8000", text(a, R.id.card_id));
		assertTrue(shown(a, R.id.red_dot) && shown(a, R.id.set_exit));
		Bitmap icon = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.head_icon)).getDrawable()).getBitmap();
		assertEquals(40, icon.getWidth());
		assertEquals(40, icon.getHeight());

		click(a, R.id.set_red);
		next(a, SetRedActivity.class);
		// Opening the red packet screen clears the dot and stores giftStatus 0.
		assertFalse(shown(a, R.id.red_dot));
		assertEquals(0, prefs().getInt("giftStatus", 1));
		click(a, R.id.set_bill);
		next(a, BillListActivity.class);
		click(a, R.id.set_user_info);
		next(a, UserInfoActivity.class);

		prefs().edit().putString("realname", "张三").commit();
		assertEquals("张**", text(main().get(), R.id.card_id));

		// With the prefs empty no user is set. Bill and card go to login, help and settings open
		// directly, and the home entry starts nothing.
		prefs().edit().clear().commit();
		a = main().get();
		assertFalse(shown(a, R.id.set_exit));
		click(a, R.id.card_id);
		next(a, LoginActivity.class);
		click(a, R.id.set_bill);
		next(a, LoginActivity.class);
		click(a, R.id.set_msg);
		next(a, UseHelpActivity.class);
		click(a, R.id.set);
		next(a, SetActivity.class);
		click(a, R.id.set_homepage);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void logoutAsksThenKeepsOnlyTheVersionAndDropsTheGesture() throws Exception {
		signUp(ME, "abc123");
		prefs().edit().putString("version", version()).putString("realname", "张三").commit();
		app().getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("password", "0125").commit();
		MainActivity a = main().get();
		// Cancelling the question keeps the user logged in.
		click(a, R.id.set_exit);
		LightDialog d = lightDialog();
		assertEquals("确定退出账户？", ((TextView) d.getWindow().findViewById(R.id.message)).getText().toString());
		d.getWindow().findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals(ME, prefs().getString("phone", ""));

		click(a, R.id.set_exit);
		lightDialog().getWindow().findViewById(R.id.ok).performClick();
		// Logout leaves only the version in the prefs and sets the gesture password in "lock" to
		// empty.
		assertEquals(1, prefs().getAll().size());
		assertEquals(version(), prefs().getString("version", null));
		assertEquals("", app().getSharedPreferences("lock", Context.MODE_PRIVATE).getString("password", null));
		next(a, GuideActivity.class);
		assertTrue(a.isFinishing());
	}
}
