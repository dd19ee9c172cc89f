/*
 * Turns JSON text into lists or single objects of a caller-given class. Gson maps each element and
 * org.json walks the arrays. parseJson first calls parseJsonToString to take the payload field out
 * of a response envelope, but only when the code field holds an accepted value. It then maps each
 * element of that payload as an array. parseListJson and parseJsonToStringArray stream the
 * top-level object with JsonReader and skip every field they do not look for. parseJson,
 * parseJsonData and parseJsonDataToObject rethrow failures unchecked, while the rest print the
 * trace and return whatever they had built; no state is shared between calls.
 */
package com.brataro.common.utils;

import com.brataro.common.R;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJsonCommon {

	/**
	 * 通过泛型，解析Json数据,返回json数组
	 * @param _jsonData 数据源
	 * @param _class 将要被解析的对象class
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> parseJson(String _jsonData, Class<?> _class, String retCode, String retDesc) {
		// Null or empty input gives null rather than an empty list, and so does a missing or
		// rejected payload from parseJsonToString.
		if (_jsonData == null || _jsonData.equals("")) {
			return null;
		}
		String content = parseJsonToString(_jsonData, retCode, retDesc);
		if (content == null) {
			return null;
		}
		try {
			Gson gson = new Gson();
			List<Object> list = new ArrayList<Object>();
			JSONArray mJSONArray = new JSONArray(content);
			for (int i = 0; i < mJSONArray.length(); i++) {
				// Each array element must be a JSON object; any other element makes the cast fail,
				// and the catch below turns that into a RuntimeException.
				JSONObject mJSONObject = (JSONObject) mJSONArray.opt(i);
				// Each element is written back to text and parsed again by Gson, so field mapping
				// follows Gson's name matching against _class.
				Object object = gson.fromJson(mJSONObject.toString(), _class);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw new RuntimeException(R.string.parse_error + "" + e);
		}
	}

	/**
	 * @category 解析类似[{...}, {...}]形式的对象数组
	 */
	public static List<Object> parseArrayJson(String _jsonData, Class<?> _class) {
		if (_jsonData == null || _jsonData.equals("")) {
			return null;
		}
		List<Object> list = null;
		try {
			Gson gson = new Gson();
			// The list is created before the array text is parsed, so malformed array text returns
			// an empty list, and a bad third element returns the first two objects.
			list = new ArrayList<Object>();
			JSONArray mJSONArray = new JSONArray(_jsonData);
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject mJSONObject = (JSONObject) mJSONArray.opt(i);
				Object object = gson.fromJson(mJSONObject.toString(), _class);
				list.add(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @category 解析类似[ObjectList]形式的数组
	 */
	public static List<Object> parseListJson(String _jsonData, Class<?> _class, String tagName) {
		if (_jsonData == null || _jsonData.equals("")) {
			return null;
		}
		List<Object> list = null;
		try {
			String listObj = null;
			JsonReader jsonReader = new JsonReader(new StringReader(_jsonData));
			// The value under tagName is read with nextString, so the array must arrive as an
			// encoded string, e.g. {"list":"[{...}]"}; if the tag appears twice, the last value
			// wins.
			jsonReader.beginObject(); 
			while (jsonReader.hasNext()) {
				String strName = jsonReader.nextName();
				if (strName.equals(tagName)) {
					listObj = jsonReader.nextString();
				} else {
					jsonReader.skipValue(); 
				}
			}
			jsonReader.endObject();
			// A missing tag, an empty string or the literal "[]" all give null, not an empty list.
			if (listObj == null || listObj.equals("") || listObj.equals("[]")) {
				return null;
			}
			Gson gson = new Gson();
			list = new ArrayList<Object>();
			JSONArray mJSONArray = new JSONArray(listObj);
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject mJSONObject = (JSONObject) mJSONArray.opt(i);
				Object object = gson.fromJson(mJSONObject.toString(), _class);
				list.add(object);
			}
		} catch (Exception e) {
			// A failure before the list exists (bad outer JSON, a non-string tag value) returns
			// null; a later failure returns the objects parsed so far.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过泛型，解析Json数据,返回json数组
	 * @param _jsonData 数据源
	 * @param _class 将要被解析的对象class
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> parseJsonData(String _jsonData, Class<?> _class) {
		// A whitespace-only string passes this check, then fails to parse and is rethrown below.
		if (_jsonData == null || _jsonData.length() <= 0) {
			return null;
		}
		List<Object> list = new ArrayList<Object>();
		Gson gson = new Gson();
		try {
			String json = null;
			// Input starting with '[' is used as the array directly; anything else is treated as
			// one object, e.g. {"a":1} becomes {"result":[{"a":1}]} and yields a one-item list.
			if (_jsonData.trim().startsWith("[")) {
				json = "{\"result\":" + _jsonData + "}";
			} else {
				json = "{\"result\":[" + _jsonData + "]}";
			}
			JSONObject mJSONData = new JSONObject(json);
			JSONArray mJSONArray = mJSONData.getJSONArray("result");
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject mJSONObject = (JSONObject) mJSONArray.opt(i);
				Object object = gson.fromJson(mJSONObject.toString(), _class);
				list.add(object);
			}
		} catch (Exception e) {
			throw new RuntimeException(R.string.parse_error + "" + e);
		}
		return list;
	}

	/**
	 * 解析业务层数据外层的标签，如{"respCode":"0000", "content":"123456"}返回123456
	 */
	public static String parseJsonToString(String _jsonData, String retCode, String retDesc) {
		if (_jsonData == null || _jsonData.equals("")) {
			return null;
		}
		String data = null;
		try {
			// The flag starts true, so field order matters: in {"desc":"x","code":"9999"} the desc
			// value "x" is already taken before the code is checked.
			boolean sucess = true;
			JsonReader jsonReader = new JsonReader(new StringReader(_jsonData));
			jsonReader.beginObject(); 
			while (jsonReader.hasNext()) {
				String strName = jsonReader.nextName();
				if (strName.equals(retCode)) {
					String retString = jsonReader.nextString();
					// Only these three code values count as success; any other value stops later
					// desc fields from being taken.
					if (retString.equals("0000") || retString.equals("3001") || retString.equals("4001")) {
						sucess = true;
					} else {
						sucess = false;
					}
				} else if (strName.equals(retDesc)) {
					if (sucess) {
						// The desc value must be a JSON string or number; an object or array here
						// throws, and the catch returns the data read so far.
						data = jsonReader.nextString();
					}
				} else {
					jsonReader.skipValue(); 
				}
			}
			jsonReader.endObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	@SuppressWarnings("resource")
	public static List<String> parseJsonToStringArray(String _jsonData, String retCode) {
		if (_jsonData == null || _jsonData.equals("")) {
			return null;
		}
		List<String> contentList = null;
		try {
			boolean sucess = true;
			JsonReader jsonReader = new JsonReader(new StringReader(_jsonData));
			jsonReader.beginObject(); 
			while (jsonReader.hasNext()) {
				String strName = jsonReader.nextName();
				if (strName.equals(retCode)) {
					String retString = jsonReader.nextString();
					// Code 0000 creates a list and lets resultContent fill it, while 4001 creates
					// an empty list that stays empty; no other code creates a list.
					if (retString.equals("0000")) {
						sucess = true;
						contentList = new ArrayList<String>();
					} else if (retString.equals("4001")) {
						sucess = false;
						contentList = new ArrayList<String>();
					} else if (retString == "3001") {
						sucess = false;
					} else {
						sucess = false;
					}

				} else if (strName.equals("resultContent")) {
					if (sucess) {
						jsonReader.beginArray();
						while (jsonReader.hasNext()) {
							contentList.add(CodeString.getGBKString(jsonReader.nextString()));
						}
						jsonReader.endArray();
					}
				} else {
					jsonReader.skipValue(); 
				}
			}
			jsonReader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentList;
	}

	/**
	 * 解析业务层数据最后的data数据段，如{"respCode":"0", "data":{"name":"张三","sex":"男","birth":"20140119"}}
	 */
	public static Object parseJsonDataToObject(String _jsonData, Class<?> _class) {
		if (_jsonData == null || _jsonData.equals("")) {
			return null;
		}
		Object object = null;
		try {
			// The whole input must be one JSON object, and all of it is mapped, so _class has to
			// mirror the top-level fields.
			JSONObject mJSONObject = new JSONObject(_jsonData);
			Gson gson = new Gson();
			object = gson.fromJson(mJSONObject.toString(), _class);
		} catch (Exception e) {
			throw new RuntimeException(R.string.parse_error + "" + e);
		}
		return object;
	}
}
