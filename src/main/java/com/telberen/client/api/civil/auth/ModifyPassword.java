/*
 * Request for the civil.auth.ModifyPassword call. build serializes the public request fields to
 * JSON with Gson and passes them, with the method name, to buildCivilApi. createResponse supplies
 * the matching Response, whose parseData maps the returned data object onto ResponseData.
 */
package com.telberen.client.api.civil.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyPassword extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	@Override
	public boolean build() {
		Gson	gson = new Gson();
		return buildCivilApi("civil.auth.ModifyPassword", gson.toJson(this.data));
	}
	
	static public class RequestData {
		public String	account;
		public String	accessToken;
		public String 	password;
	}
	static public class Response extends CivilApiResponse {
		public ResponseData	data;
		
		@Override
		public void parseData(JSONObject dataJson) {
			Gson	gson = new Gson();
			try {
				// On a Gson parse failure the stack trace is printed and data stays null, so
				// callers must check it.
				this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	static public class ResponseData {
		public int	_nouse;
	}
}
