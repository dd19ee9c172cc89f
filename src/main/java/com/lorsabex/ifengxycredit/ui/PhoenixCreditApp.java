/*
 * Holds process-wide static settings: screen size and density read from the display, a cache
 * directory path, and the base URL that request paths such as "updateStatus.html" are appended to.
 * The metrics keep their defaults (480x800 at 160 dpi) until onCreate replaces them.
 */
package com.lorsabex.ifengxycredit.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class PhoenixCreditApp extends Application {
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int screenDensityDpi = 160;
	public static float screenDensity = 1.0f;
	public static float goldenRadio = 0.58f;

	public static String cacheFileDir = "/mnt/sdcard/fenghuang/credit";
	public static String baseUrl = "http://www.lender.example/CreditInterface/";// 正式平台地址
	public boolean isShowHistory = false;
	public boolean isShowSetGesture = false;
	public boolean isRepayment = false;
	public boolean isFromLogin = false;
	private Bitmap bitmap = null;

	@Override
	public void onCreate() {
		// Application.onCreate runs before any activity starts, so screens such as MainActivity
		// read the real metrics.
		initAppData();
		super.onCreate();
	}

	// 读取屏幕尺寸和密度
	private void initAppData() {
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
		screenDensityDpi = display.densityDpi;
		screenDensity = display.density;
	}
}
