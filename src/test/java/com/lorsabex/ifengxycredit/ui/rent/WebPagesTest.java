package com.lorsabex.ifengxycredit.ui.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.AppTestSupport;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.login.LoginActivity;
import com.lorsabex.ifengxycredit.ui.set.ExampleActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** J27: the contract, agreement, example and order-finished pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTestSupport {

	@Test
	public void contractLoadsTheOrdersPageUnderBaseUrlWithItsTitle() throws Exception {
		signUp("13900000001", "abc123");
		call("saveInfo", "mobile=13900000001,realname=张三,accid=110101199001011234");
		// yuezu in fen: 300000 is 3000 yuan. Over 3 months that is 9000, and 1% of it is the 90
		// yuan fee the page shows.
		String tid = call("addTenement", "mobile=13900000001,area=北京市东城区,address=长安街1号,yuezu=300000,zuqi=3").replaceAll("\\D", "");
		call("addFangdong", "mobile=13900000001,tid=" + tid + ",fdname=李四,fdcard=6222020000001234,fdmobile=13800138000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieYiActivity.class)
				.putExtra("url", "contract.html?tid=" + tid + "&type=1").putExtra("title", "借款协议");
		XieYiActivity a = Robolectric.buildActivity(XieYiActivity.class, intent).setup().get();
		assertEquals("借款协议", text(a, R.id.head_title));
		WebView web = (WebView) a.findViewById(R.id.str_content_web);
		String url = shadowOf(web).getLastLoadedUrl();
		// The activity puts PhoenixCreditApp.baseUrl in front of the relative url extra.
		assertEquals(PhoenixCreditApp.baseUrl + "contract.html?tid=" + tid + "&type=1", url);
		String page = get(url);
		for (String part : new String[] { "借款协议", "张三", "北京市东城区长安街1号", "3000元", "3个月", "服务费：90元", "李四", "6222020000001234" }) {
			assertTrue(part, page.contains(part));
		}
		// An order that does not exist still gives a page, one saying "订单不存在".
		assertTrue(get(PhoenixCreditApp.baseUrl + "contract.html?tid=99&type=0").contains("订单不存在"));
		a.findViewById(R.id.head_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** GETs a page as the WebView would; it must be UTF-8 HTML. */
	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The header must match exactly, with no space after the semicolon.
		assertEquals("text/html;charset=UTF-8", c.getContentType());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void agreementLoadsTheAddressRefreshesAndDials() {
		// The emailaddress extra is loaded as given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAgreementActivity.class).putExtra("emailaddress", "http://127.0.0.1/mail");
		PayAgreementActivity a = Robolectric.buildActivity(PayAgreementActivity.class, intent).setup().get();
		// This hint shows as soon as the screen opens.
		assertEquals("如果没有收到激活邮件，那可能在垃圾箱里哦", toast());
		assertEquals("租房协议", text(a, R.id.head_title));
		WebView web = (WebView) a.findViewById(R.id.str_content_web);
		ShadowWebView sw = shadowOf(web);
		assertEquals("http://127.0.0.1/mail", sw.getLastLoadedUrl());

		TextView refresh = (TextView) a.findViewById(R.id.head_btn);
		assertEquals("刷新", refresh.getText().toString());
		refresh.performClick();
		// Refresh reloads the current page rather than loading the url again.
		assertEquals(1, sw.getReloadInvocations());

		WebViewClient client = sw.getWebViewClient();
		// tel: links are taken over (true) and open the dialer instead of loading in the WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// A load error gives a toast and leaves the screen open.
		client.onReceivedError(web, -2, "down", "http://127.0.0.1/mail");
		assertEquals("网络加载出错~", toast());
		// Only back closes the screen; other keys are passed on.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void exampleAsksToApplyWhenLoggedOutAndClosesWhenLoggedIn() {
		// Logged out, the screen shows example_2 and offers to apply. Applying opens login and
		// keeps this screen.
		ActivityController<ExampleActivity> c = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleActivity a = c.get();
		ImageView img = (ImageView) a.findViewById(R.id.img);
		assertEquals(R.drawable.example_2, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals("马上去申请", text(a, R.id.ok));
		a.findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!a.isFinishing());

		// Writing a phone into the "fenghuang" prefs counts as logged in. The screen checks again
		// on restart, so the same instance changes its image.
		c.pause().stop();
		RuntimeEnvironment.getApplication().getSharedPreferences("fenghuang", Context.MODE_PRIVATE).edit().putString("phone", "13800000000").commit();
		c.restart().start().resume();
		assertEquals(R.drawable.example_1, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals("我知道了", text(a, R.id.ok));
		a.findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void finishedOrderShowsTheAppNameWithoutBack() {
		// This screen is an end point, so it has no back button.
		FinishOrderActivity a = Robolectric.buildActivity(FinishOrderActivity.class).setup().get();
		assertEquals("凤凰信用", text(a, R.id.head_title));
		assertEquals(View.GONE, a.findViewById(R.id.head_back).getVisibility());
	}
}
