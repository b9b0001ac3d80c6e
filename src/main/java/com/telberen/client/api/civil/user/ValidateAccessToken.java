/*
 * Wraps one access-token check on the civil API path. build() turns the three request strings into
 * JSON for buildCivilApi, without the extra code string the SaaS calls pass. The Response from
 * createResponse() maps the reply onto ResponseData through Gson.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ValidateAccessToken extends CivilApiRequest {
	public static class RequestData {
		public String username;
		public String tokenType;
		public String token;
	}
	public RequestData data = new RequestData();
	
	public static class ResponseData {
		public boolean result;
		public String nickname;
		public String phoneNumber;
		public long userId;
		public String username;
		public String userIcon;
	}
	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// When parsing throws, data stays null on a fresh Response, so reading result
				// needs a null check first; a reply without result gives false.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.user.ValidateAccessToken", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
