/*
 * Displays a web page whose URL comes from the "emailaddress" intent extra, under a header with a
 * back arrow and a 刷新 button that reloads the page. initMainView clears the cache directory,
 * configures the WebView for JavaScript, zoom and no caching, and loads the URL. BrowserClient
 * keeps http links inside the view, sends tel: links to the dialer, and shows a spinner while a
 * page loads. Downloads are handed to an external viewer, and back steps through WebView history
 * before closing the screen.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.view.LightRingProgress;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;

import java.io.File;

public class PayAgreementActivity extends InitHeaderActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private TextView head_title;
	private ImageView back_btn;
	private TextView head_btn;
	private WebView contentWebView;
	public LightRingProgress lightRingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_agreement_layout);
		initMainView();
	}

	/**
	 * Separate from the inherited initHeader(String). The refresh handler needs contentWebView,
	 * which initMainView assigns before calling this.
	 */
	private void initHeader() {
		String title = getResources().getString(R.string.zu_fang_xie_yi);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(title);

		back_btn = (ImageView) findViewById(R.id.head_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayAgreementActivity.this.finish();
			}
		});

		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.VISIBLE);
		head_btn.setText("刷新");
		head_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentWebView.reload();
			}
		});
	}

	/**
	 * Walks dir depth first, deleting every file or folder last modified before cutoffTime, and
	 * returns how many deletes succeeded. A folder's children are handled before the folder
	 * itself, so a folder holding two old files counts 2 plus 1 for the folder, giving 3. Any
	 * exception is printed and the count reached so far is returned.
	 */
	private int clearCacheFolder(File dir, long cutoffTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory())
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, cutoffTime);
					}
					if (child.lastModified() < cutoffTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return deletedFiles;
	}

	private void initMainView() {
		LightToastView.showToast(PayAgreementActivity.this,
				"如果没有收到激活邮件，那可能在垃圾箱里哦");
		// Using the current time as the cutoff removes nearly everything in the cache directory
		// before the page loads.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		lightRingProgress = (LightRingProgress) findViewById(R.id.lightRingProgress);
		contentWebView = (WebView) findViewById(R.id.str_content_web);
		contentWebView.setBackgroundColor(Color.WHITE);
		initHeader();
		contentWebView.requestFocus();
		contentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		contentWebView.setWebViewClient(new BrowserClient());
		contentWebView.setDownloadListener(new BrowserDownloadListener());
		// Along with the cache clearing above, LOAD_NO_CACHE makes every load go to the network.
		contentWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		WebSettings mWebSetting = contentWebView.getSettings();
		mWebSetting.setSavePassword(false);
		mWebSetting.setSaveFormData(false);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setUseWideViewPort(true);
		Intent intent = getIntent();
		String url = intent.getStringExtra("emailaddress");
		contentWebView.loadUrl(url);
	}

	private class BrowserDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The content is not fetched here; the URL goes to whatever activity handles
			// ACTION_VIEW for text/html.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "text/html");
			startActivity(intent);
		}
	}

	private class BrowserClient extends WebViewClient {
		private static final String TAG = "BrowserClient";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The prefix check ignores case, and "http" also matches https. Returning true marks
			// the URL as handled here; false lets the WebView treat other schemes by default.
			if (url.toLowerCase().startsWith("http")) {
				view.loadUrl(url);
			} else if (url.toLowerCase().startsWith("tel:")) {
				AndroidUtils.goPhoneDial(PayAgreementActivity.this,
						url);
			} else {
				return false;
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			openLoading();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closeLoading();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			closeLoading();
			LightToastView.showToast(PayAgreementActivity.this, "网络加载出错~");
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

	}

	public void openLoading() {
		if (lightRingProgress != null) {
			lightRingProgress.setVisibility(View.VISIBLE);
			lightRingProgress.start();
		}
	}

	public void closeLoading() {
		if (lightRingProgress != null) {
			lightRingProgress.stop();
			lightRingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press (repeat count 0) is handled. It steps back in history and
		// consumes the key, or, when no history is left, finishes and returns super's answer. All
		// other keys go to super.
		boolean isRetrun = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (contentWebView.canGoBack()) {
				contentWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
				isRetrun = super.onKeyDown(keyCode, event);
			}
			return isRetrun;
		}
		isRetrun = super.onKeyDown(keyCode, event);
		return isRetrun;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
