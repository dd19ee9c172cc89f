/*
 * Collects the first step of a rental registration: area, detailed address, rental method and rent
 * amount, restoring earlier entries from the "fenghuang" preferences. Pressing OK validates the
 * fields, saves them back to preferences, then requestTask encrypts them and posts them to
 * addTenement.html. A successful reply is decrypted into a RentHouseInfo whose tid is stored under
 * "tid" for RentHouseSecondActivity, which is then started. The area and rental-method pickers
 * write their choice into the views and set the selectArea and selectHouseType flags that
 * validation checks.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lorsabex.ifengxycredit.ui.entity.AreaInfo;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.entity.RentHouseInfo;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;
import com.lorsabex.ifengxycredit.ui.view.wheel.AreaListPicker;
import com.lorsabex.ifengxycredit.ui.view.wheel.HouseTypePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RentHouseFirstActivity extends InitHeaderActivity implements
		OnClickListener {

	private TextView okBtn;
	private EditText detailAddress, rent;

	private AreaListPicker areaPicker;

	/**
	 * Filled by getProvinceTask with the parsed city list, or set to null if the request or
	 * parsing throws.
	 */
	private List<Object> provinceData = new ArrayList<Object>();
	/**
	 * Set when an area is restored from preferences or chosen in the picker; checkEdt refuses to
	 * submit until it is true.
	 */
	private boolean selectArea = false;
	private boolean selectHouseType = false;

	private TextView address, houseType;
	private TextView head_btn;

	private HouseTypePicker houseTypePicker;
	/**
	 * One-based index into Constant.RENT_METHOD, sent as zuqi; a 0 read from preferences means no
	 * rental method has been chosen yet.
	 */
	private int rentStatus = 1;
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_house_first_layout);

		initHeader(getResources().getString(R.string.app_name));
		initMainView();
	}

	private void initMainView() {

		sp = getSharedPreferences("fenghuang", Context.MODE_PRIVATE);

		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);

		okBtn = (TextView) findViewById(R.id.ok);
		okBtn.setOnClickListener(this);

		address = (TextView) findViewById(R.id.selector_landlord);
		address.setOnClickListener(this);

		// A saved area counts as already selected, so the user need not pick it again on returning
		// to this screen.
		if (!CodeString.isEmpty(sp.getString("rentprovice", ""))) {
			selectArea = true;
			address.setTextColor(getResources()
					.getColor(R.color.light_black));
			address.setText(sp.getString("rentprovice", ""));
		}
		houseType = (TextView) findViewById(R.id.house_type);
		houseType.setOnClickListener(this);

		// Saved values start at 1 because the picker callback adds 1, so a saved 1 shows
		// RENT_METHOD[0]; the default 0 leaves the hint text in place.
		rentStatus = sp.getInt("rentStatus", 0);
		if (rentStatus != 0) {
			selectHouseType = true;
			houseType.setTextColor(getResources().getColor(
					R.color.light_black));
			houseType.setText(Constant.RENT_METHOD[rentStatus - 1]);
		}
		detailAddress = (EditText) findViewById(R.id.detail_address_edt);
		detailAddress.setText(sp.getString("rentaddress", ""));

		rent = (EditText) findViewById(R.id.payment_jin_e_edt);
		rent.setText(sp.getString("rentyuezu", ""));
	}

	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			checkEdt();
		} else if (v == address) {
			showAddress();
		} else if (v == houseType) {
			showHouseTypePicker();
		}
	}

	/**
	 * Checks the fields in on-screen order and toasts only the first failure; when all pass it
	 * persists the inputs before starting the upload so they reappear if the user comes back.
	 */
	private void checkEdt() {
		if (!selectArea) {
			LightToastView.showToast(RentHouseFirstActivity.this,
					R.string.selector_house_address);
		} else if (CodeString.isEmpty(detailAddress.getText() + "")) {
			LightToastView.showToast(RentHouseFirstActivity.this,
					R.string.detail_address_example);
		} else if (!selectHouseType) {
			LightToastView.showToast(RentHouseFirstActivity.this,
					R.string.selector_house_type);
		} else if (CodeString.isEmpty(rent.getText() + "")) {
			LightToastView.showToast(RentHouseFirstActivity.this,
					R.string.input_payment_jin_e);
		} else {

			try {
				Editor edit = sp.edit();
				edit.putString("rentprovice", address.getText().toString());
				edit.putString("rentaddress", detailAddress.getText().toString());
				edit.putString("rentyuezu", rent.getText().toString());
				edit.putInt("rentStatus", rentStatus);
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			new requestTask().execute();
		}
	}

	/**
	 * 信息登记二
	 */
	private void showRentHouseSecondActivity() {
		Intent intent = new Intent(RentHouseFirstActivity.this,
				RentHouseSecondActivity.class);
		startActivity(intent);
	}

	private void showAddress() {

		// Any picker still open is cancelled before a new one is built, so only one area dialog is
		// live at a time.
		if (areaPicker != null) {
			areaPicker.cancel();
		}
		areaPicker = new AreaListPicker(this, null,
				new AreaListPicker.CallBackDialog() {

					@Override
					public void calBackDialog(String _areaStr) {
						address.setText(_areaStr);
						address.setTextColor(getResources().getColor(
								R.color.light_black));
						selectArea = true;
					}
				});
		areaPicker.setTitle(getResources().getString(R.string.area));
		areaPicker.open();
	}

	private void showHouseTypePicker() {
		if (houseTypePicker != null) {
			houseTypePicker.cancel();
		}
		// The callback receives a zero-based choice; picking index 2 shows RENT_METHOD[2] and
		// stores rentStatus 3.
		houseTypePicker = new HouseTypePicker(this,
				new HouseTypePicker.CallBackDialog() {

					@Override
					public void calBackDialog(int _returnInt) {
						houseType.setText(Constant.RENT_METHOD[_returnInt]);
						rentStatus = _returnInt + 1;
						houseType.setTextColor(getResources().getColor(
								R.color.light_black));
						selectHouseType = true;
					}
				});
		houseTypePicker.setTitle(getResources().getString(
				R.string.ret_house_method));
		houseTypePicker.open();
	}

	/**
	 * 省市区请求
	 */
	private class getProvinceTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(RentHouseFirstActivity.this,
					R.string.string_loading);
			super.onPreExecute();
		}

		/**
		 * Posts an empty parameter map to getCitys.html and keeps the parsed AreaInfo list in
		 * provinceData; onPostExecute opens the area picker whatever the outcome.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "getCitys.html";
			HashMap<String, String> mParams = new HashMap<String, String>();
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);
				provinceData = ParseJsonCommon.parseJson(jsonData,
						AreaInfo.class, "retCode", "retDesc");
			} catch (Exception e) {
				provinceData = null;
				e.printStackTrace();
			}

			return provinceData;
		}

		@Override
		protected void onPostExecute(Object result) {
			CustomProgressDialog.stopProgressDialog();
			showAddress();
		}

	}

	/**
	 * 租房登记信息一
	 */
	private class requestTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Message shown when the request throws or the reply contains neither success marker.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(RentHouseFirstActivity.this,
					R.string.string_loading);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;

			String requestUrl = PhoenixCreditApp.baseUrl + "addTenement.html";
			// The entered rent is sent multiplied by 100, so typing 1500 sends yuezu=150000.
			int yuezu = Integer.parseInt((rent.getText()).toString()) * 100;
			// Fields are joined as comma-separated key=value pairs, starting with the logged-in
			// phone from preferences, then DES-encrypted with the shared key and IV and sent as
			// the "params" field beside "enterno".
			String content = "mobile=" + sp.getString("phone", "") + "," + "area="
					+ address.getText().toString() + "," + "address="
					+ detailAddress.getText().toString() + "," + "yuezu="
					+ yuezu + "," + "zuqi=" + rentStatus;
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);

			// 封装参数
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			String jsonData = null;
			try {
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				// A reply containing JSONSTRING_OK carries an encrypted payload that is extracted,
				// decrypted and mapped to RentHouseInfo; a reply with only HTTP_REQUEST_OK carries
				// a server message used as the toast, and obj stays null.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {

					encryptString = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					jsonData = DESUtil.decryptDES(encryptString, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData,
							RentHouseInfo.class);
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
			// Null means the request failed or the server refused, so the user stays on this
			// screen and sees the toast.
			if (result == null) {
				LightToastView.showToast(RentHouseFirstActivity.this, toastMsg);
			} else {
				RentHouseInfo info = (RentHouseInfo) result;
				try {
					Editor edit = sp.edit();
					// The tid identifies this registration and is read back by
					// RentHouseSecondActivity when it submits the landlord details.
					edit.putString("tid", info.getTid() + "");
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showRentHouseSecondActivity();
			}
		}
	}

}
