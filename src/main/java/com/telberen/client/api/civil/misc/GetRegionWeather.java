/*
 * Fetches weather entries for the region of a device channel under civil.misc.GetRegionWeather.
 * The caller sets channelId and deviceId, build sends their Gson JSON to buildCivilApi, and the
 * Response from createResponse parses the reply into a weathers list.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetRegionWeather extends CivilApiRequest {

	public static class RequestData {
		public String channelId;
		public String deviceId;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class WeathersElement {
			public String date;
			/**
			 * Gson matches these snake_case names against the JSON keys as written, so renaming a
			 * field to camelCase would leave it null after parsing.
			 */
			public String day_air_temperature;
			public String day_weather;
			public String night_air_temperature;
			public String night_weather;
		}
		public List<WeathersElement> weathers = new ArrayList<WeathersElement>();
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
		return buildCivilApi("civil.misc.GetRegionWeather", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
