/*
 * Submits a verification code for checking. The usage, account and type strings plus the code are
 * serialized by Gson in build() and passed to buildSaasApi. The Response reports whether the code
 * was valid and may carry an access token.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CheckValidCode  extends SaasApiRequest 
{
	public static class RequestData
	{
		public String usage;
		public String account;
		public String type;
		public String validCode;
	}
    public RequestData data = new RequestData(); 
    
	public static class ResponseData
	{
		public String accessToken;
		/**
		 * Defaults to false when the reply has no valid key. accessToken then stays null.
		 */
		public boolean valid;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse failure is printed only, leaving data null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean build() {
		return buildSaasApi("common.validcode.CheckValidCode", new Gson().toJson(data), "815092");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
