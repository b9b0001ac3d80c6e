package com.telberen.client;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * Passes a caller-built content string through to one channel of a device. This class sits in
 * com.telberen.client itself rather than under api, so its method name is its class name.
 */
public class CivilTransparent extends CivilApiRequest {

	public static class RequestData {
		public String deviceId;
		public int channelId;
		public String content;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public int _nouse;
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
		return buildCivilApi("CivilTransparent", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
