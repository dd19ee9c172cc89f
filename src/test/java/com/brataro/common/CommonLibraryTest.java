package com.brataro.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brataro.common.ui.BrowserActivity;
import com.brataro.common.ui.NoToolbarBrowserActivity;
import com.brataro.common.utils.*;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** L1–L6: the common library's browsers, tasks, SOAP call, shortcut dialog and helpers. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {
	private HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static class Item {
		String name;
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Serves each path's answer on 127.0.0.1 (an empty answer is an HTTP 500), recording "SOAPAction body". */
	private String serve(String... pathsAndAnswers) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < pathsAndAnswers.length; i += 2) {
			byte[] answer = pathsAndAnswers[i + 1].getBytes(UTF_8);
			server.createContext(pathsAndAnswers[i], ex -> {
				requests.add(ex.getRequestHeaders().getFirst("SOAPAction") + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
				ex.sendResponseHeaders(answer.length == 0 ? 500 : 200, answer.length == 0 ? -1 : answer.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(answer);
				}
			});
		}
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Starts the screen; Robolectric's CookieManager throws on the null a first visit reads back (a device's ignores it). */
	private static <T extends Activity> T start(Class<T> screen, String url, Intent intent) {
		CookieManager.getInstance().setCookie(url, "sid=1");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browserToolbarAndHeader() throws Exception {
		String pageA = "http://127.0.0.1/a", pageB = "http://127.0.0.1/b";
		BrowserActivity a = start(BrowserActivity.class, pageA, new Intent().putExtra("url", pageA).putExtra("webName", "帮助"));
		WebView web = (WebView) a.findViewById(R.id.webviewContent);
		ShadowWebView sw = shadowOf(web);
		assertEquals(pageA, sw.getLastLoadedUrl());
		assertEquals("帮助", text(a, R.id.appTitle_txt));
		View back = a.findViewById(R.id.btnGoBack), forward = a.findViewById(R.id.btnGoForward);
		assertFalse(back.isEnabled());

		WebViewClient client = sw.getWebViewClient();
		client.shouldOverrideUrlLoading(web, pageB);
		assertEquals(pageB, sw.getLastLoadedUrl());
		client.onPageStarted(web, pageB, null);
		assertEquals(View.VISIBLE, a.lightRingProgress.getVisibility());
		sw.pushEntryToHistory(pageA);
		sw.pushEntryToHistory(pageB);
		client.onPageFinished(web, pageB);
		assertEquals(View.GONE, a.lightRingProgress.getVisibility());
		back.performClick();
		assertEquals(1, sw.getGoBackInvocations());
		forward.performClick();
		assertEquals(1, sw.getGoForwardInvocations());
		a.findViewById(R.id.btnRefresh).performClick();
		assertEquals(1, sw.getReloadInvocations());
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());

		String home = "http://user.qzone.qq.com/";
		a = start(BrowserActivity.class, home, new Intent().putExtra("isBack", true));
		assertEquals(home, shadowOf((WebView) a.findViewById(R.id.webviewContent)).getLastLoadedUrl());
		assertEquals("QQ空间", text(a, R.id.appTitle_txt));
		assertEquals(View.GONE, a.findViewById(R.id.back_btn).getVisibility());
	}

	@Test
	public void noToolbarBrowserDialsAndHandsBackThePickedFile() throws Exception {
		String page = "http://127.0.0.1/up";
		NoToolbarBrowserActivity a = start(NoToolbarBrowserActivity.class, page, new Intent().putExtra("url", page));
		WebView web = (WebView) a.findViewById(R.id.webviewContent);
		ShadowWebView sw = shadowOf(web);
		assertEquals(page, sw.getLastLoadedUrl());
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		Uri[] picked = new Uri[1];
		ValueCallback<Uri> callback = value -> picked[0] = value;
		Object chrome = sw.getWebChromeClient();
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		open.invoke(chrome, callback);
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri file = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(file, picked[0]);
	}

	@Test
	public void dataTaskLoadsFromUrlOrToastsWithoutData() throws Exception {
		String base = serve("/list", "{\"retCode\":\"0000\",\"retDesc\":\"[{\\\"name\\\":\\\"甲\\\"},{\\\"name\\\":\\\"乙\\\"}]\"}",
				"/one", "{\"name\":\"丙\"}", "/refused", "{\"retCode\":\"9999\",\"retDesc\":\"[{}]\"}");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Object[] got = new Object[1];
		DataAsyncTask.DoPostExecute back = data -> got[0] = data;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("k", "v");
		int url = DataAsyncTask.FROM_URL, list = DataAsyncTask.TO_LIST, object = DataAsyncTask.TO_OBJECT;

		new DataAsyncTask(a, base + "/list", maps, Item.class, url, list, null, back).execute();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> got[0] != null);
		assertFalse(loading.isShowing());
		assertEquals("null k=v", requests.get(0));
		assertEquals("乙", ((Item) ((List<?>) got[0]).get(1)).name);
		got[0] = null;
		new DataAsyncTask(a, base + "/one", null, Item.class, url, object, null, back).execute();
		waitFor(() -> got[0] != null);
		assertEquals("丙", ((Item) got[0]).name);

		for (DataAsyncTask task : Arrays.asList(new DataAsyncTask(a, base + "/refused", null, Item.class, url, list, null, back),
				new DataAsyncTask(a, null, null, Item.class, DataAsyncTask.FROM_ASSETS, object, "none.json", back))) {
			ShadowToast.reset();
			task.execute();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("没有获取到数据...", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText());
		}
	}

	@Test
	public void progressDialogShowsMovesAndCloses() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		new HDialogAsnycTask<Void, Integer, String>(Robolectric.buildActivity(Activity.class).setup().get(), "正在下载", 100) {
			@Override
			protected String doInBackground(Void... params) {
				publishProgress(40);
				try {
					go.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return "";
			}
		}.execute();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> dialog.getProgress() == 40);
		assertTrue(dialog.isShowing());
		go.countDown();
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void soapCallSendsThePropertiesAndReadsTheAnswer() throws Exception {
		String ns = "http://tempuri.org/";
		String base = serve("/ws", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<getPhoneInfoResponse xmlns=\"" + ns + "\"><getPhoneInfoResult>北京 移动</getPhoneInfoResult>"
				+ "</getPhoneInfoResponse></soap:Body></soap:Envelope>", "/down", "");
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("mobileCode", "13800000000");
		SoapObject answer = WebServiceUtil.getObject(ns, "getPhoneInfo", base + "/ws", ns + "getPhoneInfo", values);
		assertEquals(ns + "getPhoneInfo <getPhoneInfo xmlns=\"" + ns + "\"><mobileCode>13800000000</mobileCode></getPhoneInfo>",
				requests.get(0).replaceAll("<\\?xml.*<soap:Body>|</soap:Body>.*", ""));
		Field answers = SoapObject.class.getDeclaredField("values");
		answers.setAccessible(true);
		assertEquals("[北京 移动]", answers.get(answer).toString());
		assertNull(WebServiceUtil.getObject(ns, "getPhoneInfo", base + "/down", ns + "getPhoneInfo", values));
	}

	@Test
	public void shortcutDialogAsksTheLauncherOrCancels() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<String>();
		VarietyDialogUtils.ShowShortCutListener listener = new VarietyDialogUtils.ShowShortCutListener() {
			public void positive() {
				calls.add("positive");
			}

			public void negative() {
				calls.add("negative");
			}
		};
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		VarietyDialogUtils.showShortCutDialog(a, listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int sent = app.getBroadcastIntents().size();
		Intent shortcut = app.getBroadcastIntents().get(sent - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("凤凰信用", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("com.lorsabex.ifengxycredit.ui.SplashActivity",
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		VarietyDialogUtils.showShortCutDialog(a, listener);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("positive", "negative"), calls);
		assertEquals(sent, app.getBroadcastIntents().size());
	}

	@Test
	public void codeStringChecksAndNumberFormats() {
		assertTrue(CodeString.isEmpty(null) && CodeString.isEmpty("") && !CodeString.isEmpty(" "));
		assertTrue(CodeString.isListEmpty("[]") && CodeString.isListEmpty(null) && !CodeString.isListEmpty("[{}]"));
		assertTrue(CodeString.isChinese("凤凰信用") && !CodeString.isChinese("凤凰a"));
		assertTrue(CodeString.userCodeFormat("Abc123") && !CodeString.userCodeFormat("abc_123"));
		assertEquals("05", CodeString.getFormatNumber(5, 2));
		assertEquals("123", CodeString.getFormatNumber(123, 2));
		assertEquals("7", CodeString.getFormatNumber(7, 1));
		assertEquals("0", CodeString.getFormatNumber(-3, 3));
	}

	@Test
	public void parseJsonSuccessCodesAndListForms() {
		for (String code : new String[] { "0000", "3001", "4001" }) {
			assertEquals("x", ParseJsonCommon.parseJsonToString("{\"retCode\":\"" + code + "\",\"retDesc\":\"x\"}", "retCode", "retDesc"));
		}
		assertNull(ParseJsonCommon.parseJsonToString("{\"retCode\":\"9999\",\"retDesc\":\"x\"}", "retCode", "retDesc"));

		String array = "[{\"name\":\"甲\"},{\"name\":\"乙\"}]", quoted = "\"" + array.replace("\"", "\\\"") + "\"";
		assertEquals("乙", ((Item) ParseJsonCommon.parseJson("{\"retCode\":\"0000\",\"retDesc\":" + quoted + "}", Item.class, "retCode", "retDesc").get(1)).name);
		assertEquals("乙", ((Item) ParseJsonCommon.parseArrayJson(array, Item.class).get(1)).name);
		assertEquals("丙", ((Item) ParseJsonCommon.parseJsonDataToObject("{\"name\":\"丙\"}", Item.class)).name);
		assertEquals("乙", ((Item) ParseJsonCommon.parseJsonData(array, Item.class).get(1)).name);
		assertEquals("丁", ((Item) ParseJsonCommon.parseJsonData("{\"name\":\"丁\",\"list\":[{\"name\":\"戊\"}]}", Item.class).get(0)).name);
	}

	@Test
	public void assetAndStoredTextIsReadAsOneLine() throws Exception {
		String file = new String(Files.readAllBytes(Paths.get("src/main/assets/register.txt")), UTF_8);
		assertEquals(file.replaceAll("\r?\n", ""), FileUtils.getTxtFromAssets(RuntimeEnvironment.getApplication(), "register.txt"));
		assertEquals("", FileUtils.getTxtFromAssets(RuntimeEnvironment.getApplication(), "none.txt"));
		FileUtils.copyDatabase(RuntimeEnvironment.getApplication(), "none.db");
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("none.db").exists());

		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		assertTrue(FileUtils.writeStringToSdcard(RuntimeEnvironment.getApplication(), "note.txt", "第一行\n第二行"));
		assertEquals("第一行第二行", FileUtils.readerTxtFromStorage(new FileUtils().getSdPath() + "note.txt"));
	}
}
