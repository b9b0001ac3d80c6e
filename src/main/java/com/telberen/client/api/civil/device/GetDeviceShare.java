/*
 * Requests the share details of one device channel through civil.device.GetDeviceShare. data holds
 * the channel and device ids as strings, build turns them into JSON for buildCivilApi, and the
 * Response parses the reply into two counts, the owner and a list of share entries.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDeviceShare extends CivilApiRequest {

	public static class RequestData {
		public String channelId;
		public String deviceId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class ShareInfosElement {
			public static class FriendInfo {
				public String alias;
			}
			public String email;
			/**
			 * A nested object that stays null when an entry has no friendInfo key, so check it
			 * before reading alias.
			 */
			public FriendInfo friendInfo;
			public String functions;
			public String nickname;
			public String phoneNumber;
			/**
			 * Held as a long, so numbers beyond the int range still parse.
			 */
			public long shareTime;
			public String userIcon;
			public String username;
		}
		public int allowShareCount;
		public int leftShareCount;
		public String owner;
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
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
		return buildCivilApi("civil.device.GetDeviceShare", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
