package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a TelberenRequest, filled by parse() from the HTTP status and the reply body (format in
 * TelberenClient). The field names match the reply's keys, so Gson can also rebuild a response
 * (with its data) from a stored reply body.
 */
public abstract class TelberenResponse {
	/** Used when the reply carries no apiRetCode; it is no success code. */
	public static final int NO_API_RET_CODE = -1;

	private int code;
	private String desc;
	private int apiRetCode = NO_API_RET_CODE;
	private String apiRetDesc;
	private transient String body;

	/**
	 * Reads the reply's data object into the response's own fields. Called with an empty object
	 * when the reply has no data object.
	 */
	public abstract void parseData(JSONObject data);

	/**
	 * httpCode and reason come from the status line. A JSON body may override code and desc with
	 * its own "code" and "desc" (the server's call-level status); apiRetCode, apiRetDesc and data
	 * come only from the body. A body that is not a JSON object leaves apiRetCode at
	 * NO_API_RET_CODE and data unparsed.
	 */
	public void parse(int httpCode, String reason, String body) {
		this.code = httpCode;
		this.desc = reason;
		this.body = body;
		if (body == null || body.trim().isEmpty()) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			return;
		}
		if (json.has("code")) {
			this.code = json.optInt("code", httpCode);
		}
		if (json.has("desc")) {
			this.desc = json.optString("desc", reason);
		}
		this.apiRetCode = json.optInt("apiRetCode", NO_API_RET_CODE);
		this.apiRetDesc = json.has("apiRetDesc") ? json.optString("apiRetDesc") : null;
		JSONObject data = json.optJSONObject("data");
		parseData(data != null ? data : new JSONObject());
	}

	/** The call-level status: the HTTP status, or the reply's own "code" when it has one. */
	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public int getApiRetCode() {
		return apiRetCode;
	}

	public String getApiRetDesc() {
		return apiRetDesc;
	}

	/** The reply body as received. */
	public String getBody() {
		return body;
	}
}
