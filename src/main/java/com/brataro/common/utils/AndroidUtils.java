/*
 * Static helpers that read the installed app's version name, open the dialer with a phone number,
 * and broadcast a request to the launcher for a home-screen shortcut that starts this app. Each
 * method takes a Context and keeps no state.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.brataro.common.R;

/**
 * 应用相关的常用操作
 */
public class AndroidUtils {

	/**
	 * 获取当前版本号
	 */
	public static String getAppVersion(Context context) {
		try {
			// The lookup is for this app's own package, and the name-not-found branch returns an
			// empty string rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 打开拨号界面
	 * 
	 * @param phone
	 *            电话号码或tel:链接
	 */
	public static void goPhoneDial(Context context, String phone) {
		// The prefix check ignores case, so "TEL:12345" passes through unchanged while "12345"
		// becomes "tel:12345".
		String tel = phone.toLowerCase().startsWith("tel:") ? phone : "tel:" + phone;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		context.startActivity(intent);
	}

	/**
	 * 创建桌面快捷方式
	 */
	public static void addShortCut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
	}
}
