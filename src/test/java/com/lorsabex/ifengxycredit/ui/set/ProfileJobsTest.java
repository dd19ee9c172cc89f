package com.lorsabex.ifengxycredit.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.AppTestSupport;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.SelectPicActivity;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.rent.BankSelectorActivity;
import com.lorsabex.ifengxycredit.ui.rent.RentHouseFirstActivity;
import com.lorsabex.ifengxycredit.ui.rent.RentHouseSecondActivity;
import com.lorsabex.ifengxycredit.ui.view.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J9 profile, J10 avatar, J14 bank selector and the expiry picker, then each form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTestSupport {
	/**
	 * Every profile test signs up as this one number.
	 */
	private static final String ME = "13800138000";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The profile screen, once its user info has loaded. */
	private static ActivityController<UserInfoActivity> screen() {
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		// The profile fills in only after the user info request returns.
		settle();
		return c;
	}

	private UserInfoActivity open() throws Exception {
		return screen().get();
	}




	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Drags the wheel by whole items (positive: up, to later items). */
	private static void turn(WheelView wheel, int items) {
		// Down and move share one timestamp and no up follows. One item is taken to be 2 ×
		// TEXT_SIZE high.
		long t = SystemClock.uptimeMillis();
		float y = 100, step = wheel.TEXT_SIZE * 2;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - items * step, 0));
	}

	/** Opens the expiry picker, turns it a year on and a month back, confirms; returns the YYMM it should give. */
	private static String pickExpiry(UserInfoActivity ui) {
		click(ui, R.id.xy_card_yxq);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		turn((WheelView) picker.findViewById(R.id.year), 1);
		turn((WheelView) picker.findViewById(R.id.month), -1);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertFalse(picker.isShowing());
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so its value is the previous month's number: in May the month
		// part is 04. In January it is 12.
		return String.format("%02d%02d", (now.get(Calendar.YEAR) + 1) % 100, month == 0 ? 12 : month);
	}

	@Test
	public void profileFillsNameCardAndPayPasswordThenOpensRent() throws Exception {
		signUp(ME, "abc123");
		ActivityController<UserInfoActivity> screen = screen();
		UserInfoActivity ui = screen.get();
		click(ui, R.id.user_info_lable);
		type(ui, R.id.name, "张三");
		type(ui, R.id.my_id, "110101199003071234");
		click(ui, R.id.user_info_ok);
		// Only the name's first character is kept. An 18-digit id shows its first 5 and last 1
		// with 12 stars between.
		assertEquals("张**\n11010************4", text(ui, R.id.user_info_lable));
		assertEquals(View.VISIBLE, ui.findViewById(R.id.user_info_finish_icon).getVisibility());
		assertEquals(1, prefs().getInt("checkNameStatus", 0));

		click(ui, R.id.xy_card_lable);
		type(ui, R.id.credit_card, "6225880000001234");
		type(ui, R.id.xy_card_3, "123");
		type(ui, R.id.yl_phone_number, "13912345678");
		click(ui, R.id.xy_code_txt);
		assertEquals("验证码已发送", toast());
		// Waiting out 60 seconds ends the resend countdown, so the second tap sends again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		click(ui, R.id.xy_code_txt);
		// Sending twice still leaves only one SMS observer registered.
		assertEquals(1, smsObservers(ui));
		// The code must be the latest one sent to the reserved phone.
		type(ui, R.id.xy_identifying_code, server.lastCode("13912345678"));
		String expiry = pickExpiry(ui);
		assertEquals(expiry, text(ui, R.id.xy_card_yxq));
		click(ui, R.id.xy_card_ok);
		// The card shows its first and last 4 digits. The phone shows its first 3 and last 4.
		assertEquals("6225 **** **** 1234\n139 **** 5678", text(ui, R.id.xy_card_lable));
		assertEquals(1, prefs().getInt("existCreditStatus", 0));
		// The server stores the same YYMM the picker showed.
		assertTrue(call("getUserInfo", "mobile=" + ME).contains("\"creditExpire\":\"" + expiry + "\""));
		// The finish button stays hidden until the pay password is set as well.
		assertEquals(View.GONE, ui.findViewById(R.id.finish_input_user_info_img).getVisibility());

		type(ui, R.id.safe_code, "123456");
		type(ui, R.id.repeat_safe_code, "123456");
		click(ui, R.id.safe_code_ok);
		assertEquals("已设置", text(ui, R.id.safe_code_lable));
		assertEquals(View.VISIBLE, ui.findViewById(R.id.finish_input_user_info_img).getVisibility());
		click(ui, R.id.finish_input_user_info_img);
		assertEquals(RentHouseFirstActivity.class.getName(),
				shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ui.isFinishing());
		screen.destroy();
		// Destroying the screen unregisters its SMS observer.
		assertEquals(0, smsObservers(ui));

		UserInfoActivity again = open();
		assertEquals("张**\n11010************4", text(again, R.id.user_info_lable));
		assertEquals("6225 **** **** 1234\n139 **** 5678", text(again, R.id.xy_card_lable));
		assertEquals(R.drawable.bank_icon_zs, icon(again, R.id.xy_card_icon));
		assertEquals("已设置", text(again, R.id.safe_code_lable));
		// With a pay password set, its input fields are hidden.
		assertEquals(View.GONE, again.findViewById(R.id.input_safe_code_layout).getVisibility());
	}

	@Test
	public void pickedPictureBecomesTheRoundAvatar() throws Exception {
		File pic = tmp.newFile("me.png");
		// 40 × 30 pixels, so the shorter side, 30, is the expected square side.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(pic);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		signUp(ME, "abc123");
		ActivityController<UserInfoActivity> screen = screen();
		UserInfoActivity ui = screen.get();
		click(ui, R.id.user_head_icon);
		Intent started = shadowOf(ui).getNextStartedActivity();
		assertEquals("userIcon", started.getStringExtra("path"));
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, started).setup().get();
		click(select, R.id.btn_pick_photo);
		ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked file's path is stored as headimgpath and the picker closes.
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		assertEquals(pic.getPath(), prefs().getString("headimgpath", ""));
		assertTrue(select.isFinishing());

		// The profile reads the avatar again on resume.
		screen.pause().resume();
		settle();
		assertSquare(ui.findViewById(R.id.user_head_icon), 30);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertSquare(main.findViewById(R.id.head_icon), 30);
	}

	@Test
	public void takenPhotoKeepsItsPathWhenTheScreenIsRecreatedMeanwhile() {
		app().getApplicationInfo().targetSdkVersion = 30; // the file: output then needs no media provider, which isn't here
		ActivityController<SelectPicActivity> c = Robolectric.buildActivity(SelectPicActivity.class).setup();
		click(c.get(), R.id.btn_take_photo);
		Uri photo = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen is recreated between starting the camera and getting the result. The photo
		// path must survive that, since the result carries no data.
		shadowOf(c.recreate().get()).callOnActivityResult(Constant.SELECT_PIC_BY_TACK_PHOTO, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), prefs().getString("headimgpath", null));
	}

	/** The picture shown is the picked one cut to a square of its shorter side (then rounded). */
	private static void assertSquare(View view, int side) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		assertEquals(side, shown.getWidth());
		assertEquals(side, shown.getHeight());
	}

	@Test
	public void bankSelectorGivesDebitNameOrCreditIndex() throws Exception {
		RentHouseSecondActivity landlord = Robolectric.buildActivity(RentHouseSecondActivity.class).setup().get();
		click(landlord, R.id.landlord_card_type);
		ShadowActivity.IntentForResult request = shadowOf(landlord).getNextStartedActivityForResult();
		BankSelectorActivity debit = Robolectric.buildActivity(BankSelectorActivity.class, request.intent).setup().get();
		ListView list = (ListView) debit.findViewById(R.id.list);
		// For a landlord card every debit bank is listed, and the result is the bank's name.
		assertEquals(Constant.BANKES.length, list.getAdapter().getCount());
		View row = list.getAdapter().getView(6, null, list);
		assertEquals("建设银行", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(R.drawable.bank_icon_js, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		list.performItemClick(row, 6, 6);
		assertTrue(debit.isFinishing());
		shadowOf(landlord).receiveResult(request.intent, shadowOf(debit).getResultCode(), shadowOf(debit).getResultIntent());
		assertEquals("建设银行", text(landlord, R.id.landlord_card_type));

		signUp(ME, "abc123");
		UserInfoActivity ui = open();
		click(ui, R.id.xy_card_icon);
		// Tapping the card icon also opens the card input.
		assertEquals(View.VISIBLE, ui.findViewById(R.id.input_xy_card_layout).getVisibility());
		request = shadowOf(ui).getNextStartedActivityForResult();
		BankSelectorActivity credit = Robolectric.buildActivity(BankSelectorActivity.class, request.intent).setup().get();
		list = (ListView) credit.findViewById(R.id.list);
		assertEquals(Constant.XY_BANKES.length, list.getAdapter().getCount());
		row = list.getAdapter().getView(11, null, list);
		assertEquals("浦发银行", ((TextView) row.findViewById(R.id.name)).getText().toString());
		list.performItemClick(row, 11, 11);
		// For a credit card the result is the bank's index, not its name.
		assertEquals(11, shadowOf(credit).getResultIntent().getIntExtra("bank", -1));
		shadowOf(ui).receiveResult(request.intent, shadowOf(credit).getResultCode(), shadowOf(credit).getResultIntent());
		assertEquals(R.drawable.bank_icon_pf, icon(ui, R.id.xy_card_icon));
	}

	@Test
	public void userInfoRefusals() throws Exception {
		open();
		// Before sign-up the profile load is refused.
		assertEquals("该手机号未注册", toast());
		signUp(ME, "abc123");
		// The bind flag is read at tap time, so changing it takes effect without reopening.
		prefs().edit().putInt("existCreditStatus", 1).commit();
		UserInfoActivity ui = open();
		click(ui, R.id.user_info_lable);
		assertEquals("您已绑定银行卡，无法修改用户信息", toast());
		assertEquals(View.GONE, ui.findViewById(R.id.input_user_info_layout).getVisibility());
		prefs().edit().putInt("existCreditStatus", 0).commit();
		click(ui, R.id.user_info_lable);
		click(ui, R.id.user_info_ok);
		assertEquals("请输入真实姓名", toast());
		type(ui, R.id.name, "张三");
		click(ui, R.id.user_info_ok);
		assertEquals("请输入身份证号", toast());
		// 16 digits is refused; 18 passed in the profile test.
		type(ui, R.id.my_id, "1101011990030712");
		click(ui, R.id.user_info_ok);
		assertEquals("身份证号输入有误", toast());
		// A refusal saves nothing; realname stays empty on the server.
		assertTrue(call("getUserInfo", "mobile=" + ME).contains("\"realname\":\"\""));
	}

	@Test
	public void cardRefusalsAndWrongCode() throws Exception {
		signUp(ME, "abc123");
		UserInfoActivity ui = open();
		click(ui, R.id.xy_card_lable);
		click(ui, R.id.xy_code_txt);
		assertEquals("请输入手机号码", toast());
		click(ui, R.id.xy_card_ok);
		assertEquals("请输入信用卡号", toast());
		// 14 digits is refused. 15 gets past this check, so the next refusal is about the security
		// code.
		type(ui, R.id.credit_card, "62258800000012");
		click(ui, R.id.xy_card_ok);
		assertEquals("信用卡号输入有误", toast());
		type(ui, R.id.credit_card, "622588000000123");
		type(ui, R.id.xy_card_3, "12");
		click(ui, R.id.xy_card_ok);
		assertEquals("请输入信用卡背面3位安全码", toast());
		type(ui, R.id.xy_card_3, "123");
		type(ui, R.id.yl_phone_number, "1391234567");
		click(ui, R.id.xy_card_ok);
		assertEquals("请输入11位银行预留手机号", toast());
		type(ui, R.id.yl_phone_number, "13912345678");
		click(ui, R.id.xy_card_ok);
		assertEquals("请输入验证码", toast());
		click(ui, R.id.xy_code_txt);
		String code = server.lastCode("13912345678");
		// The typed code is sure to differ from the one sent.
		type(ui, R.id.xy_identifying_code, code.equals("0000") ? "0001" : "0000");
		click(ui, R.id.xy_card_yxq);
		Dialog picker = ShadowDialog.getLatestDialog();
		turn((WheelView) picker.findViewById(R.id.year), 3);
		// Cancelling leaves no expiry chosen, however far the wheel was turned.
		picker.findViewById(R.id.btn_datetime_cancel).performClick();
		assertFalse(picker.isShowing());
		click(ui, R.id.xy_card_ok);
		assertEquals("请选择信用卡有效期", toast());
		pickExpiry(ui);
		click(ui, R.id.xy_card_ok);
		// The code is checked only after every local check passes. A wrong code binds nothing and
		// the form stays open.
		assertEquals("验证码错误", toast());
		assertEquals(0, prefs().getInt("existCreditStatus", 0));
		assertEquals(View.VISIBLE, ui.findViewById(R.id.input_xy_card_layout).getVisibility());
	}

	@Test
	public void payPasswordRefusals() throws Exception {
		signUp(ME, "abc123");
		UserInfoActivity ui = open();
		type(ui, R.id.safe_code, "12345");
		click(ui, R.id.safe_code_ok);
		assertEquals("请输入6位支付密码", toast());
		type(ui, R.id.safe_code, "123456");
		click(ui, R.id.safe_code_ok);
		assertEquals(ui.getString(R.string.repeat_pay_password), toast());
		type(ui, R.id.repeat_safe_code, "654321");
		click(ui, R.id.safe_code_ok);
		assertEquals("两次输入的密码不一致", toast());
		// None of these refusals saves a pay password.
		assertEquals(0, prefs().getInt("isExistPayPwd", 0));
		prefs().edit().putInt("isExistPayPwd", 1).commit();
		// With a password already set, the label points to the menu instead of reopening input.
		click(ui, R.id.safe_code_lable);
		assertEquals("请在菜单中点击“修改密码”", toast());
	}
}
