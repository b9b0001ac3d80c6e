/*
 * Asks civil.storage.GetRecordPlan for the plan of one device channel. The reply is parsed into
 * channels, each holding rules with begin and end times, an enable flag and a period. build
 * serializes data, and createResponse gives the caller a Response that parseData fills.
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

public class GetRecordPlan extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Gson omits null fields by default, so leaving channelId unset with deviceId "d1" sends
		 * only {"deviceId":"d1"}.
		 */
		public String channelId;
		public String deviceId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class ChannelsElement {
			public static class RulesElement {
				public String beginTime;
				public boolean enable;
				public String endTime;
				public String period;
			}
			/**
			 * A channel with no rules key keeps this empty list after parsing.
			 */
			public List<RulesElement> rules = new ArrayList<RulesElement>();
		}
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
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
		return buildCivilApi("civil.storage.GetRecordPlan", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
