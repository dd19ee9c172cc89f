/*
 * Shows a centered loading dialog with a message and an animated image, kept in one static field.
 * Each createDialog call first dismisses any dialog still showing, and stopProgressDialog
 * dismisses the dialog and clears the field, so each create is meant to be matched by a stop.
 */
package com.brataro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataro.common.R;

/**
 * 加载中对话框，同一时间只有一个
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param msg
	 *            提示文字
	 */
	public static void createDialog(Context context, String msg) {
		stopProgressDialog();
		customProgressDialog = new CustomProgressDialog(context, R.style.CustomDialogStyle);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(msg);
		customProgressDialog.show();
		// The animation starts only after show(), once the view is attached to a window, and the
		// image's background must be an AnimationDrawable or the cast throws.
		ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}

	public static void createDialog(Context context, int resId) {
		createDialog(context, context.getString(resId));
	}

	/**
	 * 关闭加载对话框
	 */
	public static void stopProgressDialog() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a later call finds nothing
		// to dismiss.
		customProgressDialog = null;
	}
}
