/*
 * Lists the user's red packets. initMainView loads the preferences and starts a task that posts
 * the DES-encrypted mobile number to getGiftList.html, decrypts the reply and parses it into
 * RedListInfo. The list view and adapter are built only after a non-null result with a non-empty
 * list. In that case onPostExecute refills listData and then calls initListView. A null result
 * only shows a toast; an empty list changes nothing.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.content.Context;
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
import com.lorsabex.ifengxycredit.ui.entity.RedInfo;
import com.lorsabex.ifengxycredit.ui.entity.RedListInfo;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 红包页
 *
 */
public class SetRedActivity extends InitHeaderActivity{
	private TextView head_btn;
	private LightListView listView;
	/**
	 * Backing list passed to the adapter; it is cleared and refilled before initListView builds
	 * the adapter around it.
	 */
	private List<Object> listData = new ArrayList<Object>();
	private DataAdapter listAdapter;
	/**
	 * Binds one RedInfo row into the red_list_item views.
	 */
	private DataAdapter.InitViewData initData;
	
	private SharedPreferences sp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_red_layout);
		initHeader(getResources().getString(R.string.set_red));
		initMainView();
	}
	
	private void initMainView(){
		head_btn = (TextView)findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		sp = getSharedPreferences("fenghuang",Context.MODE_PRIVATE);
		new getListTask().execute();
	}
	
	private void initListView(){
		listView = (LightListView) findViewById(R.id.list);
		initData = new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView,List<Object> _objList, int _position) {
				TextView money = (TextView)_convertView.findViewById(R.id.money);
				TextView function = (TextView)_convertView.findViewById(R.id.function);
				TextView status = (TextView)_convertView.findViewById(R.id.this_status);
				TextView endDate = (TextView)_convertView.findViewById(R.id.end_date);
				
				RedInfo info = (RedInfo) _objList.get(_position);
				// The amount is divided by 100 before the 元 suffix; with an integer amount the
				// remainder is dropped, so 1550 shows as "15元".
				money.setText(info.getAmount()/100+"元");
				// The function and status texts are fixed and are the same for every row.
				function.setText("功能：抵扣服务费");
				status.setText("即将过期");
				String date = info.getEnabletime();
				// Keeps only the first 10 characters, so a 19-character timestamp shows its date
				// part; shorter strings are shown as they are.
				if(date.length()>10){
					date = date.substring(0, 10);
				}
				endDate.setText("到期时间："+date);
			}
		};
		
		// A new adapter is built each time initListView runs.
		listAdapter = new DataAdapter(SetRedActivity.this, listData, R.layout.red_list_item, initData);
		listView.setAdapter(listAdapter);
	}
	
	 private class getListTask extends AsyncTask<Void, Void, Object>{
    	
        /**
         * Shown when the result is null and the server gave no message of its own.
         */
        private String toastMsg = Constant.SERVICE_ERROR;
        
        
		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(SetRedActivity.this,R.string.loading);    
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String jsonData = null;
			String requestUrl = PhoenixCreditApp.baseUrl +"getGiftList.html";
			// Unlike the pay-password task, the phone defaults to an empty string here.
			String content = "mobile="+sp.getString("phone", "");
			String encryptString = DESUtil.encryptDES(content, Constant.KEY,Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String str = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					jsonData = DESUtil.decryptDES(str, Constant.KEY,Constant.IV);
					// The decrypted reply replaces jsonData and is parsed into RedListInfo; that
					// object is the task result.
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData,RedListInfo.class);
				}else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					// A reply with HTTP_REQUEST_OK but no success marker gives the server's
					// message for the toast, and the result stays null.
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,"retCode", "retDesc");
				}
			} catch (Exception e) {
				if(CodeString.isEmpty(jsonData)){
					obj = null;
				}
				e.printStackTrace();
			}
			return obj;
			
		}
		
		@Override
		protected void onPostExecute(Object result) {
			CustomProgressDialog.stopProgressDialog();// 关闭
			// A null result covers exceptions, unrecognised replies and server error messages; all
			// of them end in the toast.
			if (result == null) {
				LightToastView.showToast(SetRedActivity.this,toastMsg);
			} else {
				RedListInfo info =(RedListInfo)result;
				// The list is turned into a string before the emptiness check; when it counts as
				// empty, no rows are built and no message is shown.
				if(!CodeString.isListEmpty(""+info.getList())){
					listData.clear();
					for(int i=0;i<info.getList().size();i++){
						listData.add(info.getList().get(i));
					}
					initListView();
				}
			}
		}
    }
}
