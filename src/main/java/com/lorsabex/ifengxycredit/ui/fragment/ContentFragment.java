/*
 * Drives the home content pane of a sliding-menu screen, showing either a progress ring for
 * unfinished account steps or a rent entry plus a rotating three-line message list. Each onResume
 * re-reads the login phone and status flags from the "fenghuang" SharedPreferences, rebuilds the
 * visible layouts through resetCircle and setStatus, and starts one of two background requests.
 * getHistoryTask loads MessageInfo items when teneStatus is 1; otherwise getListTask loads
 * UserInfoList items and a user total. Both fill listData and call initListView, and the loopPlay
 * runnable then shifts the shown window every five seconds until onPause or the next onResume
 * removes it.
 */
package com.lorsabex.ifengxycredit.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.DataAdapter;
import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.CustomProgressDialog;
import com.brataro.common.view.LightListView;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.entity.MessageInfo;
import com.lorsabex.ifengxycredit.ui.entity.MsgListInfo;
import com.lorsabex.ifengxycredit.ui.entity.UserInfo;
import com.lorsabex.ifengxycredit.ui.entity.UserInfoList;
import com.lorsabex.ifengxycredit.ui.login.LoginActivity;
import com.lorsabex.ifengxycredit.ui.rent.AllMessageActivity;
import com.lorsabex.ifengxycredit.ui.rent.RentHouseFirstActivity;
import com.lorsabex.ifengxycredit.ui.set.UserInfoActivity;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;
import com.lorsabex.ifengxycredit.ui.view.ProgressWheel;
import com.lorsabex.ifengxycredit.ui.view.SlidingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentFragment extends Fragment implements SlidingView.OnScrollOpenListener,
		SlidingView.OnScrollCloseListener, View.OnClickListener {

	private String TAG = "ContentFragment--->";

	private ImageView menuImgBtn;
	private ImageView station_m;
	private TextView headBtn;
	private ProgressWheel progressWheel;
	private TextView creditPercent;
	private TextView creditLable;
	private TextView userNumber;
	private FrameLayout userInfoLayout;
	private FrameLayout rentHouseLayout;
	private LinearLayout title1Layout;
	private LinearLayout title2Layout;

	private TextView serviceFee;
	private TextView singleFee;
	private TextView monthFee;

	private TextView allMessage;
	private LightListView listView;

	private View view;
	/**
	 * Steps already drawn on progressWheel by DrawTask; onPause resets it to 0 so the next draw
	 * starts from an empty ring.
	 */
	private int progress = 0;
	private int color = 0;

	/**
	 * Full list returned by the last request, holding MessageInfo items when hasRentHouse is true
	 * and UserInfoList items otherwise.
	 */
	private List<Object> listData = new ArrayList<Object>();
	/**
	 * Placeholder rows whose size (at most 3) sets how many rows the adapter shows; the real
	 * content is read from listData.
	 */
	private List<Object> listData3 = new ArrayList<Object>();
	private DataAdapter.InitViewData initData;
	private DataAdapter listAdapter;
	
	private SharedPreferences sp = null;
	
	private String phone = "";
	private int percent = 0;
	/**
	 * True when the stored teneStatus equals 1; it picks the request, the layouts and the item
	 * type in listData.
	 */
	private boolean hasRentHouse = false;
	
	/**
	 * Guards against starting a second loopPlay chain, since initListView runs again on every
	 * tick.
	 */
	private boolean loopPlayState = true;
	/**
	 * Offset of the first shown row in listData; loopPlay advances it and onResume resets it to 0.
	 */
	private int count = 0;
	
	private Handler mHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_fragment_content, container, false);
		initMainView();
		return view;
	}

	private void initMainView() {
		// Must be set before onResume runs, because onResume and setStatus read all state from
		// this preference file.
		sp = getActivity().getSharedPreferences("fenghuang", Context.MODE_PRIVATE);  
		((MainActivity) getActivity()).setOnScrollOpenListener(this);
		((MainActivity) getActivity()).setOnScrollCloseListener(this);
		
		station_m = (ImageView) view.findViewById(R.id.station_m);
		menuImgBtn = (ImageView) view.findViewById(R.id.head_back);
		menuImgBtn.setOnClickListener(this);
		station_m.setOnClickListener(this);
		headBtn = (TextView) view.findViewById(R.id.head_btn);
		headBtn.setOnClickListener(this);
		headBtn.setVisibility(View.INVISIBLE);
		
		progressWheel = (ProgressWheel) view.findViewById(R.id.progressBar);
		creditPercent = (TextView) view.findViewById(R.id.credit_percent);
		creditLable = (TextView) view.findViewById(R.id.xy_card_pay_lable);
		userInfoLayout = (FrameLayout) view.findViewById(R.id.circle_user_info_layout);
		userInfoLayout.setOnClickListener(this);
		rentHouseLayout = (FrameLayout) view.findViewById(R.id.circle_rent_layout);
		rentHouseLayout.setOnClickListener(this);
		title1Layout = (LinearLayout) view.findViewById(R.id.list_layout_1);
		userNumber = (TextView) view.findViewById(R.id.user_number);
		title2Layout = (LinearLayout) view.findViewById(R.id.list_layout_2);
		
		allMessage = (TextView) view.findViewById(R.id.check_all_message);
		allMessage.setOnClickListener(this);
		listView = (LightListView) view.findViewById(R.id.list);
		listView.setFocusable(false);
		
		serviceFee = (TextView) view.findViewById(R.id.rent_house_lable_2_2);
		singleFee = (TextView) view.findViewById(R.id.rent_house_lable_4);
		monthFee = (TextView) view.findViewById(R.id.rent_house_lable_6);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the branches below that set an intent open a new screen; the menu and overlay
		// branches just toggle the sliding view.
		if (v == menuImgBtn) {
			((MainActivity) getActivity()).showLeft();
			station_m.setVisibility(View.VISIBLE);
		} else if (v == station_m) {
			((MainActivity) getActivity()).showCenter();
			station_m.setVisibility(View.GONE);
		} else if (v == headBtn) {
			// head button is hidden and has no action
		} else if (v == userInfoLayout) {
			// An empty stored phone means no login, so the user info circle leads to the login
			// screen instead of the profile.
			if(phone.equals("")) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), UserInfoActivity.class);
			}
		} else if (v == rentHouseLayout) {
			intent = new Intent(getActivity(), RentHouseFirstActivity.class);
		} else if (v == allMessage) {
			intent = new Intent(getActivity(), AllMessageActivity.class);
		}
		if(intent != null) {
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Hides all four optional layouts so that setStatus only needs to show the ones that fit the
	 * current state.
	 */
	private void resetCircle() {
		userInfoLayout.setVisibility(View.GONE);
		rentHouseLayout.setVisibility(View.GONE);
		title1Layout.setVisibility(View.GONE);
		title2Layout.setVisibility(View.GONE);
	}
	
	@Override
	public void onScrollOpen(SlidingView slidingView) {
		station_m.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollClose(SlidingView slidingView) {
		station_m.setVisibility(View.GONE);
	}
	
	/**
	 * 加载列表
	 */
	private void initListView() {
		// Placeholder count is min(listData.size(), 3); for 7 items the adapter gets 3 rows, for 2
		// items it gets 2.
		listData3.clear();
		int listSize = listData.size();
		if (listSize > 3) {
			for (int j = 0; j < 3; j++) {
				listData3.add("");
			}
		} else {
			for (int j = 0; j < listSize; j++) {
				listData3.add("");
			}
		}
		initData = new DataAdapter.InitViewData() {
			@SuppressWarnings("unchecked")
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView msg = (TextView) _convertView.findViewById(R.id.message_list_tv);
				ImageView dotImg = (ImageView) _convertView.findViewById(R.id.dot_img);
				dotImg.setVisibility(View.VISIBLE);
				if(hasRentHouse) {
					// Row position p shows listData[count + p], so with count 2 the rows show
					// items 2, 3 and 4.
					MessageInfo info = (MessageInfo) listData.get(count + _position);
					msg.setText(info.getCreatetime() + "，" + info.getContent());
				} else {
					UserInfoList info = (UserInfoList) listData.get(count + _position);
					if(info.getName() != null) {
						// Shows only the first character of the name followed by a fixed suffix;
						// rows whose name is null keep whatever text the view already had.
						msg.setText(info.getCreatetime() + "，" + info.getName().substring(0, 1) + "**成功用信用卡付租");
					}
				}
			}
		};
		listAdapter = new DataAdapter(getActivity(), listData3, R.layout.message_list_item, initData);
		listView.setAdapter(listAdapter);
		
		// The rotation starts only for a logged-in user with more than three items, and only once
		// until onResume or a new load sets loopPlayState back to true.
		if(loopPlayState && listData.size() > 3 && !CodeString.isEmpty(sp.getString("phone", ""))) {
			count = 0;
			mHandler = new Handler();
			mHandler.postDelayed(loopPlay, 5000);// 5秒
			loopPlayState = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// State is re-read on every resume so that a login or a status change made on another
		// screen shows at once.
		phone = sp.getString("phone", "");
		count = 0;
		hasRentHouse = sp.getInt("teneStatus", 0) == 1;
		
		resetCircle();
		setStatus();
		
		// Stops any rotation still scheduled from before; loopPlayState lets initListView start a
		// new one after the reload.
		if (mHandler != null) {
			mHandler.removeCallbacks(loopPlay);
			loopPlayState = true;
		}
		
		if(hasRentHouse) {
			new getHistoryTask().execute();
		} else {
			new getListTask().execute();
		}
	}

	private void setStatus() {
		if(hasRentHouse) {
			rentHouseLayout.setVisibility(View.VISIBLE);
			title2Layout.setVisibility(View.VISIBLE);

			creditLable.setText(getResources().getString(R.string.credit_pay_rent));
		} else {
			// All three flags set means the account steps are done, so the rent entry replaces the
			// progress ring.
			if(sp.getInt("checkNameStatus", 0) == 1 && sp.getInt("existCreditStatus", 0) == 1 &&  sp.getInt("isExistPayPwd", 0) == 1){
				rentHouseLayout.setVisibility(View.VISIBLE);
				title1Layout.setVisibility(View.VISIBLE);

				creditLable.setText(getResources().getString(R.string.credit_pay_rent));
			} else {
				// Each finished step adds its share of a 360 total: name check 108, credit 144,
				// pay password 108.
				percent = 0;
				if(sp.getInt("checkNameStatus", 0) == 1) {
					percent += 108;
				}
				if(sp.getInt("existCreditStatus", 0) == 1) {
					percent += 144;
				}
				if(sp.getInt("isExistPayPwd", 0) == 1) {
					percent += 108;
				}
				// Converts the 0 to 360 total to a percentage; credit alone gives 144 / 3.6 = 40%,
				// name check and pay password give 216 / 3.6 = 60%.
				creditPercent.setText((int) (percent / 3.6) + "%");
				userInfoLayout.setVisibility(View.VISIBLE);
				title1Layout.setVisibility(View.VISIBLE);

				// The ring is animated up to the same total, one step per unit.
				new DrawTask().execute(percent);
			}
		}
	}
	
	@Override
	public void onPause() {
		if(mHandler != null) {
			mHandler.removeCallbacks(loopPlay);
		}
		super.onPause();
		// Resetting both the counter and the wheel keeps them in step, so the next DrawTask
		// redraws from zero up to the new target.
		progress = 0;
		progressWheel.resetCount();
	}
	
	private class DrawTask extends AsyncTask<Integer, Void, Object> {
		
		@Override
		protected Object doInBackground(Integer... params) {
			// Adds one step at a time from the current progress up to the target in params[0],
			// sleeping 1 ms between steps; a target of 360 takes 360 steps.
			while (progress < params[0]) {
				progressWheel.incrementProgress(color);
				progress++;
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			return null;
		}
	}
	
	private class getHistoryTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Stays at the generic service error unless the server's reply supplies its own message.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;
		
		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(getActivity(), R.string.loading);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			
			String requestUrl = PhoenixCreditApp.baseUrl + "getMsgList.html";
			// The mobile number is sent only inside the "params" value, run through
			// DESUtil.encryptDES with Constant.KEY and Constant.IV, next to the plain enterno
			// value.
			String content = "mobile=" + phone;
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);

			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				// A reply containing JSONSTRING_OK carries an encrypted body that is extracted,
				// decrypted and parsed into MsgListInfo; a reply containing only HTTP_REQUEST_OK
				// yields the server's message for the toast.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String str = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					jsonData = DESUtil.decryptDES(str, Constant.KEY, Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData, MsgListInfo.class);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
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
			// A null result covers an exception, a reply with neither marker, or an error reply,
			// and shows toastMsg.
			if (result == null) {
				LightToastView.showToast(getActivity(), toastMsg);
			} else {
				MsgListInfo info = (MsgListInfo) result;
				if(info.getList() != null) {
					// listData is replaced only when the reply has a list, so a reply without one
					// leaves the earlier items and the rotation untouched.
					listData.clear();
					for (int i = 0; i < info.getList().size(); i++) {
						listData.add(info.getList().get(i));
					}
					if (listData != null) {
						initListView();
					}
				}
			}
		}
	}
	
	private class getListTask extends AsyncTask<Void, Void, Object> {
		private String toastMsg = Constant.SERVICE_ERROR;
		
		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(getActivity(), R.string.loading);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String jsonData = null;
			
			String requestUrl = PhoenixCreditApp.baseUrl + "getUserList.html";
			String content = "mobile=" + phone;
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);

			try {
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String ret = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					jsonData = DESUtil.decryptDES(ret, Constant.KEY, Constant.IV);
					// Same request shape as getHistoryTask, but the decrypted body is parsed into
					// UserInfo, which also carries the total user count.
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData, UserInfo.class);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
				}
			} catch (Exception e) {
				// On an exception obj is still null, so the request ends in the error toast.
				if (CodeString.isEmpty(jsonData)) {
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
				LightToastView.showToast(getActivity(), toastMsg);
			} else {
				UserInfo info = (UserInfo) result;
				// The total user count is shown even when the reply has no list.
				userNumber.setText(info.getTotalCount() + "");
				if(info.getList() != null) {
					listData.clear();
					for (int i = 0; i < info.getList().size(); i++) {
						listData.add(info.getList().get(i));
					}
				}
				// initListView runs even when the reply's list was null, re-rendering whatever
				// listData held from an earlier load.
				if(listData != null) {
					initListView();
				}
			}
		}
	}
	
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			// Reposting first keeps the five-second chain going; only removeCallbacks in onPause
			// or onResume stops it.
			mHandler.postDelayed(loopPlay, 5000);// 5秒
			if (listData != null) {
				// count cycles from 0 to size - 3 so that three rows always exist; for 5 items it
				// goes 0, 1, 2 and then back to 0.
				if (count < listData.size() - 3) {
					count++;
				} else {
					count = 0;
				}
				initListView();
			}
		}
	};
}
