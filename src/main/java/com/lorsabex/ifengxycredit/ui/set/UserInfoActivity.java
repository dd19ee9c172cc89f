/*
 * Runs a profile screen with three steps: real name and ID number, binding a card confirmed by an
 * SMS code, and a six-digit payment password. Each resume fetches the user's details from the
 * server, and every finished step folds its form into a masked summary label. Each confirm button
 * checks its fields in order and then starts an AsyncTask. That task DES-encrypts a comma-joined
 * "key=value" string, posts it with enterno, and on success stores a 1 flag in the "fenghuang"
 * preferences. The final button appears once all three flags read 1. After a code request
 * succeeds, an SMS observer copies the digits of the newest recent message into the code field.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.AsyncImageView;
import com.brataro.common.view.CustomProgressDialog;
import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.SelectPicActivity;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.entity.Constant;
import com.lorsabex.ifengxycredit.ui.entity.HeadIconInfo;
import com.lorsabex.ifengxycredit.ui.entity.UserDetailInfo;
import com.lorsabex.ifengxycredit.ui.rent.BankSelectorActivity;
import com.lorsabex.ifengxycredit.ui.rent.RentHouseFirstActivity;
import com.lorsabex.ifengxycredit.ui.utils.AsyncDownImage;
import com.lorsabex.ifengxycredit.ui.utils.DESUtil;
import com.lorsabex.ifengxycredit.ui.utils.Util;
import com.lorsabex.ifengxycredit.ui.view.wheel.YearMonthPicker;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *  用户信息
 */
public class UserInfoActivity extends InitHeaderActivity implements View.OnClickListener {

	/**
	 * Header button from the shared header layout; initMainView hides it, so this screen shows no
	 * header action.
	 */
	private TextView head_btn;

	private LinearLayout userInfoLayout;
	private TextView userInfoLable;
	private AsyncImageView userIcon;
	private EditText name;
	private EditText myId;
	private TextView userInfoOk;
	private ImageView userInfoFinishIcon;

	private LinearLayout bindCardLayout;
	private TextView bindCardLable;
	private ImageView bankIcon;
	private EditText cardNo;
	private TextView expire;
	private EditText cvn;
	private EditText accMobile;
	private TextView codeTxt;
	private EditText code;
	private TextView bindCardOk;
	private ImageView bindCardFinishIcon;

	private LinearLayout safeCodeLayout;
	private TextView safeCodeLable;
	private EditText safeCode;
	private EditText repeatSafeCode;
	private TextView safeCodeOk;
	private ImageView safeCodeFinishIcon;
	private ImageView finishUserInfoImg;

	/**
	 * Preferences read by onClick and showSafeCodeFinishIcon for the step flags. The three set
	 * tasks write those flags, and setUserIcon caches the icon path here.
	 */
	private SharedPreferences sp = null;

	/**
	 * Account mobile, read once in initMainView and sent as "mobile=" in every request, so an
	 * empty stored value sends an empty mobile.
	 */
	private String phone = "";

	private YearMonthPicker expirePicker;
	/**
	 * expire is a TextView the user cannot type into, so only the picker callback sets this to
	 * true, and checkBindCardEdt refuses to submit until it does.
	 */
	private boolean selectExpire = false;
	/**
	 * onResume runs getUserInfoTask on every return, including right after onActivityResult. This
	 * flag lets the server's card summary and bank icon apply only once, so a bank the user just
	 * picked is not replaced.
	 */
	private boolean firstSetBankIcon = true;

	// 图片下载
	private AsyncDownImage asyncDownThread;

