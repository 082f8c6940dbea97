/*
 * Parses the reply string into a JSONObject and returns null, after printing the stack trace, when
 * the text is not valid JSON; the create screens treat that null as a failed save.
 */
package com.ralvevo.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器的回答解析成 JSONObject，解析不了时为 null。
 */
public class JSONOperate implements DataOperate<JSONObject> {

	@Override
	public JSONObject operate(Object object, boolean demandValues) {
		try {
			return new JSONObject((String) object);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
