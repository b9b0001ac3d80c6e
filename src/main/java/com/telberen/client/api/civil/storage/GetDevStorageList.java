package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDevStorageList extends CivilApiRequest {

	public static class RequestData {
		public String channelId;
		public String deviceId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class StrategiesElement {
			public String alarmStorageTimeLimit;
			public long beginTime;
			public long endTime;
			public String fee;
			public boolean hasTimeLimit;
			public String name;
			public String recordStorageTimeLimit;
			public String snapInterval;
			public int status;
			public String strategyId;
			public String streamInterval;
			public String timeLeft;
			public String timeLimit;
		}
		public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();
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
		return buildCivilApi("civil.storage.GetDevStorageList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
