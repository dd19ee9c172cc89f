/*
 * Shows a progress dialog while a subclass's background work runs and dismisses it when the result
 * arrives; cancelling the dialog only records the cancellation in isCancel.
 */
package com.brataro.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 带进度式获取数据操作
 */
public abstract class DialogAsnycTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	protected ProgressDialog proDialog = null;
	/**
	 * Set only by the dialog's cancel listener; the running task itself is not stopped.
	 */
	protected boolean isCancel = false;

	public DialogAsnycTask(Context _context, String _message) {
		proDialog = new ProgressDialog(_context);
		proDialog.setMessage(_message);
		proDialog.setCanceledOnTouchOutside(false);
		// The back key can cancel the dialog, but taps outside it cannot.
		proDialog.setCancelable(true);
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancel = true;
			}
		});
	}

	@Override
	protected void onPreExecute() {
		proDialog.show();
	}

	@Override
	protected void onPostExecute(Result result) {

		// The dialog reference is cleared only if the dialog was still showing.
		if (proDialog.isShowing()) {
			proDialog.dismiss();
			proDialog = null;
		}
		if (isCancel) {
			// do nothing
		}
	}
}
