/*
 * Requests civil.live.GetRecommendList for a label, sent as Gson JSON through buildCivilApi, and
 * maps the reply into a list of ActivitiesElement via the Response that createResponse returns.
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

public class GetRecommendList extends CivilApiRequest {

	public static class RequestData {
		/**
		 * A null label yields the empty body {} because Gson skips null fields.
		 */
		public String label;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class ActivitiesElement {
			/**
			 * A String here, while GetActivityList types the same-named field as long.
			 */
			public String activityId;
			public String coverUrl;
			public String name;
			public int type;
		}
		/**
		 * Stays an empty list when the reply omits activities.
		 */
		public List<ActivitiesElement> activities = new ArrayList<ActivitiesElement>();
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
		return buildCivilApi("civil.live.GetRecommendList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
