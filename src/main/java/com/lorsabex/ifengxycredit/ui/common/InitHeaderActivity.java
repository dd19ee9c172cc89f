/*
 * Base screen for a shared header: a subclass calls initHeader after setting a layout that holds
 * head_title and head_back, which sets the title and makes the back image finish the activity.
 */
package com.lorsabex.ifengxycredit.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataro.common.view.CustomProgressDialog;
import com.lorsabex.ifengxycredit.ui.R;

public class InitHeaderActivity extends BaseActivity {
	private ImageView back_btn;
	private TextView  head_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void initHeader(String titleStr) {
        head_title=(TextView) findViewById(R.id.head_title);
        // A null title shows as empty text.
        head_title.setText(titleStr==null?"":titleStr);
        back_btn=(ImageView) findViewById(R.id.head_back);
        back_btn.setOnClickListener(new BackClickListener());
	}
	public class BackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every destroyed screen stops the progress dialog through its static call.
		CustomProgressDialog.stopProgressDialog();
	}
}
