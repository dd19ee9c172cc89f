/*
 * Base dialog that shows one layout resource; open() shows it, enables cancel on outside touch,
 * sets the layout as window content, then lets the subclass style the window.
 */
package com.brataro.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;

public abstract class LightDialog extends AlertDialog {

	/**
	 * Must hold a valid layout before open(), which uses it twice.
	 */
	public int layoutId;

	public LightDialog(Context context) {
		super(context);
	}

	public LightDialog(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
	}

	public void open() {
		this.setView(getLayoutInflater().inflate(layoutId, null));
		show();
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setContentView(layoutId);
		initSetting(window);
	}

	public void close() {
		this.dismiss();
	}

	public abstract void initSetting(Window window);

}
