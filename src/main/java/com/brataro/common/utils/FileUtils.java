/*
 * Reads and writes files in external storage, the app's assets and its database folder. An
 * instance only records the external sampleapp directory. The static helpers each open, copy or
 * delete one file, and on failure print the stack trace and return null, empty text or false
 * instead of throwing.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 文件系统相关操作
 */
public class FileUtils {
	private String sdPath = null;

	/**
	 * 初始化
	 */
	public FileUtils() {
		// sdPath stays null when external storage is not mounted, so callers must check it.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "sampleapp/"; // 获取根目录
		}
	}

	/**
	 * 获取存储卡路径
	 * 
	 * @return
	 */
	public String getSdPath() {
		return sdPath;
	}

	/**
	 * 读取本地储存的数据
	 * 
	 * @param txtPath
	 * @return
	 */
	public static String readerTxtFromStorage(String txtPath) {
		if (txtPath == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(new File(txtPath)));
			String temp = null;
			// Lines are joined without separators, so "a\nb" reads back as "ab"; after an
			// IOException the text read so far is returned.
			while ((temp = reader.readLine()) != null) {
				sb.append(temp);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * 写文本文件到存储卡的 sampleapp 目录下
	 **/
	public static boolean writeStringToSdcard(Context _context, String _fileName,
			String _text) {
		// Stays false when storage is not mounted or the write fails.
		boolean isSuccess = false;

		FileOutputStream fos = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File sdFile = new File(sdCardDir + "/sampleapp", _fileName);
			// Creates the sampleapp directory on first write; the text is encoded with the
			// platform default charset.
			sdFile.getParentFile().mkdirs();
			try {
				fos = new FileOutputStream(sdFile);
				fos.write(_text.getBytes());
				fos.flush();
				isSuccess = true;
			} catch (FileNotFoundException e) {
				isSuccess = false;
				e.printStackTrace();
			} catch (IOException e) {
				isSuccess = false;
				e.printStackTrace();
			}finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 删除指定文件
	 * 
	 * @param _file
	 * @return
	 */
	public static boolean deleteFile(File _file) {
		// A null or missing file counts as deleted and returns true.
		boolean flag = true;
		if (_file != null && _file.exists()) {
			try {
				flag = _file.delete();
			} catch (Exception ex) {
				flag = false;
				ex.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 应用icon
	 * 
	 * @param _context
	 * @param _icon
	 * @return
	 */
	public static Bitmap getAppIconFromAssets(Context _context, String _icon) {
		Bitmap bitmap = null;
		try {
			InputStream is;
			// A null or blank name falls back to appicon/default_icon.png; a missing asset or an
			// undecodable image yields null.
			if (_icon != null && !_icon.trim().equals("")) {

				is = _context.getResources().getAssets().open("appicon/" + _icon);

			} else {
				AssetManager am = _context.getResources().getAssets();
				is = am.open("appicon/default_icon.png");
			}
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception ex) {
			bitmap = null;
			ex.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * 获取应用txt配置
	 * 
	 * @param _context
	 * @param _txtPath
	 * @return
	 */
	public static String getTxtFromAssets(Context _context, String _txtPath) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		// Null or blank paths and any read error all return "", and lines are concatenated without
		// separators.
		if (_txtPath != null) {
			try {

				if (!_txtPath.trim().equals("")) {
					reader = new BufferedReader(new InputStreamReader(_context
							.getResources().getAssets().open(_txtPath)));
					String temp = null;
					while ((temp = reader.readLine()) != null) {
						sb.append(temp);
					}
				}
			} catch (Exception e) {
				sb = new StringBuilder();
				e.printStackTrace();
			} finally {
				try {
					if (reader != null)
						reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return sb.toString();
	}

	

	/**
	 * data/data/package/xx.db 如果data中存在不会复制
	 * 
	 * 将assets中的数据库复制到 data/data/package/databases 对应目录
	 */
	public static void copyDatabase(Context context, String databaseName) {
		// The folder comes from getDatabasePath, so the copy lands where the database API looks
		// for this name.
		String dataPath = context.getDatabasePath(databaseName).getParent();

		// 建立次文件夹
		File dataFile = new File(dataPath);
		if (!dataFile.exists()) {
			dataFile.mkdirs();
		}
		// An existing file is never overwritten, so a changed asset database does not reach
		// installs that already copied it.
		File databaseFile = new File(dataPath + "/" + databaseName);

		// 如果这个文件已经存在，则不需要执行
		if (!databaseFile.exists()) {

			// 通过IO流的方式，将assets目录下database文件，复制到新创建的路径下
			OutputStream outs = null;
			InputStream is = null;
			try {
				databaseFile.createNewFile();

				is = context.getResources().getAssets()
						.open(databaseName);

				outs = new FileOutputStream(databaseFile);
				int temp = -1;
				byte[] buffer = new byte[1024];

				while ((temp = is.read(buffer)) != -1) {
					outs.write(buffer, 0, temp);
				}

				outs.flush();
			} catch (IOException e) {
				// A failed copy removes the partial file, so the next call retries instead of
				// skipping it.
				databaseFile.delete();
				e.printStackTrace();
			}finally {
				try {
					if (is != null)
						is.close();
					if (outs != null)
						outs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies assets/apk/apkName to path and returns true when the copy succeeds. It also returns
	 * true, keeping the file, when an existing file's length equals the stream's available()
	 * count; any other existing file is replaced.
	 */
	public static boolean copyFileFromAssets(Context context, String apkName,
			String path) {
		int BUFFER = 1024 * 10;
		boolean flag = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open("apk/" + apkName);
			File file = new File(path);
			if (file.exists()) {
				if (in != null && in.available() == file.length()) {
					flag = true;
				} else {
					file.delete();
				}
			}
			if (flag)
				return true;
			// createNewFile returns false if the file still exists, and then false is returned
			// without copying.
			boolean isOK = file.createNewFile();
			if (in != null && isOK) {
				out = new FileOutputStream(path);
			} else {
				return false;
			}
			byte[] b = new byte[BUFFER];
			int read = 0;
			while ((read = in.read(b)) > 0) {
				out.write(b, 0, read);
			}
			flag = true;
		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}

}
