/*
 * Shows a static help layout under the shared header, titled from R.string.help.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;

/**
 * 使用帮助
 */
public class UseHelpActivity extends InitHeaderActivity {
	private TextView head_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_help_layout);
		initHeader(getResources().getString(R.string.help));
		head_btn = (TextView) findViewById(R.id.head_btn);
		// The header button is hidden, and this screen attaches no handler to it.
		head_btn.setVisibility(View.INVISIBLE);
	}

}
