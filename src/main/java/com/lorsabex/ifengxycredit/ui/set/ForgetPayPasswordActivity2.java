/*
 * Resets the transaction password. The user requests an SMS code for the stored phone, then enters
 * the code, an ID number and a new six-character password, and the reset is posted to the server.
 * Both network tasks build a comma-separated key=value string, DES-encrypt it with the shared key
 * and IV, and post it with the enterno value. A reply containing the OK marker is decrypted;
 * otherwise the server's description becomes the toast. After a successful code request, a content
 * observer on the SMS provider fills the code field from the newest recent message, and onDestroy
 * cancels the resend timer and unregisters that observer.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记交易密码
 */
public class ForgetPayPasswordActivity2 extends InitHeaderActivity {
	private TextView head_btn;
	private EditText identityNumber;
	private EditText code;
	private TextView codeTxt;
	private TextView phone;
	private EditText newPassword;
	private TextView okBtn;
	private SharedPreferences sp = null;

	/**
	 * Read once from preferences in initMainView. It is used both for the displayed number and in
	 * both request bodies, so an empty value sends an empty mobile field.
	 */
	private String phoneNumber = "";
	/**
	 * Null until the first successful code request. The null check in smsTask keeps repeated
	 * requests from registering a second observer.
	 */
	private SmsObserver smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pay_password2);
		initHeader(getResources().getString(R.string.find_pay_password));

		initMainView();
	}

	private void initMainView() {
		sp = getSharedPreferences("fenghuang", Activity.MODE_PRIVATE);
		phoneNumber = sp.getString("phone", "");

		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		code = (EditText) findViewById(R.id.identifying_code);
		codeTxt = (TextView) findViewById(R.id.code_txt);
		codeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled straight away and is re-enabled only by the timer's
				// onFinish, whatever the outcome of the request.
				new smsTask().execute();

				timer.start();
				codeTxt.setClickable(false);
			}
		});

		phone = (TextView) findViewById(R.id.phone_number);
		phone.setText(phoneNumber);
		newPassword = (EditText) findViewById(R.id.new_password_edt);
		identityNumber = (EditText) findViewById(R.id.identity_number_edt);
		okBtn = (TextView) findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkEdit();
			}
		});
	}

	/**
	 * The checks run in order, and only the first failing one shows a toast. The reset task starts
	 * only when every check passes. The ID must be exactly 15 or 18 characters and the new
	 * password exactly 6, so a 17-character ID fails the third check.
	 */
	private void checkEdit() {
		if (CodeString.isEmpty("" + code.getText())) {
			LightToastView.showToast(this, R.string.check_code_isEmpty);
		} else if (CodeString.isEmpty("" + identityNumber.getText())) {
			LightToastView.showToast(this, R.string.input_identity_number);
		} else if (identityNumber.getText().toString().length() != 15 && identityNumber.getText().toString().length() != 18) {
			LightToastView.showToast(this, R.string.input_identity_number_error);
		} else if (CodeString.isEmpty("" + newPassword.getText()) || newPassword.getText().toString().length() != 6) {
			LightToastView.showToast(this, R.string.input_new_pay_password_please);
		} else {
			new ResetPayPasswordTask().execute();
		}
	}


	private class ResetPayPasswordTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Default message, kept when the request throws or the reply contains neither marker.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(ForgetPayPasswordActivity2.this, R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String requestUrl = PhoenixCreditApp.baseUrl + "resetPayPwd.html";
			String content = "mobile=" + phoneNumber + ",captcha=" + code.getText() + ",payPwd=" + newPassword.getText().toString() + ",accid="
					+ identityNumber.getText().toString();

			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				// The OK marker is tested first, so a reply containing both markers takes the
				// decrypt branch, and only that branch can produce a non-null result.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String result = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					// The decrypted value is returned to onPostExecute. A non-null value both sets
					// the success text and makes the activity close.
					obj = DESUtil.decryptDES(result, Constant.KEY, Constant.IV);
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
			CustomProgressDialog.stopProgressDialog();
			LightToastView.showToast(ForgetPayPasswordActivity2.this, toastMsg);
			// Only a decrypted reply closes the screen. On any failure the user stays on the
			// screen to correct the input.
			if (result != null) {
				finish();
			}
		}
	}
	/**
	 * Ticks once per second for 60 seconds. onTick shows the whole seconds left by integer
	 * division, so 42500 ms is shown as 42 between the two label strings.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			String timeStr = getResources().getString(R.string.left) + millisUntilFinished / 1000 + getResources().getString(R.string.second);
			codeTxt.setText(timeStr);
		}

		@Override
		public void onFinish() {
			codeTxt.setClickable(true);
			codeTxt.setText(getResources().getString(R.string.achieve_again));
		}
	};
	
	private class smsTask extends AsyncTask<Void, Void, Object> {
		private String toastMsg = Constant.SERVICE_ERROR;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			Object obj=null;
			String requestUrl = PhoenixCreditApp.baseUrl + "getCaptcha.html";
			String content = "mobile=" + phoneNumber+",type=2";
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String result = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					obj = DESUtil.decryptDES(result, Constant.KEY, Constant.IV);
					// Unlike the reset task, the success toast is set even if decryption returns
					// null. The observer, however, is registered only for a non-null result.
					toastMsg = getResources().getString(R.string.sms_send_success);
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
			LightToastView.showToast(ForgetPayPasswordActivity2.this, toastMsg);
			if(result!=null&&smsObserver==null){
				smsObserver = new SmsObserver(ForgetPayPasswordActivity2.this, smsHandler);
				// notifyForDescendants is true, so changes under any sub-URI of the SMS provider
				// trigger onChange.
				getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick from touching codeTxt after the screen is gone. The
		// observer is unregistered only if one was registered.
		timer.cancel();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}
	
/**
 * 读取最近十分钟内的最新短信，取其中前四位数字填入验证码
 */
public void getSmsFromPhone() {

	// Queries message bodies dated within the last ten minutes, newest first, so reading only the
	// first row gives the latest message.
	ContentResolver cr = getContentResolver();
	String[] projection = new String[] { "body" };
	// At time T the filter keeps rows whose date is greater than T - 600000 ms.
	String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
	Cursor cur = cr.query(SMS_INBOX, projection, where, null,"date desc");
	if (null == cur){
		return;
	}
	if (cur.moveToNext()) {
		String body = cur.getString(cur.getColumnIndex("body"));
		// Strips every non-digit and keeps at most the first four digits. A body of "code 123456,
		// valid 5 min" yields "1234565" and then "1234"; four or fewer digits are used whole.
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(body);
		String smsContent = m.replaceAll("").trim();
		if(smsContent!=null&&smsContent.length()>4){
			smsContent=smsContent.substring(0, 4);
		}
		code.setText(smsContent);
	}
	// The cursor is closed after its row is read, and the earlier early return covers the null
	// case.
	cur.close();

}

/**
 * Initialized when the activity is constructed, so it is set before either the query or the
 * observer registration uses it.
 */
private Uri SMS_INBOX = Uri.parse("content://sms/");

class SmsObserver extends ContentObserver {
	/**
	 * The context argument is ignored; only the handler is passed to ContentObserver.
	 */
	public SmsObserver(Context context, Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Every change notification re-queries the inbox and overwrites the code field. Because
		// smsHandler is created with the activity, onChange runs on that handler's looper, which
		// lets getSmsFromPhone update the EditText directly.
		getSmsFromPhone();
		
	}
}

/**
 * An empty handler whose only role is to give SmsObserver a looper for delivering onChange.
 */
public Handler smsHandler = new Handler() {
};



}
