/*
 * Static helpers with no shared state besides SEED: a reversible character shift, UTF-8 URL
 * decoding and encoding, character checks, tag stripping, weekday names, zero padding, random
 * integer arrays, emptiness tests and an in-place bubble sort. Each method stands alone; only
 * encryption and deciphering pair up, each undoing the other's shift.
 */
package com.brataro.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

/**
 * 字符串或者对象转换工具类
 */
public class CodeString {

	// 偏移量
	private static final int SEED = 2;

	/**
	 * 密码加密字符串
	 * 
	 * @param encryption
	 * @return
	 */
	public static String encryption(String encryption) {
		// Null or whitespace-only input returns "" unshifted.
		encryption = encryption == null || encryption.trim().equals("") ? ""
				: encryption;
		if (!encryption.trim().equals("")) {
			char[] chars = encryption.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Each char rises by SEED, e.g. "abc" becomes "cde"; the char cast wraps past
				// 0xFFFF, and deciphering's subtraction wraps back the same way.
				int k = chars[i] + SEED;
				chars[i] = (char) k;
			}
			encryption = new String(chars);
			return encryption;
		} else {
			return encryption;
		}
	}

	/**
	 * 密码解密字符串
	 * 
	 * @param deciphering
	 * @return
	 */
	public static String deciphering(String deciphering) {
		deciphering = deciphering == null || deciphering.trim().equals("") ? ""
				: deciphering;
		if (!deciphering.trim().equals("")) {
			char[] chars = deciphering.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int k = chars[i] - SEED;
				chars[i] = (char) k;
			}
			deciphering = new String(chars);
			return deciphering;
		} else {
			return deciphering;
		}
	}

	/**
	 * utf-8 解码
	 * 
	 * @param titleStr
	 * @return
	 */
	public static String getGBKString(String titleStr) {
		String title = null;
		try {
			if (titleStr == null) {
				title = "";
			} else {
				// Decodes %XX escapes as UTF-8 and '+' as a space; a null input gives "".
				title = URLDecoder.decode(titleStr, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return title;
	}

	/**
	 * utf-8 编码
	 * 
	 * @param titleStr
	 * @return
	 */
	public static String getUtfString(String titleStr) {
		String title = null;
		try {
			if (titleStr == null) {
				title = "";
			} else {
				// Spaces become '+' and non-ASCII text becomes %XX escapes of its UTF-8 bytes.
				title = URLEncoder.encode(titleStr, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return title;
	}

	/**
	 * 字符串校验是否是中文字符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isChinese(String str) {
		// An empty string returns true.
		boolean flag = true;
		for (int i = 0; i < str.length(); i++) {
			int temp = str.charAt(i);
			// Accepts code units 0x4E00 through 0x9FA4; the first character outside that range
			// stops the scan with false.
			if (temp >= 0x4E00 && temp < 0x9FA5) {
				flag = true;
			} else {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * 用户名、密码格式校验
	 * 
	 * 输入字符检测：英文、数字
	 * 
	 * @param password
	 * @return
	 */
	public static boolean userCodeFormat(String password) {
		// Only ASCII letters and digits pass, e.g. "ab12" is true and "ab_1" false; an empty
		// string is true.
		char[] chars = password.toCharArray();
		boolean flag = true;
		for (int i = 0; i < chars.length; i++) {

			int temp = chars[i];

			if ((temp >= 0x61 && temp <= 0x7A) || (temp >= 0x41 && temp <= 0x5A)
					|| (temp >= 0x30 && temp <= 0x39)) {
				flag = true;
			} else {
				flag = false;
				break;
			}

		}

		return flag;
	}

	// 分割指定字符串
	/**
	 * 使用转义字符 分割字符及过滤<xx></xx>，/>，/等
	 * 
	 * @param input
	 * @return
	 */
	public static String splitAndFilterString(String input) {
		if (input == null || input.trim().equals("")) {
			return "";
		}
		// 去掉所有html元素,
		String str = input.replaceAll("&[a-zA-Z]{1,10};", "")
				.replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "");
		// The passes drop entities like &amp;, then whole tags, then stray '(', ')', '/', '<' or
		// '>': "<b>a&amp;(b)</b>" becomes "ab".
		return str;
	}

	/**
	 * 数字换成中文
	 * 
	 * @param week
	 *            星期中的第几天
	 * @return
	 */
	public static String getChinaWeek(int week) {
		// 1 maps to Sunday through 6 to Friday, and 7 wraps to 0 for Saturday, e.g. 8 gives
		// Sunday; a negative week keeps its sign, matches no case and returns "".
		week = week % 7;
		String str = "";
		switch (week) {
		case 0:
			str = "星期六";
			break;
		case 1:
			str = "星期日";
			break;
		case 2:
			str = "星期一";
			break;
		case 3:
			str = "星期二";
			break;
		case 4:
			str = "星期三";
			break;
		case 5:
			str = "星期四";
			break;
		case 6:
			str = "星期五";
			break;

		}
		return str;
	}

	/**
	 * 获取格式化字符串,0010-0
	 * 
	 * @param _number
	 * @param _format
	 *            1：不补0；0x：补x个0;0
	 * @return
	 */
	public static String getFormatNumber(int _number, int _format) {
		String intStr = null;
		// Zero or negative numbers give "0" without padding.
		if (_number <= 0) {
			intStr = "0";
		} else {
			if (_format == 1) {
				intStr = String.valueOf(_number);
			} else {
				intStr = String.valueOf(_number);
				int format = intStr.length();
				// Left-pads zeros to _format digits, e.g. (10, 4) gives "0010"; longer numbers
				// such as (12345, 4) stay unchanged.
				if (format < _format) {
					int temp = _format - format;
					String tempStr = "";
					for (int i = 0; i < temp; i++) {
						tempStr += "0";
					}
					intStr = tempStr + intStr;
				}
			}
		}

		return intStr;
	}

	
	/**
	 * 产生不同级别的随机数
	 * 
	 * @param maxValue
	 *            最大值
	 * @param count
	 *            随机数个数
	 * @param hasZero
	 *            是否包含0
	 * @param _isRepeat
	 *            是否可以重复
	 * @return
	 */
	public static int[] getRandomInteger(int maxValue, int count,
			boolean hasZero, boolean _isRepeat) {
		int[] randoms = new int[count];
		Random random = new Random();
		for (int i = 0; i < randoms.length; i++) {
			// maxValue must be positive, or nextInt throws IllegalArgumentException.
			int temp = random.nextInt(maxValue); // 随机产生0到maxValue-1的数
			if (!hasZero) {// 不包括0
				if (temp == 0) {// 如果随机产生了0
					// Decrementing i retries the same slot, so without zero the values run from 1
					// to maxValue-1.
					i--;
					continue;
				}
			}
			// Only slots 0..i-1 are compared, and without repeats count must not exceed the number
			// of allowed values, or retrying never ends.
			if (!_isRepeat) {// 不允许重复
				boolean isRepeat = false;
				// 循环数组进行对比
				for (int j = 0; j < i; j++) {
					if (randoms[j] == temp) {
						isRepeat = true;
						break;
					}

				}
				if (isRepeat) {
					i--;
					continue;
				}

			}

			randoms[i] = temp;
		}
		return randoms;
	}

	/**
	 * 判断String是否为空或者""
	 * 
	 * @param str
	 * @return true : 为null或者"" false：不为null和""
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0) ? true : false;
	}

	/**
	 * 判断String是否为空、""或者"[]"
	 * 
	 * @param str
	 * @return true : 为null、""或者"[]" false：其他
	 */
	public static boolean isListEmpty(String str) {
		// "[]", the text of an empty JSON array, also counts as empty.
		return (str == null || str.length() == 0 || str.equals("[]")) ? true
				: false;
	}

	/**
	 * 排序
	 * 
	 * @param _ints
	 * @param asc
	 *            true 为升序 ，false为降序
	 * @return
	 */
	public static int[] sortInts(int[] _ints, boolean asc) {
		// Null or empty input returns null, not an empty array.
		if (_ints == null || _ints.length <= 0) {
			_ints = null;
		} else {
			if (asc) {
				// Bubble sort in place: each pass carries the largest remaining value to the end,
				// and the caller's array itself is returned.
				for (int i = 0; i < _ints.length; i++) {
					for (int j = 0; j < _ints.length - i - 1; j++) {
						if (_ints[j] > _ints[j + 1]) {
							int temp = _ints[j];
							_ints[j] = _ints[j + 1];
							_ints[j + 1] = temp;
						}
					}
				}
			} else {
				for (int i = 0; i < _ints.length; i++) {
					for (int j = 0; j < _ints.length - i - 1; j++) {
						// The reversed comparison carries the smallest value to the end instead.
						if (_ints[j] < _ints[j + 1]) {
							int temp = _ints[j];
							_ints[j] = _ints[j + 1];
							_ints[j + 1] = temp;
						}
					}
				}
			}

		}
		return _ints;
	}
}
