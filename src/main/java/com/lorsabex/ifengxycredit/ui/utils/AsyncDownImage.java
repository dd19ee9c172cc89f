/*
 * Fetches images on a fixed-size thread pool into a given directory, reusing a file that is
 * already there, and sets the decoded bitmap on the ImageView from the main thread. A single
 * Handler bound to the main looper carries every result back.
 */
package com.lorsabex.ifengxycredit.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorsabex.ifengxycredit.ui.entity.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用线程池下载图片到本地目录并显示
 */
public class AsyncDownImage {

	private ExecutorService executorService;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param maxPool 线程数
	 * @param flag 调用方都传false，未使用
	 */
	public AsyncDownImage(int maxPool, boolean flag) {
		executorService = Executors.newFixedThreadPool(maxPool);
	}

	public void loadDrawable(final String imageUrl, final String dir, final ImageView imageView) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// The cache file is named after the URL's last path segment, so
				// ".../photos/a1.png" becomes dir/a1.png, and URLs ending in the same name share
				// one file.
				File file = new File(dir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
				try {
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						try (InputStream in = new URL(imageUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
							byte[] buffer = new byte[Constant.IO_BUFFER_SIZE];
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						}
					}
					// A file that does not decode leaves the ImageView unchanged and stays on
					// disk.
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// Deleting the partly written file lets a later call download again instead of
					// reusing a broken cache entry.
					file.delete();
					e.printStackTrace();
				}
			}
		});
	}
}
