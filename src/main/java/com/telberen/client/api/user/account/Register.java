/*
 * Sends account, country, password, type and valid-code strings under "user.account.Register".
 * Fill data before build(), which serializes it once per call, and read the reply through a new
 * Response.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;


import org.json.JSONObject;

public class Register extends SaasApiRequest {

	public static class RequestData {
		public String account;
		/**
		 * Sent like the other fields; when it is null, Gson drops the country key rather than
		 * writing null.
		 */
		public String country;
		public String password;
		public String type;
		public String validCode;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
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
		// The API code of this method is not known, so none is sent.
		return buildSaasApi("user.account.Register", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		// Returns a fresh instance each time, so a reply parsed for one request is never reused
		// for the next.
		return new Response();
	}
}
