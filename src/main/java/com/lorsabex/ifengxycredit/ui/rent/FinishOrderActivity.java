/*
 * Completion screen that inflates finish_order_layout and sets up the header to show only the app
 * name.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.BaseActivity;

public class FinishOrderActivity extends BaseActivity {
	private ImageView head_back;
	private TextView head_title;
	private TextView head_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_order_layout);
		initMainView();
	}

	private void initMainView() {
		initHead();
	}

	private void initHead() {
		head_back = (ImageView) findViewById(R.id.head_back);
		// GONE rather than INVISIBLE, so the hidden back arrow and right button take up no space
		// in the header.
		head_back.setVisibility(View.GONE);
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.GONE);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(getResources().getString(R.string.app_name));
	}

}
