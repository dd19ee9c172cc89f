/*
 * Builds the about screen: after the header gets the about-us title, it shows the app version and
 * wires three rows. Two rows open the help and suggestion screens, and the third dials a service
 * number through AndroidUtils. initMainView needs the layout set in onCreate, so setContentView
 * must run first.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends InitHeaderActivity {
	private TextView version;
	private TextView headBtn;
	private TextView help;
	private TextView feedback;
	private TextView service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initMainView runs, because its findViewById lookups would
		// otherwise find no views.
		setContentView(R.layout.about_us_layout);
		initHeader(getResources().getString(R.string.about_us));
		initMainView();
	}

	private void initMainView() {
		String versionStr = AndroidUtils.getAppVersion(this);
		version = (TextView) findViewById(R.id.about_us_version);
		version.setText(versionStr);
		
		headBtn = (TextView) findViewById(R.id.head_btn);
		// INVISIBLE hides the header button but keeps its space, so the rest of the header does
		// not shift.
		headBtn.setVisibility(View.INVISIBLE);
		help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsActivity.this,UseHelpActivity.class);
				startActivity(intent);
			}
		});
		feedback = (TextView) findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsActivity.this,SuggestionActivity.class);
				startActivity(intent);
			}
		});
		service = (TextView) findViewById(R.id.service_tel);
		service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the fixed service number to AndroidUtils.goPhoneDial, which decides how
				// the call is placed.
				AndroidUtils.goPhoneDial(AboutUsActivity.this, "0000-00000000");
			}
		});
	}

}
