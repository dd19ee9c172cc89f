/*
 * Gives subclasses the same idle lock as the main screen. When the "opengesture" preference is on,
 * a ten-minute countdown starts in onResume, restarts on every touch and opens LockActivity when
 * it finishes. The preferences are loaded in onResume, and onPause cancels the countdown.
 */
package com.lorsabex.ifengxycredit.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;

import com.lorsabex.ifengxycredit.ui.lock.LockActivity;

public class BaseActivity extends Activity{
private SharedPreferences sp=null;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
}
CountDownTimer timer=new CountDownTimer(600000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
		
		}
		
		@Override
		public void onFinish() {
			Intent intent = new Intent(BaseActivity.this, LockActivity.class);
			startActivity(intent);
		}
	};
	@SuppressLint("WorldReadableFiles")
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		sp=getSharedPreferences("fenghuang",
				MODE_PRIVATE);
		if (sp.getBoolean("opengesture", false)) {
			timer.start();
		}
		super.onResume();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (sp.getBoolean("opengesture", false)) {
			timer.cancel();
			// Cancelling before starting makes the countdown begin again from the full ten
			// minutes.
			timer.start();
		}
	
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onPause() {
		if (sp.getBoolean("opengesture", false)) {
			timer.cancel();
		}
		super.onPause();
	}
}
