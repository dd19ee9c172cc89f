/*
 * Base activity for screens that may show a LightRingProgress loading spinner, with helpers for
 * the header bar, network checks and toasts. onCreate looks up the spinner by id, so a subclass
 * must call setContentView before super.onCreate. If the layout has no such view, the field stays
 * null and openLoading and closeLoading do nothing.
 */
package com.brataro.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brataro.common.R;
import com.brataro.common.utils.NetWork;
import com.brataro.common.view.LightRingProgress;

/**
 * activity的父类
 */
public class BaseActivity extends Activity {
	public LightRingProgress lightRingProgress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgress();
	}
	
	public void initHeader(String _title , boolean _isBack){
		Button backBtn = (Button)findViewById(R.id.back_btn);
		TextView appTitleTxt = (TextView)findViewById(R.id.appTitle_txt);
		appTitleTxt.setText(_title == null ? "" : _title);
		// A true flag hides the back button; a false flag keeps it visible and makes a tap finish
		// this activity.
		if(_isBack){
			backBtn.setVisibility(View.GONE);
		}else{
			backBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}		
	}

	public void initProgress() {
		lightRingProgress = (LightRingProgress) findViewById(R.id.lightRingProgress);
	}

	public boolean isNetEnabled() {
		return NetWork.checkNetWorkStatus(this);
	}

	public void openLoading() {
		// The null check covers layouts that have no spinner view.
		if (null != lightRingProgress) {
			lightRingProgress.setVisibility(View.VISIBLE);
			lightRingProgress.start();
		}
	}

	public void closeLoading() {
		if (null != lightRingProgress) {
			lightRingProgress.stop();
			lightRingProgress.setVisibility(View.GONE);
		}
	}

	public void openDialog() {
	}

	public void closeDialog() {
	}

	public void openToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}
}
