/*
 * Sends a device, a channel, a unit and a list of times, and reads back report statistics. build()
 * makes the JSON from data at the moment it runs, so every field must be set before it is called.
 * The Response from createResponse parses the reply with Gson into the nested ResponseData.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryReportStatisticData extends SaasApiRequest {

	public static class RequestData {
		public String channelId;
		public String deviceId;
		/**
		 * Starts as an empty list, so Gson sends [] instead of dropping the key when no times are
		 * added. String fields left null are dropped, since Gson skips null fields by default.
		 */
		public List<String> timeList = new ArrayList<String>();
		public String unit;
	}
	public RequestData data = new RequestData();

	public static class ResponseData {
		public static class DataListElement {
			public String number;
			public String time;
		}
		public static class NumberStatList {
			public String day;
			public String lastmonth;
			public String lastweek;
			public String lastyear;
			public String month;
			public String week;
			public String year;
			public String yesterday;
		}
		public List<DataListElement> dataList = new ArrayList<DataListElement>();
		/**
		 * Unlike dataList this has no initializer, so it is null whenever the reply has no
		 * numberStatList object; check it before reading its fields.
		 */
		public NumberStatList numberStatList;
		public String reportId;
		public String reportName;
		public String strategyType;
		public String updateTime;
	}
	public static class Response extends SaasApiResponse {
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
		// The API code of this method is not known, so none is sent.
		return buildSaasApi("numberstat.report.QueryReportStatisticData", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
