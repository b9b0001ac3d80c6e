/*
 * Requests civil.message.GetAlarmStatistics for a device and channel: build serializes them
 * together with the statisticsMode object and the types list via Gson for buildCivilApi, and the
 * Response from createResponse reads back a list of integers.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAlarmStatistics extends CivilApiRequest {

	public static class RequestData {
		public static class StatisticsMode {
			public String period;
			public String unit;
		}
		public String channelId;
		public String deviceId;
		/**
		 * Pre-created, so the body always carries a statisticsMode object, sent as {} when period
		 * and unit are null.
		 */
		public StatisticsMode statisticsMode = new StatisticsMode();
		/**
		 * Sent as [] unless values are added.
		 */
		public List<Integer> types = new ArrayList<Integer>();
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		/**
		 * Empty when the reply omits alarmStatistics.
		 */
		public List<Integer> alarmStatistics = new ArrayList<Integer>();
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
		return buildCivilApi("civil.message.GetAlarmStatistics", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
