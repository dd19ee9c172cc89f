/*
 * A list adapter that inflates one fixed layout for each row and hands the row view, the whole
 * list and the position to a caller-supplied callback for binding. The list is held by reference,
 * so changes to it show once the adapter is refreshed.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，每行由layoutId生成，数据由InitViewData绑定
 */
public class DataAdapter extends BaseAdapter {

	/**
	 * 绑定每行数据
	 */
	public static interface InitViewData {
		public void initViewData(View convertView, List<Object> objList, int position);
	}

	private LayoutInflater inflater;
	private List<Object> objList;
	private int layoutId;
	private InitViewData initViewData;

	public DataAdapter(Context context, List<Object> objList, int layoutId, InitViewData initViewData) {
		this.inflater = LayoutInflater.from(context);
		this.objList = objList;
		this.layoutId = layoutId;
		this.initViewData = initViewData;
	}

	@Override
	public int getCount() {
		return objList.size();
	}

	@Override
	public Object getItem(int position) {
		return objList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows still hold the previous item's content, so the callback runs on every call
		// and must set every field it uses.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		initViewData.initViewData(convertView, objList, position);
		return convertView;
	}
}
