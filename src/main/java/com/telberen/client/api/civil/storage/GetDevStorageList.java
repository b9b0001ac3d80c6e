/*
 * Lists the storage strategies for one device channel under civil.storage.GetDevStorageList. Each
 * entry of the reply's strategies array becomes a StrategiesElement, which holds in one flat
 * object the fields GetDefaultStorage splits between its top level and StrategyInfo.
 */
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
			public int alarmStorageTimeLimit;
			public long beginTime;
			public long endTime;
			/**
			 * A String as in StrategyInfo, so a numeric JSON value such as 30 is read as "30".
			 */
			public String fee;
			public boolean hasTimeLimit;
			public String name;
			public int recordStorageTimeLimit;
			public int snapInterval;
			public int status;
			public long strategyId;
			public String streamInterval;
			/**
			 * A long while timeLimit is an int; both read as 0 when the reply omits them.
			 */
			public long timeLeft;
			public int timeLimit;
		}
		/**
		 * Stays empty, not null, when the reply has no strategies key.
		 */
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
