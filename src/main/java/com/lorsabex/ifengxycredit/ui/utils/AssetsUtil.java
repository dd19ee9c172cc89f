/*
 * Reads a whole asset file into memory and decodes it as UTF-8, returning null if opening or
 * reading fails for any reason.
 */
package com.lorsabex.ifengxycredit.ui.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtil {

	/**
	 * 读取assets下文件的内容
	 */
	public static String getJsonFromAssetsFile(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
