/*
 * Requests that a verification code be issued for a usage, account and type. Gson serializes those
 * three strings in build() for buildSaasApi, and the reply carries no fields beyond the single int
 * in ResponseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetValidCode extends SaasApiRequest {

	public static class RequestData {
		public String usage;
		public String account;
		public String type;
	}
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		/**
		 * This is the only field. Gson skips reply keys that match no field, so any JSON object
		 * parses into a ResponseData with this left at 0 unless the reply has that key.
		 */
		public int _nouse;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("common.validcode.GetValidCode", new Gson().toJson(data), "822407");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
