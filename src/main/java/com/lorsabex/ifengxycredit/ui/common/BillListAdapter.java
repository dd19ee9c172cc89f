/*
 * Adapts a list that mixes separator items with ordinary rows. An item that also appears in the
 * tags list is drawn with the tag layout and is disabled for clicks, while other items get the
 * normal row layout. A private helper opens a dialog with a cancel button and two buttons. Each of
 * those two opens XieYiActivity on a contract page for the given tid, one with type 1 and one with
 * type 0.
 */
package com.lorsabex.ifengxycredit.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brataro.common.view.LightDialog;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.rent.XieYiActivity;

import java.util.List;

public class BillListAdapter extends ArrayAdapter<Object>{

	/**
	 * Items that are also in this list are separators; contains uses equals to decide membership.
	 */
	private List<Object> listTag = null;
	private List<Object> listData = null;
	private LayoutInflater inflater;
	private PhoenixCreditApp app;
	private TextView dialogBtn1;
	private TextView dialogBtn2;
	private TextView xieyicancel;
	private LightDialog xieYiDialog;
	private Context context;

	public BillListAdapter(Context context, List<Object> datas, List<Object> tags) {
		super(context, 0, datas);

		this.listTag = tags;
		this.listData = datas;
		this.context = context;
	}
	@Override
	public int getCount() {
		return super.getCount();
	}
	@Override
	public boolean isEnabled(int position) {
		// Separators report disabled, so the list does not treat them as clickable rows.
		if(this.listTag.contains(this.getItem(position))) {
			return false;
		}
		
		return super.isEnabled(position);
	}
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// The layout depends only on whether the item is in the tag list.
		if(this.listTag.contains(this.getItem(position))) { // 分隔
			
			view = LayoutInflater.from(getContext()).inflate(R.layout.history_list_item_tag, null);	
			
		} else { // 不分隔
			
			view = LayoutInflater.from(getContext()).inflate(R.layout.history_list_item, null);				
		}
		return view;	}
	private void showXieYiDialog(final int tid) {
		// A dialog left from an earlier call is cancelled before a new one replaces it.
		if (xieYiDialog != null){
			xieYiDialog.cancel();
		}
			
		xieYiDialog = new LightDialog(context, R.layout.double_xieyi_dialog) {
			// Runs once the dialog window exists; each contract button starts its activity and
			// then closes the dialog.
			@Override
			public void initSetting(Window window) {
				dialogBtn1 = (TextView)window.findViewById(R.id.first_tv);
				dialogBtn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, XieYiActivity.class);
						// For tid 42 this passes "contract.html?tid=42&type=1"; the second button
						// differs only by type=0.
						intent.putExtra("url", "contract.html?tid="+tid+"&type=1");
						intent.putExtra("title", "借款协议");
						context.startActivity(intent);
						xieYiDialog.cancel();
					}
				});
				dialogBtn2 = (TextView)window.findViewById(R.id.second_tv);
				dialogBtn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, XieYiActivity.class);
						intent.putExtra("url", "contract.html?tid="+tid+"&type=0");
						intent.putExtra("title", "咨询及服务协议");
						context.startActivity(intent);
						xieYiDialog.cancel();
					}
				});
				xieyicancel=(TextView) window.findViewById(R.id.xieyi_cancel);
				xieyicancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						xieYiDialog.cancel();
					}
				});
			}};
			
		xieYiDialog.open();
	}	
}
