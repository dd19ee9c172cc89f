/*
 * Changes the login password. The user enters the old password and the new one twice, and once the
 * local checks pass the change is posted to the server. The request body is a comma-separated
 * key=value string containing the stored phone; it is DES-encrypted with the shared key and IV and
 * sent with the enterno value. A reply containing the OK marker is decrypted, and a non-null
 * result shows a success toast and closes the screen. Otherwise the server description, or the
 * default service error, is shown.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.CustomProgressDialog;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class ModifyPasswordActivity extends InitHeaderActivity {
	private TextView head_btn;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPassword2;
	private TextView okBtn;
	/**
	 * Set in initMainView and read on the background thread for the phone number. A missing phone
	 * falls back to "0" in the request.
	 */
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_layout);
		initHeader(getResources().getString(R.string.reset_password));
		initMainView();
	}

	private void initMainView() {
		sp = getSharedPreferences("fenghuang", Activity.MODE_PRIVATE);
		
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		oldPassword = (EditText) findViewById(R.id.old_password_edt);
		newPassword = (EditText) findViewById(R.id.new_password_edt);
		newPassword2 = (EditText) findViewById(R.id.new_password_edt2);
		okBtn = (TextView) findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkEdit();
			}
		});
	}

	/**
	 * Only the first failing check shows a toast. The new password must be 6 to 10 characters
	 * inclusive, so lengths 5 and 11 fail while 6 and 10 pass. The repeat must match it exactly,
	 * and the old password is only checked for emptiness.
	 */
	private void checkEdit() {
		if (CodeString.isEmpty("" + oldPassword.getText())) {
			LightToastView.showToast(this, R.string.input_old_password_please);
		} else if (CodeString.isEmpty("" + newPassword.getText())) {
			LightToastView.showToast(this, R.string.input_new_password_please);
		} else if (newPassword.getText().toString().length() < 6 || newPassword.getText().toString().length() > 10) {
			LightToastView.showToast(this, R.string.set_login_password);
		} else if (CodeString.isEmpty("" + newPassword2.getText())) {
			LightToastView.showToast(this, R.string.input_new_password_please);
		} else if (!newPassword.getText().toString().equals(newPassword2.getText().toString())) {
			LightToastView.showToast(this, R.string.repeat_password_error);
		} else {
			new UpdatePasswordTask().execute();
		}
	}

	private class UpdatePasswordTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Default message, kept when the request throws or the reply contains neither marker.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(ModifyPasswordActivity.this, R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String requestUrl = PhoenixCreditApp.baseUrl + "updatePwd.html";
			// With stored phone P, old password abc and new password abcdef, the plaintext is
			// "mobile=P,oldPwd=abc,newPwd=abcdef" before encryption.
			String content = "mobile=" + sp.getString("phone", "0") + ",oldPwd=" + oldPassword.getText().toString() + ",newPwd=" + newPassword.getText().toString();

			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				// The OK marker is checked before the plain HTTP-success marker, so only this
				// first branch can produce a non-null result.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String result = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					obj = DESUtil.decryptDES(result, Constant.KEY, Constant.IV);
					// A null decryption leaves the default error message in place and keeps the
					// screen open.
					if (obj != null) toastMsg = getResources().getString(R.string.submit_success);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
				}
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The dialog opened in onPreExecute is dismissed here whatever the outcome, before the
			// toast is shown.
			CustomProgressDialog.stopProgressDialog();
			LightToastView.showToast(ModifyPasswordActivity.this, toastMsg);
			
			if (result != null) {
				finish();
			}
		}
	}

}
