/*
 * An in-app WebView browser with no toolbar that loads the intent's "url", or HOME_URL if the
 * extra is absent, once the network check passes. A WebChromeClient passes page progress to the
 * activity's progress bar and opens an image picker when a page asks to upload a file. The
 * picker's result comes back through onActivityResult with request code 1 and goes to the stored
 * mUploadMessage callback. BrowserClient shows and hides the spinner and keeps http links in the
 * WebView. It sends tel: links to the dialer helper and leaves other schemes to WebView.
 */
package com.brataro.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brataro.common.R;
import com.brataro.common.base.BaseActivity;
import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.view.LightToastView;

/**
 * 没有底部wbview工具条的内嵌浏览器
 */

public class NoToolbarBrowserActivity extends BaseActivity {
	private WebView mWebView;
	private CookieManager cookieManager;
	/**
	 * Holds the page's upload callback between openFileChooser and onActivityResult. It is cleared
	 * after one delivery, so each callback receives exactly one value.
	 */
	public ValueCallback mUploadMessage; 
	private boolean isLoading = false;
	
	private static final String HOME_URL = "http://user.qzone.qq.com/";
	
	public void setUploadMessage(ValueCallback uploadMessage) {
        mUploadMessage = uploadMessage;
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so BaseActivity can find the spinner view in this layout.
		setContentView(R.layout.layout_browser_2);
		super.onCreate(savedInstanceState);
		initView();
		initSetting();
		if (isNetEnabled()) {
			initData();
		} else {
			LightToastView.showToast(this, "请查看您的网络是否可用!");
		}
	}

	public void initView() {
		mWebView = (WebView) findViewById(R.id.webviewContent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initSetting() {
		mWebView.requestFocus();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle(4);
		mWebView.setWebViewClient(new BrowserClient());
		mWebView.setDownloadListener(new BrowserDownloadListener());
		mWebView.setWebChromeClient(new WebChromeClient() {
			/**
			 * android web页面的进度显示
			 */
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress as 0 to 100, and Activity.setProgress expects 0 to
				// 10000, so 50 becomes 5000.
				NoToolbarBrowserActivity.this.setProgress(progress * 100);
			}

			/**
			 * 上传图片
			 * @param uploadMsg
			 * @param acceptType
			 * @param capture
			 */
			public void openFileChooser(ValueCallback uploadMsg,	String acceptType, String capture) { 
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				NoToolbarBrowserActivity.this.setUploadMessage(uploadMsg);
				startActivityForResult(Intent.createChooser(i, "文件上传"), 1);
			} 

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) { 
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				NoToolbarBrowserActivity.this.setUploadMessage(uploadMsg);
				startActivityForResult(Intent.createChooser(i, "文件上传"), 1);
			} 

			public void openFileChooser(ValueCallback uploadMsg) { 
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				NoToolbarBrowserActivity.this.setUploadMessage(uploadMsg);
				startActivityForResult(Intent.createChooser(i, "文件上传"), 1);
			}
			
		});

		WebSettings mWebSetting = mWebView.getSettings();
		mWebSetting.setSavePassword(false);
		mWebSetting.setSaveFormData(false);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setUseWideViewPort(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
        // Code 1 is the request code the file chooser uses; other results are ignored.
        if (requestCode == 1) { 
            if (null == mUploadMessage) 
                return; 
            // A cancelled pick or a missing intent delivers null, which still completes the page's
            // pending upload, with no file.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData(); 
            mUploadMessage.onReceiveValue(result); 
            mUploadMessage = null; 
        } 
     
    } 

	public void initData() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// A null or empty "url" extra loads HOME_URL instead.
		if (("".equals(url)) || (url == null)) {
			url = HOME_URL;
		}
		// createInstance must come before CookieSyncManager.getInstance two lines down, which
		// would throw otherwise.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		String cookieValue = cookieManager.getCookie(url);
		cookieManager.setCookie(url, cookieValue);
		CookieSyncManager.getInstance().sync();
		mWebView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
		// A page still loading is stopped before the activity is torn down.
		if(isLoading){
			mWebView.stopLoading();
		}
		super.onDestroy();
	}

	private class BrowserClient extends WebViewClient {
		private static final String TAG = "BrowserClient";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.toLowerCase().startsWith("http")){
				view.loadUrl(url);
			}else if(url.toLowerCase().startsWith("tel:")){
				
				// The whole "tel:" URL goes to the dialer helper, and the WebView does not
				// navigate.
				AndroidUtils.goPhoneDial(NoToolbarBrowserActivity.this, url);
			}else{
				// Returning false lets WebView load any other scheme itself.
				return false;
			}
			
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
			// There are no toolbar buttons to sync here, so only the flag and spinner change.
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The spinner is hidden and a toast is shown; isLoading is left unchanged.
			closeLoading();
			LightToastView.showToast(NoToolbarBrowserActivity.this, "网络加载出错~");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class BrowserDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Each download is opened by another app through ACTION_VIEW, always typed "text/html"
			// whatever the mimetype.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "text/html");
			startActivity(intent);
		}
	}
	

}
