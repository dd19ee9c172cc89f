/*
 * Shows a web page in a screen whose header title comes from the launching Intent's "title" extra.
 * onCreate sets the layout, builds the header, then configures the WebView, which loads the app's
 * base URL joined to the Intent's "url" extra.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;

public class XieYiActivity extends InitHeaderActivity {

	private WebView contentWebView;

	private TextView head_btn;
	/**
	 * Kept as a field so initMainView can read the "url" extra, so it must be assigned first.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initMainView, since findViewById returns null until this layout is set.
		setContentView(R.layout.xie_yi_layout);
		intent = getIntent();
		initHeader(intent.getStringExtra("title"));
		initMainView();
	}

	private void initMainView() {
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);

		contentWebView = (WebView) findViewById(R.id.str_content_web);
		contentWebView.setBackgroundColor(Color.WHITE);

		contentWebView.requestFocus();
		contentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Each load fetches from the network instead of the cache.
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings mWebSetting = contentWebView.getSettings();
		mWebSetting.setSavePassword(false);
		mWebSetting.setSaveFormData(false);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setUseWideViewPort(true);

		// Plain concatenation with no separator added; a missing extra appends the text "null".
		String url = PhoenixCreditApp.baseUrl
				+ intent.getStringExtra("url");
		contentWebView.loadUrl(url);
	}

}
