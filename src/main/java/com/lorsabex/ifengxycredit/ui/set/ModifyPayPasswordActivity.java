/*
 * Lets the user change the pay password. Tapping the confirm view runs the field checks in
 * checkEdit. If they all pass, an AsyncTask joins the stored mobile number and the old and new
 * passwords into one string, DES-encrypts it, posts it to updatePayPwd.html and decrypts the
 * reply. The task's toast text starts as a generic service error and is replaced on success or by
 * the server's message. onPostExecute closes the progress dialog, shows that text, and closes the
 * screen only when a decrypted result came back. A 60-second countdown timer is held as a field
 * and cancelled in onDestroy.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * 修改支付密码
 *
 */
public class ModifyPayPasswordActivity extends InitHeaderActivity implements View.OnClickListener {
	private TextView head_btn;
	private TextView okBtn;
	private TextView lable;
	private TextView codeTxt;
	private TextView bottomMsg;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPassword2;
	
	/**
	 * Private "fenghuang" preferences, null until initMainView runs; the background task reads
	 * "phone" from it, so initMainView must run before any submit.
	 */
	private SharedPreferences sp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pay_password);
		initHeader(getResources().getString(R.string.set_pay_password));
		initMainView();
	}
	
	private void initMainView(){
		sp = getSharedPreferences("fenghuang",Context.MODE_PRIVATE);
		head_btn = (TextView)findViewById(R.id.head_btn);
		// The header's right-hand button is not used on this screen, so it is hidden.
		head_btn.setVisibility(View.INVISIBLE);
		oldPassword = (EditText)findViewById(R.id.old_password_edt);
		newPassword = (EditText)findViewById(R.id.new_password_edt);
		newPassword2 = (EditText)findViewById(R.id.new_password_edt2);
		okBtn = (TextView)findViewById(R.id.ok);
		okBtn.setOnClickListener(this);
	}

	// 提交修改
	private void checkEdit() {
		// Checks run in order and only the first failure shows a toast. For example, old "123",
		// new "12345", repeat "12345" stops at the length check with the new-password prompt.
		if (CodeString.isEmpty("" + oldPassword.getText())) {
			LightToastView.showToast(ModifyPayPasswordActivity.this,R.string.input_old_pay_password_please);
		} else if (CodeString.isEmpty("" + newPassword.getText())) {
			LightToastView.showToast(ModifyPayPasswordActivity.this,R.string.input_new_pay_password_please);
		}else if(newPassword.getText().toString().length() != 6){
			LightToastView.showToast(ModifyPayPasswordActivity.this,R.string.input_new_pay_password_please);
		} else if (CodeString.isEmpty("" + newPassword2.getText())) {
			LightToastView.showToast(ModifyPayPasswordActivity.this,R.string.repeat_new_pay_password_please);
		} else if (!newPassword.getText().toString().equals(newPassword2.getText().toString())) {
			LightToastView.showToast(ModifyPayPasswordActivity.this,R.string.repeat_password_error);
		} else {
			new UpdatePayPasswordTask().execute();
		}
	}
	
	
	/**
	 * Counts down 60000 ms in 1000 ms steps. onTick shows whole seconds left, so 59999 ms becomes
	 * 59; onFinish makes codeTxt clickable again with the retry text.
	 */
	CountDownTimer timer =new CountDownTimer(60000, 1000) {
	     @Override
	     public void onTick(long millisUntilFinished) {            
	    	 String timeStr = getResources().getString(R.string.left)+millisUntilFinished / 1000+getResources().getString(R.string.second);
	    	 codeTxt.setText(timeStr);	         
	     }
	     @Override
	     public void onFinish() {	         
	    	 codeTxt.setClickable(true);
	    	 codeTxt.setText(getResources().getString(R.string.achieve_again));	         
	     }                 
	};
	
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from reaching views after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 异步去服务器提交数据
	 *
	 */
	private class UpdatePayPasswordTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Stays the service error text on an exception or on a reply with neither known marker.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(ModifyPayPasswordActivity.this,R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String jsonData = null;
			String requestUrl = PhoenixCreditApp.baseUrl +"updatePayPwd.html";
			// Sent as comma-separated key=value pairs; the phone defaults to "0" when none is
			// stored.
			String content = "mobile="+sp.getString("phone", "0")+",oldPayPwd="+oldPassword.getText().toString()+",newPayPwd="+newPassword.getText().toString();
			// The whole string is DES-encrypted with the shared key and IV and sent as "params",
			// next to the fixed "enterno" value.
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				// On a success marker, the string pulled out with the retCode and retDesc keys is
				// decrypted. A non-null result switches the toast to the success text and makes
				// onPostExecute close the screen.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String str = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					obj = DESUtil.decryptDES(str, Constant.KEY,Constant.IV);
					if (obj != null) toastMsg = getResources().getString(R.string.submit_success);	

				}else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,"retCode", "retDesc");
				}
			} catch (Exception e) {
				// Any exception, including one thrown when the reply is null, leaves the result
				// null and keeps the default message.
				obj = null;
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			CustomProgressDialog.stopProgressDialog();// 关闭
			LightToastView.showToast(ModifyPayPasswordActivity.this,toastMsg);		
			if (result != null) {
				ModifyPayPasswordActivity.this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only okBtn registers this listener in the shown code.
		if(v == okBtn){
			checkEdit();
		}
	}	
}
