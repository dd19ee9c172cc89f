/*
 * Checks the server for a newer release in a background task and, if one is found, sets
 * MainActivity.hasNewVersion and shows an update dialog. The task decrypts the reply into a JSON
 * object with version, description and url fields, then compares its version with the installed
 * one using isNewer. The dialog reads the mustupdate preference to decide whether the user may
 * dismiss it.
 */
package com.lorsabex.ifengxycredit.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.utils.HttpConBase;
import com.brataro.common.utils.ParseJsonCommon;
import com.brataro.common.view.LightDialog;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.entity.Constant;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 检查新版本，有新版本时弹出更新对话框
 */
public class UpdataInfoParser {

	public static void checkVersionFromMain(Context context) {
		new checkVersionTask(context).execute();
	}

	/**
	 * 比较点分的版本号，newVersion较新时返回true
	 */
	private static boolean isNewer(String newVersion, String oldVersion) {
		String[] n = newVersion.split("\\.");
		String[] o = oldVersion.split("\\.");
		// Missing parts count as 0, so "1.10" beats "1.9" because 10 > 9, while "2.0" and "2" are
		// equal and give false. A non-numeric part throws NumberFormatException.
		for (int i = 0; i < Math.max(n.length, o.length); i++) {
			int a = i < n.length ? Integer.parseInt(n[i].trim()) : 0;
			int b = i < o.length ? Integer.parseInt(o[i].trim()) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static void showUpdateDialog(final Context context, final JSONObject info) {
		final boolean mustUpdate = context.getSharedPreferences("fenghuang",
				Context.MODE_PRIVATE).getBoolean("mustupdate", false);
		final LightDialog dialog = new LightDialog(context, R.layout.dialog_update_apk) {
			@Override
			public void initSetting(Window window) {
				TextView msg = (TextView) window.findViewById(R.id.message);
				msg.setText(info.optString("description"));
				TextView ok = (TextView) window.findViewById(R.id.ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("url"))));
						// When the update is mandatory, the dialog stays open after the url is
						// opened, and the cancel button is hidden below.
						if (!mustUpdate) {
							close();
						}
					}
				});
				TextView cancel = (TextView) window.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				if (mustUpdate) {
					cancel.setVisibility(View.GONE);
				}
			}
		};
		dialog.open();
		// The dialog can be cancelled only when the update is not forced.
		dialog.setCancelable(!mustUpdate);
	}

	private static class checkVersionTask extends AsyncTask<Void, Void, Object> {
		private Context context;

		checkVersionTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Void... params) {
			String requestUrl = PhoenixCreditApp.baseUrl + "getVersion.html";
			// The version request carries no fields, yet an empty string is still encrypted so the
			// body has the same enterno and params shape as other requests.
			String encryptString = DESUtil.encryptDES("", Constant.KEY, Constant.IV);
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("enterno", Constant.ENTERNO);
			mParams.put("params", encryptString);
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(requestUrl, mParams);
				if (jsonData.contains(Constant.JSONSTRING_OK)) {
					String ret = ParseJsonCommon.parseJsonToString(jsonData, "retCode", "retDesc");
					JSONObject info = new JSONObject(DESUtil.decryptDES(ret, Constant.KEY, Constant.IV));
					// Bad JSON, an unparsable version or any request error ends at null, so no
					// dialog appears.
					if (isNewer(info.getString("version"), AndroidUtils.getAppVersion(context))) {
						return info;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				MainActivity.hasNewVersion = true;
				showUpdateDialog(context, (JSONObject) result);
			}
		}
	}
}
