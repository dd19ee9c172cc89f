/*
 * Turns off the gesture lock once the user draws the current pattern correctly twice in a row.
 * Each drawing arrives in the completion listener, which checks it with lpwv.verifyPassword. The
 * success and failure counters are fields, so their values carry over from one drawing to the
 * next. A second match in a row marks the gesture as off in the shared preferences, calls
 * resetPassWord("") and finishes. Five misses wipe the preferences except the app version and open
 * GuideActivity.
 */
package com.lorsabex.ifengxycredit.ui.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.GuideActivity;
import com.lorsabex.ifengxycredit.ui.R;

public class CancelLockActivity extends Activity {
	private ImageView back_btn;
	private TextView head_title;
	private TextView head_btn;
	private LocusPassWordView lpwv;
	private String password;
	/**
	 * Set to false once the lock is cancelled, so any later drawing is ignored.
	 */
	private boolean needverify = true;
	/**
	 * Wrong attempts since the last correct one. A correct drawing resets it to 0, and reaching 5
	 * triggers the wipe.
	 */
	private int count = 0;
	/**
	 * Consecutive correct drawings. At 0 a match only asks for a repeat; at 1 a match cancels the
	 * lock. A miss sets it back to 0, so right, wrong, right still needs one more match.
	 */
	private int cancel = 0;
	private SharedPreferences sp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_lock_activity);
		sp = getSharedPreferences("fenghuang",
				Context.MODE_PRIVATE);
		this.lpwv = (LocusPassWordView) this.findViewById(R.id.mLocusPassWordView);
		this.lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
					password = mPassword;
					if (needverify) {
							if (lpwv.verifyPassword(mPassword)) {
								lpwv.clearPassword();
								if (cancel == 0) {
									LightToastView.showToast(
											CancelLockActivity.this,
											"请再次绘制当前密码");
								}else if (cancel == 1) {
									LightToastView.showToast(
											CancelLockActivity.this,
											"手势密码已取消");
									needverify = false;
										try {
											SharedPreferences.Editor editor =  sp.edit();
											editor.putBoolean("opengesture", false);
											editor.putBoolean("noGesturePwd", true);
											editor.commit();
										}catch (Exception e){
											e.printStackTrace();
										}

									lpwv.resetPassWord("");
									finish();
								}
								count = 0;
								cancel++;
							} else {
								count++;
								cancel  = 0;
								LightToastView.showToast(
										CancelLockActivity.this,
										"密码错误，还可输入" + (5 - count) + "次");
								lpwv.clearPassword();
								password = "";
								// Example: four misses show 4, 3, 2 and 1 tries left in the toast;
								// the fifth makes count 5 and takes this branch.
								if (count >= 5) {
									String versionStr = AndroidUtils.getAppVersion(CancelLockActivity.this);
									try {
										SharedPreferences.Editor editor =  sp.edit();
										// The editor applies clear() before the puts on commit, so
										// the version written next survives the wipe.
										editor.clear();
										editor.putString("version", versionStr);
										editor.commit();
									}catch (Exception e){
										e.printStackTrace();
									}
									count = 0;
									LightToastView.showToast(
											CancelLockActivity.this, "账户已注销！");
									Intent intent = 	new Intent(CancelLockActivity.this,GuideActivity.class);
									CancelLockActivity.this.startActivity(intent);
									CancelLockActivity.this.finish();
								}
							}
					}
			}
		});
		LightToastView.showToast(this, "请绘制当前密码");
		initHeader();
	}

	private void initHeader() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("请绘制解锁密码");
		back_btn = (ImageView) findViewById(R.id.head_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CancelLockActivity.this.finish();
			}
		});
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
