/*
 * Shows one of two example images depending on whether a phone number is stored in the "fenghuang"
 * preferences, and its button either opens the login screen or closes this screen. onResume
 * re-reads the stored phone each time the screen comes back, so returning from login switches to
 * the logged-in image and label. The click listener only reads the unlogin flag that onResume
 * sets.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brataro.common.utils.CodeString;
import com.brataro.common.view.RatioWholeImageView;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.login.LoginActivity;

/**
 * 例子
 */
public class ExampleActivity extends InitHeaderActivity {
	private TextView head_btn;
	private RatioWholeImageView img;
	private TextView okBtn;
	private SharedPreferences sp;
	/**
	 * Starts true, but onResume overwrites it before the screen can take a click, so the initial
	 * value only matters if onResume has not yet run.
	 */
	private boolean unlogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_layout);
		initHeader(getResources().getString(R.string.example));
		initMainView();
	}

	private void initMainView() {
		sp = getSharedPreferences("fenghuang", Activity.MODE_PRIVATE);
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		
		img = (RatioWholeImageView) findViewById(R.id.img);
		okBtn = (TextView) findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(unlogin){
					Intent intent = new Intent(ExampleActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					ExampleActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// A missing or empty phone counts as logged out, because the default is "". This relies on
		// initMainView having set sp, img and okBtn in onCreate, which runs before onResume.
		if(CodeString.isEmpty(sp.getString("phone", ""))){
			unlogin = true;
			img.setImageResource(R.drawable.example_2);
			okBtn.setText("马上去申请");
		}else{
			unlogin = false;
			img.setImageResource(R.drawable.example_1);
			okBtn.setText("我知道了");
		}
		super.onResume();
	}

}
