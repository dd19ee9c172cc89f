/*
 * Shows a centred toast with a custom layout and keeps one static Toast for all calls. Each call
 * inflates a fresh layout, sets the text and swaps the view into that toast. Duration and gravity
 * are set only when the toast is first created. So whichever overload runs first fixes the
 * duration for all later toasts: short for text, long for a resource id.
 */
package com.brataro.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brataro.common.R;

public class LightToastView {

	private static Toast toast = null;
	private static TextView toastText;
	private static View view;

	public static void showToast(Context context, CharSequence msg) {
		// Switching to the application context means the static Toast and view keep no reference
		// to the caller's context.
		context = context.getApplicationContext();
		view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		toastText = (TextView) view.findViewById(R.id.toast);
		// Only the first call configures duration and gravity; later calls only replace the view.
		if (toast == null) {
			toast = new Toast(context);
			toastText.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(view);
		} else {
			toastText.setText(msg);
			toast.setView(view);
		}
		toast.show();
	}
	
	public static void showToast(Context context, int rId) {
		context = context.getApplicationContext();
		view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		toastText = (TextView) view.findViewById(R.id.toast);
		if (toast == null) {
			toast = new Toast(context);
			toastText.setText(context.getResources().getString(rId));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(view);
		} else {
			toastText.setText(context.getResources().getString(rId));
			toast.setView(view);
		}
		toast.show();
	}
}
