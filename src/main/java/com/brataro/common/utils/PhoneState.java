/*
 * Reads the line number, device id and network operator through one TelephonyManager. That manager
 * is kept in a static field and built lazily from the first Context passed to any getter.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneState {
	
	/**
	 * Set once by initPhoneManager and then reused for every later call, whatever Context those
	 * calls pass.
	 */
	private static TelephonyManager pManager = null;
	
	private static void initPhoneManager(Context context) {
		if (pManager == null) {
			pManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
	
	/**
	 * 获取手机号码,有些手机号码获取不到
	 */
	public static String getPhoneNumber(Context context) {
		initPhoneManager(context);
		String retStr = "";
		// If the system service could not be obtained, the empty string is returned instead of the
		// telephony value.
		if (pManager != null) {
			retStr = pManager.getLine1Number();
		}
		return retStr;
	}
	
	/**
	 * 获取手机IMEI 硬件（GSM）手机的IMEI是15位数字 <br>
	 * CDMA手机无SIM卡下的IMEI是14位数字
	 */
	public static String getPhoneIMEI(Context context) {
		initPhoneManager(context);
		String retStr = "";
		if (pManager != null) {
			retStr = pManager.getDeviceId();
		}
		return retStr;
	}
	
	/**
	 * 判断是否是中国移动卡
	 */
	public static boolean isChinaMobile(Context context) {
		initPhoneManager(context);
		String networkoper = pManager.getNetworkOperator();
		// Compares the trimmed MCC+MNC operator string with one fixed value.
		if (networkoper.trim().equals("46000")) {
			return true;
		} else {
			return false;
		}
	}

}
