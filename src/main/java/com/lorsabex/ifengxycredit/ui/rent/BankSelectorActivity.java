/*
 * Lets the user pick a bank and returns the choice to the calling screen. initData fills the list
 * from Constant.XY_BANKES when the launching intent carries "isxycard" true, and from
 * Constant.BANKES otherwise. A tap sets the result and finishes.
 */
package com.lorsabex.ifengxycredit.ui.rent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.BankListAdapter;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;
import com.lorsabex.ifengxycredit.ui.entity.Constant;

import java.util.ArrayList;
import java.util.List;

public class BankSelectorActivity extends InitHeaderActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private BankListAdapter adapter;
	private List<Object> listData = new ArrayList<Object>();

	private TextView head_btn;
	/**
	 * Set only by initData; it decides whether onItemClick returns an index or a bank entry.
	 */
	private boolean isXYCard = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_selector_layout);
		initHeader(getResources().getString(R.string.selector_bank));
		initMainView();
	}

	private void initMainView() {
		head_btn = (TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		initData();
		initListView();
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.list);
		adapter = new BankListAdapter(BankSelectorActivity.this, listData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra reads as false and selects the BANKES list.
			if (intent.getBooleanExtra("isxycard", false)) {
				isXYCard = true;
				for (int i = 0; i < Constant.XY_BANKES.length; i++) {
					listData.add(Constant.XY_BANKES[i]);
				}
			} else {
				for (int i = 0; i < Constant.BANKES.length; i++) {
					listData.add(Constant.BANKES[i]);
				}
			}
		} else {
			for (int i = 0; i < Constant.BANKES.length; i++) {
				listData.add(Constant.BANKES[i]);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reuses the launching intent as the result data, so its existing extras go back together
		// with "bank".
		Intent intent = getIntent();
		// In XY mode the tapped position goes back as an int. Otherwise the BANKES entry itself is
		// returned, which matches the tapped row because the list was filled from BANKES in the
		// same order.
		if (isXYCard) {
			intent.putExtra("bank", position);
		} else {
			intent.putExtra("bank", Constant.BANKES[position]);
		}
		// Constant.REQUEST_CODE is passed as the result code, so the caller must compare against
		// it rather than against RESULT_OK.
		BankSelectorActivity.this.setResult(Constant.REQUEST_CODE,
				intent);
		finish();
	}

}
