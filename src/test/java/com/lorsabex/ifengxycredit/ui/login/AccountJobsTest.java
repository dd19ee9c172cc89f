/*
 * Drives the login, register, forgot-password and document screens under Robolectric and checks
 * the toasts, stored preferences and next started activity. Most tests set up server state through
 * the inherited signUp and call helpers, then clear preferences so the screen starts logged out.
 * They type into fields by id and click buttons. RegisterActivity serves both register and
 * forgot-password, chosen by its int extra "type".
 */
package com.lorsabex.ifengxycredit.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorsabex.ifengxycredit.ui.AppTestSupport;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.set.QuestionAnswerActivity;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J5 login, J6 register, J7 forgot login password, J8 documents; then the checks and refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {
	/**
	 * Eleven digits, the length the register screen's phone check demands.
	 */
	private static final String ME = "13800138000";

	private static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** The register screen (type 0) or the forgot-password screen (type 1). */
	private static ActivityController<RegisterActivity> registerScreen(int type) {
		// Type 0 shows the register form with its agreement row; type 1 shows 找回密码 as title and
		// button, with the agreement row gone.
		return Robolectric.buildActivity(RegisterActivity.class, new Intent(app(), RegisterActivity.class).putExtra("type", type))
				.setup();
	}

	private static RegisterActivity register(int type) {
		return registerScreen(type).get();
	}





	/**
	 * Fills the four fields in form order; the field-order test passes empty strings for the
	 * fields it wants blank.
	 */
	private static void fill(Activity a, String phone, String code, String pwd, String repeat) {
		type(a, R.id.phone_number, phone);
		type(a, R.id.identifying_code, code);
		type(a, R.id.password_edt, pwd);
		type(a, R.id.repeat_password_edt, repeat);
	}

	@Test
	public void loginStoresTheProfileAndOpensMain() throws Exception {
		signUp(ME, "abc123");
		// Giving the account a real name and a pay password makes login report both as set
		// (checkNameStatus and isExistPayPwd of 1).
		call("saveInfo", "mobile=" + ME + ",realname=张三,accid=110101199001011234");
		call("setPayPwd", "mobile=" + ME + ",payPwd=123456");
		// Clearing preferences leaves only what login itself writes for the checks below.
		prefs().edit().clear().commit();
		// A lock password is planted to show that login resets it to an empty string.
		app().getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("password", "0125").commit();
		LoginActivity a = login();
		type(a, R.id.phone_number_edt, ME);
		type(a, R.id.password_edt, "abc123");
		click(a, R.id.login_btn);
		assertEquals("登录成功", toast());
		assertEquals(ME, prefs().getString("phone", null));
		assertEquals("张三", prefs().getString("realname", null));
		assertEquals(1, prefs().getInt("checkNameStatus", -1));
		assertEquals(1, prefs().getInt("isExistPayPwd", -1));
		// No credit check or rental has been done, so both statuses come back 0.
		assertEquals(0, prefs().getInt("existCreditStatus", -1));
		assertEquals(0, prefs().getInt("teneStatus", -1));
		assertEquals("", app().getSharedPreferences("lock", Context.MODE_PRIVATE).getString("password", null));
		next(a, MainActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerWithTheSmsCodeStoresPhoneAndGiftAndOpensMain() {
		ActivityController<RegisterActivity> c = registerScreen(0);
		RegisterActivity a = c.get();
		assertEquals("注册", text(a, R.id.head_title));
		type(a, R.id.phone_number, ME);
		// Requesting a code starts a 60-second countdown that makes the button unclickable; idling
		// the looper 60 seconds ends it and re-enables the button.
		click(a, R.id.code_txt);
		assertEquals("验证码已发送", toast());
		assertEquals("剩余60秒", text(a, R.id.code_txt));
		assertFalse(a.findViewById(R.id.code_txt).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", text(a, R.id.code_txt));
		assertTrue(a.findViewById(R.id.code_txt).isClickable());
		click(a, R.id.code_txt);
		// A second code request must not add a second SMS observer, and destroying the screen must
		// remove the one there is.
		assertEquals(1, smsObservers(a));
		// The code is read from the server's record for this phone, so the register call accepts
		// it.
		fill(a, ME, server.lastCode(ME), "abc123", "abc123");
		click(a, R.id.agree);
		click(a, R.id.register_btn);
		assertEquals(ME, prefs().getString("phone", null));
		assertEquals(1, prefs().getInt("giftStatus", -1));
		next(a, MainActivity.class);
		assertTrue(a.isFinishing());
		c.destroy();
		assertEquals(0, smsObservers(a));
	}

	@Test
	public void forgotPasswordResetsItFetchesTheStatusesAndOpensMain() throws Exception {
		signUp(ME, "abc123");
		call("saveInfo", "mobile=" + ME + ",realname=张三,accid=110101199001011234");
		prefs().edit().clear().commit();
		RegisterActivity a = register(1);
		assertEquals("找回密码", text(a, R.id.head_title));
		assertEquals("找回密码", text(a, R.id.register_btn));
		assertEquals(View.GONE, a.findViewById(R.id.xieyi_layout).getVisibility());
		type(a, R.id.phone_number, ME);
		click(a, R.id.code_txt);
		assertEquals("验证码已发送", toast());
		fill(a, ME, server.lastCode(ME), "xyz789", "xyz789");
		click(a, R.id.register_btn);
		// The reset finishes the screen asynchronously, so the test waits for that before reading
		// preferences.
		waitFor(a::isFinishing);
		assertEquals(ME, prefs().getString("phone", null));
		assertEquals(1, prefs().getInt("checkNameStatus", -1));
		assertEquals(0, prefs().getInt("isExistPayPwd", -1));
		next(a, MainActivity.class);
		// Logging in on the server directly proves the new password works and the old one is
		// refused.
		assertTrue(call("loginByPwd", "mobile=" + ME + ",password=xyz789").contains("\"realname\":\"张三\""));
		assertTrue(call("loginByPwd", "mobile=" + ME + ",password=abc123").contains("密码错误"));
	}

	@Test
	public void documentsShowTheirTitleAndAssetText() throws Exception {
		RegisterActivity r = register(0);
		click(r, R.id.xie_yi);
		Intent fromLink = next(r, QuestionAnswerActivity.class);
		// Index i is the txt extra for each document. The register agreement (i == 2) is opened
		// from the link's own intent instead, so the link must lead to the same title and text.
		String[] titles = { "交易须知", "使用帮助", "注册协议", "用户协议" };
		String[] files = { "notice.txt", "question.txt", "register.txt", "user.txt" };
		for (int i = 0; i < 4; i++) {
			Intent intent = i == 2 ? fromLink : new Intent(app(), QuestionAnswerActivity.class).putExtra("txt", i);
			QuestionAnswerActivity q = Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
			assertEquals(titles[i], text(q, R.id.head_title));
			String shown = shadowOf((WebView) q.findViewById(R.id.str_content_web)).getLastLoadDataWithBaseURL().data;
			try (InputStream in = app().getAssets().open(files[i])) {
				// The WebView must receive the asset text, read in the platform default charset,
				// with its newlines removed.
				assertEquals(new String(in.readAllBytes(), Charset.defaultCharset()).replace("\n", ""), shown);
			}
		}
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		signUp(ME, "abc123");
		prefs().edit().clear().commit();
		LoginActivity a = login();
		// Checks run phone, then password, then the server's verdict; a refused login stores no
		// phone and starts nothing.
		click(a, R.id.login_btn);
		assertEquals("请输入手机号码", toast());
		type(a, R.id.phone_number_edt, ME);
		click(a, R.id.login_btn);
		assertEquals("请输入密码", toast());
		type(a, R.id.password_edt, "abc124");
		click(a, R.id.login_btn);
		assertEquals("密码错误", toast());
		assertNull(prefs().getString("phone", null));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void slipButtonShowsAndHidesThePasswordAndLinksOpenRegisterOrForgot() {
		LoginActivity a = login();
		EditText pwd = (EditText) a.findViewById(R.id.password_edt);
		View slip = a.findViewById(R.id.slipButton);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		tap(slip);
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		tap(slip);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(a, R.id.register);
		// The register link opens RegisterActivity with type 0; a fresh login screen is then built
		// and its forget link must give type 1.
		assertEquals(0, next(a, RegisterActivity.class).getIntExtra("type", -1));
		a = login();
		click(a, R.id.forget);
		assertEquals(1, next(a, RegisterActivity.class).getIntExtra("type", -1));
	}

	/**
	 * performClick sends no MotionEvent, so this feeds a down and up pair at (5,5) to the touch
	 * path the slip button toggles on.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void getCodeNeedsAnElevenDigitPhoneAndAnUnregisteredOneToRegister() throws Exception {
		signUp(ME, "abc123");
		RegisterActivity a = register(0);
		click(a, R.id.code_txt);
		assertEquals("请输入手机号码", toast());
		// Ten digits: not empty but too short. The length check fires, and the button stays
		// clickable because no countdown started.
		type(a, R.id.phone_number, "1380013800");
		click(a, R.id.code_txt);
		assertEquals("请输入11位手机号码", toast());
		assertTrue(a.findViewById(R.id.code_txt).isClickable());
		type(a, R.id.phone_number, ME);
		click(a, R.id.code_txt);
		// With a valid length, the server refuses a phone that already has an account.
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void registerChecksTheFieldsInOrderThenTheAgreement() {
		RegisterActivity a = register(0);
		// Each row is phone, code, password, repeat and expected toast. Each row fills the field
		// the previous toast named, which proves the checks run in this order with the agreement
		// last. abc12 has five characters, below the 6-10 range.
		String[][] steps = { { "", "", "", "", "请输入手机号码" }, { "1380013800", "", "", "", "请输入11位手机号码" },
				{ ME, "", "", "", "请输入验证码" }, { ME, "1234", "", "", "请输入密码" },
				{ ME, "1234", "abc12", "", "请设置6-10位登录密码" }, { ME, "1234", "abc123", "", "请再次输入密码" },
				{ ME, "1234", "abc123", "abc124", "两次输入的密码不一致" }, { ME, "1234", "abc123", "abc123", "请勾选用户协议" } };
		for (String[] s : steps) {
			fill(a, s[0], s[1], s[2], s[3]);
			click(a, R.id.register_btn);
			assertEquals(s[4], toast());
		}
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aWrongCodeShowsTheServersMessage() {
		RegisterActivity a = register(0);
		type(a, R.id.phone_number, ME);
		click(a, R.id.code_txt);
		// Appending a digit makes the code wrong; the server's message is toasted and nothing is
		// stored or started.
		fill(a, ME, server.lastCode(ME) + "0", "abc123", "abc123");
		click(a, R.id.agree);
		click(a, R.id.register_btn);
		assertEquals("验证码错误", toast());
		assertNull(prefs().getString("phone", null));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
