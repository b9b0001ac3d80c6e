/*
 * Reads single fields out of a message JSON string, parsing the whole string again on every call.
 * Each method throws JSONException when the text is not a JSON object or its key is missing or
 * cannot be converted.
 */
package com.mm.android.lc.messagecenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
	
	public static String json2CName(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getString("cname");
	}
	
	public static String json2ChannelNum(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getString("cid");
	}
	
	public static String json2DeviceId(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getString("did");
	}
	
	/**
	 * getLong also accepts a numeric string, such as "42", and converts it.
	 */
	public static long json2MessageId(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getLong("id");
	}
	
	public static String json2Msg(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getString("msg");
	}
	
	public static long json2Time(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getLong("time");
	}
	
	/**
	 * getInt truncates a fractional number, so 3.9 comes back as 3.
	 */
	public static int json2Type(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getInt("type");
	}
	
}
