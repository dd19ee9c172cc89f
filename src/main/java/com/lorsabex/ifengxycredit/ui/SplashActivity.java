/*
 * Shows the splash layout for 1.6 seconds, then opens either the guide screen or the main screen
 * and finishes. It compares the stored "version" preference with the current app version. A
 * mismatch counts as a first run, and the new version is saved right away. The delayed handler
 * message goes to GuideActivity on a first run or when no "phone" is stored, and to MainActivity
 * otherwise.
 */
package com.lorsabex.ifengxycredit.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.brataro.common.utils.AndroidUtils;

public class SplashActivity  extends Activity{
	private Intent intent = null;
	private SharedPreferences sp = null;
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_splash);
		initMainView();
	}
	private void initMainView() {
		sp = getSharedPreferences("fenghuang", MODE_PRIVATE);
		String versionStr = AndroidUtils.getAppVersion(this);
		if (sp.getString("version", "0").equals(versionStr)) {
			isFirst = false;
		} else {
			isFirst = true;
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("version", versionStr);
			editor.commit();
		}
		// 1600 ms delay; the handler reads isFirst, which has just been set above.
		handler.sendEmptyMessageDelayed(0, 1600);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFirst || sp.getString("phone", "").equals("")) {
				intent = new Intent(SplashActivity.this, GuideActivity.class);				
			} else {
				intent = new Intent(SplashActivity.this, MainActivity.class);
			}
			startActivity(intent);
			SplashActivity.this.finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handling no key and not calling super keeps the back key from leaving the splash screen
		// early.
		return false;
	}
}
