/*
 * Collects the second step of the rental registration: the landlord's name, phone, bank and card
 * number, prefilled from the shared "fenghuang" preferences. The bank comes back from
 * BankSelectorActivity and the phone can be filled from a contact picked in the system contacts
 * app, both through onActivityResult. On OK, checkEdt validates and saves the fields, then
 * AddLandlordTask encrypts them together with the tid stored by RentHouseFirstActivity and posts
 * them to addFangdong.html, opening RentHouseThirdActivity on success.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RentHouseSecondActivity extends InitHeaderActivity implements
		OnClickListener {
	private ImageView addPhone;
	private EditText name, card, phoneEdt;
	private TextView bank, okBtn;
	private TextView head_btn;

	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_house_second_layout);

		initHeader(getResources().getString(R.string.app_name));
		initMainView();

	}

	private void initMainView() {

		sp = getSharedPreferences("fenghuang",
				Context.MODE_PRIVATE);

		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		name = (EditText) findViewById(R.id.landlord_name_edt);
		name.setText(sp.getString("landlordname", ""));
		phoneEdt = (EditText) findViewById(R.id.landlord_phone_edt);
		phoneEdt.setText(sp.getString("landlordphone", ""));
		addPhone = (ImageView) findViewById(R.id.add_phone_number_img);
		addPhone.setOnClickListener(this);

		card = (EditText) findViewById(R.id.landlord_card_number_edt);
		card.setText(sp.getString("landlordcard", ""));

		bank = (TextView) findViewById(R.id.landlord_card_type);
		bank.setOnClickListener(this);

		// Only a previously saved bank replaces the prompt text; otherwise the prompt stays, which
		// checkEdt treats as no bank chosen.
		if (!CodeString.isEmpty(sp.getString("landlordbank", ""))) {
			bank.setTextColor(getResources().getColor(R.color.light_black));
			bank.setText(sp.getString("landlordbank", ""));
		}

		okBtn = (TextView) findViewById(R.id.ok);
		okBtn.setOnClickListener(this);
	}

	/**
	 * Launches the contacts picker; the chosen contact's URI comes back in onActivityResult under
	 * REQUEST_CONTACT.
	 */
	private void startContact() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, Constant.REQUEST_CONTACT);
	}

	@Override
	public void onClick(View v) {
		if (v == bank) {
			Intent bankIntent = new Intent(RentHouseSecondActivity.this,
					BankSelectorActivity.class);
			startActivityForResult(bankIntent, Constant.REQUEST_CODE);
		} else if (v == okBtn) {
			checkEdt();
		} else if (v == addPhone) {
			startContact();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data Intent, as delivered when the user backs out of either screen, leaves both
		// fields unchanged; the chosen bank name arrives in the "bank" extra.
		if (requestCode == Constant.REQUEST_CODE && data != null) {
			bank.setTextColor(getResources().getColor(R.color.light_black));
			bank.setText(data.getStringExtra("bank"));
		} else if (requestCode == Constant.REQUEST_CONTACT && data != null) {
			ContentResolver contentResolver = this.getContentResolver();// 创建内容解析者
			Uri contactData = data.getData(); // data.getData();其实得到数据为一个content://
												// URI，下面再次查询的参数
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// 按联系人 ID 查询其电话号码
			Cursor phone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			// Each number overwrites the field, so a contact with several numbers leaves the last
			// one returned.
			while (phone.moveToNext()) {
				String usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				phoneEdt.setText(usernumber);
			}
			phone.close();
		}
	}

	private void showOrder() {
		Intent intent = new Intent(RentHouseSecondActivity.this,
				RentHouseThirdActivity.class);
		startActivity(intent);
	}

	/**
	 * Checks in order and toasts only the first failure: name, then non-empty phone, then a phone
	 * of exactly 11 characters, then a bank other than the prompt, then card number. When all
	 * pass, the fields are saved to preferences before the upload so they reappear on return.
	 */
	private void checkEdt() {
		if (CodeString.isEmpty(name.getText() + "")) {
			LightToastView.showToast(RentHouseSecondActivity.this,
					R.string.landlord_name_isEmpty);
		} else if (CodeString.isEmpty(phoneEdt.getText() + "")) {
			LightToastView.showToast(RentHouseSecondActivity.this,
					R.string.landlord_phone_isEmpty);
		} else if (phoneEdt.getText().toString().length() != 11) {
			LightToastView.showToast(RentHouseSecondActivity.this,
					R.string.input_phone_number_error);
		} else if (bank.getText().toString().contains("请选择银行卡开户行")) {
			LightToastView.showToast(RentHouseSecondActivity.this,
					R.string.bank_location);
		} else if (CodeString.isEmpty(card.getText() + "")) {
			LightToastView.showToast(RentHouseSecondActivity.this,
					R.string.landlord_card_number_isEmpty);
		} else {
			try {
				Editor edit = sp.edit();
				edit.putString("landlordname", name.getText().toString());
				edit.putString("landlordbank", bank.getText().toString());
				edit.putString("landlordcard", card.getText().toString());
				edit.putString("landlordphone", phoneEdt.getText().toString());
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			new AddLandlordTask().execute();
		}
	}

	/**
	 * 租房登记信息二
	 */
	private class AddLandlordTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Shown when the request throws or the reply contains neither success marker.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(RentHouseSecondActivity.this,
					R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;

			String requestUrl = PhoenixCreditApp.baseUrl + "addFangdong.html";
			// The request carries the user's phone, the tid from the first step and the landlord's
			// name, card and trimmed phone as comma-separated key=value pairs; the bank name is
			// kept only in preferences.
			String content = "mobile=" + sp.getString("phone", "") + "," + "tid="
					+ sp.getString("tid", "") + "," + "fdname="
					+ name.getText().toString() + "," + "fdcard="
					+ card.getText().toString() + "," + "fdmobile="
					+ phoneEdt.getText().toString().trim();
			// Encrypted with the same key and IV as the first step and sent as "params" alongside
			// "enterno".
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			String jsonData = null;
			try {
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				// On the success marker the decrypted payload string becomes the result, and any
				// non-null result advances to RentHouseThirdActivity; a reply with only
				// HTTP_REQUEST_OK supplies the toast text instead.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					encryptString = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					obj = DESUtil.decryptDES(encryptString, Constant.KEY,
							Constant.IV);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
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
			CustomProgressDialog.stopProgressDialog();
			if (result == null) {
				LightToastView.showToast(RentHouseSecondActivity.this, toastMsg);
			} else {
				showOrder();
			}
		}

	}

}
