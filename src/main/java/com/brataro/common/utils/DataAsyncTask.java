/*
 * Loads JSON on a background thread and parses it into a bean or a list of beans. onPreExecute
 * shows a progress dialog, doInBackground reads the text by POST from url or from an asset file
 * and parses it according to target, and onPostExecute closes the dialog. It then either passes a
 * non-null result to the callback or shows a toast.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.brataro.common.view.CustomProgressDialog;
import com.brataro.common.view.LightToastView;

import java.util.HashMap;

/**
 * DataAsyncTask 异步获取数据，并自动进行数据解析
 */
public class DataAsyncTask extends AsyncTask<Void, Integer, Object> {
	// 数据源
	public static int FROM_URL = 0;
	public static int FROM_ASSETS = 1;

	// 数据目标转换
	public static int TO_OBJECT = 0; // 返回object
	public static int TO_LIST = 1; // 返回list

	private Context context; // 上下文
	private String url; // 访问url地址

	private int source; // 数据来源
	private int target; // 数据类型

	private String txtPath; // 本地文件路径
	private HashMap<String, String> maps;
	private Class<?> dataBean;

	/**
	 * 
	 * @param _context
	 * @param _url
	 *            请求url地址
	 * @param _maps
	 *            请求参数
	 * @param _dataBean
	 *            转化对象
	 * @param _source
	 *            数据源 FROM_URL = 0;FROM_ASSETS = 1;
	 * @param _target
	 *            数据解析方向 Object = 0，List = 1
	 * @param _txtPath
	 *            文件地址
	 * @param _postExecute
	 *            回调接口
	 */
	public DataAsyncTask(Context _context, String _url,
			HashMap<String, String> _maps, Class<?> _dataBean, int _source,int _target,
			String _txtPath, DoPostExecute _postExecute) {
		super();
		this.context = _context;
		this.url = _url;
		this.maps = _maps;
		this.source = _source;
		this.target = _target;
		this.txtPath = _txtPath;
		this.dataBean = _dataBean;
		this.postExecute = _postExecute;
	}

	/**
	 * 接口数据完成回调
	 */
	public static interface DoPostExecute {
		public void doPostExecute(Object data);
	}

	private DoPostExecute postExecute;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CustomProgressDialog.createDialog(context, "正在努力加载中");
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object obj = null;
		try {
			String jsonData = null;
			// A source matching neither constant leaves jsonData null.
			if (source == FROM_URL) {
				jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
			} else if (source == FROM_ASSETS) {
				jsonData = FileUtils.getTxtFromAssets(context, txtPath);
			}
			// List parsing also takes the retCode and retDesc field names; a target matching
			// neither constant returns null.
			if (target == TO_LIST) {
				obj = ParseJsonCommon.parseJson(jsonData, dataBean, "retCode",
						"retDesc");
			} else if(target == TO_OBJECT){
				obj = ParseJsonCommon.parseJsonDataToObject(jsonData, dataBean);
			}
		} catch (Exception ex) {
			// Any fetch or parse exception becomes null, which onPostExecute reports with a toast
			// instead of calling back.
			obj = null;
			System.out.println("获取数据或解析异常...");
		}
		return obj;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		CustomProgressDialog.stopProgressDialog();
		// The callback runs on the UI thread and never receives null.
		if (result != null) {
			postExecute.doPostExecute(result);
		} else {
			LightToastView.showToast(context, "没有获取到数据...");
		}

	}

}
