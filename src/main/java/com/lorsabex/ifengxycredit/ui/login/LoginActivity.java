/*
 * Logs a user in with a phone number and password, then opens the main screen. The login button
 * checks that both fields are filled and starts LoginTask. LoginTask joins the credentials into
 * one "mobile=...,password=..." string, encrypts it with DESUtil and posts it with the enterno
 * parameter. It decrypts a successful reply into LoginInfo. On success the profile fields are
 * written to the preferences opened in initMainView, the gesture password is reset, and
 * MainActivity replaces this screen. The slip button switches the password field between masked
 * and plain text.
 */
package com.lorsabex.ifengxycredit.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.CustomProgressDialog;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.entity.LoginInfo;
import com.lorsabex.ifengxycredit.ui.lock.LocusPassWordView;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener,
		SlipButton.OnChangedListener {

	private EditText phoneNumberEdt;
	private TextView register;
	private TextView forget;
	private TextView okBtn;
	private EditText passwordEdt; 
	/**
	 * Assigned in initMainView during onCreate, and read by LoginTask.onPostExecute when saving
	 * the profile.
	 */
	private SharedPreferences sp = null;
	private ImageView back_btn;
	private TextView head_btn, head_title;
	private SlipButton toggleBtn;
	/**
	 * OnChanged flips this flag on each call and ignores the CheckState it receives, so this flag
	 * alone records whether the password is shown.
	 */
	private boolean showPwd = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_login_layout);
		initHeader();
		initMainView();

	}

	private void initHeader() {
		back_btn = (ImageView) findViewById(R.id.head_back);
		back_btn.setOnClickListener(this);
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setText(getResources().getString(R.string.register));
		head_btn.setOnClickListener(this);
		head_btn.setVisibility(View.INVISIBLE);
		String title = getResources().getString(R.string.login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(title);
	}

	private void initMainView() {
		sp = getSharedPreferences("fenghuang", MODE_PRIVATE);
		toggleBtn = (SlipButton) findViewById(R.id.slipButton);
		// OnChanged never reads the listener name passed here.
		toggleBtn.SetOnChangedListener("the one", this);
		toggleBtn.setChecked(true);
		phoneNumberEdt = (EditText) findViewById(R.id.phone_number_edt);
		passwordEdt = (EditText) findViewById(R.id.password_edt);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		forget = (TextView) findViewById(R.id.forget);
		forget.setOnClickListener(this);
		okBtn = (TextView) findViewById(R.id.login_btn);
		okBtn.setOnClickListener(this);
	}

	/**
	 * 登陆时的字段判断
	 */
	private void login() {
		// Appending "" turns the Editable into a String for CodeString.isEmpty. The checks run in
		// order, so only the first empty field is reported.
		if (CodeString.isEmpty(phoneNumberEdt.getText() + "")) {
			LightToastView.showToast(LoginActivity.this,
					R.string.phone_number_isEmpty);
		} else if (CodeString.isEmpty(passwordEdt.getText() + "")) {
			LightToastView.showToast(LoginActivity.this,
					R.string.check_password_isEmpty);
		} else {
			// Reached only when both fields are non-empty. Each tap starts a new task.
			new LoginTask().execute();
		}
	}

	private class LoginTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Shown when doInBackground returns null without a server message, either after an
		 * exception or when the reply matches neither marker.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(LoginActivity.this,
					R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String requestUrl = PhoenixCreditApp.baseUrl + "loginByPwd.html";
			// For example, phone 13800000000 and password abc123 give
			// "mobile=13800000000,password=abc123", which is then encrypted into the single
			// "params" value.
			String content = "mobile=" + phoneNumberEdt.getText().toString()
					+ ",password=" + passwordEdt.getText().toString();
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);
				// The JSONSTRING_OK test comes first, so a reply containing both markers counts as
				// success. Its retDesc holds an encrypted payload that is decrypted and mapped to
				// LoginInfo. On a HTTP_REQUEST_OK-only reply, retDesc is plain text and becomes
				// the toast.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String str = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					jsonData = DESUtil.decryptDES(str, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData,
							LoginInfo.class);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
				}
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
			// Null tells onPostExecute to show toastMsg; a LoginInfo tells it to save the profile
			// and navigate.
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The loading dialog is closed before either branch runs.
			CustomProgressDialog.stopProgressDialog();
			if (result == null) {
				LightToastView.showToast(LoginActivity.this, toastMsg);
			} else {
				LoginInfo info = (LoginInfo) result;
				// If a getter or a write throws here, the error is only printed; showMainActivity
				// still runs below.
				try {
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("phone", phoneNumberEdt.getText().toString());
					edit.putBoolean("opengesture", false);
					edit.putString("realname", info.getRealname());
					edit.putString("image", info.getImage());
					// userIcon stores the image path with a fixed absolute host prepended, while
					// "image" keeps the path as returned.
					edit.putString("userIcon", "http://www.lender.example"+info.getImage());
					edit.putInt("checkNameStatus", info.getCheckNameStatus());
					edit.putInt("existCreditStatus",
							info.getExistCreditStatus());
					edit.putInt("isExistPayPwd", info.getIsExistPayPwd());
					edit.putInt("teneStatus", info.getTeneStatus());
					// commit writes synchronously, so the values are stored before MainActivity
					// starts.
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showMainActivity();
				LightToastView.showToast(LoginActivity.this, "登录成功");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing the view against the stored references.
		if (v == okBtn) {
			login();
		} else if (v == register) {
			// Both links open RegisterActivity, and the type extra picks register or
			// forget-password mode there. This screen finishes, so RegisterActivity's back button
			// starts a new LoginActivity.
			showRegister(Constant.REGISTER);
		} else if (v == forget) {
			showRegister(Constant.FORGET_PASSWORD);
		} else if (v == back_btn) {
			finish();
		}
	}

	private void showMainActivity() {
		// 重置手势密码
		new LocusPassWordView(this).resetPassWord("");

		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so Back from MainActivity does not return here.
		finish();
	}

	private void showRegister(int type) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
		finish();
	}

	@Override
	public void OnChanged(String strName, boolean CheckState) {
		// Each call inverts the current visibility, so two callbacks in a row leave the field as
		// it was.
		if (showPwd) {
			//切换为隐藏密码
			showPwd = false;
			passwordEdt.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			//切换为可见密码
			showPwd = true;
			passwordEdt.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}
		// Requests a redraw so the new transformation shows at once.
		passwordEdt.postInvalidate();

		// 切换后将EditText光标置于末尾
		CharSequence charSequence = passwordEdt.getText();
		// The cast to Spannable needs this check; an EditText's Editable passes it.
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}

	}

}
