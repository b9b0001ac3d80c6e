/*
 * Fetches the motion detection rules of one channel via civil.device.GetMotionDetectPlan,
 * returning each rule as begin time, end time and period strings. SetMotionDetectPlan sends rules
 * of the same three fields.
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

public class GetMotionDetectPlan extends CivilApiRequest {

	public static class RequestData {
		/**
		 * An int here, while most other requests in this package send channelId as a String, so
		 * the JSON carries a number, 0 when unset.
		 */
		public int channelId;
		public String deviceId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class RulesElement {
			public String beginTime;
			public String endTime;
			public String period;
		}
		public List<RulesElement> rules = new ArrayList<RulesElement>();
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
		return buildCivilApi("civil.device.GetMotionDetectPlan", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
