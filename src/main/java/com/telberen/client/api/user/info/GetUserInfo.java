/*
 * Fetches the signed-in user's profile: build() sends the empty request data as "{}" under
 * user.info.GetUserInfo, and the Response from createResponse() gets its data from parseData,
 * which maps the reply's fields, including the list of linked third-party accounts, onto
 * ResponseData with Gson.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetUserInfo extends SaasApiRequest {

	public static class RequestData {
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class ThirdAccountsElement {
			public String nickname;
			public String type;
		}
		public String avatarMD5;
		public String avatarUrl;
		public String country;
		public String email;
		public String nickname;
		public String phone;
		/**
		 * Gson builds ResponseData through its no-argument constructor, so this list stays empty,
		 * not null, when the reply leaves out thirdAccounts, while any string field the reply
		 * lacks stays null.
		 */
		public List<ThirdAccountsElement> thirdAccounts = new ArrayList<ThirdAccountsElement>();
		public String userId;
	}
	public static class Response extends SaasApiResponse {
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
		// The API code of this method is not known, so none is sent.
		return buildSaasApi("user.info.GetUserInfo", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
