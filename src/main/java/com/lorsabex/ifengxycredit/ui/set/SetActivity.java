/*
 * Settings screen that sets the settings title via the base header, hides the header button, shows
 * the app version, and sends taps on the update row to a version check and taps on the about row
 * to the about screen.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.login.SlipButton;
import com.lorsabex.ifengxycredit.ui.utils.UpdataInfoParser;

/**
 * 设置的主界面
 *
 */
public class SetActivity extends InitHeaderActivity implements
		View.OnClickListener, SlipButton.OnChangedListener {
	private TextView head_btn;
	private LinearLayout updateLayout;
	private LinearLayout aboutUsLayout;
	private TextView version;
	private ImageView updateNewImg;
	private SlipButton toggleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initMainView, whose findViewById lookups would otherwise
		// find nothing.
		setContentView(R.layout.set_layout);
		initHeader(getResources().getString(R.string.set));
		initMainView();
	}

	// 初始化
	private void initMainView() {
		head_btn = (TextView) findViewById(R.id.head_btn);
		// INVISIBLE rather than GONE, so the button still takes its space in the header.
		head_btn.setVisibility(View.INVISIBLE);
		// 版本更新
		updateLayout = (LinearLayout) findViewById(R.id.update_layout);
		updateLayout.setOnClickListener(this);
		// 关于我们
		aboutUsLayout = (LinearLayout) findViewById(R.id.about_us_layout);
		aboutUsLayout.setOnClickListener(this);

		// 当前版本号
		String versionStr = AndroidUtils.getAppVersion(this);
		version = (TextView) findViewById(R.id.version);
		version.setText(versionStr);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored rows, so only these two registered rows
		// trigger an action.
		if(v == updateLayout){
			UpdataInfoParser.checkVersionFromMain(SetActivity.this);
		}else if(v == aboutUsLayout){
			Intent intent = new Intent(SetActivity.this, AboutUsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void OnChanged(String strName, boolean CheckState) {
	}

}
