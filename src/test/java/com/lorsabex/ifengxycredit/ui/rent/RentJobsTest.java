/*
 * Walks the three-step rent flow and the bill, message and red-packet lists under Robolectric
 * against the app's server. Step one (area, payment method, monthly rent) stores the order's tid
 * in preferences and opens step two. Step two takes the landlord and bank card and opens step
 * three, which shows fees, applies chosen red packets and takes a pay password through a dialog.
 * Server state is set up directly through call, and settle lets asynchronous loads finish before
 * rows and labels are read.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.lorsabex.ifengxycredit.ui.AppTestSupport;
import com.lorsabex.ifengxycredit.ui.GuideActivity;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.set.SetRedActivity;
import com.lorsabex.ifengxycredit.ui.view.wheel.AreaListPicker;
import com.lorsabex.ifengxycredit.ui.view.wheel.WheelView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RentJobsTest extends AppTestSupport {

	private static final String ME = "13900000001";

	@Test
	public void wholeRentFromStepOneToAPaidBill() throws Exception {
		payer();
		RentHouseFirstActivity first = Robolectric.buildActivity(RentHouseFirstActivity.class).setup().get();
		// Wheel positions province 1, city 0, area 2 give 广东省广州市天河区, as the reopened screen shows.
		pick(first, R.id.selector_landlord, R.id.province, 1, R.id.city, 0, R.id.area, 2);
		type(first, R.id.detail_address_edt, "体育西路1号");
		pick(first, R.id.house_type, R.id.method, 2);
		type(first, R.id.payment_jin_e_edt, "3000");
		click(first, R.id.ok);
		// Step one saves the order id the server returns; as this account's first order, it is 1.
		assertEquals("1", prefs().getString("tid", ""));
		assertEquals(RentHouseSecondActivity.class.getName(), next(first).getComponent().getClassName());

		// A fresh step-one screen refills each field from the stored order.
		RentHouseFirstActivity again = Robolectric.buildActivity(RentHouseFirstActivity.class).setup().get();
		assertEquals("广东省广州市天河区", text(again, R.id.selector_landlord));
		assertEquals("体育西路1号", text(again, R.id.detail_address_edt));
		assertEquals("付款三个月", text(again, R.id.house_type));
		assertEquals("3000", text(again, R.id.payment_jin_e_edt));

		RentHouseSecondActivity second = Robolectric.buildActivity(RentHouseSecondActivity.class).setup().get();
		type(second, R.id.landlord_name_edt, "李四");
		type(second, R.id.landlord_phone_edt, "13800138000");
		bank(second);
		type(second, R.id.landlord_card_number_edt, "6222020000001234");
		click(second, R.id.ok);
		assertEquals(RentHouseThirdActivity.class.getName(), next(second).getComponent().getClassName());

		RentHouseThirdActivity third = third();
		assertEquals("李四 工商银行 尾号 1234", text(third, R.id.payment_receive_people_tv));
		assertEquals("13800138000", text(third, R.id.landlord_phone_tv));
		assertEquals("￥3000", text(third, R.id.payment_jin_e_tv));
		assertEquals("付款三个月", text(third, R.id.rent_method));
		// 付款三个月 covers three months, so 3000 × 3 = 9000 of rent, a 1% fee of 90 and a total of
		// 9090; ticking row 1, a 10 packet, brings it to 9080.
		assertEquals("￥90.0(服务费率1%)", text(third, R.id.payment_fee_tv));
		assertEquals("￥9090.0", text(third, R.id.payment_all_tv));
		chooseReds(third, R.id.ok, 1);
		assertEquals("￥-10", text(third, R.id.payment_red_tv));
		assertEquals("￥9080.0", text(third, R.id.payment_all_tv));
		pay(third, "123456");
		assertEquals("返回首页", text(third, R.id.ok));
		// Paying switches the screen to its success state and sets teneStatus to 1.
		assertEquals(View.GONE, third.findViewById(R.id.rent_house_third_top_layout).getVisibility());
		assertEquals(View.VISIBLE, third.findViewById(R.id.debit_success_img).getVisibility());
		assertEquals(1, prefs().getInt("teneStatus", 0));
		click(third, R.id.ok);
		assertEquals(MainActivity.class.getName(), next(third).getComponent().getClassName());

		BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
		settle();
		View bill = item(bills, 0);
		assertEquals("广东省广州市天河区体育西路1号", text(bill, R.id.selector_landlord));
		assertEquals("李四 工商银行 尾号 1234", text(bill, R.id.payment_receive_people_tv));
		assertEquals("13800138000", text(bill, R.id.landlord_phone_tv));
		// The bill shows the full 9000 of rent, not the discounted total.
		assertEquals("9000元", text(bill, R.id.fee_tv));
		assertTrue(text(bill, R.id.date).startsWith(LocalDate.now().toString()));
	}

	@Test
	public void areaPickerOpensEveryListAndShowsACityThatIsItsProvinceOnce() {
		RentHouseFirstActivity first = Robolectric.buildActivity(RentHouseFirstActivity.class).setup().get();
		click(first, R.id.selector_landlord);
		AreaListPicker picker = (AreaListPicker) ShadowDialog.getLatestDialog();
		// Each province and city is visited from the last index down, and each must give a
		// non-empty area list. Ending at index 0 leaves Beijing selected, whose label names 北京市
		// only once.
		for (int p = picker.provinceName.length - 1; p >= 0; p--) {
			wheel(picker, R.id.province).setCurrentItem(p);
			for (int c = picker.cityName.length - 1; c >= 0; c--) {
				wheel(picker, R.id.city).setCurrentItem(c);
				assertTrue(picker.areaName.length > 0);
			}
		}
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("北京市东城区", text(first, R.id.selector_landlord));
		pick(first, R.id.selector_landlord, R.id.province, 2, R.id.city, 1, R.id.area, 2);
		assertEquals("浙江省宁波市鄞州区", text(first, R.id.selector_landlord));
	}

	@Test
	public void stepsOneAndTwoRefuseInOrder() {
		RentHouseFirstActivity first = Robolectric.buildActivity(RentHouseFirstActivity.class).setup().get();
		refused(first, R.string.selector_house_address);
		pick(first, R.id.selector_landlord, R.id.province, 0);
		refused(first, R.string.detail_address_example);
		type(first, R.id.detail_address_edt, "长安街1号");
		refused(first, R.string.selector_house_type);
		pick(first, R.id.house_type, R.id.method, 0);
		refused(first, R.string.input_payment_jin_e);
		type(first, R.id.payment_jin_e_edt, "2000");
		click(first, R.id.ok);
		// Every field is filled, but ME was never signed up in this test, so the server refuses
		// and step two does not open.
		assertEquals("该手机号未注册", toast());
		assertNull(next(first));

		RentHouseSecondActivity second = Robolectric.buildActivity(RentHouseSecondActivity.class).setup().get();
		refused(second, R.string.landlord_name_isEmpty);
		type(second, R.id.landlord_name_edt, "李四");
		refused(second, R.string.landlord_phone_isEmpty);
		type(second, R.id.landlord_phone_edt, "1380013800");
		refused(second, R.string.input_phone_number_error);
		type(second, R.id.landlord_phone_edt, "13800138000");
		refused(second, R.string.bank_location);
		bank(second);
		refused(second, R.string.landlord_card_number_isEmpty);
	}

	@Test
	public void discountLowersTheTotalButNeverBelowRentAndIsSpent() throws Exception {
		payer();
		// A yuezu of 100000 shows as 1000 of rent for one month; a 1% fee of 10 makes 1010.
		order(100000, 1);
		RentHouseThirdActivity third = third();
		assertEquals("￥1010.0", text(third, R.id.payment_all_tv));
		// Row 0 takes 5 off (1005). Cancel discards the tick on row 1. Then row 2 (20) joins row 0
		// for 25, but 1010 − 25 = 985 is held at the rent of 1000.
		chooseReds(third, R.id.ok, 0);
		assertEquals("￥-5", text(third, R.id.payment_red_tv));
		assertEquals("￥1005.0", text(third, R.id.payment_all_tv));
		chooseReds(third, R.id.cancel, 1);
		chooseReds(third, R.id.ok, 2);
		assertEquals("￥-25", text(third, R.id.payment_red_tv));
		assertEquals("￥1000.0", text(third, R.id.payment_all_tv));
		pay(third, "123456");
		// Only the unused packet, row 1 with amount 1000, remains; the 500 and 2000 ones are
		// spent.
		String left = call("getGiftList", "mobile=" + ME);
		assertTrue(left.contains("\"amount\":1000"));
		assertFalse(left.contains("\"amount\":500") || left.contains("\"amount\":2000"));
	}

	@Test
	public void wrongPayPasswordCountsDownAcrossVisitsAndTheFifthLogsOut() throws Exception {
		payer();
		order(300000, 3);
		ActivityController<RentHouseThirdActivity> visit = Robolectric.buildActivity(RentHouseThirdActivity.class).setup();
		settle();
		// The first visit uses one attempt, leaving 4; the new screen below keeps that count.
		pay(visit.get(), "000000");
		assertEquals("交易安全码输入错误，您还可以尝试4次", text(ShadowDialog.getLatestDialog(), R.id.message));
		visit.pause().stop().destroy();

		visit = Robolectric.buildActivity(RentHouseThirdActivity.class).setup();
		settle();
		RentHouseThirdActivity third = visit.get();
		pay(third, "000000");
		// Misses two to four show 3, 2 and 1 left. Each error dialog is dismissed before the next
		// password is entered, and the fifth miss logs out.
		for (int left = 3; left > 0; left--) {
			Dialog error = ShadowDialog.getLatestDialog();
			assertEquals("交易安全码输入错误，您还可以尝试" + left + "次", text(error, R.id.message));
			error.findViewById(R.id.ok).performClick();
			password("999999");
		}
		assertEquals("请重新登录", toast());
		assertEquals(GuideActivity.class.getName(), next(third).getComponent().getClassName());
		// Logout clears the phone but keeps the stored version equal to the app's version.
		assertEquals("", prefs().getString("phone", ""));
		assertEquals(AndroidUtils.getAppVersion(app()), prefs().getString("version", null));
		visit.pause().stop().destroy();
		// The attempt count is back at 5 or absent once the screen is destroyed.
		assertEquals(5, prefs().getInt("count", 5));
	}

	@Test
	public void messagesListTheUsersMessages() throws Exception {
		signUp(ME, "abc123");
		AllMessageActivity messages = Robolectric.buildActivity(AllMessageActivity.class).setup().get();
		settle();
		// The first message is the welcome note for the 35 sign-up gift.
		assertTrue(text(item(messages, 0), R.id.message_list_tv).endsWith("，欢迎加入凤凰信用，35元红包已放入您的账户"));
	}

	@Test
	public void redPacketsShowAmountInYuanAndExpiryDate() throws Exception {
		signUp(ME, "abc123");
		SetRedActivity reds = Robolectric.buildActivity(SetRedActivity.class).setup().get();
		settle();
		// A new account holds three red packets; row 2 is worth 20 and expires 30 days from today.
		assertEquals(3, ((ListView) reds.findViewById(R.id.list)).getAdapter().getCount());
		View red = item(reds, 2);
		assertEquals("20元", text(red, R.id.money));
		assertEquals("到期时间：" + LocalDate.now().plusDays(30), text(red, R.id.end_date));
	}

	/** A logged-in user with real name, a bound credit card and pay password 123456. */
	private void payer() throws Exception {
		signUp(ME, "abc123");
		call("saveInfo", "mobile=" + ME + ",realname=张三,accid=110101199001011234");
		// A type 5 captcha is requested so creditCardCheck can quote the code the server recorded
		// for this phone.
		call("getCaptcha", "mobile=" + ME + ",type=5,capMobile=" + ME);
		call("creditCardCheck", "mobile=" + ME + ",cardNo=6225880000005678,cvn=123,expire=1228,accMobile=" + ME
				+ ",code=" + server.lastCode(ME));
		call("setPayPwd", "mobile=" + ME + ",payPwd=123456");
	}

	private void order(int yuezu, int zuqi) throws Exception {
		// All non-digits are stripped from addTenement's reply to leave the new tid, which
		// addFangdong and step three both use.
		String tid = call("addTenement", "mobile=" + ME + ",area=北京市东城区,address=长安街1号,yuezu=" + yuezu + ",zuqi=" + zuqi)
				.replaceAll("\\D", "");
		call("addFangdong", "mobile=" + ME + ",tid=" + tid + ",fdname=李四,fdcard=6222020000001234,fdmobile=13800138000");
		prefs().edit().putString("tid", tid).commit();
	}

	private static RentHouseThirdActivity third() {
		RentHouseThirdActivity third = Robolectric.buildActivity(RentHouseThirdActivity.class).setup().get();
		settle();
		return third;
	}

	/** Opens a wheel picker, turns the given wheels (id, item, ...) and confirms. */
	private static void pick(Activity a, int opener, int... wheelAndItem) {
		// Values are read as (wheel id, item) pairs in the order given. Province goes before city
		// and area, since turning the province wheel refills the city and area lists.
		click(a, opener);
		Dialog picker = ShadowDialog.getLatestDialog();
		for (int i = 0; i < wheelAndItem.length; i += 2) {
			wheel(picker, wheelAndItem[i]).setCurrentItem(wheelAndItem[i + 1]);
		}
		picker.findViewById(R.id.btn_datetime_sure).performClick();
	}

	private static WheelView wheel(Dialog d, int id) {
		return (WheelView) d.findViewById(id);
	}

	private static void bank(RentHouseSecondActivity second) {
		click(second, R.id.landlord_card_type);
		// Instead of opening the bank chooser, the test answers it with a result under
		// Constant.REQUEST_CODE that carries bank 工商银行.
		shadowOf(second).receiveResult(next(second), Constant.REQUEST_CODE, new Intent().putExtra("bank", "工商银行"));
	}

	/** Ticks the red packets at the given rows in the choose dialog, then presses the given button (ok or cancel). */
	private static void chooseReds(RentHouseThirdActivity third, int button, int... rows) {
		click(third, R.id.red_select_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.list);
		for (int row : rows) {
			// Clicking a freshly built row view ticks that row, as a tap in the dialog would.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		d.findViewById(button).performClick();
	}

	private static void pay(RentHouseThirdActivity third, String pwd) {
		click(third, R.id.ok);
		password(pwd);
	}

	/**
	 * No button is pressed: setting the text alone submits the password, and settle lets the
	 * resulting request and dialogs finish.
	 */
	private static void password(String pwd) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password_edt)).setText(pwd);
		settle();
	}

	/**
	 * Pressing ok on an incomplete form must toast the given string resource.
	 */
	private static void refused(Activity a, int message) {
		click(a, R.id.ok);
		assertEquals(a.getString(message), toast());
	}



	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Builds the row view for a position straight from the adapter, so no layout or scrolling is
	 * needed.
	 */
	private static View item(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}


	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Dialog is not a View, so it needs its own lookup.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
