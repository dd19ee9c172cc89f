/*
 * Holds the user at a gesture check and simply finishes on a match, so whatever lies beneath this
 * screen shows again. Wrong drawings are counted in a field across callbacks. The fifth miss
 * clears the shared preferences except the app version and opens GuideActivity. A
 * forgotten-pattern link opens a confirm dialog; confirming does the same wipe, calls
 * resetPassWord("") and opens LoginActivity instead. onStart closes the screen when the view
 * reports no pattern, and the first back-key press is kept from the default handling.
 */
package com.lorsabex.ifengxycredit.ui.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.view.LightDialog;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.GuideActivity;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.login.LoginActivity;

public class LockActivity extends Activity {
	private LocusPassWordView lpwv;
	/**
	 * Failed attempts. It is never reset on success because a match finishes the activity.
	 */
	private int count = 0;
	private LightDialog dialog;
	private TextView msg;
	private TextView ok;// 确定
	private TextView cancel;// 取消
    private TextView textBtn ;// 忘记手势密码
	private SharedPreferences sp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_activity);
		sp = getSharedPreferences("fenghuang",
				Context.MODE_PRIVATE);
		this.lpwv = (LocusPassWordView) this.findViewById(R.id.mLocusPassWordView);
		this.lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				if (lpwv.verifyPassword(mPassword)) {
					finish();
				} else {
					count++;
					LightToastView.showToast(LockActivity.this, "密码错误，还可输入"
							+ (5 - count) + "次");
					lpwv.clearPassword();
					// The remaining count in the toast, (5 - count), reaches 0 on the fifth miss,
					// which is when this check fires.
					if (count >= 5) {
						String versionStr = AndroidUtils.getAppVersion(LockActivity.this);
						try {
							SharedPreferences.Editor editor =  sp.edit();
							// clear() is applied before the puts when committed, so only the
							// version key remains.
							editor.clear();
							editor.putString("version", versionStr);
							editor.commit();
						}catch (Exception e){
							e.printStackTrace();
						}
						count = 0;
						LightToastView.showToast(LockActivity.this, "账户已注销！");
						Intent intent = 	new Intent(LockActivity.this,GuideActivity.class);
						LockActivity.this.startActivity(intent);
						LockActivity.this.finish();
					}
				}
			}
		});
		this.textBtn = (TextView) this.findViewById(R.id.login);
		textBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog();
			}
		});
	}

	private void showdialog() {
		dialog = new LightDialog(this, R.layout.dialog_ok_cancel) {
			@Override
			public void initSetting(Window window) {
				msg = (TextView) window.findViewById(R.id.message);
				msg.setText("忘记手势密码需重新登录");
				ok = (TextView) window.findViewById(R.id.ok);
				ok.setText("重新登录");
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-reads the same preferences file that onCreate already stored in sp.
						sp = getSharedPreferences("fenghuang",
								Context.MODE_PRIVATE);
						String versionStr = AndroidUtils.getAppVersion(LockActivity.this);
						try {
							SharedPreferences.Editor editor =  sp.edit();
							editor.clear();
							editor.putString("version", versionStr);
							editor.commit();
						}catch (Exception e){
							e.printStackTrace();
						}
						// resetPassWord is called on a new view built from this activity rather
						// than on lpwv.
						new LocusPassWordView(LockActivity.this).resetPassWord("");
						Intent intent = 	new Intent(LockActivity.this,LoginActivity.class);
						LockActivity.this.startActivity(intent);
						LockActivity.this.finish();
					}
				});
				cancel = (TextView) window.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog, and the lock screen stays up.
						dialog.cancel();
					}
				});
			}
		};
		dialog.open();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, not only at creation, so the screen also closes itself when it
		// returns after the pattern has been removed.
		if (lpwv.isPasswordEmpty()) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
			// For the first, non-repeated back press, the method returns false without calling
			// super, so the activity's own back handling never sees that press. Later events,
			// including the key release, still go to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN    
					&& event.getRepeatCount() == 0) {  
				return false;  
			}  
		}  
		return super.dispatchKeyEvent(event);  
	}
}