	// 验证码计时
	CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 42600 ms left shows as 42 seconds.
			String timeStr = getResources().getString(R.string.left) + millisUntilFinished / 1000 + getResources().getString(R.string.second);
			codeTxt.setText(timeStr);
		}

		@Override
		public void onFinish() {
			codeTxt.setClickable(true);
			codeTxt.setText(getResources().getString(R.string.achieve_again));
		}

	};

	/**
	 * The same URI is used to register the observer and to query messages in getSmsFromPhone.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SmsObserver smsObserver;

	/**
	 * The handler overrides nothing. It is built while the activity is constructed on the main
	 * thread, so the observer's onChange, and with it the write into the code field, runs on that
	 * thread.
	 */
	public Handler smsHandler = new Handler() {

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		initHeader(getResources().getString(R.string.personal_information));
		// Must follow setContentView, because every findViewById in initMainView needs the
		// inflated layout.
		initMainView();
	}

	private void initMainView() {
		sp = getSharedPreferences("fenghuang", Context.MODE_PRIVATE);
		phone = sp.getString("phone", "");
		// 实例化异步下载类
		int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownThread = new AsyncDownImage(maxPool, false);

		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);

		// 用户信息
		userInfoLable = (TextView) findViewById(R.id.user_info_lable);
		userInfoLable.setOnClickListener(this);
		userInfoLayout = (LinearLayout) findViewById(R.id.input_user_info_layout);
		userIcon = (AsyncImageView) findViewById(R.id.user_head_icon);
		userIcon.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		myId = (EditText) findViewById(R.id.my_id);
		userInfoOk = (TextView) findViewById(R.id.user_info_ok);
		userInfoOk.setOnClickListener(this);
		userInfoFinishIcon = (ImageView) findViewById(R.id.user_info_finish_icon);

		// 银行卡信息
		bindCardLable = (TextView) findViewById(R.id.xy_card_lable);
		bindCardLable.setOnClickListener(this);
		bindCardLayout = (LinearLayout) findViewById(R.id.input_xy_card_layout);
		bankIcon = (ImageView) findViewById(R.id.xy_card_icon);
		bankIcon.setOnClickListener(this);
		cardNo = (EditText) findViewById(R.id.credit_card);
		expire = (TextView) findViewById(R.id.xy_card_yxq);
		expire.setOnClickListener(this);
		cvn = (EditText) findViewById(R.id.xy_card_3);
		accMobile = (EditText) findViewById(R.id.yl_phone_number);
		codeTxt = (TextView) findViewById(R.id.xy_code_txt);
		codeTxt.setOnClickListener(this);
		code = (EditText) findViewById(R.id.xy_identifying_code);
		bindCardOk = (TextView) findViewById(R.id.xy_card_ok);
		bindCardOk.setOnClickListener(this);
		bindCardFinishIcon = (ImageView) findViewById(R.id.xy_card_finish_icon);

		// 设置支付密码
		safeCodeLable = (TextView) findViewById(R.id.safe_code_lable);
		safeCodeLable.setOnClickListener(this);
		safeCodeLayout = (LinearLayout) findViewById(R.id.input_safe_code_layout);
		safeCode = (EditText) findViewById(R.id.safe_code);
		repeatSafeCode = (EditText) findViewById(R.id.repeat_safe_code);
		safeCodeOk = (TextView) findViewById(R.id.safe_code_ok);
		safeCodeOk.setOnClickListener(this);
		safeCodeFinishIcon = (ImageView) findViewById(R.id.safe_code_finish_icon);

		// 提交按钮
		finishUserInfoImg = (ImageView) findViewById(R.id.finish_input_user_info_img);
		finishUserInfoImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == userIcon) {
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("path", "userIcon");
			startActivity(intent);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
		} else if (v == userInfoLable) {
			// Once a card is bound (flag 1, written by setCardTask), the user info form can no
			// longer be opened.
			if (sp.getInt("existCreditStatus", 0) == 1) {
				LightToastView.showToast(UserInfoActivity.this, "您已绑定银行卡，无法修改用户信息");
			} else {
				userInfoLable.setVisibility(View.GONE);
				userInfoLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == userInfoOk) {
			checkUserInfoEdt();
		} else if (v == bindCardLable) {
			bindCardLable.setVisibility(View.GONE);
			bindCardLayout.setVisibility(View.VISIBLE);
		} else if (v == codeTxt) {
			// Only checks that the field is non-empty. The 11-character rule is applied later in
			// checkBindCardEdt, so a code can be requested for a shorter number.
			if (CodeString.isEmpty("" + accMobile.getText())) {
				LightToastView.showToast(UserInfoActivity.this, R.string.phone_number_isEmpty);
			} else {
				// The countdown starts and the button locks at once, without waiting for the
				// server. A failed request still makes the user wait the full 60 seconds.
				new smsTask().execute();
				timer.start();
				codeTxt.setClickable(false);
			}
		} else if (v == bindCardOk) {
			checkBindCardEdt();
		} else if (v == bankIcon) {
			bindCardLable.setVisibility(View.GONE);
			bindCardLayout.setVisibility(View.VISIBLE);
			Intent intent = new Intent(UserInfoActivity.this, BankSelectorActivity.class);
			intent.putExtra("isxycard", true);
			// The chosen bank comes back through onActivityResult under Constant.REQUEST_CODE.
			startActivityForResult(intent, Constant.REQUEST_CODE);
		} else if (v == expire) {
			showExpire();
		} else if (v == safeCodeLable) {
			// With the flag at 1 a toast points to the menu; any other value has no effect in this
			// branch.
			if (sp.getInt("isExistPayPwd", 0) == 1) {
				LightToastView.showToast(UserInfoActivity.this, "请在菜单中点击“修改密码”");
			}
		} else if (v == safeCodeOk) {
			checkSafeCodeEdt();
		} else if (v == finishUserInfoImg) {
			Intent intent = new Intent(this, RentHouseFirstActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Checks run in order and stop at the first failure with its own toast. Only length is
	 * checked, so "12345" fails while any six characters pass, and the repeat must then match
	 * exactly.
	 */
	private void checkSafeCodeEdt() {
		if (CodeString.isEmpty("" + safeCode.getText()) || safeCode.getText().toString().length() != 6) {
			LightToastView.showToast(UserInfoActivity.this, R.string.input_safe_code);
			return;
		}

		if (CodeString.isEmpty("" + repeatSafeCode.getText())) {
			LightToastView.showToast(UserInfoActivity.this, R.string.repeat_pay_password);
			return;
		}

		if (!safeCode.getText().toString().equals(repeatSafeCode.getText().toString())) {
			LightToastView.showToast(UserInfoActivity.this, R.string.repeat_password_error);
			return;
		}

		new setSafeCodeTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not examined; any result for this request that carries data updates
		// the icon.
		if (requestCode == Constant.REQUEST_CODE && data != null) {
			// Index from the "bank" extra, 0 when missing, used directly as a position in
			// XY_BANK_ICONS.
			bankIcon.setImageResource(Constant.XY_BANK_ICONS[data.getIntExtra("bank", 0)]);
		}
	}

	/**
	 * Cancels any picker still open so that opening the field again never stacks two dialogs.
	 */
	private void showExpire() {
		if (expirePicker != null) {
			expirePicker.cancel();
		}
		expirePicker = new YearMonthPicker(UserInfoActivity.this, new YearMonthPicker.CallBackDialog() {

			@Override
			public void calBackDialog(String _year, String _month) {
				// substring(2) keeps the last two characters of a four-character year, and the
				// month is appended after them. The result is sent later as "expire=" in
				// setCardTask.
				expire.setText(_year.substring(2) + _month);
				expire.setTextColor(getResources().getColor(R.color.light_black));
				selectExpire = true;
			}

		});
		expirePicker.setTitle(getResources().getString(R.string.xy_card_date));
		expirePicker.open();
	}

	/**
	 * Checked in this order: card number non-empty and at least 15 characters, CVN exactly 3, card
	 * mobile exactly 11, code non-empty, expiry picked. A 14-character card number stops at the
	 * second check.
	 */
	private void checkBindCardEdt() {
		if (CodeString.isEmpty("" + cardNo.getText())) {
			LightToastView.showToast(UserInfoActivity.this, R.string.input_card_number);
			return;
		}

		if (cardNo.getText().toString().length() < 15) {
			LightToastView.showToast(UserInfoActivity.this, R.string.input_card_number_error);
			return;
		}

		if (CodeString.isEmpty("" + cvn.getText()) || cvn.getText().toString().length() != 3) {
			LightToastView.showToast(UserInfoActivity.this, R.string.xy_card_3);
			return;
		}

		if (CodeString.isEmpty("" + accMobile.getText()) || accMobile.getText().toString().length() != 11) {
			LightToastView.showToast(UserInfoActivity.this, R.string.yl_phone_number);
			return;
		}

		if (CodeString.isEmpty("" + code.getText())) {
			LightToastView.showToast(UserInfoActivity.this, R.string.input_identifying_code);
			return;
		}

		if (!selectExpire) {
			LightToastView.showToast(UserInfoActivity.this, R.string.xy_card_yxq);
			return;
		}

		new setCardTask().execute();
	}

	/**
	 * The ID must have exactly 15 or 18 characters, so 17 characters is rejected. Its content is
	 * not checked further here.
	 */
	private void checkUserInfoEdt() {
		if (CodeString.isEmpty("" + name.getText())) {
			LightToastView.showToast(UserInfoActivity.this, R.string.input_name);
			return;
		}

		if (CodeString.isEmpty("" + myId.getText())) {
			LightToastView.showToast(UserInfoActivity.this, R.string.input_identity_number);
			return;
		}

		if (myId.getText().toString().length() != 15 && myId.getText().toString().length() != 18) {
			LightToastView.showToast(UserInfoActivity.this, R.string.input_identity_number_error);
			return;
		}

		new setUserInfoTask().execute();
	}

	@Override
	protected void onResume() {
		// Runs again on every resume, including returns from SelectPicActivity and
		// BankSelectorActivity, so the summaries and icon refresh after each one.
		new getUserInfoTask().execute();
		super.onResume();
	}

	/**
	 * Loads the user's details. If the response contains JSONSTRING_OK, a string is taken out with
	 * ParseJsonCommon, DES-decrypted and parsed into UserDetailInfo. If it only contains
	 * HTTP_REQUEST_OK, the extracted string becomes the toast text. Any other response, or an
	 * exception, returns null with SERVICE_ERROR as the message.
	 */
	private class getUserInfoTask extends AsyncTask<Void, Void, Object> {

		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(UserInfoActivity.this, R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "getUserInfo.html";

			String retData = null;
			String jsonData = null;
			Object obj = null;

			String content = "mobile=" + phone;
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);

			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);

			try {
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);

				// 判断是否请求成功
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					retData = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					jsonData = DESUtil.decryptDES(retData, Constant.KEY, Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData, UserDetailInfo.class);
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
			// A null result only shows a toast and leaves the forms as they were.
			if (result == null) {
				LightToastView.showToast(UserInfoActivity.this, toastMsg);
			} else {
				UserDetailInfo info = (UserDetailInfo) result;
				setUserIcon(info.getImage());
				if (info.getCheckNameStatus() == 1) {
					setUserInfo(info.getRealname(), info.getAccid());
				}
				if (info.getExistCreditStatus() == 1 && firstSetBankIcon) {
					setBindCard(info.getCreditCard(), info.getCreditMobile());
					firstSetBankIcon = false;
					// Every bank name found inside getCreditBank() sets the icon, so when several
					// match, the last matching index wins. With no match the current icon stays.
					for (int i = 0; i < Constant.XY_BANKES.length; ++i) {
						if (info.getCreditBank().contains(Constant.XY_BANKES[i])) {
							bankIcon.setImageResource(Constant.XY_BANK_ICONS[i]);
						}
					}
				}
				if (info.getIsExistPayPwd() == 1) {
					setSafeCode();
				}
			}
		}

	}

	/**
	 * With no cached "headimgpath", it starts the async load from the stored "userIcon" URL. When
	 * the server image is non-empty, it also stores cacheFileDir plus the name from the last "/",
	 * so ".../a/b.png" becomes cacheFileDir + "/b.png". It then decodes that local path, which may
	 * not exist yet, leaving the async load to fill the view. An image with no "/" makes
	 * substring(-1) throw, and the outer catch ends the method.
	 */
	private void setUserIcon(String image) {
		try {
			String url = null;
			String imgStr = sp.getString("headimgpath", "");
			// 如果原地址不为空,直接获取文件地址
			Bitmap btp;
			if (imgStr.equals("")) {
				asyncDownThread.loadDrawable(sp.getString("userIcon", ""), PhoenixCreditApp.cacheFileDir, userIcon);
				if (!image.equals("")) {
					url = PhoenixCreditApp.cacheFileDir + image.substring(image.lastIndexOf("/"));
					try {
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("headimgpath", url);
						edit.commit();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				btp = getSmallBitmap(url);
			} else {
				url = imgStr;
				btp = getSmallBitmap(url);
			}

			// A failed decode leaves whatever the async loader set; otherwise the rounded bitmap
			// replaces it.
			if (btp != null)
				userIcon.setImageBitmap(Util.toRoundBitmap(btp));

			if (btp != null && (!btp.isRecycled()))
				btp.recycle();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 计算缩放比例
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// The factor is the smaller of the two rounded ratios, and it stays 1 when the image fits.
		// For an 800x600 image with a 200x200 request, width gives 4 and height gives 3, so the
		// factor is 3.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	// 通过图片地址缩放图片大小
	private Bitmap getSmallBitmap(String filePath) {
		// 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, 200, 200);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// This is the real decode, at the factor computed above.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return bitmap;
	}

	/**
	 * Masks both values: the first character of the name plus "**", then the first five ID
	 * characters, twelve stars and the last character, so a 15 or an 18-character ID always shows
	 * as 18 characters. The name must be non-empty and the ID at least five characters long, or
	 * substring throws.
	 */
	private void setUserInfo(String name, String id) {
		String lable = name.substring(0, 1) + "**" + "\n" + id.substring(0, 5) + "************" + id.substring(id.length() - 1);
		userInfoLable.setVisibility(View.VISIBLE);
		userInfoLable.setText(lable);
		userInfoLable.setTextColor(getResources().getColor(R.color.light_black));
		userInfoFinishIcon.setVisibility(View.VISIBLE);
		userInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Only ever shows the final button, never hides it. It needs all three flags in preferences at
	 * 1; getUserInfoTask writes none of them, so server state alone does not reveal the button.
	 */
	private void showSafeCodeFinishIcon() {
		if (sp.getInt("checkNameStatus", 0) == 1 && sp.getInt("existCreditStatus", 0) == 1 && sp.getInt("isExistPayPwd", 0) == 1) {
			finishUserInfoImg.setVisibility(View.VISIBLE);
		}
	}

	private void setSafeCode() {
		safeCodeLable.setVisibility(View.VISIBLE);
		safeCodeLable.setText("已设置");
		safeCodeLable.setTextColor(getResources().getColor(R.color.light_black));
		safeCodeFinishIcon.setVisibility(View.VISIBLE);
		safeCodeLayout.setVisibility(View.GONE);
	}

	/**
	 * Sends the typed name and ID. Only a non-null result matters, the HeadIconInfo fields are not
	 * read. Success stores checkNameStatus 1 and realname, then shows the masked summary from the
	 * typed fields.
	 */
	private class setUserInfoTask extends AsyncTask<Void, Void, Object> {

		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(UserInfoActivity.this, R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "saveInfo.html";

			String retData = null;
			String jsonData = null;
			Object obj = null;

			// Values are joined with commas as typed, with no escaping.
			String content = "mobile=" + phone + ",realname=" + name.getText().toString() + ",accid=" + myId.getText().toString();
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);

			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);

			try {
				jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);

				// 判断是否请求成功
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					retData = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					jsonData = DESUtil.decryptDES(retData, Constant.KEY, Constant.IV);
					obj = ParseJsonCommon.parseJsonDataToObject(jsonData, HeadIconInfo.class);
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
			if (result == null) {
				LightToastView.showToast(UserInfoActivity.this, toastMsg);
			} else {
				try {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("checkNameStatus", 1);
					edit.putString("realname", name.getText().toString());
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showSafeCodeFinishIcon();
				setUserInfo(name.getText().toString(), myId.getText().toString());
			}
		}

	}

	/**
	 * Success is any non-null decrypted reply. It sets existCreditStatus to 1, which from then on
	 * also blocks editing the user info.
	 */
	private class setCardTask extends AsyncTask<Void, Void, Object> {

		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(UserInfoActivity.this, R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "creditCardCheck.html";

			String retData = null;
			Object obj = null;

			// expire is sent in the two-digit-year-plus-month form built in showExpire.
			String content = "mobile=" + phone + ",cardNo=" + cardNo.getText().toString() + ",cvn=" + cvn.getText().toString() + ",expire=" + expire.getText().toString() + ",accMobile=" + accMobile.getText().toString() + ",code=" + code.getText().toString();
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);

			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);

			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);

				// 判断是否请求成功
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					retData = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					obj = DESUtil.decryptDES(retData, Constant.KEY, Constant.IV);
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
			if (result == null) {
				LightToastView.showToast(UserInfoActivity.this, toastMsg);
			} else {
				try {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("existCreditStatus", 1);
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showSafeCodeFinishIcon();
				setBindCard(cardNo.getText().toString(), accMobile.getText().toString());
			}
		}

	}

	/**
	 * Sends the password as typed. Success sets isExistPayPwd to 1 and collapses the form to the
	 * "set" label.
	 */
	private class setSafeCodeTask extends AsyncTask<Void, Void, Object> {

		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(UserInfoActivity.this, R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "setPayPwd.html";

			String retData = null;
			Object obj = null;

			String content = "mobile=" + phone + ",payPwd=" + safeCode.getText().toString();
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);

			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);

			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);

				// 判断是否请求成功
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					retData = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					obj = DESUtil.decryptDES(retData, Constant.KEY, Constant.IV);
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
			if (result == null) {
				LightToastView.showToast(UserInfoActivity.this, toastMsg);
			} else {
				try {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("isExistPayPwd", 1);
					edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showSafeCodeFinishIcon();
				setSafeCode();
			}
		}

	}

	/**
	 * Shows the first and last four card characters around " **** **** ", then a new line with the
	 * first three and last four mobile characters around " **** ". The card number needs at least
	 * four characters and the mobile at least four, or substring throws.
	 */
	private void setBindCard(String bankCard, String mobile) {
		String lable = bankCard.substring(0, 4) + " **** **** " + bankCard.substring(bankCard.length() - 4) + "\n" + mobile.substring(0, 3) + " **** " + mobile.substring(mobile.length() - 4);
		bindCardLable.setVisibility(View.VISIBLE);
		bindCardLable.setText(lable);
		bindCardLable.setTextColor(getResources().getColor(R.color.light_black));
		bindCardFinishIcon.setVisibility(View.VISIBLE);
		bindCardLayout.setVisibility(View.GONE);
	}

	/**
	 * 发验证码
	 */
	private class smsTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Becomes the success string, the server's message, or stays SERVICE_ERROR when neither
		 * marker is found or the request throws.
		 */
		private String toastMsg = Constant.SERVICE_ERROR;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "getCaptcha.html";

			String retData = null;
			String decrypted = null;

			// type=5 is sent as given, with capMobile as the number that receives the code.
			String content = "mobile=" + phone + ",capMobile=" + accMobile.getText().toString() + ",type=5";
			String encryptString = DESUtil.encryptDES(content, Constant.KEY, Constant.IV);

			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);

			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);

				// 判断是否请求成功
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					retData = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					decrypted = DESUtil.decryptDES(retData, Constant.KEY, Constant.IV);
					toastMsg = getResources().getString(R.string.sms_send_success);
				} else if (jsonData.contains(Constant.HTTP_REQUEST_OK)) {
					decrypted = null;
					toastMsg = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
				}

			} catch (Exception e) {
				decrypted = null;
				e.printStackTrace();
			}
			return decrypted;
		}

		@Override
		protected void onPostExecute(Object result) {

			LightToastView.showToast(UserInfoActivity.this, toastMsg);

			// Registers only after a successful reply, and at most once per activity, because the
			// null check keeps repeated requests from adding observers.
			if (result != null && smsObserver == null) {
				smsObserver = new SmsObserver(UserInfoActivity.this, smsHandler);
				// notifyForDescendants is true, so a change under any child URI of the SMS
				// provider also triggers onChange.
				getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps onTick from writing to views after destroy; the observer is
		// unregistered so it no longer fires into this activity.
		timer.cancel();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 读取收信箱短信内容
			getSmsFromPhone();

		}
	}

	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body" };
		// The date column is compared in milliseconds with now minus 600000 ms, so only messages
		// from the last ten minutes qualify.
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur) {
			return;
		}
		// Only the newest row is read, because of the "date desc" order.
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			// 将非数字字符替换为空
			Pattern pattern = Pattern.compile("[^0-9]");
			Matcher matcher = pattern.matcher(body);
			String smsContent = matcher.replaceAll("").trim();
			code.setText(smsContent);
		}
		// Closed on every path after a non-null query, whether or not a row was found.
		cur.close();

	}

}
