/*
 * Handles both account registration and password reset, picked by the "type" extra read in
 * initHeader. Tapping the code button checks for an 11-character phone number, then starts smsTask
 * and a 60-second countdown. Once the server accepts, it registers a content observer on the SMS
 * provider that copies digits from the newest recent message into the code field. Submitting
 * validates the fields in order and posts the encrypted mobile/captcha/password string to the
 * register or reset endpoint. Registration then stores the gift status and opens MainActivity. A
 * reset first runs getUserInfoTask, stores its status fields, and then opens MainActivity.
 */
package com.lorsabex.ifengxycredit.ui.login;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorsabex.ifengxycredit.ui.entity.RegisterInfo;
import com.lorsabex.ifengxycredit.ui.entity.UserDetailInfo;
import com.lorsabex.ifengxycredit.ui.set.QuestionAnswerActivity;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private TextView registerBtn;
	private EditText phoneEdt;
	private EditText codeEdt;
	private SharedPreferences sp = null;
	/**
	 * Set only by initHeader. It must run before initView, which reads this flag to hide the
	 * agreement row and relabel the submit button.
	 */
	private boolean isForgetPwd = false;
	private ImageView back_btn;
	private TextView head_btn, head_title;
	private TextView codeTxt;
	private EditText password, repeatPwd;
	private CheckBox check;
	private TextView xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initHeader();
		initView();
	}

	private void initHeader() {
		back_btn = (ImageView) findViewById(R.id.head_back);
		back_btn.setOnClickListener(this);
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setOnClickListener(this);
		head_btn.setVisibility(View.INVISIBLE);
		Intent typeIntent = getIntent();
		String title;
		if (typeIntent != null) {
			// A missing or unknown type falls back to register mode.
			int type = typeIntent.getIntExtra("type", Constant.REGISTER);
			if (type == Constant.FORGET_PASSWORD) {
				isForgetPwd = true;
				head_btn.setVisibility(View.INVISIBLE);
				title = getResources().getString(R.string.forget_password);
			} else {
				title = getResources().getString(R.string.register);
			}
		} else {
			title = getResources().getString(R.string.register);
		}
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(title);
	}

	/**
	 * Hidden in reset mode, matching checkEdit, which requires the agreement checkbox only when
	 * registering.
	 */
	private LinearLayout xieyiLayout;

	private void initView() {
		sp = getSharedPreferences("fenghuang", MODE_PRIVATE);
		phoneEdt = (EditText) findViewById(R.id.phone_number);
		codeEdt = (EditText) findViewById(R.id.identifying_code);
		password = (EditText) findViewById(R.id.password_edt);
		repeatPwd = (EditText) findViewById(R.id.repeat_password_edt);
		check = (CheckBox) findViewById(R.id.agree);
		check.setOnClickListener(this);
		xieyi = (TextView) findViewById(R.id.xie_yi);
		xieyi.setOnClickListener(this);
		xieyiLayout = (LinearLayout) findViewById(R.id.xieyi_layout);

		if (isForgetPwd) {
			xieyiLayout.setVisibility(View.GONE);
		}
		codeTxt = (TextView) findViewById(R.id.code_txt);
		codeTxt.setOnClickListener(this);
		registerBtn = (TextView) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		if (isForgetPwd) {
			registerBtn.setText(getResources().getString(R.string.forget_password));
		}
	}

	/**
	 * Counts down 60 s, ticking every 1000 ms. Integer division turns, for example, 45300 ms
	 * remaining into 45 in the label.
	 */
	CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			String timeStr = getResources().getString(R.string.left)
					+ millisUntilFinished / 1000
					+ getResources().getString(R.string.second);
			codeTxt.setText(timeStr);
		}

		@Override
		public void onFinish() {
			// 重新获得验证码
			codeTxt.setClickable(true);
			// onFinish is the only place the code button becomes clickable again after onClick
			// disables it.
			codeTxt.setText(getResources().getString(R.string.achieve_again));
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops the SMS observer so neither touches views after
		// destruction. smsObserver is non-null only after a successful code request.
		timer.cancel();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == codeTxt) {
			// The phone number must be non-empty and exactly 11 characters long; the content
			// itself is not checked.
			if (CodeString.isEmpty("" + phoneEdt.getText())) {
				LightToastView.showToast(RegisterActivity.this,
						R.string.phone_number_isEmpty);
			} else if (phoneEdt.getText().toString().length() != 11) {
				LightToastView.showToast(RegisterActivity.this,
						R.string.input_phone_number_error);
			} else {
				// The countdown starts and the button is disabled right away, whatever the
				// request's outcome.
				new smsTask().execute();
				timer.start();
				codeTxt.setClickable(false);
			}
		} else if (v == registerBtn) {
			checkEdit();
		} else if (v == xieyi) {
			Intent intent = new Intent(this, QuestionAnswerActivity.class);
			// 通过Intent对象启动另外一个Activity
			intent.putExtra("txt", 2);
			startActivity(intent);
		} else if (v == back_btn) {
			// LoginActivity finished itself when it opened this screen, so going back starts a
			// fresh instance.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (v == head_btn) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if (v == check) {
			if (check.isChecked()) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
		}

	}

	/**
	 * 注册或找回密码时的字段判断
	 */
	private void checkEdit() {
		// Checks run in this order, and the first failure shows its toast and stops.
		if (CodeString.isEmpty("" + phoneEdt.getText())) {
			LightToastView.showToast(RegisterActivity.this,
					R.string.phone_number_isEmpty);
		} else if (phoneEdt.getText().toString().length() != 11) {
			LightToastView.showToast(RegisterActivity.this,
					R.string.input_phone_number_error);
		} else if (CodeString.isEmpty("" + codeEdt.getText())) {
			LightToastView.showToast(RegisterActivity.this,
					R.string.check_code_isEmpty);
		} else if (CodeString.isEmpty("" + password.getText())) {
			LightToastView.showToast(RegisterActivity.this,
					R.string.check_password_isEmpty);
		} else if (password.getText().toString().length() < 6
				|| password.getText().toString().length() > 10) {
			// Passwords of 6 to 10 characters pass. A 5-character one such as "abc12", or an
			// 11-character one, lands here.
			LightToastView.showToast(RegisterActivity.this,
					R.string.set_login_password);
		} else if (CodeString.isEmpty("" + repeatPwd.getText())) {
			LightToastView.showToast(RegisterActivity.this,
					R.string.repeat_password_isEmpty);
		} else if (!repeatPwd.getText().toString()
				.equals(password.getText().toString())) {
			LightToastView.showToast(RegisterActivity.this,
					R.string.repeat_password_error);
		} else if (!isForgetPwd) {
			// The agreement checkbox is required only in register mode; reset mode goes straight
			// to the task.
			if (!check.isChecked()) {
				LightToastView.showToast(RegisterActivity.this, "请勾选用户协议");
			} else {
				new RegisterTask().execute();

			}
		} else {
			new RegisterTask().execute();

		}
	}

	private void showMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// The form is finished so Back from the main screen does not return to it.
		finish();
	}

	/**
	 * Stays null until the first successful code request, so the check in smsTask registers the
	 * observer at most once.
	 */
	private SmsObserver smsObserver; // 监听短信

	private class RegisterTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Shown when the request throws or the reply matches neither marker.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(RegisterActivity.this,
					R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String requestUrl = PhoenixCreditApp.baseUrl + "register.html";
			// Both endpoints get the same payload, e.g.
			// "mobile=13800000000,captcha=1234,password=abc123", encrypted into "params".
			String content = "mobile=" + phoneEdt.getText().toString()
					+ ",captcha=" + codeEdt.getText().toString() + ",password="
					+ password.getText().toString();
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			// Only the endpoint changes in reset mode; the encrypted payload built above is
			// reused.
			if (isForgetPwd) {
				requestUrl = PhoenixCreditApp.baseUrl + "resetPwd.html";
			}
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);
				// Same reply handling as LoginTask: an encrypted retDesc is decrypted into
				// RegisterInfo, and a plain retDesc becomes the toast.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String str = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					jsonData = DESUtil.decryptDES(str, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData,
							RegisterInfo.class);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
				}
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The loading dialog is stopped here and in the register branch. In reset mode it
			// stays open until getUserInfoTask finishes.
			if (result == null) {
				CustomProgressDialog.stopProgressDialog();
				LightToastView.showToast(RegisterActivity.this, toastMsg);
			} else {
				try {
					SharedPreferences.Editor edit = sp.edit();
					// The phone number is saved in both modes before they diverge.
					edit.putString("phone", phoneEdt.getText().toString());
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isForgetPwd) {// 找回密码，获取用户信息后进入主页
					new getUserInfoTask().execute();
				} else {// 注册成功，保存用户红包状态

					CustomProgressDialog.stopProgressDialog();

					// result is the RegisterInfo parsed in doInBackground; its gift status goes to
					// the same preferences file.
					RegisterInfo info = (RegisterInfo) result;
					try {
						SharedPreferences.Editor edit = sp.edit();
						edit.putInt("giftStatus", info.getGiftStatus());
						edit.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					showMainActivity();
				}
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private class getUserInfoTask extends AsyncTask<Void, Void, Object> {
		/**
		 * This task has no onPreExecute. It runs under the dialog that RegisterTask opened.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String requestUrl = PhoenixCreditApp.baseUrl + "getUserInfo.html";
			// Only the phone number is sent to fetch the account's status fields.
			String content = "mobile=" + phoneEdt.getText().toString();
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String str = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					jsonData = DESUtil.decryptDES(str, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData,
							UserDetailInfo.class);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					// No server message is kept, so any failure shows Constant.SERVICE_ERROR.
					obj = null;
				}
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Closes the dialog that RegisterTask left open in reset mode.
			CustomProgressDialog.stopProgressDialog();
			if (result != null) {
				UserDetailInfo info = (UserDetailInfo) result;
				try {

					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("checkNameStatus", info.getCheckNameStatus());
					edit.putInt("existCreditStatus",
							info.getExistCreditStatus());
					edit.putInt("isExistPayPwd", info.getIsExistPayPwd());
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showMainActivity();
			} else {
				// On failure the user stays on this screen with the form still filled in.
				LightToastView.showToast(RegisterActivity.this, Constant.SERVICE_ERROR);
			}

		}
	}

	private class smsTask extends AsyncTask<Void, Void, Object> {
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			// No progress dialog is shown; the countdown on the code button is the only feedback
			// while the request runs.
			String requestUrl = PhoenixCreditApp.baseUrl + "getCaptcha.html";
			String content = null;
			String type = "-1";
			if (isForgetPwd) {
				type = "6";
			}
			content = "mobile=" + phoneEdt.getText().toString() + ",type="
					+ type;
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String str = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					// The decrypted string is not used further; its being non-null is what lets
					// onPostExecute register the observer.
					obj = DESUtil.decryptDES(str, Constant.KEY, Constant.IV);
					toastMsg = getResources().getString(
							R.string.sms_send_success);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
				}
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// One toast is always shown: the success text, the server's retDesc, or the default
			// error.
			LightToastView.showToast(RegisterActivity.this, toastMsg);

			if (result != null && smsObserver == null) {
				// 监听短信
				smsObserver = new SmsObserver(RegisterActivity.this, smsHandler);
				// notifyForDescendants is true, so changes under any child URI of the SMS provider
				// also trigger onChange.
				getContentResolver().registerContentObserver(SMS_INBOX, true,
						smsObserver);
			}
		}

	}

	/**
	 * 短信邦定观察者
	 * 
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			// The handler passed to ContentObserver decides which thread onChange runs on;
			// smsHandler is bound to the main looper, so codeEdt can be updated there.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Every provider change re-runs the query, so several notifications for one message
			// simply refill codeEdt with the same digits.
			getSmsFromPhone();
		}
	}

	private Uri SMS_INBOX = Uri.parse("content://sms/");

	/**
	 * 获取收件箱中短信
	 */
	public void getSmsFromPhone() {

		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body" };// 只获取短信内容
		// Keeps messages from the last 600000 ms (ten minutes) before this query.
		String where = " date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000);// 获取十分钟内的短信

		// Sorting newest first means the single row read below is the latest message in that
		// window.
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");

		if (cur != null && cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			// 获取验证码短信
			Pattern pattern = Pattern.compile("[^0-9]");
			String smsContent = pattern.matcher(body).replaceAll("").trim();
			if (smsContent != null && smsContent.length() > 4) {
				smsContent = smsContent.substring(0, 4);
			}
			codeEdt.setText(smsContent);

		}
		// The cursor is closed even when the query returned no rows.
		if (cur != null) {
			cur.close();
		}

	}

	/**
	 * 短信观察者使用的Handler
	 */
	public Handler smsHandler = new Handler() {
	};
}
