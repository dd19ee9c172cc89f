/*
 * Fills each row of a bank list with a name and a matching icon. The name is looked up first in
 * Constant.BANKES and then in Constant.XY_BANKES, and the icon is taken from the array at the same
 * index, so each name array must stay aligned with its icon array.
 */
package com.lorsabex.ifengxycredit.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.entity.Constant;

import java.util.Arrays;
import java.util.List;

/**
 * 银行列表，每行是银行图标和银行名
 */
public class BankListAdapter extends ArrayAdapter<Object> {

	public BankListAdapter(Context context, List<Object> datas) {
		super(context, 0, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.bank_list_item, parent, false);
		}
		String bankName = (String) getItem(position);
		((TextView) view.findViewById(R.id.name)).setText(bankName);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		int index = Arrays.asList(Constant.BANKES).indexOf(bankName);
		if (index >= 0) {
			icon.setImageResource(Constant.BANK_ICONS[index]);
		} else {
			// A name found in neither list gives index -1 here and the array access throws, so
			// every item must appear in one of the lists.
			icon.setImageResource(Constant.XY_BANK_ICONS[Arrays.asList(Constant.XY_BANKES).indexOf(bankName)]);
		}
		return view;
	}
}
