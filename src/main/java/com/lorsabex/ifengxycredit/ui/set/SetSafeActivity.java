/*
 * Security-settings menu: each tappable entry starts another activity. Preference flags decide
 * what is shown. "opengesture" switches the gesture label between set and modify and shows or
 * hides the cancel-gesture row. "isExistPayPwd" equal to 1 shows the pay-password row, and
 * "checkNameStatus" equal to 1 then also shows the forgot-pay-password row. These checks run again
 * in onResume, so returning from another screen refreshes the menu.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.lock.CancelLockActivity;
import com.lorsabex.ifengxycredit.ui.lock.SetLockActivity;

/**
 * 安全设置界面
 *
 */
public class SetSafeActivity extends InitHeaderActivity implements
		View.OnClickListener {
	private TextView head_btn;
	private TextView password;
	private TextView payment;
	private LinearLayout paymentLayout;
	private View paymentLine;
	private TextView forgetPayment;
	private LinearLayout forgetPaymentLayout;
	private View forgetPaymentLine;
	private TextView gesture;
	private LinearLayout cancelGestureLayout;
	private View cancelGestureLine;
	private TextView cancelGesture;

	/**
	 * Private "fenghuang" preferences, loaded in initMainView before setCancelGesture reads the
	 * flags.
	 */
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_safe_layout);
		initHeader(getResources().getString(R.string.set_safe));
		initMainView();
	}

	// 初始化
	private void initMainView() {
		sp = getSharedPreferences("fenghuang", Context.MODE_PRIVATE);
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		password = (TextView) findViewById(R.id.password);
		password.setOnClickListener(this);
		payment = (TextView) findViewById(R.id.payment_password);
		payment.setOnClickListener(this);
		paymentLayout = (LinearLayout) findViewById(R.id.payment_password_layout);
		paymentLine = findViewById(R.id.payment_password_line);
		forgetPayment = (TextView) findViewById(R.id.forget_pay_password);
		forgetPayment.setOnClickListener(this);
		forgetPaymentLayout = (LinearLayout) findViewById(R.id.forget_pay_password_layout);
		forgetPaymentLine = findViewById(R.id.forget_pay_password_line);
		gesture = (TextView) findViewById(R.id.gesture_password);
		gesture.setOnClickListener(this);
		cancelGestureLayout = (LinearLayout) findViewById(R.id.gesture_password_cancel_layout);
		cancelGestureLine = findViewById(R.id.gesture_password_cancel_line);
		// Also runs in onResume, so on first display the gesture rows are set twice.
		setCancelGesture();
	}

	// 根据是否需要提供取消手势密码选项
	private void setCancelGesture() {
		// The cancel row's listener is attached only in this branch. When the flag is false,
		// cancelGesture can stay null, and onClick never matches it.
		if (sp.getBoolean("opengesture", false)) {
			gesture.setText("修改手势密码");
			cancelGestureLayout.setVisibility(View.VISIBLE);
			cancelGestureLine.setVisibility(View.VISIBLE);
			cancelGesture = (TextView) findViewById(R.id.gesture_password_cancel);
			cancelGesture.setOnClickListener(this);
		} else {
			// Label for the case where no gesture password is set; it ends with a tab character.
			gesture.setText("设置手势密码\t");
			cancelGestureLayout.setVisibility(View.GONE);
			cancelGestureLine.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {		
		setCancelGesture();
		// The pay-password rows are only ever made visible here, never set to GONE, so until then
		// their visibility comes from the layout.
		if (sp.getInt("isExistPayPwd", 0) == 1) {
			setPwd();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Stays null for any view not matched below, so nothing is started.
		Intent intent = null;
		if (v == password) {
			intent = new Intent(SetSafeActivity.this,ModifyPasswordActivity.class);
		} else if (v == payment) {
			intent = new Intent(SetSafeActivity.this,ModifyPayPasswordActivity.class);
		} else if (v == forgetPayment) {
			intent = new Intent(SetSafeActivity.this,ForgetPayPasswordActivity2.class);
		} else if (v == gesture) {
			intent = new Intent(SetSafeActivity.this, SetLockActivity.class);
		} else if (v == cancelGesture) {
			intent = new Intent(SetSafeActivity.this, CancelLockActivity.class);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void setPwd() {
		paymentLayout.setVisibility(View.VISIBLE);
		paymentLine.setVisibility(View.VISIBLE);
		// Fetches the same view id again and registers the listener again before the rows are
		// shown.
		payment = (TextView) findViewById(R.id.payment_password);
		payment.setOnClickListener(this);
		// The forgot-pay-password row is shown only when checkNameStatus is 1 as well.
		if (sp.getInt("checkNameStatus", 0) == 1) {
			forgetPaymentLayout.setVisibility(View.VISIBLE);
			forgetPaymentLine.setVisibility(View.VISIBLE);
			forgetPayment = (TextView) findViewById(R.id.forget_pay_password);
			forgetPayment.setOnClickListener(this);
		}
	}
}
