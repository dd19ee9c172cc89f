/*
 * Lists payment records for the phone number saved in the "fenghuang" preferences. onCreate only
 * prepares the header and preferences. Every onResume starts getHistoryTask, which runs off the
 * main thread: it encrypts "mobile=<phone>", posts it to getTeneList.html, then decrypts and
 * parses the reply into HistoryListInfo. Back on the main thread, the records replace listData and
 * initListView binds a new adapter whose row binder formats the address, payee, phone, amount and
 * date. Failures show a toast.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brataro.common.utils.DataAdapter;
import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.CustomProgressDialog;
import com.brataro.common.view.LightListView;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.entity.HistoryDetailInfo;
import com.lorsabex.ifengxycredit.ui.entity.HistoryListInfo;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillListActivity extends InitHeaderActivity {

	private TextView head_btn;
	private DataAdapter listAdapter;
	@SuppressWarnings("rawtypes")
	private DataAdapter.InitViewData initData;
	private List<Object> listData = new ArrayList<Object>();
	private LightListView listView;
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_list_layout);
		initHeader(getResources().getString(R.string.bill));
		initMainView();
	}

	private void initMainView() {
		// Must be set in onCreate because getHistoryTask reads the "phone" entry from it on every
		// resume.
		sp = this.getSharedPreferences("fenghuang",
				MODE_PRIVATE);
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
	}

	private void initListView() {
		listView = (LightListView) findViewById(R.id.list);
		initData = new DataAdapter.InitViewData() {

			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView landLord = (TextView) _convertView
						.findViewById(R.id.selector_landlord);
				TextView receivePeople = (TextView) _convertView
						.findViewById(R.id.payment_receive_people_tv);
				TextView landLordPhone = (TextView) _convertView
						.findViewById(R.id.landlord_phone_tv);
				TextView feeTv = (TextView) _convertView
						.findViewById(R.id.fee_tv);
				TextView dateTv = (TextView) _convertView
						.findViewById(R.id.date);
				HistoryDetailInfo info = (HistoryDetailInfo) _objList.get(_position);
				// Area and address are joined directly, with no separator.
				landLord.setText(info.getArea() + info.getAddress());
				String cardEnd = info.getFdcard();
				// Keeps only the last four characters, so "6222001234" becomes "1234". A value of
				// four characters or fewer is shown whole, and null prints as "null" in the
				// concatenation below.
				if (cardEnd != null && cardEnd.length() > 4) {
					cardEnd = cardEnd.substring(cardEnd.length() - 4);
				}
				// Shows the name, a space, the bank name, " 尾号 ", then the card ending.
				receivePeople.setText(info.getFdname() + " "
						+ info.getFdcardBankname() + " 尾号 " + cardEnd);
				landLordPhone.setText(info.getFdmobile());
				// The amount is getYuezu() divided by 100, then multiplied by getZuqi(), evaluated
				// left to right, with 元 appended.
				feeTv.setText((info.getYuezu() / 100 * info.getZuqi()) + "元");
				dateTv.setText(info.getPaytime());
			}

		};
		listAdapter = new DataAdapter(BillListActivity.this, listData,
				R.layout.history_list_item, initData);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts after super.onResume on every resume, so the list refreshes whenever the screen
		// comes back.
		new getHistoryTask().execute();
	}

	private class getHistoryTask extends AsyncTask<Void, Void, Object> {
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(BillListActivity.this,
					R.string.loading);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String httpUrl = PhoenixCreditApp.baseUrl + "getTeneList.html";
			String json = "";
			String content = "mobile=" + sp.getString("phone", "");
			String jiami = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", jiami);
			try {
				json = HttpConBase.getJsonByHttpPost(httpUrl, mParams);
				// The reply is handled in three ways. JSONSTRING_OK leads to decrypt and parse.
				// HTTP_REQUEST_OK gives null plus the server's message. Anything else gives null
				// with the default SERVICE_ERROR toast.
				if (json.contains(Constant.JSONSTRING_OK)) {
					String parsestr = ParseJsonCommon.parseJsonToString(json,
							"retCode", "retDesc");
					json = DESUtil.decryptDES(parsestr, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(json,
							HistoryListInfo.class);
				} else if (json.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(json,
							"retCode", "retDesc");
				}
			} catch (Exception e) {
				// Any failure in the request, decryption or parsing ends with a null result and a
				// toast.
				obj = null;
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			CustomProgressDialog.stopProgressDialog();
			if (result == null) {
				LightToastView.showToast(BillListActivity.this,
						toastMsg);
			} else {
				HistoryListInfo info = (HistoryListInfo) result;
				// A null list changes nothing on screen and shows no toast.
				if (info.getList() != null) {
					listData.clear();
					for (int i = 0; i < info.getList().size(); i++) {
						listData.add(info.getList().get(i));
					}
					initListView();
				}
			}
		}
	}
}
