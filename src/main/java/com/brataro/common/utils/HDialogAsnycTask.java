/*
 * Adds a horizontal progress bar to the inherited proDialog, with its maximum set at construction;
 * onProgressUpdate casts the first progress value to Integer, so Progress values must be Integers.
 */
package com.brataro.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带水平进度条获取数据操作
 */
public abstract class HDialogAsnycTask<Params, Progress, Result> extends DialogAsnycTask<Params, Progress, Result> {

	public HDialogAsnycTask(Context _context, String _message,int _max){
		super(_context,_message);
		proDialog.setMax(_max);
		proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
	@Override
	protected abstract Result doInBackground(Params... params) ;
	
	@Override
	protected void onProgressUpdate(Progress... values) {
		proDialog.setProgress((Integer) values[0]);
	}
}
