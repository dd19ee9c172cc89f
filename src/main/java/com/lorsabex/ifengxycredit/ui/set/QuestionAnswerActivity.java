/*
 * Shows one of four bundled asset documents in a WebView. The int extra "txt" is an index into two
 * parallel arrays: one of asset file names and one of header titles. onCreate reads the index and
 * sets the header title, then initMainView reads the chosen file line by line and loads it into
 * the WebView as HTML.
 */
package com.lorsabex.ifengxycredit.ui.set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.common.InitHeaderActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 常见问题、交易须知、注册协议、用户协议
 *
 */
public class QuestionAnswerActivity extends  InitHeaderActivity{
	private WebView contentWebView;
	private TextView head_btn;
	
	/**
	 * Index i in txt goes with title[i]. type must be 0 to 3, or the array lookup throws in
	 * onCreate.
	 */
	private String[] txt = new String[]{"notice.txt","question.txt","register.txt","user.txt"};
	private String[] title = new String[]{"交易须知","使用帮助","注册协议","用户协议"};
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_answer_layout);
		Intent intent = getIntent();
		if(intent!=null){
			// Falls back to 0, the first document, when the extra is missing.
			type = intent.getIntExtra("txt", 0);
		}
		initHeader(title[type]);
		initMainView();
	}
	
	private void initMainView(){
		head_btn = (TextView)findViewById(R.id.head_btn);
		head_btn.setVisibility(View.INVISIBLE);
		contentWebView = (WebView) findViewById(R.id.str_content_web);
		contentWebView.setBackgroundColor(Color.WHITE); //白色背景
		loadContent();//获取常见问题TXT
	}
	
	//获取常见问题TXT
	private void loadContent(){
		InputStream inStream = null;
		BufferedReader reader = null;
		String temp = "";
		StringBuilder content = new StringBuilder("");
		try {
			inStream = getResources().getAssets().open(txt[type]);
			reader = new BufferedReader(new InputStreamReader(inStream));
			// readLine drops line breaks, so lines are joined with no separator between them.
			while((temp = reader.readLine()) != null) {
				content.append(temp);
			}
			// 显示到WebView
            contentWebView.loadDataWithBaseURL("file:///android_asset/", content.toString(), "text/html", "utf-8", null);			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				inStream.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
