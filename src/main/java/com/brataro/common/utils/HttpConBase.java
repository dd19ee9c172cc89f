/*
 * Sends a form-encoded POST and returns the response body as a string. The convenience method
 * fixes the charset to UTF-8. The general method builds the body, opens the connection, requires
 * status 200 and reads the whole reply into memory, decoding it with the same charset used for the
 * parameters.
 */
package com.brataro.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http请求
 */
public class HttpConBase {

	/**
	 * POST请求，参数与返回内容均为UTF-8
	 * 
	 * @return 返回的json字符串
	 */
	public static String getJsonByHttpPost(String url, Map<String, String> params) throws IOException {
		return getJsonByPost(url, params, "UTF-8");
	}

	/**
	 * POST请求
	 * 
	 * @param charset
	 *            参数与返回内容的编码
	 * @return 返回的json字符串
	 */
	public static String getJsonByPost(String url, Map<String, String> params, String charset) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are joined as key=value with '&' between them in map iteration order, and each
		// part is URL-encoded; for example {"a": "x y"} gives "a=x+y". A null map sends an empty
		// body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(entry.getValue(), charset));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200 ends the call with an IOException that names the code and
			// the URL, so callers never receive an error body.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
