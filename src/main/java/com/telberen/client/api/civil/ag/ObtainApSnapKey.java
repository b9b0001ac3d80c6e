/*
 * Asks for a key for one ap with civil.ag.ObtainApSnapKey, sending apId, count, deviceId, keyName
 * and period. It maps the reply's keyId, snapKey and time onto ResponseData.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;


import org.json.JSONObject;

public class ObtainApSnapKey extends CivilApiRequest {

	public static class RequestData {
		public String apId;
		/**
		 * count is always sent, as 0 if unset, while the strings are left out as long as they are
		 * null.
		 */
		public int count;
		public String deviceId;
		public String keyName;
		public String period;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public String keyId;
		public String snapKey;
		/**
		 * Kept as the number the reply gives, and 0 when the reply has no time key.
		 */
		public long time;
	}
	public static class Response extends CivilApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse failure is only printed and data then stays null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.ag.ObtainApSnapKey", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
