package com.lorsabex.ifengxycredit.ui.rent;

import static org.junit.Assert.assertEquals;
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
	public void contractLoadsUnderBaseUrlWithItsTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieYiActivity.class).putExtra("url", "contract.html?tid=7&type=1")
				.putExtra("title", "借款协议");
		XieYiActivity a = Robolectric.buildActivity(XieYiActivity.class, intent).setup().get();
		assertEquals("借款协议", text(a, R.id.head_title));
		WebView web = (WebView) a.findViewById(R.id.str_content_web);
		assertEquals(PhoenixCreditApp.baseUrl + "contract.html?tid=7&type=1", shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.head_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void agreementLoadsTheAddressRefreshesAndDials() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAgreementActivity.class).putExtra("emailaddress", "http://127.0.0.1/mail");
		PayAgreementActivity a = Robolectric.buildActivity(PayAgreementActivity.class, intent).setup().get();
		assertEquals("如果没有收到激活邮件，那可能在垃圾箱里哦", toast());
		assertEquals("租房协议", text(a, R.id.head_title));
		WebView web = (WebView) a.findViewById(R.id.str_content_web);
		ShadowWebView sw = shadowOf(web);
		assertEquals("http://127.0.0.1/mail", sw.getLastLoadedUrl());

		TextView refresh = (TextView) a.findViewById(R.id.head_btn);
		assertEquals("刷新", refresh.getText().toString());
		refresh.performClick();
		assertEquals(1, sw.getReloadInvocations());

		WebViewClient client = sw.getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		client.onReceivedError(web, -2, "down", "http://127.0.0.1/mail");
		assertEquals("网络加载出错~", toast());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void exampleAsksToApplyWhenLoggedOutAndClosesWhenLoggedIn() {
		ActivityController<ExampleActivity> c = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleActivity a = c.get();
		ImageView img = (ImageView) a.findViewById(R.id.img);
		assertEquals(R.drawable.example_2, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals("马上去申请", text(a, R.id.ok));
		a.findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!a.isFinishing());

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
		FinishOrderActivity a = Robolectric.buildActivity(FinishOrderActivity.class).setup().get();
		assertEquals("凤凰信用", text(a, R.id.head_title));
		assertEquals(View.GONE, a.findViewById(R.id.head_back).getVisibility());
	}
}
