package com.lorsabex.ifengxycredit.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.AppTestSupport;
import com.lorsabex.ifengxycredit.ui.GuideActivity;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.lock.CancelLockActivity;
import com.lorsabex.ifengxycredit.ui.lock.LockActivity;
import com.lorsabex.ifengxycredit.ui.lock.SetLockActivity;
import com.lorsabex.ifengxycredit.ui.login.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J18–J26: security settings, passwords, gesture lock, settings, about, help, feedback; then their refusals. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest extends AppTestSupport {
	private static final String ME = "13800138000", ID = "11010119900101123X";
	private static final int[] PWD = { R.id.old_password_edt, R.id.new_password_edt, R.id.new_password_edt2 };
	private static final int[] FORGET = { R.id.identifying_code, R.id.identity_number_edt, R.id.new_password_edt };

	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static String s(int id) {
		return app().getString(id);
	}


	private static Class<?> clicked(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	/** Types the values into the fields, presses ok, and returns the toast. */
	private static String submit(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
		a.findViewById(R.id.ok).performClick();
		settle();
		return toast();
	}

	/** Draws the pattern (point indices 0..8) on the 3x3 pad, finger down on the first, up on the last. */
	private static String draw(Activity a, String pattern) {
		View pad = a.findViewById(R.id.mLocusPassWordView);
		float w = pad.getWidth(), h = pad.getHeight(), cell = Math.min(w, h) / 3;
		assertTrue(cell > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int p = pattern.charAt(i) - '0';
			float x = (w - 3 * cell) / 2 + (p % 3 + 0.5f) * cell, y = (h - 3 * cell) / 2 + (p / 3 + 0.5f) * cell;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == pattern.length() - 1) {
				pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		return toast();
	}

	private static SharedPreferences lock() {
		return app().getSharedPreferences("lock", Context.MODE_PRIVATE);
	}

	private static void idle(int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	@Test
	public void j18_securityEntriesFollowPrefsAndOpenTheirScreens() throws Exception {
		ActivityController<SetSafeActivity> c = Robolectric.buildActivity(SetSafeActivity.class).setup();
		SetSafeActivity a = c.get();
		assertEquals(View.GONE, a.findViewById(R.id.payment_password_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.gesture_password_cancel_layout).getVisibility());
		assertEquals("设置手势密码\t", text(a, R.id.gesture_password));
		prefs().edit().putInt("isExistPayPwd", 1).commit();
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.payment_password_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.forget_pay_password_layout).getVisibility());
		prefs().edit().putInt("checkNameStatus", 1).putBoolean("opengesture", true).commit();
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.forget_pay_password_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.gesture_password_cancel_layout).getVisibility());
		assertEquals("修改手势密码", text(a, R.id.gesture_password));
		assertSame(ModifyPasswordActivity.class, clicked(a, R.id.password));
		assertSame(ModifyPayPasswordActivity.class, clicked(a, R.id.payment_password));
		assertSame(ForgetPayPasswordActivity2.class, clicked(a, R.id.forget_pay_password));
		assertSame(SetLockActivity.class, clicked(a, R.id.gesture_password));
		assertSame(CancelLockActivity.class, clicked(a, R.id.gesture_password_cancel));
	}

	@Test
	public void j19_changeLoginPassword() throws Exception {
		signUp(ME, "abc123");
		ModifyPasswordActivity a = open(ModifyPasswordActivity.class);
		assertEquals(s(R.string.submit_success), submit(a, PWD, "abc123", "xyz789", "xyz789"));
		assertTrue(a.isFinishing());
		assertTrue(call("loginByPwd", "mobile=" + ME + ",password=xyz789").contains("checkNameStatus"));
	}

	@Test
	public void j20_changePayPassword() throws Exception {
		signUp(ME, "abc123");
		call("setPayPwd", "mobile=" + ME + ",payPwd=123456");
		ModifyPayPasswordActivity a = open(ModifyPayPasswordActivity.class);
		assertEquals(s(R.string.submit_success), submit(a, PWD, "123456", "654321", "654321"));
		assertTrue(a.isFinishing());
		assertEquals("{}", call("updatePayPwd", "mobile=" + ME + ",oldPayPwd=654321,newPayPwd=111111"));
	}

	@Test
	public void j21_forgotPayPasswordByCodeAndIdNumber() throws Exception {
		signUp(ME, "abc123");
		call("saveInfo", "mobile=" + ME + ",realname=张三,accid=" + ID);
		call("setPayPwd", "mobile=" + ME + ",payPwd=123456");
		ActivityController<ForgetPayPasswordActivity2> c = Robolectric.buildActivity(ForgetPayPasswordActivity2.class).setup();
		ForgetPayPasswordActivity2 a = c.get();
		assertEquals(ME, text(a, R.id.phone_number));
		a.findViewById(R.id.code_txt).performClick();
		settle();
		assertEquals(s(R.string.sms_send_success), toast());
		assertFalse(a.findViewById(R.id.code_txt).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		click(a, R.id.code_txt);
		assertEquals(1, smsObservers(a));
		assertEquals(s(R.string.submit_success), submit(a, FORGET, server.lastCode(ME), ID, "222222"));
		assertTrue(a.isFinishing());
		c.destroy();
		assertEquals(0, smsObservers(a));
		assertEquals("{}", call("updatePayPwd", "mobile=" + ME + ",oldPayPwd=222222,newPayPwd=111111"));
	}

	@Test
	public void passwordFormsRefuseInOrderAndShowTheServersRefusal() throws Exception {
		signUp(ME, "abc123");
		call("setPayPwd", "mobile=" + ME + ",payPwd=123456");
		ModifyPasswordActivity m = open(ModifyPasswordActivity.class);
		assertEquals(s(R.string.input_old_password_please), submit(m, PWD, "", "", ""));
		assertEquals(s(R.string.input_new_password_please), submit(m, PWD, "abc123", "", ""));
		assertEquals(s(R.string.set_login_password), submit(m, PWD, "abc123", "12345", ""));
		assertEquals(s(R.string.input_new_password_please), submit(m, PWD, "abc123", "xyz789", ""));
		assertEquals(s(R.string.repeat_password_error), submit(m, PWD, "abc123", "xyz789", "xyz780"));
		assertEquals("原密码错误", submit(m, PWD, "wrong1", "xyz789", "xyz789"));
		assertFalse(m.isFinishing());

		ModifyPayPasswordActivity p = open(ModifyPayPasswordActivity.class);
		assertEquals(s(R.string.input_old_pay_password_please), submit(p, PWD, "", "", ""));
		assertEquals(s(R.string.input_new_pay_password_please), submit(p, PWD, "123456", "65432", ""));
		assertEquals(s(R.string.repeat_new_pay_password_please), submit(p, PWD, "123456", "654321", ""));
		assertEquals(s(R.string.repeat_password_error), submit(p, PWD, "123456", "654321", "654320"));
		assertEquals("原交易密码错误", submit(p, PWD, "111111", "654321", "654321"));
		assertFalse(p.isFinishing());

		ForgetPayPasswordActivity2 f = open(ForgetPayPasswordActivity2.class);
		assertEquals(s(R.string.check_code_isEmpty), submit(f, FORGET, "", ID, "222222"));
		assertEquals(s(R.string.input_identity_number), submit(f, FORGET, "1234", "", "222222"));
		assertEquals(s(R.string.input_identity_number_error), submit(f, FORGET, "1234", "1101011990010112", "222222"));
		assertEquals(s(R.string.input_new_pay_password_please), submit(f, FORGET, "1234", ID, "22222"));
		assertEquals("身份证号码不正确", submit(f, FORGET, "1234", ID, "222222"));
		assertFalse(f.isFinishing());
	}

	@Test
	public void j22_setGestureThenChangeItAfterTheOldOne() {
		SetLockActivity a = open(SetLockActivity.class);
		assertEquals("至少连接4个点，请重新绘制", draw(a, "012"));
		assertEquals("", lock().getString("password", ""));
		draw(a, "0125");
		assertEquals("0125", lock().getString("password", ""));
		assertTrue(prefs().getBoolean("opengesture", false));
		assertTrue(a.isFinishing());

		SetLockActivity b = open(SetLockActivity.class);
		assertEquals("密码错误，还可输入4次", draw(b, "3678"));
		assertEquals("密码输入正确,请输入新密码!", draw(b, "0125"));
		draw(b, "6428");
		assertEquals("6428", lock().getString("password", ""));
		assertTrue(b.isFinishing());
	}

	@Test
	public void j22_lockScreenOpensOnTheRightPatternAndForgotLogsIn() throws Exception {
		assertTrue(open(LockActivity.class).isFinishing());
		lock().edit().putString("password", "0125").commit();
		prefs().edit().putString("phone", ME).putBoolean("opengesture", true).commit();
		LockActivity a = open(LockActivity.class);
		assertEquals("密码错误，还可输入4次", draw(a, "3678"));
		assertFalse(a.isFinishing());
		draw(a, "0125");
		assertTrue(a.isFinishing());

		LockActivity b = open(LockActivity.class);
		b.findViewById(R.id.login).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("忘记手势密码需重新登录", ((TextView) d.getWindow().findViewById(R.id.message)).getText().toString());
		d.getWindow().findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		b.findViewById(R.id.login).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", lock().getString("password", ""));
		assertNull(prefs().getString("phone", null));
	}

	@Test
	public void j22_cancelGestureTakesThePatternTwice() {
		lock().edit().putString("password", "0125").commit();
		prefs().edit().putBoolean("opengesture", true).commit();
		CancelLockActivity a = open(CancelLockActivity.class);
		assertEquals("请再次绘制当前密码", draw(a, "0125"));
		assertTrue(prefs().getBoolean("opengesture", false));
		assertEquals("手势密码已取消", draw(a, "0125"));
		assertFalse(prefs().getBoolean("opengesture", true));
		assertEquals("", lock().getString("password", ""));
		assertTrue(a.isFinishing());
	}

	@Test
	public void fiveWrongPatternsLogOutToTheGuide() {
		lock().edit().putString("password", "0125").commit();
		prefs().edit().putString("phone", ME).putString("version", "1.0").putBoolean("opengesture", true).commit();
		LockActivity a = open(LockActivity.class);
		for (int i = 4; i > 0; i--) {
			assertEquals("密码错误，还可输入" + i + "次", draw(a, "3678"));
		}
		assertFalse(a.isFinishing());
		assertEquals("账户已注销！", draw(a, "3678"));
		assertEquals(GuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(prefs().getString("phone", null));
		assertFalse(prefs().getBoolean("opengesture", false));
		assertEquals("1.0", prefs().getString("version", null));
	}

	@Test
	public void idleLockAfterTenMinutesWithoutATouchWhileTheLockIsOn() {
		SetActivity off = open(SetActivity.class);
		idle(11);
		assertNull(shadowOf(off).getNextStartedActivity());

		prefs().edit().putBoolean("opengesture", true).commit();
		SetActivity a = open(SetActivity.class);
		idle(9);
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(9);
		assertNull(shadowOf(a).getNextStartedActivity());
		idle(2);
		assertEquals(LockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		MainActivity main = open(MainActivity.class);
		settle();
		assertEquals(LockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		idle(9);
		assertNull(shadowOf(main).getNextStartedActivity());
		idle(2);
		assertEquals(LockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j23_settingsShowVersionCheckUpdateAndOpenAboutUs() throws Exception {
		SetActivity a = open(SetActivity.class);
		assertEquals("1.0", text(a, R.id.version));
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.update_layout).performClick();
		settle();
		assertSame(before, ShadowDialog.getLatestDialog());
		server.latestVersion = "1.1";
		a.findViewById(R.id.update_layout).performClick();
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("凤凰信用新版本，修复了已知问题", ((TextView) d.getWindow().findViewById(R.id.message)).getText().toString());
		assertSame(AboutUsActivity.class, clicked(a, R.id.about_us_layout));
	}

	@Test
	public void j24_aboutUsShowsVersionAndOpensHelpFeedbackAndDialer() throws Exception {
		AboutUsActivity a = open(AboutUsActivity.class);
		assertEquals("1.0", text(a, R.id.about_us_version));
		assertSame(UseHelpActivity.class, clicked(a, R.id.help));
		assertSame(SuggestionActivity.class, clicked(a, R.id.feedback));
		a.findViewById(R.id.service_tel).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-00000000", dial.getDataString());
	}

	@Test
	public void j25_helpShowsTheHelpText() {
		UseHelpActivity a = open(UseHelpActivity.class);
		assertEquals(s(R.string.help), text(a, R.id.head_title));
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, s(R.string.a_14), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void j26_suggestionRefusedEmptyThenSentAndStored() {
		SuggestionActivity a = open(SuggestionActivity.class);
		assertEquals(s(R.string.live_suggestion), submit(a, new int[] { R.id.suggestion_edt }, ""));
		assertTrue(server.suggestions().isEmpty());
		assertEquals(s(R.string.submit_success), submit(a, new int[] { R.id.suggestion_edt }, "希望支持更多银行"));
		assertEquals("[希望支持更多银行]", server.suggestions().toString());
		assertTrue(a.isFinishing());
	}
}
