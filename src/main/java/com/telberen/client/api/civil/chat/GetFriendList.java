/*
 * Calls civil.chat.GetFriendList with an empty body and reads the friends array into
 * FriendsElement objects. build() always sends {} because RequestData has no fields. parseData
 * fills the list, which stays empty when the reply has no friends key.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFriendList extends CivilApiRequest {

	public static class RequestData {
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class FriendsElement {
			public String alias;
			public String email;
			public String groupName;
			/**
			 * A missing isOnline or shareDevCount reads as false or 0.
			 */
			public boolean isOnline;
			public String nickname;
			public String phoneNumber;
			public String remark;
			public int shareDevCount;
			public String userIcon;
			/**
			 * userId is a long here, so a value Gson cannot read as a number throws, and the whole
			 * reply is lost, not just this field.
			 */
			public long userId;
			public String username;
		}
		public List<FriendsElement> friends = new ArrayList<FriendsElement>();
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
		return buildCivilApi("civil.chat.GetFriendList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
