/*
 * Lets the user set a new gesture pattern, first asking for the current one when the view reports
 * a pattern exists. The needverify field splits the listener into two phases. The verify phase
 * checks each drawing with verifyPassword, and the set phase reacts once the view reports
 * isSuccess(). Success in the set phase marks the gesture as on in the shared preferences. If the
 * application's isShowSetGesture flag is up, it also clears the flag and opens MainActivity. Five
 * failed verifications wipe the preferences except the app version and close the screen.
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
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;

public class SetLockActivity extends Activity {
	private ImageView back_btn;
	private TextView head_title;
	private TextView head_btn;
	private LocusPassWordView lpwv;
	private String password;
	/**
	 * True while the current pattern still has to be confirmed. onCreate sets it to false when the
	 * view reports no pattern.
	 */
	private boolean needverify = true;
	private int count = 0;
	private SharedPreferences sp = null;
	private PhoenixCreditApp app;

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
					// A match switches to the set phase, so the next drawing goes to the else
					// branch below.
					if (lpwv.verifyPassword(mPassword)) {
						LightToastView.showToast(SetLockActivity.this,
								"密码输入正确,请输入新密码!");
						lpwv.clearPassword();
						needverify = false;
						count = 0;
					} else {
						count++;
						LightToastView.showToast(SetLockActivity.this,
								"密码错误，还可输入" + (5 - count) + "次");
						lpwv.clearPassword();
						password = "";
						if (count >= 5) {
							String versionStr = AndroidUtils.getAppVersion(SetLockActivity.this);
							try {
								SharedPreferences.Editor editor =  sp.edit();
								// clear() is applied before the puts at commit time, so the
								// version key outlives the wipe.
								editor.clear();
								editor.putString("version", versionStr);
								editor.commit();
							}catch (Exception e){
								e.printStackTrace();
							}
							count = 0;
							LightToastView.showToast(SetLockActivity.this, "账户已注销！");
							SetLockActivity.this.finish();
						}
					}
				} else {
					if (lpwv.isSuccess()) {
						try {
							SharedPreferences.Editor editor =  sp.edit();
							editor.putBoolean("opengesture", true);
							editor.putBoolean("noGesturePwd", false);
							editor.commit();
						}catch (Exception e){
							e.printStackTrace();
						}
						app = (PhoenixCreditApp) getApplication();
						// The flag is cleared before MainActivity starts, so later passes through
						// this screen just finish.
						if (app.isShowSetGesture) {
							app.isShowSetGesture = false;
							Intent intent1 = new Intent(SetLockActivity.this,
									MainActivity.class);
							SetLockActivity.this.startActivity(intent1);
						}
						SetLockActivity.this.finish();
					}
				}
			}
		});
		// The phase is decided after the listener is attached but before any drawing can arrive,
		// so the first callback already sees the right phase.
		if (lpwv.isPasswordEmpty()) {
			needverify = false;
			LightToastView.showToast(this, "请绘制解锁密码");
		} else {
			LightToastView.showToast(this, "请绘制当前密码");
		}
		initHeader();
	}

	private void initHeader() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("请绘制解锁密码");
		back_btn = (ImageView) findViewById(R.id.head_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetLockActivity.this.finish();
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
