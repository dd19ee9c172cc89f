/*
 * Loads one rent order from the server, shows its payee, rent, payment cycle, fee and total, then
 * fetches the user's coupons and lets the user pick some to lower the shown total. Control runs
 * from initMainView to getOrderTask, whose success starts getListTask, which fills redList and
 * shows the coupon row. The confirm button opens a six-digit password dialog, and the sixth digit
 * starts DeductionTask. It posts the phone, tid, chosen coupon ids and password, DES-encrypted,
 * and then shows the success view, an error dialog with the remaining attempts, or a forced return
 * to GuideActivity. The remaining-attempt counter lives in SharedPreferences across visits.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.DataAdapter;
import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.CustomProgressDialog;
import com.brataro.common.view.LightDialog;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.GuideActivity;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.entity.OrderInfo;
import com.lorsabex.ifengxycredit.ui.entity.RedInfo;
import com.lorsabex.ifengxycredit.ui.entity.RedListInfo;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks and the coupon list's item clicks, and every network call runs in an
 * inner AsyncTask whose onPostExecute updates the fields below on the UI thread.
 */
public class RentHouseThirdActivity extends InitHeaderActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView head_back;
	private TextView head_btn;
	/**
	 * Set only by setPaySuccess; afterwards both okBtn and the back arrow open MainActivity
	 * instead of opening the password dialog or finishing.
	 */
	private boolean submitSuccess = false;// 是否提交成功
	private LinearLayout topLayout;
	private TextView name;// 收款人
	private TextView rent;// 月租金
	private TextView rentMethod;// 交租方式
	private TextView fee;// 服务费
	private TextView payall;// 合计提现
	private TextView phone;// 收款人电话
	private TextView daozhang;// 到账方式
	private LinearLayout daozhangLayout;
	private View daozhangLine;
	private LinearLayout redLayout;
	private TextView redMoney;// 优惠金额
	private View redLine;
	private TextView okBtn;// 提交按钮
	private TextView debitLable;
	private TextView safeLable;
	private ImageView safeLogo;

	// 支付提示框相关控件
	private LightDialog dialog;
	/**
	 * Reassigned every time showDialog builds a new dialog, so onClick always compares against the
	 * views of the latest dialog.
	 */
	private ImageView cancel;
	private EditText password;
	/**
	 * One mask per typed digit; setPwdImg shows the first n and clearPwdImg hides all six.
	 */
	private ImageView pwdImg1, pwdImg2, pwdImg3, pwdImg4, pwdImg5, pwdImg6;// 6位交易密码对应6个显示框
	// 支付成功提示图片
	private ImageView successImg;

	private LightDialog errorDialog;
	/**
	 * Buttons of the password error dialog; cancel leaves for MainActivity, tryAgain reopens the
	 * password dialog.
	 */
	private TextView cancelError, tryAgain;

	// 选择优惠券dialog
	private ListView listView;
	/**
	 * Looked up only in showRed(true), so it stays null when no coupon list was shown, which is
	 * why setPaySuccess checks it.
	 */
	private TextView redBtn;
	private LightDialog redDialog = null;// 选择优惠券对话框
	private TextView redCancel;
	private TextView redOk;
	private DataAdapter listAdapter;
	private DataAdapter.InitViewData initData;

	private SharedPreferences sp = null;
	/**
	 * Read once here for the submit request; getOrderTask reads the same key from preferences
	 * again instead of this field.
	 */
	private String tid = "";// 订单id
	/**
	 * Written by DeductionTask in the background and read in its onPostExecute to choose between
	 * the retry dialog and a plain toast.
	 */
	private boolean isPwdError = false;
	/**
	 * Loaded from the "count" preference (5 when absent), decremented on each password error,
	 * reset to 5 on success or forced re-login, and written back in onDestroy.
	 */
	private int count = 5;// 交易密码剩余尝试次数

	/**
	 * Shared by the list adapter, onItemClick and setOrderRed; positions in the list match adapter
	 * positions.
	 */
	private List<Object> redList = new ArrayList<Object>();// 保存红包list
	/**
	 * maps holds the committed selection by coupon id; tempMaps is copied from it when the picker
	 * opens and merged back only on OK, so cancelling discards the toggles.
	 */
	private Map<Integer, Boolean> maps = new HashMap<Integer, Boolean>();
	private Map<Integer, Boolean> tempMaps = new HashMap<Integer, Boolean>();// 临时是否选择红包map
	/**
	 * For example, selecting coupons 3 and 7 gives "3|7"; null means no ids parameter is sent.
	 */
	private String ids = null;// 传给后台的多个红包id,用"|"连接
	/**
	 * Sum of the selected coupons' amounts, each divided by 100 with integer division.
	 */
	private int preferential = 0;// 优惠金额
	/**
	 * Both set from the order in getOrderTask and used by setOrderRed to recompute the shown
	 * total.
	 */
	private double doubleFee = 0;//服务费
	private double doublePayAll = 0;//合计提现

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_house_third_layout);
		initHeader(getResources().getString(R.string.app_name));
		initMainView();
	}

	// 初始化主view
	private void initMainView() {
		// phone and tid are only read in this class, so they must already be stored in this
		// preference file when the screen opens.
		sp = getSharedPreferences("fenghuang", Context.MODE_PRIVATE);
		tid = sp.getString("tid", "");
		count = sp.getInt("count", 5);

		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

		topLayout = (LinearLayout) findViewById(R.id.rent_house_third_top_layout);
		name = (TextView) findViewById(R.id.payment_receive_people_tv);
		rent = (TextView) findViewById(R.id.payment_jin_e_tv);
		rentMethod = (TextView) findViewById(R.id.rent_method);
		fee = (TextView) findViewById(R.id.payment_fee_tv);
		redLayout = (LinearLayout) findViewById(R.id.red_layout);
		redLine = findViewById(R.id.red_line);
		payall = (TextView) findViewById(R.id.payment_all_tv);
		phone = (TextView) findViewById(R.id.landlord_phone_tv);
		daozhang = (TextView) findViewById(R.id.dao_zhang);
		daozhangLayout = (LinearLayout) findViewById(R.id.daozhang_layout);
		daozhangLine = findViewById(R.id.daozhang_line);
		okBtn = (TextView) findViewById(R.id.ok);
		okBtn.setOnClickListener(this);
		
		debitLable = (TextView) findViewById(R.id.debit_lable);
		safeLable = (TextView) findViewById(R.id.safe_lable);
		safeLogo = (ImageView) findViewById(R.id.safe_logo);
		successImg = (ImageView) findViewById(R.id.debit_success_img);
		
		// The coupon request is started from this task's onPostExecute, so coupons load only after
		// the order has loaded.
		new getOrderTask().execute();
	}
	/**
	 * redMoney and redBtn are bound only when shown; setOrderRed writes to redMoney, which works
	 * because the OK button it serves exists only after redBtn opened the picker.
	 */
	private void showRed(boolean isShow){
		if(isShow){
			redLayout.setVisibility(View.VISIBLE);
			redLine.setVisibility(View.VISIBLE);
			redMoney = (TextView) findViewById(R.id.payment_red_tv);
			redBtn = (TextView) findViewById(R.id.red_select_btn);
			redBtn.setOnClickListener(this);
		}else{
			redLayout.setVisibility(View.GONE);
			redLine.setVisibility(View.GONE);
		}
		
	}

	/*****
	 * 调用支付提示框方法
	 */
	private void showDialog() {
		// Cancelling the old instance keeps a single password dialog open; the new one rebinds
		// cancel, password and the six masks.
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new LightDialog(this, R.layout.pay_dialog) {

			@Override
			public void initSetting(Window window) {
				cancel = (ImageView) findViewById(R.id.cancel);
				cancel.setOnClickListener(RentHouseThirdActivity.this);

				pwdImg1 = (ImageView) findViewById(R.id.pay_pwd_1);
				pwdImg2 = (ImageView) findViewById(R.id.pay_pwd_2);
				pwdImg3 = (ImageView) findViewById(R.id.pay_pwd_3);
				pwdImg4 = (ImageView) findViewById(R.id.pay_pwd_4);
				pwdImg5 = (ImageView) findViewById(R.id.pay_pwd_5);
				pwdImg6 = (ImageView) findViewById(R.id.pay_pwd_6);
				password = (EditText) findViewById(R.id.password_edt);
				password.setFocusable(true);
				password.setFocusableInTouchMode(true);
				password.requestFocus();

				password.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Masks are redrawn from scratch on every change, so deleting a digit
						// hides one; typing three digits shows masks one to three.
						clearPwdImg();
						if (!CodeString.isEmpty(password.getText() + "")) {
							int length = password.getText().toString().length();
							setPwdImg(length);
							// 键入6位后提交密码
							if (length == 6) {
								// 提交支付
								new DeductionTask().execute();
							}
						}
					}
				});
			}
		};
		dialog.open();
	}

	// 显示错误提示
	private void showErrorDialog(final String msg) {
		if (errorDialog != null) {
			errorDialog.cancel();
		}

		errorDialog = new LightDialog(this, R.layout.dialog_pay_error) {

			@Override
			public void initSetting(Window window) {
				TextView message = (TextView) findViewById(R.id.message);
				message.setText(msg);
				cancelError = (TextView) findViewById(R.id.cancel);
				cancelError.setOnClickListener(RentHouseThirdActivity.this);
				tryAgain = (TextView) findViewById(R.id.ok);
				tryAgain.setOnClickListener(RentHouseThirdActivity.this);
			}
			
		};
		
		errorDialog.open();
	}

	/**
	 * Any count other than 1 to 5, including 6, shows all six masks; 0 never arrives because the
	 * caller skips empty text.
	 */
	private void setPwdImg(int count) {
		if (count == 1) {
			pwdImg1.setVisibility(View.VISIBLE);
		} else if (count == 2) {
			pwdImg1.setVisibility(View.VISIBLE);
			pwdImg2.setVisibility(View.VISIBLE);
		} else if (count == 3) {
			pwdImg1.setVisibility(View.VISIBLE);
			pwdImg2.setVisibility(View.VISIBLE);
			pwdImg3.setVisibility(View.VISIBLE);
		} else if (count == 4) {
			pwdImg1.setVisibility(View.VISIBLE);
			pwdImg2.setVisibility(View.VISIBLE);
			pwdImg3.setVisibility(View.VISIBLE);
			pwdImg4.setVisibility(View.VISIBLE);
		} else if (count == 5) {
			pwdImg1.setVisibility(View.VISIBLE);
			pwdImg2.setVisibility(View.VISIBLE);
			pwdImg3.setVisibility(View.VISIBLE);
			pwdImg4.setVisibility(View.VISIBLE);
			pwdImg5.setVisibility(View.VISIBLE);
		} else {
			pwdImg1.setVisibility(View.VISIBLE);
			pwdImg2.setVisibility(View.VISIBLE);
			pwdImg3.setVisibility(View.VISIBLE);
			pwdImg4.setVisibility(View.VISIBLE);
			pwdImg5.setVisibility(View.VISIBLE);
			pwdImg6.setVisibility(View.VISIBLE);
		}
	}

	private void clearPwdImg() {
		pwdImg1.setVisibility(View.INVISIBLE);
		pwdImg2.setVisibility(View.INVISIBLE);
		pwdImg3.setVisibility(View.INVISIBLE);
		pwdImg4.setVisibility(View.INVISIBLE);
		pwdImg5.setVisibility(View.INVISIBLE);
		pwdImg6.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Persisting the counter here keeps used attempts when the screen is closed and reopened;
		// commit writes synchronously.
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("count", count);
			editor.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 提交提现申请成功
	private void setPaySuccess() {
		// After this, okBtn reads as a home button and both it and the back arrow lead to
		// MainActivity through submitSuccess.
		submitSuccess = true;
		dialog.cancel();
		debitLable.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		daozhangLayout.setVisibility(View.GONE);
		daozhangLine.setVisibility(View.GONE);
		if(redBtn != null)
			redBtn.setVisibility(View.GONE);
		okBtn.setText("返回首页");
		safeLable.setVisibility(View.VISIBLE);
		safeLogo.setVisibility(View.VISIBLE);
		successImg.setVisibility(View.VISIBLE);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onClick(View v) {
		// Views are matched by identity against fields, which always hold the views of the most
		// recently built dialogs.
		if (v == okBtn) {
			if (submitSuccess) {
				// 返回首页
				showMainActivity();
			} else {
				// 提示输入密码
				showDialog();
			}
		} else if (v == cancel) {
			// 取消输入密码
			dialog.cancel();
		} else if (v == cancelError) {
			// 错误提示取消
			errorDialog.cancel();
			showMainActivity();
		} else if (v == tryAgain) {
			// 错误提示再试一次
			// 重新输入密码
			errorDialog.cancel();
			showDialog();
		} else if (v == head_back) {
			if (submitSuccess) {
				// 返回首页
				showMainActivity();
			} else {
				// 关闭当前页面
				finish();
			}
		} else if (v == redBtn) {
			// 选择优惠券弹出框
			try {
				SharedPreferences.Editor editor = sp.edit();
				// The giftStatus preference is reset to 0 each time the coupon picker is opened.
				editor.putInt("giftStatus", 0);
				editor.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Starting tempMaps from the committed map drops toggles left over from a picker that
			// was cancelled earlier.
			tempMaps.clear();
			tempMaps.putAll(maps);
			showRedDialog();
		} else if (v == redCancel) {
			redDialog.cancel();
		} else if (v == redOk) {
			// 选择优惠券
			setOrderRed();
		}
	}

	/**
	 * 保存所选红包并计算优惠后金额
	 */
	private void setOrderRed() {
		// 遍历map
		StringBuffer sb = new StringBuffer();
		// The total is rebuilt from scratch: merging tempMaps over maps, then summing every entry
		// marked true; coupons of 500 and 1000 give 5 + 10 = 15.
		preferential = 0;
		maps.putAll(tempMaps);
		Iterator<Map.Entry<Integer, Boolean>> iter = maps.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iter.next();
			Integer key = entry.getKey();
			Boolean val = entry.getValue();
			if (val) {
				sb.append(key).append("|");
				//获取优惠金额
				for(int i=0; i<redList.size(); i++){
					RedInfo info = (RedInfo) redList.get(i);
					if(info.getId() == key){
						preferential = preferential+ (info.getAmount()/100);
					}
				}
			}
		}
		//设置优惠后金额
		if(preferential !=0){
			redMoney.setText("￥-" + preferential);
			//优惠金额大于服务费，优惠后价格=总还款-服务费
			if(preferential>doubleFee){
				payall.setText("￥" + (doublePayAll-doubleFee));
			}else{
				payall.setText("￥" + (doublePayAll-preferential));
			}
		}else{
			redMoney.setText("￥-"+preferential);
			payall.setText("￥" + doublePayAll);
			// With nothing selected the total reverts to the original and no coupon ids are sent.
			ids = null;
		}
		if (!CodeString.isEmpty(sb.toString())) {
			// Drops the trailing "|" left by the loop, turning "3|7|" into "3|7".
			ids = sb.substring(0, sb.toString().length() - 1);
		}
		redDialog.cancel();
	}

	/**
	 * 显示选择优惠券dialog
	 */
	private void showRedDialog() {
		if (redDialog != null) {
			redDialog.cancel();
		}
		redDialog = new LightDialog(this, R.layout.dialog_selecter_red) {

			@Override
			public void initSetting(Window window) {
				redOk = (TextView) window.findViewById(R.id.ok);
				redOk.setOnClickListener(RentHouseThirdActivity.this);
				redCancel = (TextView) window.findViewById(R.id.cancel);
				redCancel.setOnClickListener(RentHouseThirdActivity.this);
				initListView(window);
			}

		};

		redDialog.open();
	}
	
	/**
	 * Binds each coupon row: the date is cut to its first ten characters, the image is chosen by
	 * amount (500, 1000, anything else), and the checkbox reflects the committed map, not
	 * tempMaps.
	 */
	private void initListView(Window window) {
		listView = (ListView) window.findViewById(R.id.list);
		initData = new DataAdapter.InitViewData() {

			@Override
			public void initViewData(View _convertView,
					List<Object> _objList, int _position) {
				TextView date = (TextView) _convertView
						.findViewById(R.id.end_date);
				ImageView img = (ImageView) _convertView
						.findViewById(R.id.red_img);
				CheckBox check = (CheckBox) _convertView
						.findViewById(R.id.selected);

				RedInfo info = (RedInfo) redList.get(_position);

				String dateStr = info.getEnabletime();
				if (dateStr.length() > 10) {
					dateStr = dateStr.substring(0, 10);
				}
				date.setText("过期时间：" + dateStr);

				if (info.getAmount() == 500) {
					img.setImageDrawable(getResources().getDrawable(
							R.drawable.red_5));
				} else if (info.getAmount() == 1000) {
					img.setImageDrawable(getResources().getDrawable(
							R.drawable.red_10));
				} else {
					img.setImageDrawable(getResources().getDrawable(
							R.drawable.red_20));
				}

				if (null != maps.get(info.getId())
						&& maps.get(info.getId())) {
					check.setChecked(true);
				} else {
					check.setChecked(false);
				}
			}
		};

		listAdapter = new DataAdapter(RentHouseThirdActivity.this,
				redList, R.layout.dialog_red_list_item, initData);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles only the working copy; the choice takes effect on the shown total when
		// setOrderRed runs from the OK button.
		CheckBox check = (CheckBox) view.findViewById(R.id.selected);
		RedInfo info = (RedInfo) redList.get(position);
		if (check.isChecked()) {
			check.setChecked(false);
			tempMaps.put(info.getId(), false);
		} else {
			check.setChecked(true);
			tempMaps.put(info.getId(), true);
		}
	}
	
	
	/**
	 * Starts MainActivity without finishing this screen.
	 */
	private void showMainActivity() {
		Intent intent = new Intent(RentHouseThirdActivity.this, MainActivity.class);
		startActivity(intent);
	}
	
	/*****
	 * 提交提现申请
	 */
	private class DeductionTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Replaced by the server's message when the response is neither success nor a password
		 * error; stays the default after an exception.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(RentHouseThirdActivity.this,
					R.string.string_loading);
		}
		@Override
		protected Object doInBackground(Void... params) {
			String resultString = null;

			String requestUrl = PhoenixCreditApp.baseUrl
					+ "submitTenement.html";
			String content = null;
			// Builds comma-separated key=value pairs, adding ids only when a coupon is selected;
			// the whole string is DES-encrypted and sent as "params" with "enterno".
			if (!CodeString.isEmpty(ids)) {
				content = "mobile=" + sp.getString("phone", "") + ",tid="
					+ tid + ",ids=" + ids 
					+ ",paypwd=" + password.getText().toString();
			}else {
				content = "mobile=" + sp.getString("phone", "") + ",tid="
					+ tid + ",paypwd=" + password.getText().toString();
			}
			String newParams = DESUtil.encryptDES(content, Constant.KEY,
					Constant.IV);

			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", newParams);

			try {
				// 得到服务端返回String
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);

				// The reply is classified by substring tests, checked in this order: the success
				// marker yields "ok", the password-error marker uses up one attempt, and anything
				// else keeps the server message for the toast.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
					resultString = "ok";
					isPwdError = false;
				}else if (jsonData.contains(Constant.PASSWORD_ERROR)) {
					isPwdError = true;
					count--;
					resultString = null;
				}else{
					resultString = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,
							"retCode", "retDesc");
				}
			} catch (Exception e) {
				resultString = null;
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(Object result) {
			CustomProgressDialog.stopProgressDialog();
			// Every failure clears the typed password and its masks and closes the dialog before
			// choosing the message.
			if (null == result) {
				password.setText("");
				clearPwdImg();
				dialog.cancel();
				// With one attempt left, a wrong password drops count to 0 and forces re-login;
				// with three left it drops to 2 and the dialog reports two more tries.
				if(isPwdError && count <=0){
					//需要重新登录
					LightToastView.showToast(RentHouseThirdActivity.this, "请重新登录");
					// Reset before leaving so that onDestroy writes 5 back into the cleared
					// preferences.
					count = 5;
					String versionStr = AndroidUtils.getAppVersion(RentHouseThirdActivity.this);
					try {
	        			SharedPreferences.Editor editor = sp.edit();
	    				// Clearing removes every key in this file, including phone, tid and the
	    				// counter; only the app version is written back.
	    				editor.clear();
	    				editor.putString("version", versionStr);
	    				editor.commit();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
					Intent intent = new Intent(RentHouseThirdActivity.this,GuideActivity.class);
					startActivity(intent);
				}else if(isPwdError){
					showErrorDialog("交易安全码输入错误，您还可以尝试" + count
							+ "次");
				}else{
					LightToastView.showToast(RentHouseThirdActivity.this, toastMsg);
				}
			} else {
				// Success resets the attempt counter and records teneStatus 1 before switching the
				// screen to its success state.
				isPwdError = false;
				count = 5;
				try {
        			SharedPreferences.Editor editor = sp.edit();
    				editor.putInt("teneStatus", 1);
    				editor.commit();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
				setPaySuccess();
			}
		}
	}
	
	/*************
	 * 获取优惠券列表
	 */
	private class getListTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Has no onPreExecute; it closes the progress dialog that getOrderTask opened and left
		 * running on success.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			String jsonData = null;

			String requestUrl = PhoenixCreditApp.baseUrl
					+ "getGiftList.html";

			String str = "mobile=" + sp.getString("phone", "");
			String newParams = DESUtil
					.encryptDES(str, Constant.KEY, Constant.IV);

			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", newParams);

			try {
				// 得到服务端返回String
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);

				// On success the value from the response is DES-decrypted and parsed into
				// RedListInfo; a reply with only the request-OK marker keeps the server message;
				// any other reply returns null with the default message.
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String resultString = ParseJsonCommon.parseJsonToString(
							jsonData, "retCode",
							"retDesc");
					jsonData = DESUtil.decryptDES(resultString, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData,
							RedListInfo.class);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,"retCode", "retDesc");
				}
			} catch (Exception e) {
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
			if (null == result) {
				LightToastView.showToast(RentHouseThirdActivity.this, toastMsg);
			} else {
				RedListInfo info = (RedListInfo) result;
				// Coupons are copied into redList, the adapter's backing list, before the coupon
				// row is shown; an empty list hides the row.
				if(!CodeString.isListEmpty(info.getList()+"")){
					redList.clear();
					for(int i=0; i<info.getList().size(); i++){
						redList.add(info.getList().get(i));
					}
					showRed(true);
				}else{
					showRed(false);
				}
			}
		}
	}
	
	/*****
	 * 获取记录完整信息
	 */
	private class getOrderTask extends AsyncTask<Void, Void, Object> {
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(RentHouseThirdActivity.this,
					R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;

			String requestUrl = PhoenixCreditApp.baseUrl
					+ "getTenementDetail.html";

			// Uses the phone and tid stored in preferences as the request key.
			String str = "mobile=" + sp.getString("phone", "") + ",tid="
					+ sp.getString("tid", "");
			String newParams = DESUtil
					.encryptDES(str, Constant.KEY, Constant.IV);

			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", newParams);

			try {
				// 得到服务端返回String
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl,
						mParams);

				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String resultString = ParseJsonCommon.parseJsonToString(
							jsonData, "retCode",
							"retDesc");
					jsonData = DESUtil.decryptDES(resultString, Constant.KEY,
							Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData,
							OrderInfo.class);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					obj = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData,"retCode", "retDesc");
				}
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The progress dialog is stopped here only on failure; on success it stays open until
			// getListTask finishes.
			if (null == result) {
				CustomProgressDialog.stopProgressDialog();
				LightToastView.showToast(RentHouseThirdActivity.this, toastMsg);
			} else {
				OrderInfo info = (OrderInfo) result;
				String cardNum = info.getFdcard();
				String cardEnd = cardNum;
				// Shows only the card's last four characters, so "6222001234" becomes "1234"; a
				// null or short number is shown unchanged.
				if(cardNum != null && cardNum.length()>4){
					cardEnd= cardNum.substring(cardNum.length()-4);
				}
				name.setText(info.getFdname()+" "+info.getFdcardBankname()+" 尾号 "+cardEnd);
				rent.setText("￥" + (info.getYuezu())/100);//原始月租金
				// zuqi selects from Constant.RENT_METHOD starting at 1, so zuqi 1 maps to the
				// first entry and must not exceed the array length.
				rentMethod.setText(Constant.RENT_METHOD[info.getZuqi() - 1]);
				doubleFee = info.getServerRateVal()/100.0;
				// For yuezu 300000, zuqi 3 and serverRateVal 1200, rent shows 3000, the fee is
				// 12.0 and the total is 3000 × 3 + 12.0 = 9012.0.
				doublePayAll = (info.getYuezu())/100 * info.getZuqi() + info.getServerRateVal()/100.0;
				fee.setText("￥" + doubleFee + info.getServerRateStr());
				payall.setText("￥" + doublePayAll);//合计提现
				phone.setText(info.getFdmobile());//收款人电话
				daozhang.setText(info.getPaytype());//到账方式
				
				// Coupons are requested only after the order fields and amounts are set, since
				// setOrderRed relies on doubleFee and doublePayAll.
				new getListTask().execute();
			}
		}
	}
}
