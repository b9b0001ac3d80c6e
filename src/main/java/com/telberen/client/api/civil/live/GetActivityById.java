/*
 * Fetches one activity by id through civil.live.GetActivityById. build serializes the single
 * activityId with Gson and passes it to buildCivilApi, and the Response from createResponse maps
 * the reply into a nested ResponseData. That tree holds description entries, lives that each carry
 * their own streams list, and scalar activity fields, with counts such as playTimes and likeTimes
 * typed as strings.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetActivityById extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Sent as a number, while the reply's activityId field is a String.
		 */
		public long activityId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class DescriptionElement {
			public String content;
			public String name;
		}
		public static class LivesElement {
			public static class StreamsElement {
				public String coverUrl;
				public int streamId;
				public String url;
			}
			public String playTimes;
			public String recBeginTime;
			public String recEndTime;
			public long recLength;
			/**
			 * Starts empty and stays empty when a live entry has no streams key; an explicit JSON
			 * null replaces it with null.
			 */
			public List<StreamsElement> streams = new ArrayList<StreamsElement>();
			public String title;
			public String token;
		}
		public String activityId;
		public String address;
		public String beginTime;
		public String commentFlag;
		public String commentNumber;
		public String coverUrl;
		public List<DescriptionElement> description = new ArrayList<DescriptionElement>();
		/**
		 * Unlike beginTime this is a long, so a missing key gives 0.
		 */
		public long endTime;
		public String likeTimes;
		public List<LivesElement> lives = new ArrayList<LivesElement>();
		public String name;
		public String playTimes;
		public String shareUrl;
		public int type;
		public String url;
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
		return buildCivilApi("civil.live.GetActivityById", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
