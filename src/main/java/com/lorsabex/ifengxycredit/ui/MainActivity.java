/*
 * Hosts a sliding menu with a left menu fragment and a center content fragment. When the
 * "opengesture" preference is on, it also enforces an idle lock: a ten-minute countdown starts in
 * onResume, restarts on every touch, opens LockActivity when it runs out, and is cancelled in
 * onPause. On creation a background request stores the "mustupdate" preference before a version
 * check runs. A broadcast with the action "finish" closes the activity; its receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.lorsabex.ifengxycredit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.entity.ResultInfo;
import com.lorsabex.ifengxycredit.ui.fragment.ContentFragment;
import com.lorsabex.ifengxycredit.ui.fragment.MenuFragment;
import com.lorsabex.ifengxycredit.ui.lock.LockActivity;
import com.lorsabex.ifengxycredit.ui.utils.UpdataInfoParser;
import com.lorsabex.ifengxycredit.ui.view.SlidingMenu;
import com.lorsabex.ifengxycredit.ui.view.SlidingView;

import java.util.HashMap;

public class MainActivity extends FragmentActivity {
	SlidingMenu mSlidingMenu;
	ContentFragment contentFragment;
	MenuFragment menuFragment;
	public static boolean hasNewVersion=false;
	/**
	 * Starts at 0, so the first back press always shows the exit hint instead of exiting.
	 */
	private long exitTime;    //退出程序间隔时间
	private SharedPreferences sp=null;
	/**
	 * Lets other screens close this activity by sending a broadcast whose action is "finish".
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish".equals(intent.getAction())) {
				finish();
			}
		}
	};
	/**
	 * 600000 ms is ten minutes; ticks do nothing, and only onFinish matters, where it shows the
	 * lock screen.
	 */
	CountDownTimer timer=new CountDownTimer(600000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
		
		}
		
		@Override
		public void onFinish() {
			showLockActivity();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sp=getSharedPreferences("fenghuang",
				MODE_PRIVATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		registerReceiver(mFinishReceiver, filter);
		mSlidingMenu= (SlidingMenu) findViewById(R.id.slidingMenu);
		
		// Integer division runs first, so a 1080 px wide screen gives 1080/4*3 = 810 px for the
		// open menu.
		mSlidingMenu.setAlignScreenWidth(PhoenixCreditApp.screenWidth / 4 * 3);
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.layout_fragment_left, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.layout_fragment_center, null));
		
		// The fragments go into containers inside the views just given to the sliding menu, so
		// this has to come after setLeftView and setCenterView.
		FragmentTransaction t= this.getSupportFragmentManager().beginTransaction();
		menuFragment=new MenuFragment();
		t.replace(R.id.left_frame, menuFragment);
		contentFragment=new ContentFragment();
		t.replace(R.id.center_frame, contentFragment);
		t.commit(); 
		new updateTask().execute();
		// With the gesture lock on, the lock screen is shown as soon as the app opens.
		if (sp.getBoolean("opengesture", false)) {
			 showLockActivity();
		}
		
	}
	public void showLeft(){
		
		mSlidingMenu.showLeftView();
	}
	public void showCenter(){
		mSlidingMenu.showCenterView();
	}
	public void setOnScrollOpenListener(SlidingView.OnScrollOpenListener onScrollOpenListener){
		mSlidingMenu.setOnScrollOpenListener(onScrollOpenListener);
	}
	public void setOnScrollCloseListener(SlidingView.OnScrollCloseListener onScrollCloseListener){
		mSlidingMenu.setOnScrollCloseListener(onScrollCloseListener);
	}
	/**
	 * 返回按钮监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		boolean returnValue = false;
		// Only the first down event of a back press is handled here; other keys and repeats go to
		// the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// A press more than 3 seconds after the last one shows the hint and records its time;
			// a press within 3 seconds finishes. Presses at 10000 and 12000 ms exit, while presses
			// at 10000 and 14000 ms only show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 3000) {
				LightToastView.showToast(getApplicationContext(),
						R.string.click_double);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// super is not called for the back key, so the default back handling does not run.
			returnValue = false;
		} else {
			returnValue = super.dispatchKeyEvent(event);
		}
		return returnValue;
	}
	private void showLockActivity(){
		Intent intent = new Intent(this, LockActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		if (sp.getBoolean("opengesture", false)) {
			timer.start();
		}
		super.onResume();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Restarting on every touch means the lock appears only after ten minutes with no touch
		// input.
		if (sp.getBoolean("opengesture", false)) {
			timer.cancel();
			timer.start();
		}
	
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Cancelling here keeps the lock from firing while the activity is in the background.
		if (sp.getBoolean("opengesture", false)) {
			timer.cancel();
		}
		super.onPause();
		
	}
	private class updateTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "updateStatus.html";
			HashMap<String, String> mParams = new HashMap<String, String>();
			Object result = null;
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);
				// Any network or parsing exception leaves result null, and onPostExecute then
				// skips straight to the version check.
				result = ParseJsonCommon.parseJsonDataToObject(
						jsonData, ResultInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				ResultInfo info = (ResultInfo) result;
				// On success, retDesc carries the forced-update flag instead of a message; on
				// failure it is shown to the user as a toast.
				if (info.getRetCode().equals(Constant.RESULT_OK)) {
					//success
					if (info.getRetDesc().equals("1")) {
						//需要强制更新
						try {
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("mustupdate", true);
							edit.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{
						//无强制更新
						try {
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("mustupdate", false);
							edit.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				else{
					LightToastView.showToast(MainActivity.this, info.getRetDesc());
				}
					
			}
			// The version check runs whether or not the request succeeded, and only after the
			// mustupdate flag has been written.
			UpdataInfoParser.checkVersionFromMain(MainActivity.this);
		
		}
	}
}
