/*
 * Lets the user take a photo or pick one from the gallery, then stores the chosen file path in
 * shared preferences under headimgpath and returns it to the caller. For the camera, the path is
 * chosen before launch and kept in photoPath. For the gallery, it is resolved from the returned
 * content URI. Cancel finishes without setting a result, while a non-OK result leaves this screen
 * open.
 */
package com.lorsabex.ifengxycredit.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.brataro.common.view.LightToastView;
import com.lorsabex.ifengxycredit.ui.entity.Constant;

import java.io.File;

/**
 * 选择头像：拍照或从相册选取
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		// photoPath is restored from saved state because this activity can be recreated while the
		// camera app is in front; without it, a camera result would arrive with no path.
		photoPath = savedInstanceState == null ? null : savedInstanceState.getString("photoPath");
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_take_photo) {
			File dir = new File(PhoenixCreditApp.cacheFileDir);
			dir.mkdirs();
			// The current time in milliseconds gives each shot a new file name in the cache
			// directory.
			photoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			startActivityForResult(intent, Constant.SELECT_PIC_BY_TACK_PHOTO);
		} else if (v.getId() == R.id.btn_pick_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, Constant.SELECT_PIC_BY_PICK_PHOTO);
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		String picPath = photoPath;
		if (requestCode == Constant.SELECT_PIC_BY_PICK_PHOTO) {
			if (data == null || data.getData() == null) {
				LightToastView.showToast(this, R.string.select_photo_error);
				return;
			}
			Uri uri = data.getData();
			// The URI path is only a fallback, and a non-null DATA column in the query's first row
			// replaces it with that file path.
			picPath = uri.getPath();
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && !cursor.isNull(0)) {
					picPath = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// SuggestionActivity and UpdataInfoParser read other keys from this same preferences file.
		SharedPreferences sp = getSharedPreferences("fenghuang", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("headimgpath", picPath);
		editor.commit();

		Intent intent = new Intent();
		intent.putExtra(Constant.KEY_PHOTO_PATH, picPath);
		setResult(RESULT_OK, intent);
		finish();
	}
}
