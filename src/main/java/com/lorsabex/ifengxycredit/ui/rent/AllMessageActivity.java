/*
 * Shows the message list for the phone number saved in the "fenghuang" preferences, and fetches it
 * from the server each time the screen resumes. onCreate sets the layout and header, hides the
 * right header button and opens the preferences. getListTask then reads "phone" on a background
 * thread, sends an encrypted request and parses the reply. On success it copies the entries into
 * listData and calls initListView to bind a fresh DataAdapter; on failure it shows a toast.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brataro.common.utils.CodeString;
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
import com.lorsabex.ifengxycredit.ui.entity.MessageInfo;
import com.lorsabex.ifengxycredit.ui.entity.MsgListInfo;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllMessageActivity extends InitHeaderActivity {
	private TextView head_btn;
	private DataAdapter listAdapter;
	@SuppressWarnings("rawtypes")
	private DataAdapter.InitViewData initData;
	private List<Object> listData = new ArrayList<Object>();
	private LightListView listView;
	/**
	 * Assigned in onCreate, which runs before onResume starts getListTask, the only reader of the
	 * "phone" entry.
	 */
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_message_layout);
		initHeader(getResources().getString(R.string.all_message));
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		sp = this.getSharedPreferences("fenghuang",
				MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		// Starts on every resume, so returning to this screen reloads the list and replaces its
		// rows.
		new getListTask().execute();
		super.onResume();
	}

	/**
	 * Called after each successful load and builds a new adapter over listData each time. Before
	 * the first successful load the list has no adapter at all.
	 */
	private void initListView() {
		listView = (LightListView) findViewById(R.id.list);
		initData = new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView msg = (TextView) _convertView
						.findViewById(R.id.message_list_tv);
				MessageInfo info = (MessageInfo) listData.get(_position);
				// Each row reads listData at its position and shows the creation time, a
				// full-width comma, then the content.
				msg.setText(info.getCreatetime() + "，" + info.getContent());
			}
		};
		listAdapter = new DataAdapter(AllMessageActivity.this, listData,
				R.layout.message_list_item, initData);
		listView.setAdapter(listAdapter);
	}

	private class getListTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Keeps the generic service error unless the reply matches HTTP_REQUEST_OK, in which case
		 * it is replaced by the string parsed from the reply.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(AllMessageActivity.this,
					R.string.loading);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String httpUrl = PhoenixCreditApp.baseUrl + "getMsgList.html";
			String json = null;
			// If no phone is stored, the request carries "mobile=" with an empty value.
			String content = "mobile=" + sp.getString("phone", "");
			String jiami = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", jiami);
			try {
				json = HttpConBase.getJsonByHttpPost(httpUrl, mParams);
				// There are three outcomes. JSONSTRING_OK leads to decrypt and parse into
				// MsgListInfo. HTTP_REQUEST_OK gives null plus a server message. Any other reply
				// gives null and keeps SERVICE_ERROR as the toast.
				if (json.contains(Constant.JSONSTRING_OK)) {
					String parsestr = ParseJsonCommon.parseJsonToString(json,
							"retCode", "retDesc");
					json = DESUtil.decryptDES(parsestr, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(json,
							MsgListInfo.class);
				} else if (json.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(json,
							"retCode", "retDesc");
				}
			} catch (Exception e) {
				// obj is assigned only as the last step of the success branch, so after any
				// exception the task returns null and onPostExecute shows toastMsg.
				if (CodeString.isEmpty(json)) {
					obj = null;
				}
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			CustomProgressDialog.stopProgressDialog();
			if (result == null) {
				LightToastView.showToast(AllMessageActivity.this, toastMsg);
			} else {
				MsgListInfo info = (MsgListInfo) result;
				// A result whose list is null leaves the current rows as they are and shows no
				// toast.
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
