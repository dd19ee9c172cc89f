/*
 * Shows a web page in a WebView, with a header bar and bottom buttons for back, forward, refresh
 * and stop. onCreate wires the views and settings first, and loads the intent's "url" only when
 * the network is available. The header title is set last, from the "webName" extra that initData
 * reads. The inner BrowserClient drives the isLoading flag, the loading spinner and the enabled
 * state of the back and forward buttons; ButtonClickListener and the hardware back key read that
 * same WebView history.
 */
package com.brataro.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.brataro.common.R;
import com.brataro.common.base.BaseActivity;
import com.brataro.common.view.LightToastView;

public class BrowserActivity extends BaseActivity {
	private static final String Home_title = "QQ空间";
	private static final String HOME_URL = "http://user.qzone.qq.com/";
	private WebView mWebView;
	private ImageButton btnGoBack;
	private ImageButton btnGoForward;
	private ImageButton btnRefresh;
	private ImageButton btnClose;
	private CookieManager cookieManager;
	/**
	 * Set to true when a page starts and to false when it finishes, in BrowserClient; the stop
	 * button acts only while this is true.
	 */
	private boolean isLoading = false;
	/**
	 * Filled only by initData, so it stays "" when the network check fails and the header then
	 * shows an empty title.
	 */
	private String  webNameStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because BaseActivity.initProgress looks up
		// the spinner view in it.
		setContentView(R.layout.layout_browser);
		super.onCreate(savedInstanceState);
		initView();
		initSetting();
		if (isNetEnabled()) {
			initData();
		} else {
			LightToastView.showToast(this, "请查看您的网络是否可用!");
		}
		// This runs after initData so the resolved title is used. A missing "isBack" extra gives
		// false, which keeps the back button visible and makes it finish the activity.
		initHeader(webNameStr, getIntent().getBooleanExtra("isBack", false));
	}

	public void initView() {
		mWebView = (WebView) findViewById(R.id.webviewContent);
		btnGoBack = (ImageButton) findViewById(R.id.btnGoBack);
		btnGoForward = (ImageButton) findViewById(R.id.btnGoForward);
		btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
		btnClose = (ImageButton) findViewById(R.id.btnClose);
	}

	public void initSetting() {
		ButtonClickListener btnClickListener = new ButtonClickListener();
		// Back and forward stay disabled until the first onPageFinished syncs them with the
		// WebView history.
		btnGoBack.setEnabled(false);
		btnGoBack.setOnClickListener(btnClickListener);
		btnGoForward.setEnabled(false);
		btnGoForward.setOnClickListener(btnClickListener);
		btnRefresh.setOnClickListener(btnClickListener);
		btnClose.setOnClickListener(btnClickListener);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new BrowserClient());
		mWebView.setDownloadListener(new BrowserDownloadListener());
		WebSettings mWebSetting = mWebView.getSettings();
		mWebSetting.setSavePassword(false);
		mWebSetting.setSaveFormData(false);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setUseWideViewPort(true);
	}

	public void initData() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		webNameStr = intent.getStringExtra("webName");
		// Both a null and an empty "url" extra fall back to HOME_URL.
		if (("".equals(url)) || (url == null)) {
			url = HOME_URL;
		}
		// A title made only of spaces, such as "  ", counts as blank and is replaced by the
		// default title.
		if(webNameStr == null || (webNameStr.trim()).equals("")){
			webNameStr = Home_title;
		}
		// createInstance must run before CookieSyncManager.getInstance below, or that call throws
		// IllegalStateException.
		CookieSyncManager.createInstance(this);

		cookieManager = CookieManager.getInstance();
		// Reads the stored cookie string for the URL, writes it back for the same URL, and syncs
		// the cookie store before the page loads.
		String cookieValue = cookieManager.getCookie(url);
		cookieManager.setCookie(url, cookieValue);
		CookieSyncManager.getInstance().sync();
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled. If the WebView has history, it goes back
		// a page; otherwise the default handling runs, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btnGoBack) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					// The buttons are set here at once, and again by onPageFinished when the
					// previous page finishes loading.
					btnGoForward.setEnabled(mWebView.canGoForward());
					btnGoBack.setEnabled(mWebView.canGoBack());
				}
			} else if (v == btnGoForward) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
					btnGoForward.setEnabled(mWebView.canGoForward());
					btnGoBack.setEnabled(mWebView.canGoBack());
				}
			} else if (v == btnRefresh) {
				// Only the forward button is refreshed here; onPageFinished sets both buttons
				// after the reload.
				mWebView.reload();
				btnGoForward.setEnabled(mWebView.canGoForward());
			} else if (v == btnClose) {
				// This only stops a load in progress; it does not finish the activity.
				if (isLoading) {
					mWebView.stopLoading();
				}
			}

		}

	}

	private class BrowserClient extends WebViewClient {
		private static final String TAG = "BrowserClient";
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL, whatever its scheme, is loaded in this same WebView. Returning true tells
			// WebView that the app has handled the navigation.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			isLoading = true;
			openLoading();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			isLoading = false;
			closeLoading();
			// Keeps the toolbar buttons in step with the history after each finished page.
			btnGoForward.setEnabled(view.canGoForward());
			btnGoBack.setEnabled(view.canGoBack());
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only the spinner is hidden here; isLoading is not changed by this method.
			closeLoading();
			LightToastView.showToast(BrowserActivity.this, "网络加载出错~");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class BrowserDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Each download is handed to another app with ACTION_VIEW, and its type is always
			// "text/html" whatever mimetype the server sent.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "text/html");
			startActivity(intent);
		}
	}

}
