/*
 * Asks the user with a confirm/cancel AlertDialog whether to create a desktop shortcut. Confirming
 * calls AndroidUtils.addShortCut and then the listener's positive(). Cancelling dismisses the
 * dialog and then calls negative(). The listener may be null.
 */
package com.brataro.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @Description 一些弹出框
 */
public class VarietyDialogUtils {

	/**
	 * Callback for the dialog's outcome; each button press calls the matching method once.
	 */
	public interface ShowShortCutListener {
		public void positive();
		
		public void negative();
	}
	
	/**
	 * 弹出确认是否添加快捷方式
	 */
	public static void showShortCutDialog(final Context _context, final ShowShortCutListener _showShortCutListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("提示");
		builder.setMessage("是否创建桌面快捷方式?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The shortcut is requested before positive() runs, so the listener can count on
				// it.
				AndroidUtils.addShortCut(_context);
				if (_showShortCutListener != null) {
					_showShortCutListener.positive();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (_showShortCutListener != null) {
					_showShortCutListener.negative();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
